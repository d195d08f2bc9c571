/*
 * Drives a two-button home-screen widget: the left button steps the earbuds through string-coded
 * noise-control states ("0", "1", "2", "5", "6", "7") and the right button switches touch lock
 * between "0" and "1". Static RemoteViews, ComponentName and pending-state fields carry data from
 * one broadcast to the next, while the instance field context is set in onUpdate and onReceive and
 * is read by the private helpers. An APPWIDGET_UPDATE broadcast rebuilds the views from the left
 * and right states stored in Preference, applies the saved style, wires both click PendingIntents
 * back to this provider and re-arms the AlarmReceiver refresh alarm. Click broadcasts work out the
 * next state, store it and pass it to ToneFreeWidgetService; some transitions first ask for the
 * in-ear state and finish only when the in-ear response broadcast arrives. A2DP connection
 * broadcasts keep the stored connection flag and states in step with the headset.
 */
package com.lge.tonentalkfree.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.lge.tonentalkfree.ToneFreeApplication;
import com.lge.tonentalkfree.applog.AppDebugFileLogHelper;
import com.lge.tonentalkfree.applog.AppDebugLog;
import com.lge.tonentalkfree.applog.type.WidgetStatus;
import com.lge.tonentalkfree.bean.AncSetType;
import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.rx.RxMessage;
import com.lge.tonentalkfree.common.util.BluetoothUtils;
import com.lge.tonentalkfree.common.util.CommonUtils;
import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lge.tonentalkfree.fragment.HomeNoiseCancellingFragment;
import com.lge.tonentalkfree.lgalamp.LgAlampInfoHelper;
import com.lge.tonentalkfree.lgalamp.eventinfo.EventInfoManagementHelper;
import com.lge.tonentalkfree.lgalamp.eventinfo.EventName;
import com.lge.tonentalkfree.lgalamp.stateinfo.StateInfoManagementHelper;
import com.lge.tonentalkfree.lgalamp.stateinfo.StateLogInfo;
import com.lge.tonentalkfree.location.FindLocationManager;
import com.lge.tonentalkfree.preference.EncryptedPreferences;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkfree.receiver.AlarmReceiver;
import com.lge.tonentalkfree.service.ToneFreeWidgetService;
import com.lge.tonentalkfree.voicenotification.util.SystemUtil;
import com.lge.tonentalkplus.tonentalkfree.R;

import timber.log.Timber;

/**
 * 이어폰 기능 위젯
 * 왼쪽 : 노이즈 캔슬링 / 주변 소리 모드 전환
 * 오른쪽: 터치 잠금(off), 터치 잠금(on)
 */
public class WidgetFunctionProvider extends AppWidgetProvider {
    /**
     * Left-button state code that the last click decided to send. It is static because on the
     * in-ear path it is chosen in the response branch after ancSetType was set by an earlier click
     * broadcast, and the non-matching cases of a click keep the previous value.
     */
    private static String leftAction = "0";
    /**
     * Touch-lock state flipped by each touch-lock click. It starts at "0" and is kept in memory
     * rather than read back from Preference.getRightState, so it restarts at "0" whenever the
     * class is loaded again.
     */
    private static String touchLockState = "0";
    /**
     * Text read aloud by the delayed Runnable in speakAccessibilityText. The Runnable reads this
     * field when it runs, not when it is posted, so a second call within the delay replaces what
     * the first call would have spoken.
     */
    private static String accessibilityText = "";
    /**
     * Main widget layout shared by every helper. It is recreated at the start of each update or
     * click branch, and updateLeftState, updateRightState and speakAccessibilityText write into it
     * without a null check, so it must be built before they run.
     */
    private static RemoteViews remoteViews;
    /**
     * Preview layout for the configure screen. It is rebuilt alongside remoteViews but is
     * otherwise only handed out through getPreviewViews and getOrCreatePreviewViews.
     */
    private static RemoteViews previewViews;
    /**
     * Target of updateAppWidget calls; passing a ComponentName instead of widget ids pushes the
     * same views to every placed instance of this provider.
     */
    private static ComponentName componentName;
    /**
     * Context of the broadcast being handled; the private helpers read this field instead of
     * taking a parameter, so they work only after onReceive or onUpdate has assigned it.
     */
    private Context context;
    /**
     * Stored by scheduleAlarm; cancellation elsewhere rebuilds its own AlarmManager and
     * PendingIntent instead of reading these fields.
     */
    private AlarmManager alarmManager;
    private PendingIntent alarmPendingIntent;
    /**
     * Mode waiting for an in-ear check. NONE means nothing is pending, so
     * ACTION_WIDGET_RESPONSE_IN_EAR_STATE broadcasts that arrive while it is NONE are ignored.
     */
    private static AncSetType ancSetType = AncSetType.NONE;

    /**
     * Chooses the widget background drawable. Dynamic color is checked first and wins over dark
     * mode; then dark, then light. Levels 1 to 10 select drawables whose alpha suffix falls by 10
     * per step (1 gives _90, 10 gives _0); any other level, including 0, gives the unsuffixed base
     * drawable. Example: isDynamicColor false, isDarkMode true, alphaLevel 3 returns
     * widget_bg_color_dark_alpha_70.
     */
    private int getBackgroundResId(boolean isDarkMode, int alphaLevel, boolean isDynamicColor) {
        if (isDynamicColor) {
            switch (alphaLevel) {
                case 1: return R.drawable.widget_bg_color_system_alpha_90;
                case 2: return R.drawable.widget_bg_color_system_alpha_80;
                case 3: return R.drawable.widget_bg_color_system_alpha_70;
                case 4: return R.drawable.widget_bg_color_system_alpha_60;
                case 5: return R.drawable.widget_bg_color_system_alpha_50;
                case 6: return R.drawable.widget_bg_color_system_alpha_40;
                case 7: return R.drawable.widget_bg_color_system_alpha_30;
                case 8: return R.drawable.widget_bg_color_system_alpha_20;
                case 9: return R.drawable.widget_bg_color_system_alpha_10;
                case 10: return R.drawable.widget_bg_color_system_alpha_0;
                default: return R.drawable.widget_bg_color_system;
            }
        }
        else if (isDarkMode) {
            switch (alphaLevel) {
                case 1: return R.drawable.widget_bg_color_dark_alpha_90;
                case 2: return R.drawable.widget_bg_color_dark_alpha_80;
                case 3: return R.drawable.widget_bg_color_dark_alpha_70;
                case 4: return R.drawable.widget_bg_color_dark_alpha_60;
                case 5: return R.drawable.widget_bg_color_dark_alpha_50;
                case 6: return R.drawable.widget_bg_color_dark_alpha_40;
                case 7: return R.drawable.widget_bg_color_dark_alpha_30;
                case 8: return R.drawable.widget_bg_color_dark_alpha_20;
                case 9: return R.drawable.widget_bg_color_dark_alpha_10;
                case 10: return R.drawable.widget_bg_color_dark_alpha_0;
                default: return R.drawable.widget_bg_color_dark;
            }
        } else {
            switch (alphaLevel) {
                case 1: return R.drawable.widget_bg_color_alpha_90;
                case 2: return R.drawable.widget_bg_color_alpha_80;
                case 3: return R.drawable.widget_bg_color_alpha_70;
                case 4: return R.drawable.widget_bg_color_alpha_60;
                case 5: return R.drawable.widget_bg_color_alpha_50;
                case 6: return R.drawable.widget_bg_color_alpha_40;
                case 7: return R.drawable.widget_bg_color_alpha_30;
                case 8: return R.drawable.widget_bg_color_alpha_20;
                case 9: return R.drawable.widget_bg_color_alpha_10;
                case 10: return R.drawable.widget_bg_color_alpha_0;
                default: return R.drawable.widget_bg_color;
            }
        }
    }

    /**
     * Returns the shared preview views as they are; the result is null until an update, enable or
     * click branch, or getOrCreatePreviewViews, has built them.
     */
    public static RemoteViews getPreviewViews() {
        return previewViews;
    }

    /**
     * Builds the preview layout only when none exists yet, so callers reuse whatever an earlier
     * update created.
     */
    public static RemoteViews getOrCreatePreviewViews(Context context) {
        if (previewViews == null) {
            previewViews = new RemoteViews(context.getPackageName(), R.layout.widget_function_configure_preview);
        }
        return previewViews;
    }

    /**
     * Reads the saved function-widget style and falls back to a fresh WidgetStyle built with
     * false, 0, false when none is stored, so the drawing code can call style methods without a
     * null check.
     */
    private WidgetStyle getWidgetStyle(Context context) {
        WidgetStyle style = Preference.getInstance().getWidgetStyleFunction(context);
        return (style != null) ? style : new WidgetStyle(false, 0, false);
    }

    /**
     * Sets the left icon, label and content description on remoteViews for a state code; it does
     * not push the views, so callers follow it with updateAppWidget when the change must show at
     * once. "1" and "2" share the noise-cancelling look, "0" shows the not-in-use label, "5" and
     * "7" share listening or ambient, "6" shows conversation, and any other code leaves the views
     * untouched. It needs context set and a non-null stored widget device name.
     */
    private void updateLeftState(String leftState) {
        Timber.d("WidgetFunctionProvider - ACTION_UPDATE_WIDGET leftState: " + leftState);

        WidgetStyle style = getWidgetStyle(context);

        // 왼쪽 지원 기능 아이콘
        String deviceName = Preference.getInstance().getWidgetDeviceName(context);
        // Both "1" and "2" are drawn as noise cancelling; no click branch in this class produces
        // "2", so it can only come from the stored state.
        if (leftState.equals("1") || (leftState.equals("2"))) {
            // noise cancelling on
            if (deviceName.contains("T90S")) {
                if (style.isSystemMode()) {
                    remoteViews.setImageViewResource(R.id.ambient_sound, R.drawable.ic_widget_noisecancel_system_t_90_s);
                } else {
                    remoteViews.setImageViewResource(R.id.ambient_sound, style.isDarkModeAuto() ? R.drawable.ic_widget_noisecancel_dark_t_90_s : R.drawable.ic_widget_noisecancel_t_90_s);
                }
            } else {
                if (style.isSystemMode()) {
                    remoteViews.setImageViewResource(R.id.ambient_sound, R.drawable.ic_widget_noisecancel_system);
                } else {
                    remoteViews.setImageViewResource(R.id.ambient_sound, style.isDarkModeAuto() ? R.drawable.ic_widget_noisecancel_dark : R.drawable.ic_widget_noisecancel);
                }
            }
            remoteViews.setTextViewText(R.id.ambient_text, context.getResources().getString(R.string.widget_noise_cancelling));
            remoteViews.setContentDescription(R.id.toggle_ambient_sound_container, context.getResources().getString(R.string.widget_noise_cancelling));
        } else if (leftState.equals("0")) {
            if (deviceName.contains("T90S")) {
                if (style.isSystemMode()) {
                    remoteViews.setImageViewResource(R.id.ambient_sound, R.drawable.ic_widget_soundoff_system_t_90_s);
                } else {
                    remoteViews.setImageViewResource(R.id.ambient_sound, style.isDarkModeAuto() ? R.drawable.ic_widget_soundoff_dark_t_90_s : R.drawable.ic_widget_soundoff_t_90_s);
                }
            } else {
                if (style.isSystemMode()) {
                    remoteViews.setImageViewResource(R.id.ambient_sound, R.drawable.ic_widget_soundoff_system);
                } else {
                    remoteViews.setImageViewResource(R.id.ambient_sound, style.isDarkModeAuto() ? R.drawable.ic_widget_soundoff_dark : R.drawable.ic_widget_soundoff);
                }
            }
            remoteViews.setTextViewText(R.id.ambient_text, context.getResources().getString(R.string.profile_no_use));
            remoteViews.setContentDescription(R.id.toggle_ambient_sound_container, context.getResources().getString(R.string.profile_no_use));
        } else if (leftState.equals("5") || leftState.equals("7")) {
            // Codes "5" and "7" read as listening mode on the Gaia and Realtek L families and as
            // ambient sound on every other device.
            if (BaseDeviceManager.isGaiaModel(deviceName) || BaseDeviceManager.isRealtekModelL(deviceName)) {
                if (style.isSystemMode()) {
                    remoteViews.setImageViewResource(R.id.ambient_sound, R.drawable.ic_widget_listening_system);
                } else {
                    remoteViews.setImageViewResource(R.id.ambient_sound, style.isDarkModeAuto() ? R.drawable.ic_widget_listening_dark : R.drawable.ic_widget_listening);
                }
                remoteViews.setTextViewText(R.id.ambient_text, context.getResources().getString(R.string.widget_listening_mode));
                remoteViews.setContentDescription(R.id.toggle_ambient_sound_container, context.getResources().getString(R.string.widget_listening_mode));
            } else {
                if (style.isSystemMode()) {
                    remoteViews.setImageViewResource(R.id.ambient_sound, R.drawable.ic_widget_ambient_system);
                } else {
                    remoteViews.setImageViewResource(R.id.ambient_sound, style.isDarkModeAuto() ? R.drawable.ic_widget_ambient_dark : R.drawable.ic_widget_ambient);
                }
                remoteViews.setTextViewText(R.id.ambient_text, context.getResources().getString(R.string.widget_ambient_sound));
                remoteViews.setContentDescription(R.id.toggle_ambient_sound_container, context.getResources().getString(R.string.widget_ambient_sound));
            }
        } else if (leftState.equals("6")) {
            if (style.isSystemMode()) {
                remoteViews.setImageViewResource(R.id.ambient_sound, R.drawable.ic_widget_conversation_system);
            } else {
                remoteViews.setImageViewResource(R.id.ambient_sound, style.isDarkModeAuto() ? R.drawable.ic_widget_conversation_dark : R.drawable.ic_widget_conversation);
            }
            remoteViews.setTextViewText(R.id.ambient_text, context.getResources().getString(R.string.widget_conversation_mode));
            remoteViews.setContentDescription(R.id.toggle_ambient_sound_container, context.getResources().getString(R.string.widget_conversation_mode));
        }
    }

    /**
     * Sets only the right-button icon: "0" shows the unlocked icon and "1" the locked icon, with
     * the same system-over-dark precedence as the left side. The label is left unchanged, other
     * codes change nothing, and the caller must push the views.
     */
    private void updateRightState(String rightState) {
        Timber.d("WidgetFunctionProvider - ACTION_UPDATE_WIDGET rightState: " + rightState);

        WidgetStyle style = getWidgetStyle(context);

        //오른쪽 지원 기능 아이콘
        if (rightState.equals("0")) {
            if (style.isSystemMode()) {
                remoteViews.setImageViewResource(R.id.touch_lock, R.drawable.ic_widget_unlock_system);
            } else {
                remoteViews.setImageViewResource(R.id.touch_lock, style.isDarkModeAuto() ? R.drawable.ic_widget_unlock_dark : R.drawable.ic_widget_unlock);
            }
        } else if (rightState.equals("1")) {
            if (style.isSystemMode()) {
                remoteViews.setImageViewResource(R.id.touch_lock, R.drawable.ic_widget_lock_system);
            } else {
                remoteViews.setImageViewResource(R.id.touch_lock, style.isDarkModeAuto() ? R.drawable.ic_widget_lock_dark : R.drawable.ic_widget_lock);
            }
        }
    }

    // 다크 / 라이트 모드별 배경과 텍스트 색상 적용
    private void applyTextColors(Context context) {
        // Skips all styling unless both view sets exist; only remoteViews is written below, but
        // the preview check keeps callers from styling a half-built pair.
        if (remoteViews == null || previewViews == null) return;

        // Build.MODEL containing "LM-F100" gets a smaller 10 dip device-name text so the name fits
        // the widget.
        if (android.os.Build.MODEL.contains("LM-F100")) {
            remoteViews.setTextViewTextSize(R.id.main_connect_text, TypedValue.COMPLEX_UNIT_DIP, 10f);
        }

        WidgetStyle style = getWidgetStyle(context);

        // The style's transparency value is passed as the alpha level, so a stored transparency of
        // 0 or above 10 yields the opaque base background.
        remoteViews.setImageViewResource(
                R.id.widget_frame,
                getBackgroundResId(style.isDarkModeAuto(), style.getTransparency(), style.isSystemMode())
        );

        // The same three-way choice (system color, dark color, light color) is applied in turn to
        // the name, left label and right label text views.
        if (style.isSystemMode()) {
            remoteViews.setTextColor(R.id.main_connect_text, context.getColor(R.color.widget_text_color_404040_system));
        } else {
            remoteViews.setTextColor(R.id.main_connect_text, style.isDarkModeAuto() ? context.getColor(R.color.widget_text_color_404040_dark) : context.getColor(R.color.widget_text_color_404040));
        }

        if (style.isSystemMode()) {
            remoteViews.setTextColor(R.id.ambient_text, context.getColor(R.color.widget_text_color_404040_system));
        } else {
            remoteViews.setTextColor(R.id.ambient_text, style.isDarkModeAuto() ? context.getColor(R.color.widget_text_color_404040_dark) : context.getColor(R.color.widget_text_color_404040));
        }

        if (style.isSystemMode()) {
            remoteViews.setTextColor(R.id.touch_lock_text, context.getColor(R.color.widget_text_color_404040_system));
        } else {
            remoteViews.setTextColor(R.id.touch_lock_text, style.isDarkModeAuto() ? context.getColor(R.color.widget_text_color_404040_dark) : context.getColor(R.color.widget_text_color_404040));
        }

    }

    // 접근성 안내 문구를 설정하고 지연 후 음성으로 출력
    private void speakAccessibilityText(boolean isLeft, String state) {
        // Speech is delayed 1200 ms by default; the "0" (off) left state sets it to 0 so that
        // announcement is immediate. Left states also update the content description on the left
        // container; right states only build the touchpad-setting text with an on or off word.
        long delay = 1200;

        Timber.d("WidgetFunctionProvider - speakAccessibilityText: isLeftLayout: " + isLeft + ", state: " + state);

        // A left state matching none of the codes leaves accessibilityText as the previous call
        // set it, so that older text is spoken again.
        if (isLeft) {
            if (state.equals("1") || (state.equals("2"))) {
                accessibilityText = context.getResources().getString(R.string.widget_noise_cancelling);
                remoteViews.setContentDescription(R.id.toggle_ambient_sound_container, context.getResources().getString(R.string.widget_noise_cancelling));
            } else if (state.equals("0")) {
                accessibilityText = context.getResources().getString(R.string.profile_no_use);
                remoteViews.setContentDescription(R.id.toggle_ambient_sound_container, context.getResources().getString(R.string.profile_no_use));
                delay = 0;
            } else if (state.equals("5") || state.equals("7")) {
                String deviceName = Preference.getInstance().getWidgetDeviceName(context);
                if (BaseDeviceManager.isGaiaModel(deviceName) || BaseDeviceManager.isRealtekModelL(deviceName)) {
                    accessibilityText = context.getResources().getString(R.string.widget_listening_mode);
                    remoteViews.setContentDescription(R.id.toggle_ambient_sound_container, context.getResources().getString(R.string.widget_listening_mode));
                } else {
                    accessibilityText = context.getResources().getString(R.string.widget_ambient_sound);
                    remoteViews.setContentDescription(R.id.toggle_ambient_sound_container, context.getResources().getString(R.string.widget_ambient_sound));
                }
            } else if (state.equals("6")) {
                accessibilityText = context.getResources().getString(R.string.widget_conversation_mode);
                remoteViews.setContentDescription(R.id.toggle_ambient_sound_container, context.getResources().getString(R.string.widget_conversation_mode));
            }
        } else {
            // The right-side text joins the touchpad setting label and the on or off word with a
            // single space.
            String touchpadSetting = context.getString(R.string.touchpad_setting);
            if (state.equals("0")) {
                accessibilityText = touchpadSetting
                        + " "
                        + context.getResources().getString(R.string.widget_off);
            } else if (state.equals("1")) {
                accessibilityText = touchpadSetting
                        + " "
                        + context.getResources().getString(R.string.widget_on);
            }
        }

        // The views are pushed before the Runnable is posted so the new content description is in
        // place when the announcement is made.
        AppWidgetManager.getInstance(context).updateAppWidget(componentName, remoteViews);

        // Posting to the main looper lets the announcement run after this broadcast returns; the
        // Runnable reads the context field when it runs.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                SystemUtil.announceForAccessibility(context, accessibilityText);
            }
        }, delay);
    }

    // 위젯 갱신용 알람 등록
    private void scheduleAlarm(Context context, PendingIntent pi, int interval) {
        // Stores the AlarmManager in the instance field and arms the refresh alarm. On API 31 and
        // above it sets a repeating RTC_WAKEUP alarm that starts now and repeats every 1000 * 15 *
        // 4 = 60,000 ms, ignoring interval; below API 31 it sets one exact alarm at now plus
        // interval, allowed while idle, so something must re-arm it after each firing.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        this.alarmManager = alarmManager;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 1000 * 15 * 4, pi);
        } else {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, pi);
        }
    }

    /**
     * Builds fresh layouts and wires both click buttons to broadcasts back to this provider. It
     * fills in no name, icon or color, which the APPWIDGET_UPDATE branch of onReceive supplies.
     * appWidgetId is not used because the push goes through componentName to every instance.
     */
    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        Timber.d("WIDGET_ACTION - WidgetFunctionProvider - updateAppWidget");
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_fuction);
        previewViews = new RemoteViews(context.getPackageName(), R.layout.widget_function_configure_preview);
        componentName = new ComponentName(context, WidgetFunctionProvider.class);

        // Both click intents target this class and differ only by action, so onReceive tells left
        // clicks from right clicks by the action string.
        Intent ambientSoundClickIntent = new Intent(context, WidgetFunctionProvider.class);
        ambientSoundClickIntent.setAction("android.action.widget.AMBIENT_SOUND_CLICK");
        Intent touchLockClickIntent = new Intent(context, WidgetFunctionProvider.class);
        touchLockClickIntent.setAction("android.action.widget.TOUCH_LOCK_CLICK");

        PendingIntent ambientSoundPendingIntent = null;
        PendingIntent touchLockPendingIntent = null;

        // Both PendingIntents share request code 1 but stay distinct because their intents have
        // different actions; API 31 and above require an explicit mutability flag, so FLAG_MUTABLE
        // is passed there and 0 before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ambientSoundPendingIntent = PendingIntent.getBroadcast(context, 1, ambientSoundClickIntent, PendingIntent.FLAG_MUTABLE);
            touchLockPendingIntent = PendingIntent.getBroadcast(context, 1, touchLockClickIntent, PendingIntent.FLAG_MUTABLE);
        } else {
            ambientSoundPendingIntent = PendingIntent.getBroadcast(context, 1, ambientSoundClickIntent, 0);
            touchLockPendingIntent = PendingIntent.getBroadcast(context, 1, touchLockClickIntent, 0);
        }
        remoteViews.setOnClickPendingIntent(R.id.toggle_ambient_sound_container, ambientSoundPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.toggle_touch_lock_container, touchLockPendingIntent);

        appWidgetManager.updateAppWidget(componentName, remoteViews);
    }

    /**
     * AppWidgetProvider.onReceive calls this for APPWIDGET_UPDATE, and the APPWIDGET_UPDATE branch
     * in onReceive then rebuilds remoteViews anyway, so the bare views pushed here are replaced
     * straight after within the same broadcast.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
        // Set after the loop because updateWidget takes its context as a parameter and does not
        // read this field.
        this.context = context;
    }

    /**
     * The refresh alarm uses request code 2 with an AlarmReceiver intent and the same flags as the
     * cancel calls in onDisabled and onReceive, so those calls match and cancel this alarm. The
     * time written afterwards records when the alarm was armed.
     */
    public void scheduleUpdateAlarm(Context context) {
        alarmPendingIntent = PendingIntent.getBroadcast(context, 2, new Intent(context, AlarmReceiver.class), Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
        scheduleAlarm(context, alarmPendingIntent, 1000 * 15);
        Preference.getInstance().setWidgetRealUpdateTime(context, System.currentTimeMillis());
    }

    /**
     * Nothing beyond the base behaviour; per-widget cleanup is left to onDisabled, which runs when
     * the last instance goes.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    /**
     * Runs when the last instance of this widget is removed: clears the function flag, stops the
     * refresh alarm, marks the widget as not installed in the state info and writes a removal log
     * entry.
     */
    @Override
    public void onDisabled(Context context) {
        Timber.d("WIDGET_ACTION - onDisabled");
        Preference.getInstance().setWidgetFunctionEnableState(context, false);
        // The shared widget flag is recomputed as the OR of every widget type's flag after this
        // one was cleared; for example, if only a battery widget is still placed the result stays
        // true.
        Preference.getInstance().setWidgetEnableState(context, Preference.getInstance().getWidgetBatteryEnableState(context) || Preference.getInstance().getWidgetFunctionEnableState(context) || Preference.getInstance().getWidgetUniverseEnableState(context) || Preference.getInstance().isWidgetProfileEnableState(context));
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // This PendingIntent matches the one from scheduleUpdateAlarm by request code, target
        // class and flags, which is what lets cancel find it.
        alarmManager.cancel(PendingIntent.getBroadcast(context, 2, new Intent(context, AlarmReceiver.class), Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT));
        // The installed flag is only set when state info is loaded; the state info is then
        // persisted to encrypted preferences.
        if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
            StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo().getState().getWidget().setFunctionInstalled(StateLogInfo.YesNoState.NO);
        }
        EncryptedPreferences.INSTANCE.setStateInfo(context, StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo());
        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("WidgetFunctionProvider", "onDisabled", new WidgetStatus(WidgetStatus.WidgetStatusMajorLog.WIDGET_REMOVE, WidgetStatus.WidgetType.FUNCTION), "-"));
    }

    /**
     * Runs for the first placed instance and also for the custom CUSTOM_ENABLED broadcast. It sets
     * both enable flags, seeds the widget Bluetooth flag from whether A2DP audio is on, rebuilds
     * the shared views and refreshes every widget.
     */
    @Override
    public void onEnabled(Context context) {
        Timber.d("WIDGET_ACTION - First Enabled");
        Preference.getInstance().setWidgetFunctionEnableState(context, true);
        Preference.getInstance().setWidgetEnableState(context, true);
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Seeding the widget Bluetooth flag here means the first update draws connected or dim
        // icons without waiting for a connection broadcast.
        Preference.getInstance().setWidgetBluetoothState(context, audioManager.isBluetoothA2dpOn());
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_fuction);
        previewViews = new RemoteViews(context.getPackageName(), R.layout.widget_function_configure_preview);
        componentName = new ComponentName(context, WidgetFunctionProvider.class);

        // Views are rebuilt above before this call so any helper reached during the refresh finds
        // non-null shared views.
        CommonUtils.updateAllWidgets(context);

        String deviceName = Preference.getInstance().getWidgetDeviceName(context);
        // Same support test as the update and connect branches: a supported device that is not a
        // Realtek neckband, Realtek M or BES model.
        boolean isSupported = BaseDeviceManager.isSupportedDevice(deviceName)
                && !BaseDeviceManager.isNeckBandRealtekName(deviceName)
                && !BaseDeviceManager.isRealtekModelM(deviceName)
                && !BaseDeviceManager.isBesModel(deviceName);

        if (isSupported) {
            // For supported devices the refresh flag is raised and the service is handed an intent
            // with no extras.
            Preference.getInstance().setWidgetNeedToRefresh(context, true);
            Intent i = new Intent(context, ToneFreeWidgetService.class);
            ToneFreeWidgetService.handleWidgetIntent(context, i);
        }

        // Mirrors onDisabled: marks the widget installed when state info exists, persists it and
        // writes an install log entry.
        if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
            StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo().getState().getWidget().setFunctionInstalled(StateLogInfo.YesNoState.YES);
        }
        EncryptedPreferences.INSTANCE.setStateInfo(context, StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo());
        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("WidgetFunctionProvider", "onEnabled", new WidgetStatus(WidgetStatus.WidgetStatusMajorLog.WIDGET_INSTALL, WidgetStatus.WidgetType.FUNCTION), "-"));
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // A null context ends handling before the base class sees the broadcast.
        if (context == null) return;

        // The base class dispatches the standard widget broadcasts to onUpdate, onEnabled,
        // onDisabled and onDeleted first, then this method handles its own actions. action is
        // dereferenced without a null check, so every broadcast reaching here carries an action.
        super.onReceive(context, intent);
        this.context = context;
        String action = intent.getAction();
        Timber.d("WIDGET_ACTION - onReceive : " + action);
        // Full redraw path for both the update and the options-changed broadcasts: rebuild views,
        // style them, wire clicks, fill the name and icons from stored state, push, then possibly
        // re-arm the refresh alarm.
        if (action.equals("android.appwidget.action.APPWIDGET_UPDATE") || action.equals("android.appwidget.action.APPWIDGET_UPDATE_OPTIONS")) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_fuction);

            previewViews = new RemoteViews(context.getPackageName(), R.layout.widget_function_configure_preview);

            componentName = new ComponentName(context, WidgetFunctionProvider.class);
            // shortModel becomes 1 when Build.MODEL contains one of the four listed model strings,
            // and then the widget shows the shortened device name.
            int shortModel = 0;

            if (Build.MODEL.contains("LM-F100") || Build.MODEL.contains("SM-F900") || Build.MODEL.contains("SM-F907") || Build.MODEL.contains("SM-F916") ) {
                shortModel = 1;
            }

            // Colors are applied before any text or icons are set; the text calls that follow only
            // change content, so the colors set here stay.
            applyTextColors(context);

            Intent ambientSoundClickIntent = new Intent(context, WidgetFunctionProvider.class);
            ambientSoundClickIntent.setAction("android.action.widget.AMBIENT_SOUND_CLICK");
            Intent touchLockClickIntent = new Intent(context, WidgetFunctionProvider.class);
            touchLockClickIntent.setAction("android.action.widget.TOUCH_LOCK_CLICK");

            PendingIntent ambientSoundPendingIntent = null;
            PendingIntent touchLockPendingIntent = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                ambientSoundPendingIntent = PendingIntent.getBroadcast(context, 1, ambientSoundClickIntent, PendingIntent.FLAG_MUTABLE);
                touchLockPendingIntent = PendingIntent.getBroadcast(context, 1, touchLockClickIntent, PendingIntent.FLAG_MUTABLE);
            } else {
                ambientSoundPendingIntent = PendingIntent.getBroadcast(context, 1, ambientSoundClickIntent, 0);
                touchLockPendingIntent = PendingIntent.getBroadcast(context, 1, touchLockClickIntent, 0);
            }
            remoteViews.setOnClickPendingIntent(R.id.toggle_ambient_sound_container, ambientSoundPendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.toggle_touch_lock_container, touchLockPendingIntent);

            // A "_LE" suffix is removed from the stored widget device name before it is shown and
            // before the support check below.
            String deviceName = Preference.getInstance().getWidgetDeviceName(context);
            if (deviceName.contains("_LE")) {
                deviceName = deviceName.replace("_LE", "");
            }

            String widgetNameLong = deviceName;
            // The short name is everything after the last "-". For example, "AB-C12" gives "C12";
            // with no dash lastIndexOf returns -1, so substring(0) keeps the whole name.
            int lastIndex = deviceName.lastIndexOf("-");
            String widgetNameShort = deviceName.substring(lastIndex + 1);

            if (shortModel == 1) {
                remoteViews.setTextViewText(R.id.main_connect_text, widgetNameShort);
            } else {
                remoteViews.setTextViewText(R.id.main_connect_text, widgetNameLong);
            }

            String nowLeftState = Preference.getInstance().getLeftState(context);
            String nowRightState = Preference.getInstance().getRightState(context);

            // The stored widget Bluetooth flag and Bluetooth permission must both hold; otherwise
            // the widget shows the default title and dim icons.
            boolean widgetBluetoothState = Preference.getInstance().getWidgetBluetoothState(context);
            Timber.d("widgetBluetoothState: " + widgetBluetoothState);

            if (widgetBluetoothState && BluetoothUtils.hasBluetoothPermissions(context)) {
                // Unsupported or excluded models fall to the default appearance even while
                // Bluetooth is marked connected.
                if (BaseDeviceManager.isSupportedDevice(deviceName) && !BaseDeviceManager.isNeckBandRealtekName(deviceName) && !BaseDeviceManager.isRealtekModelM(deviceName)
                        && !BaseDeviceManager.isBesModel(deviceName)) {

                    Timber.d("WIDGET - nowLeftState : " + nowLeftState);
                    Timber.d("WIDGET - nowRightState : " + nowRightState);

                    updateLeftState(nowLeftState);
                    updateRightState(nowRightState);

                    //접근성 연결
                    int changeWidgetSpeak = Preference.getInstance().getChangeWidgetSpeak(context);
                    if (changeWidgetSpeak == 1) {
                        Timber.d("WIDGET - CHANGE_SPEAK_CHANGE_LEFT_STATE : " + nowLeftState);
                        speakAccessibilityText(true, nowLeftState);
                        Preference.getInstance().setChangeWidgetSpeak(context, -1);
                    }
                } else {
                    // 지원하지 않는 기기일 때 Default 데이터로 업데이트
                    if (shortModel == 1) {
                        remoteViews.setTextViewText(R.id.main_connect_text, "TONE\nFree");
                    } else {
                        remoteViews.setTextViewText(R.id.main_connect_text, "TONE Free");
                    }
                    remoteViews.setImageViewResource(R.id.ambient_sound, R.drawable.ic_widget_soundoff_dim);
                    remoteViews.setImageViewResource(R.id.touch_lock, R.drawable.ic_widget_lock_dim);
                }
                // The two states are logged whenever the connected path is taken, whether or not
                // the device was supported.
                AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("WidgetFunctionProvider", "onReceive", new WidgetStatus(WidgetStatus.WidgetStatusMajorLog.WIDGET_UPDATED, WidgetStatus.WidgetType.FUNCTION), "leftState : " + nowLeftState));
                AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("WidgetFunctionProvider", "onReceive", new WidgetStatus(WidgetStatus.WidgetStatusMajorLog.WIDGET_UPDATED, WidgetStatus.WidgetType.FUNCTION), "rightState : " + nowRightState));
            } else {
                // 블루투스 연결이 없을 때 Default 데이터로 업데이트
                if (shortModel == 1) {
                    remoteViews.setTextViewText(R.id.main_connect_text, "TONE\nFree");
                } else {
                    remoteViews.setTextViewText(R.id.main_connect_text, "TONE Free");
                }
                remoteViews.setImageViewResource(R.id.ambient_sound, R.drawable.ic_widget_soundoff_dim);
                remoteViews.setImageViewResource(R.id.touch_lock, R.drawable.ic_widget_lock_dim);
                AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("WidgetFunctionProvider", "onReceive", new WidgetStatus(WidgetStatus.WidgetStatusMajorLog.WIDGET_UPDATED, WidgetStatus.WidgetType.FUNCTION), "Disconnected"));
            }

            // A single push sends the fully built views to every instance through componentName.
            AppWidgetManager.getInstance(context).updateAppWidget(componentName, remoteViews);

            // 갱신 시간 체크
            if (Preference.getInstance().getWidgetFunctionEnableState(context) && System.currentTimeMillis() - Preference.getInstance().getWidgetRefreshTime(context) > 1300) {
                if (Preference.getInstance().getWidgetRefreshTime(context) > 0 && System.currentTimeMillis() - Preference.getInstance().getWidgetRefreshTime(context) > 300000) {
                    AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("WidgetFunctionProvider", "onReceive", new WidgetStatus(WidgetStatus.WidgetStatusMajorLog.WIDGET_UPDATE_CYCLE_TOO_LONG, WidgetStatus.WidgetType.FUNCTION), "update cycle : " + (System.currentTimeMillis() - Preference.getInstance().getWidgetRefreshTime(context))));
                }
                Preference.getInstance().setWidgetRefreshTime(context, System.currentTimeMillis());
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // Cancelling first means each accepted refresh restarts the alarm from now instead
                // of stacking a second schedule.
                alarmManager.cancel(PendingIntent.getBroadcast(context, 2, new Intent(context, AlarmReceiver.class), Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT));
                scheduleUpdateAlarm(context);
            }
        } else {
            // Left-button click. It is ignored when Bluetooth is not marked connected, permission
            // is missing, or less than 1200 ms have passed since the last click of either button,
            // because both buttons share the stored click time.
            if (action.equals("android.action.widget.AMBIENT_SOUND_CLICK")) {
                boolean widgetBluetoothState = Preference.getInstance().getWidgetBluetoothState(context);
                Timber.d("widgetBluetoothState: " + widgetBluetoothState);

                if (widgetBluetoothState && BluetoothUtils.hasBluetoothPermissions(context)) {
                    if (System.currentTimeMillis() - Preference.getInstance().getWidgetClickTime(context) > 1200) {
                        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("WidgetFunctionProvider", "onReceive", new WidgetStatus(WidgetStatus.WidgetStatusMajorLog.WIDGET_UPDATED, WidgetStatus.WidgetType.FUNCTION), "change ambient sound"));
                        // Tells the next update broadcast to announce the new left state; the flag
                        // is set before the model checks, even on paths that end up sending
                        // nothing.
                        Preference.getInstance().setChangeWidgetSpeak(context, 1);

                        String leftState = Preference.getInstance().getLeftState(context);
                        Timber.d("action widget ambient sound : " + leftState);
                        remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_fuction);
                        previewViews = new RemoteViews(context.getPackageName(), R.layout.widget_function_configure_preview);
                        componentName = new ComponentName(context, WidgetFunctionProvider.class);

                        // This branch reads getDeviceName, while the update branch reads
                        // getWidgetDeviceName and removes "_LE"; the name drawn here follows the
                        // former.
                        String deviceName = Preference.getInstance().getDeviceName(context);
                        String model = android.os.Build.MODEL;
                        int lastIndex = deviceName.lastIndexOf("-");
                        String widgetNameShort = deviceName.substring(lastIndex + 1);

                        // Both branches apply the colors before the text; they differ only in
                        // showing the short or the full name on the listed models.
                        if (model.contains("LM-F100") || model.contains("SM-F900") || model.contains("SM-F907") || model.contains("SM-F916")) {
                            applyTextColors(context);
                            remoteViews.setTextViewText(R.id.main_connect_text, widgetNameShort);
                        } else {
                            applyTextColors(context);
                            remoteViews.setTextViewText(R.id.main_connect_text, deviceName);
                        }

                        // T90 series: "1" goes straight to "0" and is sent at once. From "0" the
                        // wanted mode is taken from HomeNoiseCancellingFragment's current mode (1
                        // talk, 2 natural, otherwise moderated), and from "5", "6" or "7" the
                        // wanted mode is noise cancelling; those two cases only store ancSetType
                        // and request the in-ear state, and the state is sent later by the
                        // response branch.
                        if (BaseDeviceManager.isT90SeriesModel(deviceName)) {
                            if (leftState.equals("1")) {
                                leftAction = "0";
                                updateLeftState(leftAction);
                                // The off state is pushed right away so the widget reflects it
                                // before the service acts.
                                AppWidgetManager.getInstance(context).updateAppWidget(componentName, remoteViews);
                                Preference.getInstance().setLeftState(context, leftAction);
                                Timber.d("onReceive Widget - SEND LEFT ACTION : " + leftAction);
                                Intent i = new Intent(context, ToneFreeWidgetService.class);
                                i.putExtra("LEFT_ACTION", leftAction);
                                ToneFreeWidgetService.handleWidgetIntent(context, i);

                                if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
                                    EventInfoManagementHelper.INSTANCE.logEvent(context, EventName.WIDGET_FUNCTION_NOISE_CANCELLING_OFF);
                                }
                            } else if (leftState.equals("0")) {
                                // currentAncMode 1 leads to "6", 2 to "7" and any other value to
                                // "5" once both earbuds report in-ear.
                                int currentAncMode = HomeNoiseCancellingFragment.getCurrentAncMode();
                                if (currentAncMode == 1) {
                                    ancSetType = AncSetType.TALK_MODE;
                                } else if (currentAncMode == 2) {
                                    ancSetType = AncSetType.LISTENING_MODE_NATURAL;
                                } else {
                                    ancSetType = AncSetType.LISTENING_MODE_MODERATED;
                                }
                                Intent i = new Intent(context, ToneFreeWidgetService.class);
                                // This extra asks the service for the in-ear state; the answer
                                // arrives as ACTION_WIDGET_RESPONSE_IN_EAR_STATE and is handled at
                                // the end of onReceive.
                                i.putExtra("android.action.widget.ACTION_WIDGET_GET_IN_EAR_STATE", 0);
                                ToneFreeWidgetService.handleWidgetIntent(context, i);
                            } else if (leftState.equals("5") || leftState.equals("6") || leftState.equals("7")) {
                                ancSetType = AncSetType.NOISE_CANCELLING;
                                Intent i = new Intent(context, ToneFreeWidgetService.class);
                                i.putExtra("android.action.widget.ACTION_WIDGET_GET_IN_EAR_STATE", 0);
                                ToneFreeWidgetService.handleWidgetIntent(context, i);

                                if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
                                    EventInfoManagementHelper.INSTANCE.logEvent(context, EventName.WIDGET_FUNCTION_NOISE_CANCELLING_ON);
                                }
                            }
                        } else {
                            // Realtek K models that are not also L models toggle between "0" and
                            // "5" only.
                            if (BaseDeviceManager.isRealtekModelK(deviceName) && !BaseDeviceManager.isRealtekModelL(deviceName)) {
                                Timber.d("WIDGET_ACTION - isRealtekDevice - " + deviceName);
                                if (leftState.equals("5")) {
                                    leftAction = "0";
                                } else if (leftState.equals("0")) {
                                    leftAction = "5";
                                }
                            } else if (BaseDeviceManager.isRealtekModelL(deviceName)) {
                                // Off ("0") goes to "7"; "5", "6" or "7" go back to "0".
                                Timber.d("WIDGET_ACTION - isNewRealtekDevice - " + deviceName);
                                if (leftState.equals("0")) {
                                    leftAction = "7";
                                } else if (leftState.equals("5") || leftState.equals("6") || leftState.equals("7")) {
                                    leftAction = "0";
                                }
                            } else if (BaseDeviceManager.isLorvevelModel(deviceName)) {
                                Timber.d("WIDGET_ACTION - isLorvevelDevice - " + deviceName);
                                if (leftState.equals("1")) {
                                    leftAction = "0";
                                } else if (leftState.equals("0")) {
                                    leftAction = "5";
                                } else if (leftState.equals("5")) {
                                    leftAction = "1";
                                }

                                updateLeftState(leftAction);
                            } else if (BaseDeviceManager.isGaiaModel(deviceName)) {
                                if (leftState.equals("1")) {
                                    leftAction = "0";
                                    updateLeftState(leftAction);
                                    AppWidgetManager.getInstance(context).updateAppWidget(componentName, remoteViews);

                                    if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
                                        EventInfoManagementHelper.INSTANCE.logEvent(context, EventName.WIDGET_FUNCTION_NOISE_CANCELLING_OFF);
                                    }
                                } else if (leftState.equals("0")) {
                                    if (HomeNoiseCancellingFragment.getCurrentAncMode() == 1) {
                                        leftAction = "6";
                                    } else {
                                        leftAction = "5";
                                    }
                                } else if (leftState.equals("5")) {
                                    leftAction = "1";

                                    if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
                                        EventInfoManagementHelper.INSTANCE.logEvent(context, EventName.WIDGET_FUNCTION_NOISE_CANCELLING_ON);
                                    }
                                } else if (leftState.equals("6")) {
                                    leftAction = "1";

                                    if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
                                        EventInfoManagementHelper.INSTANCE.logEvent(context, EventName.WIDGET_FUNCTION_NOISE_CANCELLING_ON);
                                    }
                                }
                            }
                            // Every non-T90 path ends by storing leftAction and sending it to the
                            // service as LEFT_ACTION; there is no in-ear check on these models.
                            Preference.getInstance().setLeftState(context, leftAction);
                            Timber.d("onReceive Widget - SEND LEFT ACTION : " + leftAction);
                            Intent i = new Intent(context, ToneFreeWidgetService.class);
                            i.putExtra("LEFT_ACTION", leftAction);
                            ToneFreeWidgetService.handleWidgetIntent(context, i);
                        }

                        // Recorded after any handled click, including T90 clicks that only started
                        // an in-ear request; the response branch records the time again.
                        Preference.getInstance().setWidgetClickTime(context, System.currentTimeMillis());
                    } else {
                        Timber.d("onReceive Widget - to fast");
                    }
                }
            } else if (action.equals("android.action.widget.TOUCH_LOCK_CLICK")) {
                boolean widgetBluetoothState = Preference.getInstance().getWidgetBluetoothState(context);
                Timber.d("widgetBluetoothState: " + widgetBluetoothState);

                if (widgetBluetoothState && BluetoothUtils.hasBluetoothPermissions(context)) {
                    if (System.currentTimeMillis() - Preference.getInstance().getWidgetClickTime(context) > 1200) {
                        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("WidgetFunctionProvider", "onReceive", new WidgetStatus(WidgetStatus.WidgetStatusMajorLog.WIDGET_UPDATED, WidgetStatus.WidgetType.FUNCTION), "change touch lock"));
                        remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_fuction);
                        previewViews = new RemoteViews(context.getPackageName(), R.layout.widget_function_configure_preview);
                        componentName = new ComponentName(context, WidgetFunctionProvider.class);

                        String deviceName = Preference.getInstance().getDeviceName(context);
                        String model = android.os.Build.MODEL;
                        int lastIndex = deviceName.lastIndexOf("-");
                        String widgetNameShort = deviceName.substring(lastIndex + 1);

                        if (model.contains("LM-F100") || model.contains("SM-F900") || model.contains("SM-F907") || model.contains("SM-F916")) {
                            remoteViews.setTextViewText(R.id.main_connect_text, widgetNameShort);
                        } else {
                            remoteViews.setTextViewText(R.id.main_connect_text, deviceName);
                        }

                        // Unlike the ambient branch, colors are applied here after the name text
                        // is set.
                        applyTextColors(context);
                        Timber.d("onReceive Widget - onReceiveonReceive : " + touchLockState);
                        // Only "0" and "1" flip; each flip logs the matching touchpad lock event
                        // when state info is loaded.
                        if (touchLockState.equals("0")) {
                            touchLockState = "1";
                            if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
                                EventInfoManagementHelper.INSTANCE.logEvent(context, EventName.WIDGET_FUNCTION_TOUCHPAD_LOCK_ON);
                            }
                        } else if (touchLockState.equals("1")) {
                            touchLockState = "0";
                            if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
                                EventInfoManagementHelper.INSTANCE.logEvent(context, EventName.WIDGET_FUNCTION_TOUCHPAD_LOCK_OFF);
                            }
                        }

                        // The new state is stored before the service is told, so an update
                        // arriving in between already reads it.
                        Preference.getInstance().setRightState(context, touchLockState);

                        // Announces touchpad setting on or off; this call also pushes remoteViews,
                        // but the lock icon is not redrawn here and changes at the next update.
                        speakAccessibilityText(false, touchLockState);

                        Timber.d("onReceive Widget - SEND RIGHT ACTION : " + touchLockState);
                        Intent i = new Intent(context, ToneFreeWidgetService.class);
                        i.putExtra("RIGHT_ACTION", touchLockState);
                        ToneFreeWidgetService.handleWidgetIntent(context, i);

                        Preference.getInstance().setWidgetClickTime(context, System.currentTimeMillis());
                    }
                }
            } else if (action.equals("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED")) {
                // A missing state extra counts as disconnected.
                int bluetoothState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
                // Connect and disconnect handling inside this block runs only while at least one
                // widget type is enabled.
                if (Preference.getInstance().getWidgetEnableState(context)) {
                    Timber.d("WidgetFunctionrovider - A2DP_CONNECTION_STATE_CHANGED");
                    if (bluetoothState == BluetoothProfile.STATE_CONNECTED) {
                        String deviceName = Preference.getInstance().getWidgetDeviceName(context);
                        // On connect, only a supported and not excluded device sets the widget
                        // Bluetooth flag and asks the service to refresh; other devices leave the
                        // flag as it was.
                        if (BaseDeviceManager.isSupportedDevice(deviceName) && !BaseDeviceManager.isNeckBandRealtekName(deviceName) && !BaseDeviceManager.isRealtekModelM(deviceName)
                                && !BaseDeviceManager.isBesModel(deviceName)) {
                            Timber.d("WidgetFunctionrovider - STATE_CONNECTED");
                            Preference.getInstance().setWidgetBluetoothState(context, true);
                            Intent i = new Intent(context, ToneFreeWidgetService.class);
                            ToneFreeWidgetService.handleWidgetIntent(context, i);
                        } else {
                            Timber.d("Widget - not use support");
                        }
                    } else if (bluetoothState == BluetoothProfile.STATE_DISCONNECTED) {
                        Timber.d("WidgetFunctionrovider - STATE_DISCONNECTED");

                        BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        String deviceName = Preference.getInstance().getDeviceName(context);

                        // The disconnect is acted on only when the broadcast device's name
                        // contains the stored device name.
                        if (bluetoothDevice != null && bluetoothDevice.getName() != null)
                            if (bluetoothDevice.getName().contains(deviceName)) {
                                Preference.getInstance().setWidgetNeedToRefresh(context, true);
                                // When the function widget is enabled: clear both Bluetooth flags,
                                // reset both button states to "0", post BT_DISCONNECTED with a
                                // per-family integer for each family the name matches, then redraw
                                // every widget.
                                if (Preference.getInstance().getWidgetFunctionEnableState(context)) {
                                    Preference.getInstance().setWidgetBluetoothState(context, false);
                                    Preference.getInstance().setBluetoothState(context, false);
                                    Preference.getInstance().setLeftState(context, "0");
                                    Preference.getInstance().setRightState(context, "0");
                                    String deviceName1 = Preference.getInstance().getWidgetDeviceName(context);
                                    if (BaseDeviceManager.isGaiaModel(deviceName1)) {
                                        Timber.d("Widget - disconnect GAIA");
                                        RxBus.getInstance().post(new RxMessage(RxEvent.BT_DISCONNECTED, Integer.valueOf(3)));
                                    }
                                    if (BaseDeviceManager.isRealtekModelK(deviceName1)) {
                                        Timber.d("Widget - disconnect Realtek");
                                        RxBus.getInstance().post(new RxMessage(RxEvent.BT_DISCONNECTED, Integer.valueOf(0)));
                                    }
                                    if (BaseDeviceManager.isLorvevelModel(deviceName1)) {
                                        Timber.d("Widget - disconnect Lorvevel");
                                        RxBus.getInstance().post(new RxMessage(RxEvent.BT_DISCONNECTED, Integer.valueOf(2)));
                                    }
                                    CommonUtils.updateAllWidgets(context);
                                }
                            }
                    }
                }
                // This block runs for any matching disconnect, even when no widget is enabled: it
                // clears a stored notice flag, puts a ready device manager into pairing mode,
                // requests the current location and writes the log information.
                if (bluetoothState == BluetoothProfile.STATE_DISCONNECTED) {
                    BluetoothDevice bluetoothDevice2 = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    String deviceName2 = Preference.getInstance().getDeviceName(context);
                    if (bluetoothDevice2 != null && bluetoothDevice2.getName() != null) {
                        if (bluetoothDevice2.getName().contains(deviceName2)) {
                            Timber.d("WidgetFunctionrovider - bluetoothState == BluetoothA2dp.STATE_DISCONNECTED");
                            Timber.d("WidgetFunctionrovider - firebase save event log : %s", Preference.getInstance().getWidgetDeviceName(context));
                            Preference.getInstance().putBoolean(context, "sw_update_notice_push_case", false);

                            if (BaseDeviceManager.getInstance() != null && BaseDeviceManager.getInstance().isReady()) {
                                BaseDeviceManager.getInstance().enterPairingMode();
                            }

                            FindLocationManager.getInstance(context).getCurrentLocationInfo();

                            ToneFreeApplication.debugEnabled = false;
                            LgAlampInfoHelper.INSTANCE.writeLogAlampInfo(context);
                        }
                    }
                }
            } else if (action.equals("android.action.widget.CUSTOM_ENABLED")) {
                Timber.d("WidgetFunctionProvider - custom enabled");
                onEnabled(context);
            } else if (action.equals("android.action.widget.ACTION_WIDGET_RESPONSE_IN_EAR_STATE")) {
                Timber.d("WidgetFunctionProvider - ACTION_WIDGET_RESPONSE_IN_EAR_STATE");
                // Acts only when a T90 click left a pending ancSetType. Missing ear extras read as
                // 0, which counts as out of ear.
                if (ancSetType != AncSetType.NONE) {
                    int leftLeEarState = intent.getIntExtra("key_in_ear_state_left", 0);
                    int rightLeEarState = intent.getIntExtra("key_in_ear_state_right", 0);

                    // Each pending mode maps to a code (noise cancelling "1", moderated "5",
                    // natural "7", talk "6") only when both earbuds report 1; otherwise a toast
                    // explains the earbuds are not in the ear and nothing is sent.
                    switch (ancSetType) {
                        case NOISE_CANCELLING:
                            if (leftLeEarState == 1 && rightLeEarState == 1) {
                                leftAction = "1";
                            } else {
                                Toast.makeText(context, R.string.earbud_anc_out_ear_state, Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case LISTENING_MODE_MODERATED:
                            if (leftLeEarState == 1 && rightLeEarState == 1) {
                                leftAction = "5";
                            } else {
                                Toast.makeText(context, R.string.earbud_ambient_sound_out_ear_state, Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case LISTENING_MODE_NATURAL:
                            if (leftLeEarState == 1 && rightLeEarState == 1) {
                                leftAction = "7";
                            } else {
                                Toast.makeText(context, R.string.earbud_ambient_sound_out_ear_state, Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case TALK_MODE:
                            if (leftLeEarState == 1 && rightLeEarState == 1) {
                                leftAction = "6";
                            } else {
                                Toast.makeText(context, R.string.earbud_ambient_sound_out_ear_state, Toast.LENGTH_SHORT).show();
                            }
                            break;
                        default:
                            break;
                    }

                    // The same both-in-ear test guards the send, so a failed check changes neither
                    // the stored state nor the device.
                    if (leftLeEarState == 1 && rightLeEarState == 1) {
                        Preference.getInstance().setLeftState(context, leftAction);
                        Timber.d("onReceive Widget - SEND LEFT ACTION : " + leftAction);
                        Intent i = new Intent(context, ToneFreeWidgetService.class);
                        i.putExtra("LEFT_ACTION", leftAction);
                        ToneFreeWidgetService.handleWidgetIntent(context, i);
                        Preference.getInstance().setWidgetClickTime(context, System.currentTimeMillis());
                    }

                    // Reset whether or not the check passed, so any later response broadcast is
                    // ignored until another click sets a new mode.
                    ancSetType = AncSetType.NONE;
                }
            }
        }
    }
}
