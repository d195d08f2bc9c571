/*
 * Runs a home-screen widget for earbuds. It repaints the widget's battery, ambient-sound,
 * touch-lock and connection views from values kept in Preference, and turns taps on the widget
 * into intents for ToneFreeWidgetService. Every broadcast enters through onReceive. The base class
 * first routes lifecycle broadcasts to onEnabled, onDisabled and onUpdate. An APPWIDGET_UPDATE
 * then rebuilds the views for the stored device family and re-arms a 15-second alarm aimed at
 * AlarmReceiver, click actions are debounced and forwarded, and A2DP connection changes either
 * mark the device connected or reset the stored state. Static fields hold the last built views and
 * the last ambient and touch-lock codes, so they carry over between broadcasts within one process.
 */
package com.lge.tonentalkfree.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.rx.RxMessage;
import com.lge.tonentalkfree.common.util.CommonUtils;
import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkfree.receiver.AlarmReceiver;
import com.lge.tonentalkfree.service.ToneFreeWidgetService;
import com.lge.tonentalkplus.tonentalkfree.R;

import java.util.Locale;

import timber.log.Timber;

/**
 * A receiver object is not guaranteed to outlive its onReceive call, so instance fields here do
 * not carry state from one broadcast to the next. Anything that must persist lives in the static
 * fields below or in Preference.
 */
public class WidgetProvider extends AppWidgetProvider {

    /**
     * Holds the views most recently built by an update or a click. Each branch replaces it with a
     * fresh RemoteViews inflated from R.layout.widget, so nothing set by an earlier broadcast
     * survives into the next build.
     */
    private static RemoteViews remoteViews;

    /**
     * Names this provider so that updateAppWidget repaints every placed instance of the widget at
     * once, not one widget id.
     */
    private static ComponentName widgetComponent;

    /**
     * Last ambient mode code the update branches saw in Preference ("0", "1", "2" or "5"). The
     * ambient click overwrites it with the next code to send. A new process starts again at "0"
     * until the next update runs.
     */
    private static String ambientState = "0";

    /**
     * Touch-lock code "0" or "1", assigned only by the update branches. The touch-lock click reads
     * this field, not Preference, to decide which command to send.
     */
    private static String touchLockState = "0";

    private Long lastAlarmTime = 0L;

    private Context context;

    /**
     * PendingIntent for AlarmReceiver, set by startAlarm; it has the same identity as the
     * PendingIntents built for cancel in onDisabled and in the update branch.
     */
    private PendingIntent alarmIntent;

    /**
     * Assigned by scheduleAlarm each time an alarm is set.
     */
    private AlarmManager alarmManager;

    /**
     * Sets a one-shot alarm at the current wall-clock time plus delayMillis, using the most exact
     * call the running API level offers. Scheduling again with an equal PendingIntent replaces the
     * earlier alarm instead of adding a second one.
     */
    private void scheduleAlarm(Context context, PendingIntent pendingIntent, int delayMillis) {

        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP measures against wall-clock time, so a change to the device clock moves when
        // the alarm fires. The wakeup type also wakes the device if it is asleep.
        long firstMillis = System.currentTimeMillis();

        if (Build.VERSION.SDK_INT >= 23) {
            // From API 23 this call lets the alarm fire even while the device is in Doze idle.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, firstMillis + delayMillis, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= 19) {
            // On API 19 to 22, set() may be batched, so setExact is used to keep the 15-second
            // spacing.
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, firstMillis + delayMillis, pendingIntent);
        } else {
            // Below API 19, set() is already exact.
            alarmManager.set(AlarmManager.RTC_WAKEUP, firstMillis + delayMillis, pendingIntent);
        }
    }

    /**
     * Wires the click PendingIntents onto a fresh layout and pushes it to the whole component, so
     * every placed instance gets the same views. Battery and mode views keep their layout defaults
     * here. The APPWIDGET_UPDATE branch of onReceive fills them in after this runs.
     */
    public static void updateWidget(Context context, AppWidgetManager appWidgetManager,
                                    int appWidgetId) {

        remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);
        widgetComponent = new ComponentName(context, WidgetProvider.class);

        Intent ambientSound = new Intent(context, WidgetProvider.class);
        ambientSound.setAction("android.action.widget.AMBIENT_SOUND_CLICK");
        // Every broadcast here uses request code 1. PendingIntent identity compares the intent's
        // action and component (extras are ignored), so the three distinct actions still give
        // three separate PendingIntents.
        PendingIntent ambientSoundPending = PendingIntent.getBroadcast(context, 1,
                ambientSound, 0);
        remoteViews.setOnClickPendingIntent(com.lge.tonentalkplus.tonentalkfree.R.id.ambient_btn, ambientSoundPending);

        Intent touchLockPad = new Intent(context, WidgetProvider.class);
        touchLockPad.setAction("android.action.widget.TOUCH_LOCK_CLICK");
        PendingIntent touchLockPadPending = PendingIntent.getBroadcast(context, 1,
                touchLockPad, 0);
        remoteViews.setOnClickPendingIntent(com.lge.tonentalkplus.tonentalkfree.R.id.touch_lock_btn, touchLockPadPending);

        Intent homeClick = new Intent(context, WidgetProvider.class);
        homeClick.setAction("android.action.widget.GO_TONE_FREE");
        // One PendingIntent is shared by the four views that open the app, so a tap on any of them
        // sends GO_TONE_FREE.
        PendingIntent homeClickPending = PendingIntent.getBroadcast(context, 1, homeClick, 0);
        remoteViews.setOnClickPendingIntent(com.lge.tonentalkplus.tonentalkfree.R.id.widget_earbuds_img, homeClickPending);
        remoteViews.setOnClickPendingIntent(com.lge.tonentalkplus.tonentalkfree.R.id.img_disconnect, homeClickPending);
        remoteViews.setOnClickPendingIntent(com.lge.tonentalkplus.tonentalkfree.R.id.on_cradle_battery_container, homeClickPending);
        remoteViews.setOnClickPendingIntent(com.lge.tonentalkplus.tonentalkfree.R.id.on_cradle_container, homeClickPending);

        // Targets the ComponentName rather than the appWidgetId, which repaints all instances of
        // this provider with these views.
        appWidgetManager.updateAppWidget(widgetComponent, remoteViews);
    }

    /**
     * Adds the same click wiring as updateWidget to views that are about to be pushed. Each fresh
     * RemoteViews starts with no click handlers, and updateAppWidget replaces the widget's whole
     * view set, so every push must carry this wiring again or taps would stop reaching onReceive.
     */
    private static void setClickIntents(Context context, RemoteViews views) {
        Intent ambientSound = new Intent(context, WidgetProvider.class);
        ambientSound.setAction("android.action.widget.AMBIENT_SOUND_CLICK");
        views.setOnClickPendingIntent(com.lge.tonentalkplus.tonentalkfree.R.id.ambient_btn, PendingIntent.getBroadcast(context, 1, ambientSound, PendingIntent.FLAG_IMMUTABLE));
        Intent touchLockPad = new Intent(context, WidgetProvider.class);
        touchLockPad.setAction("android.action.widget.TOUCH_LOCK_CLICK");
        views.setOnClickPendingIntent(com.lge.tonentalkplus.tonentalkfree.R.id.touch_lock_btn, PendingIntent.getBroadcast(context, 1, touchLockPad, PendingIntent.FLAG_IMMUTABLE));
        Intent homeClick = new Intent(context, WidgetProvider.class);
        homeClick.setAction("android.action.widget.GO_TONE_FREE");
        PendingIntent homeClickPending = PendingIntent.getBroadcast(context, 1, homeClick, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(com.lge.tonentalkplus.tonentalkfree.R.id.widget_earbuds_img, homeClickPending);
        views.setOnClickPendingIntent(com.lge.tonentalkplus.tonentalkfree.R.id.img_disconnect, homeClickPending);
        views.setOnClickPendingIntent(com.lge.tonentalkplus.tonentalkfree.R.id.on_cradle_battery_container, homeClickPending);
        views.setOnClickPendingIntent(com.lge.tonentalkplus.tonentalkfree.R.id.on_cradle_container, homeClickPending);
    }

    /**
     * Arms the repeating refresh: it sets an alarm 15 seconds out that broadcasts to
     * AlarmReceiver, then records when it did so. Callers cancel the previous alarm first; the
     * update branch does this under its 13-second throttle.
     */
    public void startAlarm(Context context) {
        Timber.d("WidgetProvider - startMinuteSecondAlram");
        Intent intent = new Intent(context, AlarmReceiver.class);
        // Request code 1 with AlarmReceiver as the component gives this PendingIntent the same
        // identity as the ones that onDisabled and the update branch pass to cancel. That match is
        // what lets those cancel calls remove this alarm.
        alarmIntent = PendingIntent.getBroadcast(context, 1, intent, 0);
        scheduleAlarm(context, alarmIntent, 15000);
        // Stores the wall-clock start time in Preference for code outside this class. Nothing in
        // this class reads it back.
        Preference.getInstance().setAlarmStartTime(context, System.currentTimeMillis());
    }

    /**
     * Picks the large battery icon from three bands: 80 and above is high, 20 to 79 is mid, and
     * anything lower, including 0 or negative values, is low. For example, 55 fails the first test
     * and passes the second, so the mid icon is chosen.
     */
    public void setBatteryImage(RemoteViews remoteViews, int battery) {
        if (battery >= 80) {
            remoteViews.setImageViewResource(com.lge.tonentalkplus.tonentalkfree.R.id.widget_battery_img, R.drawable.ic_widget_battery_fn_6_high);
        } else if (battery < 80 && battery >= 20) {
            remoteViews.setImageViewResource(com.lge.tonentalkplus.tonentalkfree.R.id.widget_battery_img, R.drawable.ic_widget_battery_fn_6_mid);
        } else {
            remoteViews.setImageViewResource(com.lge.tonentalkplus.tonentalkfree.R.id.widget_battery_img, R.drawable.ic_widget_battery_fn_6_low);
        }

    }

    /**
     * Same three bands as setBatteryImage (>=80 high, 20..79 mid, else low), but it sets the fn_7
     * icon on the earbud_small_title view used by the Lorvevel and Gaia layouts.
     */
    public void setEarbudBatteryImage(RemoteViews remoteViews, int battery) {
        if (battery >= 80) {
            remoteViews.setImageViewResource(com.lge.tonentalkplus.tonentalkfree.R.id.earbud_small_title, R.drawable.ic_widget_battery_fn_7_high);
        } else if (battery < 80 && battery >= 20) {
            remoteViews.setImageViewResource(com.lge.tonentalkplus.tonentalkfree.R.id.earbud_small_title, R.drawable.ic_widget_battery_fn_7_mid);
        } else {
            remoteViews.setImageViewResource(com.lge.tonentalkplus.tonentalkfree.R.id.earbud_small_title, R.drawable.ic_widget_battery_fn_7_low);
        }

    }

    /**
     * Same bands again, applied to the cradle_title view. Callers pass only cradle readings other
     * than -1 and 0.
     */
    public void setCradleBatteryImage(RemoteViews remoteViews, int battery) {
        if (battery >= 80) {
            remoteViews.setImageViewResource(com.lge.tonentalkplus.tonentalkfree.R.id.cradle_title, R.drawable.ic_widget_battery_fn_7_high);
        } else if (battery < 80 && battery >= 20) {
            remoteViews.setImageViewResource(com.lge.tonentalkplus.tonentalkfree.R.id.cradle_title, R.drawable.ic_widget_battery_fn_7_mid);
        } else {
            remoteViews.setImageViewResource(com.lge.tonentalkplus.tonentalkfree.R.id.cradle_title, R.drawable.ic_widget_battery_fn_7_low);
        }

    }

    /**
     * Runs when the last instance of the widget is removed. It clears the enable flag, stops the
     * refresh alarm and forgets the device name.
     */
    @Override
    public void onDisabled(Context context) {
        // 마지막 위젯 삭제될때
        Timber.d("WIDGET_ACTION - onDisabled");
        // With the flag false, the next onEnabled takes the first-time path, and A2DP broadcasts
        // return early until a widget is placed again.
        Preference.getInstance().setWidgetEnableState(context, false);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Builds a PendingIntent equal to the one from startAlarm (same component and request code
        // 1) so that cancel can find and remove the pending alarm. The flag does not change which
        // alarm matches.
        PendingIntent sender = PendingIntent.getBroadcast(context,
                1, new Intent(context, AlarmReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT);

        am.cancel(sender);
        // Clears the stored name, so later updates no longer match a device family until the name
        // is stored again.
        Preference.getInstance().setDeviceName(context, "");
    }

    /**
     * Runs when the first instance of the widget is placed. If the enable flag is still true from
     * before, the stored state is treated as stale and reset. Otherwise the flag is set for the
     * first time. Either way, the connected flag ends up matching whether A2DP audio is on right
     * now.
     */
    @Override
    public void onEnabled(Context context) {
        // 첫번째 위젯 생성될때

        if (Preference.getInstance().getWidgetEnableState(context)) { // Widget Reboot
            // Every value is reset to the same defaults the disconnect handler writes: batteries
            // 0, ambient "0", touch lock "0", cradle -1. The next update therefore shows no
            // battery and both modes off until the service reports fresh values.
            Timber.d("WIDGET_ACTION - REBOOTING");
            Preference.getInstance().setConnected(context, false);
            Preference.getInstance().setBatteryPercentLeft(context, 0);
            Preference.getInstance().setBatteryPercentRight(context, 0);
            Preference.getInstance().setAmbientState(context, "0");
            Preference.getInstance().setTouchLockState(context, "0");
            // -1 is the cradle value that the update branches treat as having no cradle reading,
            // so they hide the cradle views or skip them.
            Preference.getInstance().setCradleBatteryPercent(context, -1);
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            // Overwrites the false written above with the current A2DP state, so a widget restored
            // while headphones are playing shows as connected.
            if (!audioManager.isBluetoothA2dpOn()) {
                Preference.getInstance().setConnected(context, false);
            } else {
                Preference.getInstance().setConnected(context, true);
            }
        } else { // First Settings Widget
            Timber.d("WIDGET_ACTION - First Enabled");
            // Set before checking audio, so a later onEnabled with the flag still true takes the
            // reset path above.
            Preference.getInstance().setWidgetEnableState(context, true);
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            if (audioManager.isBluetoothA2dpOn()) {
                Preference.getInstance().setConnected(context, true);
                // Starts the service with an empty intent when audio is already on. This matches
                // what a STATE_CONNECTED broadcast does, so the widget does not wait for a
                // connection event that has already happened.
                ToneFreeWidgetService.handleWidgetIntent(context, new Intent());
            } else {
                Preference.getInstance().setConnected(context, false);
            }
        }
    }

    /**
     * Central dispatcher. It routes the base class's lifecycle handling first, then handles
     * update, click and A2DP actions by comparing the action string.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // AppWidgetProvider routes APPWIDGET_UPDATE, ENABLED and DISABLED to onUpdate, onEnabled
        // and onDisabled here. So for an update, onUpdate has already pushed the click-wired
        // default layout before the branch below repaints it with real state.
        super.onReceive(context, intent);
        String action = intent.getAction();

        // Rebuilds the entire widget from Preference. The device name picks which of the family
        // branches runs, each branch pushes the result, and then the refresh alarm is re-armed.
        if (action.equals("android.appwidget.action.APPWIDGET_UPDATE")) {

            // A new layout each time, so any view a branch does not touch shows its layout default
            // rather than a leftover from an earlier build.
            remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.widget);
            widgetComponent = new ComponentName(context, WidgetProvider.class);

            String deviceName = Preference.getInstance().getDeviceName(context);
            // For these names the widget only shows the disconnected panel with a plain title.
            // Returning here also skips the alarm re-arm at the end of this branch.
            if (BaseDeviceManager.isUnsupportedDevice(deviceName) || BaseDeviceManager.isGaiaDevice(deviceName)) {
                remoteViews.setViewVisibility(com.lge.tonentalkplus.tonentalkfree.R.id.widget_connect_container, View.GONE);
                remoteViews.setViewVisibility(com.lge.tonentalkplus.tonentalkfree.R.id.disconnect_container, View.VISIBLE);
                remoteViews.setTextViewText(com.lge.tonentalkplus.tonentalkfree.R.id.main_connect_text, "TONE Free");

                Intent homeClick = new Intent(context, WidgetProvider.class);
                homeClick.setAction("android.action.widget.GO_TONE_FREE");
                PendingIntent homeClickPending = PendingIntent.getBroadcast(context, 1, homeClick, 0);
                // Only the disconnect image is wired in this case, since the connected panel is
                // hidden.
                remoteViews.setOnClickPendingIntent(com.lge.tonentalkplus.tonentalkfree.R.id.img_disconnect, homeClickPending);

                if (context != null) {
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                    appWidgetManager.updateAppWidget(widgetComponent, remoteViews);
                }
                return;
            }

            // Shrinks the two mode labels to 8dip for Spanish, French, Russian and German, and
            // uses 12dip for English, Korean and Chinese. Any other language keeps the size set in
            // the layout.
            Locale locale = Locale.getDefault();
            String language = locale.getLanguage();

            if (language != null) {
                if ("es".equalsIgnoreCase(language) || "fr".equalsIgnoreCase(language) || "ru".equalsIgnoreCase(language)) {
                    remoteViews.setTextViewTextSize(com.lge.tonentalkplus.tonentalkfree.R.id.ambient_text, TypedValue.COMPLEX_UNIT_DIP, 8.0f);
                    remoteViews.setTextViewTextSize(com.lge.tonentalkplus.tonentalkfree.R.id.touch_lock_text, TypedValue.COMPLEX_UNIT_DIP, 8.0f);
                } else if ("en".equalsIgnoreCase(language)) {
                    remoteViews.setTextViewTextSize(com.lge.tonentalkplus.tonentalkfree.R.id.ambient_text, TypedValue.COMPLEX_UNIT_DIP, 12.0f);
                    remoteViews.setTextViewTextSize(com.lge.tonentalkplus.tonentalkfree.R.id.touch_lock_text, TypedValue.COMPLEX_UNIT_DIP, 12.0f);
                } else if ("de".equalsIgnoreCase(language)) {
                    remoteViews.setTextViewTextSize(com.lge.tonentalkplus.tonentalkfree.R.id.ambient_text, TypedValue.COMPLEX_UNIT_DIP, 8.0f);
                    remoteViews.setTextViewTextSize(com.lge.tonentalkplus.tonentalkfree.R.id.touch_lock_text, TypedValue.COMPLEX_UNIT_DIP, 8.0f);
                } else if ("ko".equalsIgnoreCase(language) || "zh".equalsIgnoreCase(language)) {
                    remoteViews.setTextViewTextSize(com.lge.tonentalkplus.tonentalkfree.R.id.ambient_text, TypedValue.COMPLEX_UNIT_DIP, 12.0f);
                    remoteViews.setTextViewTextSize(com.lge.tonentalkplus.tonentalkfree.R.id.touch_lock_text, TypedValue.COMPLEX_UNIT_DIP, 12.0f);
                }
            }

            // Earbud battery values use 0 to mean no reading for that side. The cradle value uses
            // -1 as set by the reset paths, and 0 is also skipped when filling cradle text.
            int battery_left = Preference.getInstance().getBatteryPercentLeft(context);
            int battery_right = Preference.getInstance().getBatteryPercentRight(context);
            int battery_case = Preference.getInstance().getCradleBatteryPercent(context);

            String ambient = Preference.getInstance().getAmbientState(context);
            String touchLock = Preference.getInstance().getTouchLockState(context);

            if (BaseDeviceManager.isRealtekDevice(deviceName)) {
                remoteViews.setTextViewText(com.lge.tonentalkplus.tonentalkfree.R.id.main_connect_text, "TONE Free(" + deviceName + ")");

                // If both sides read 0, no battery image or text is set, and the layout defaults
                // remain.
                if ((battery_left == 0 && battery_right == 0) == false) {
                    // When only one earbud reports, its single-side image and its own percentage
                    // are shown. For example, left 0 and right 45 shows the right-only image, 45%,
                    // and the mid icon.
                    if (battery_left == 0) {
                        remoteViews.setImageViewResource(com.lge.tonentalkplus.tonentalkfree.R.id.widget_earbuds_img, R.drawable.img_widget_fn_6_earbud_right);
                        remoteViews.setTextViewText(com.lge.tonentalkplus.tonentalkfree.R.id.battery_percent, Integer.toString(battery_right) + "%");
                        setBatteryImage(remoteViews, battery_right);
                    } else if (battery_right == 0) {
                        remoteViews.setImageViewResource(com.lge.tonentalkplus.tonentalkfree.R.id.widget_earbuds_img, R.drawable.img_widget_fn_6_earbud_left);
                        remoteViews.setTextViewText(com.lge.tonentalkplus.tonentalkfree.R.id.battery_percent, Integer.toString(battery_left) + "%");
                        setBatteryImage(remoteViews, battery_left);
                    } else if (battery_left >= 40 && battery_right >= 40) {
                        int battery_both = (battery_left + battery_right) / 2;
                        remoteViews.setImageViewResource(com.lge.tonentalkplus.tonentalkfree.R.id.widget_earbuds_img, R.drawable.img_widget_fn_6_earbud);
                        remoteViews.setTextViewText(com.lge.tonentalkplus.tonentalkfree.R.id.battery_percent, Integer.toString(battery_both) + "%");
                        setBatteryImage(remoteViews, battery_both);
                    } else if (battery_left < 40 || battery_right < 40) {
                        remoteViews.setImageViewResource(com.lge.tonentalkplus.tonentalkfree.R.id.widget_earbuds_img, R.drawable.img_widget_fn_6_earbud);
                        // Otherwise at least one side is below 40, and the lower side is shown.
                        // For example, left 70 and right 30 shows 30% with the mid icon. On a tie,
                        // the left value is used.
                        if (battery_left > battery_right) {
                            remoteViews.setTextViewText(com.lge.tonentalkplus.tonentalkfree.R.id.battery_percent, Integer.toString(battery_right) + "%");
                            setBatteryImage(remoteViews, battery_right);
                        } else {
                            remoteViews.setTextViewText(com.lge.tonentalkplus.tonentalkfree.R.id.battery_percent, Integer.toString(battery_left) + "%");
                            setBatteryImage(remoteViews, battery_left);
                        }
                    }
                }

                // Cradle percentage and icon are filled only for a real reading. With 0 or -1 the
                // cradle text keeps its layout default.
                if (battery_case != -1 && battery_case != 0) {
                    setCradleBatteryImage(remoteViews, battery_case);
                    remoteViews.setTextViewText(com.lge.tonentalkplus.tonentalkfree.R.id.cradle_battery_percent, battery_case + "%");
                }

                // This family only knows ambient codes "5" (on) and "0" (off). Any other stored
                // code leaves the static ambientState and the ambient views at their defaults.
                if (ambient.equals("5")) {
                    ambientState = "5";
                    remoteViews.setImageViewResource(com.lge.tonentalkplus.tonentalkfree.R.id.ambient_sound, R.drawable.ic_ambient_sound_on);
                    remoteViews.setImageViewResource(com.lge.tonentalkplus.tonentalkfree.R.id.ambient_layout, R.drawable.widget_content_shape_on);
                    remoteViews.setTextColor(com.lge.tonentalkplus.tonentalkfree.R.id.ambient_text, context.getResources().getColor(R.color.turquoise_blue));
                    remoteViews.setTextViewText(com.lge.tonentalkplus.tonentalkfree.R.id.ambient_text, context.getResources().getString(R.string.listen_to_ambient_sounds));
                } else if (ambient.equals("0")) {
                    ambientState = "0";
                    remoteViews.setImageViewResource(com.lge.tonentalkplus.tonentalkfree.R.id.ambient_sound, R.drawable.ic_ambient_sound_off);
                    remoteViews.setImageViewResource(com.lge.tonentalkplus.tonentalkfree.R.id.ambient_layout, R.drawable.widget_content_shape_off);
                    remoteViews.setTextColor(com.lge.tonentalkplus.tonentalkfree.R.id.ambient_text, context.getResources().getColor(R.color.off_widget_color));
                    remoteViews.setTextViewText(com.lge.tonentalkplus.tonentalkfree.R.id.ambient_text, context.getResources().getString(R.string.ambient_sound_control_off));
                }

                // With no cradle reading, both cradle panels are hidden and the not-on-cradle
                // panel is shown in their place. A cradle value of 0 changes no visibility here.
                if (battery_case == -1) {
                    remoteViews.setViewVisibility(com.lge.tonentalkplus.tonentalkfree.R.id.on_cradle_battery_container, View.GONE);
                    remoteViews.setViewVisibility(com.lge.tonentalkplus.tonentalkfree.R.id.on_cradle_container, View.GONE);
                    remoteViews.setViewVisibility(com.lge.tonentalkplus.tonentalkfree.R.id.not_cradle_container, View.VISIBLE);
                }

                // Copies the stored touch-lock code into the static field that the touch-lock
                // click depends on, and sets the icon, background, color and spoken description to
                // match.
                if (touchLock.equals("0")) {
                    touchLockState = "0";
                    remoteViews.setImageViewResource(com.lge.tonentalkplus.tonentalkfree.R.id.touch_lock, R.drawable.ic_widget_lock_nor);
                    remoteViews.setImageViewResource(com.lge.tonentalkplus.tonentalkfree.R.id.touch_lock_layout, R.drawable.widget_content_shape_off);
                    remoteViews.setTextColor(com.lge.tonentalkplus.tonentalkfree.R.id.touch_lock_text, context.getResources().getColor(R.color.off_widget_color));
                    remoteViews.setContentDescription(com.lge.tonentalkplus.tonentalkfree.R.id.touch_lock_text, context.getResources().getString(R.string.touchpad_lock) + " Off");
                } else if (touchLock.equals("1")) {
                    touchLockState = "1";
                    remoteViews.setImageViewResource(com.lge.tonentalkplus.tonentalkfree.R.id.touch_lock, R.drawable.ic_widget_lock_sel);
                    remoteViews.setImageViewResource(com.lge.tonentalkplus.tonentalkfree.R.id.touch_lock_layout, R.drawable.widget_content_shape_on);
                    remoteViews.setTextColor(com.lge.tonentalkplus.tonentalkfree.R.id.touch_lock_text, context.getResources().getColor(R.color.turquoise_blue));
                    remoteViews.setContentDescription(com.lge.tonentalkplus.tonentalkfree.R.id.touch_lock_text, context.getResources().getString(R.string.touchpad_lock) + " On");
                }

                // The connected flag decides which panel shows. When disconnected, the title drops
                // the device name that was set at the top of this branch.
                if (Preference.getInstance().isConnected(context)) {
                    remoteViews.setViewVisibility(com.lge.tonentalkplus.tonentalkfree.R.id.widget_connect_container, View.VISIBLE);
                    remoteViews.setViewVisibility(com.lge.tonentalkplus.tonentalkfree.R.id.disconnect_container, View.GONE);
                } else {
                    remoteViews.setViewVisibility(com.lge.tonentalkplus.tonentalkfree.R.id.widget_connect_container, View.GONE);
                    remoteViews.setViewVisibility(com.lge.tonentalkplus.tonentalkfree.R.id.disconnect_container, View.VISIBLE);
                    remoteViews.setTextViewText(com.lge.tonentalkplus.tonentalkfree.R.id.main_connect_text, "TONE Free");
                }

                if (context != null) {
                    // Click handlers must be added to these fresh views before the push, otherwise
                    // the widget would lose its tap actions.
                    setClickIntents(context, remoteViews);
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                    appWidgetManager.updateAppWidget(widgetComponent, remoteViews);
                }
            } else if (BaseDeviceManager.isLorvevelDevice(deviceName)) {
                remoteViews.setTextViewText(com.lge.tonentalkplus.tonentalkfree.R.id.main_connect_text, "TONE Free(" + deviceName + ")");
                remoteViews.setImageViewResource(com.lge.tonentalkplus.tonentalkfree.R.id.now_cradle_img, R.drawable.img_widget_fn_7_cradle);

                // Same selection as above: a single side if the other reads 0, the average when
                // both are at least 40, and the lower side otherwise. Unlike Realtek, both sides
                // reading 0 shows an explicit "0%".
                if (battery_left != 0 || battery_right != 0) {
                    if (battery_left == 0) {
                        remoteViews.setImageViewResource(com.lge.tonentalkplus.tonentalkfree.R.id.widget_small_earbuds_img, R.drawable.img_widget_fn_7_earbud_right);
                        remoteViews.setTextViewText(com.lge.tonentalkplus.tonentalkfree.R.id.small_battery_percent, Integer.toString(battery_right) + "%");
                        setEarbudBatteryImage(remoteViews, battery_right);
                    } else if (battery_right == 0) {
                        remoteViews.setImageViewResource(com.lge.tonentalkplus.tonentalkfree.R.id.widget_small_earbuds_img, R.drawable.img_widget_fn_7_earbud_left);
                        remoteViews.setTextViewText(com.lge.tonentalkplus.tonentalkfree.R.id.small_battery_percent, Integer.toString(battery_left) + "%");
                        setEarbudBatteryImage(remoteViews, battery_left);
                    } else if (battery_left >= 40 && battery_right >= 40) {
                        int battery_both = (battery_left + battery_right) / 2;
                        remoteViews.setImageViewResource(com.lge.tonentalkplus.tonentalkfree.R.id.widget_small_earbuds_img, R.drawable.img_widget_fn_7_earbud);
                        remoteViews.setTextViewText(com.lge.tonentalkplus.tonentalkfree.R.id.small_battery_percent, Integer.toString(battery_both) + "%");
                        setEarbudBatteryImage(remoteViews, battery_both);
                    } else if (battery_left < 40 || battery_right < 40) {
                        remoteViews.setImageViewResource(com.lge.tonentalkplus.tonentalkfree.R.id.widget_small_earbuds_img, R.drawable.img_widget_fn_7_earbud);
                        if (battery_left > battery_right) {
                            remoteViews.setTextViewText(com.lge.tonentalkplus.tonentalkfree.R.id.small_battery_percent, Integer.toString(battery_right) + "%");
                            setEarbudBatteryImage(remoteViews, battery_right);
                        } else {
                            remoteViews.setTextViewText(com.lge.tonentalkplus.tonentalkfree.R.id.small_battery_percent, Integer.toString(battery_left) + "%");
                            setEarbudBatteryImage(remoteViews, battery_left);
                        }
                    }
                } else {
                    remoteViews.setTextViewText(com.lge.tonentalkplus.tonentalkfree.R.id.small_battery_percent, "0%");
                }

                if (battery_case != -1 && battery_case != 0) {
                    setCradleBatteryImage(remoteViews, battery_case);
                    remoteViews.setTextViewText(com.lge.tonentalkplus.tonentalkfree.R.id.cradle_battery_percent, battery_case + "%");
                }

                // This family has three ambient codes. "1" and "2" both show the
                // noise-cancelling-on look, and the exact code is kept in ambientState. "0" shows
                // everything off, and "5" shows ambient sound on.
                if (ambient.equals("1") || ambient.equals("2")) {
                    ambientState = ambient;
                    remoteViews.setImageViewResource(com.lge.tonentalkplus.tonentalkfree.R.id.ambient_sound, R.drawable.ic_noise_cancelling_on);
                    remoteViews.setImageViewResource(com.lge.tonentalkplus.tonentalkfree.R.id.ambient_layout, R.drawable.widget_content_shape_on);
                    remoteViews.setTextColor(com.lge.tonentalkplus.tonentalkfree.R.id.ambient_text, context.getResources().getColor(R.color.turquoise_blue));
                    remoteViews.setTextViewText(com.lge.tonentalkplus.tonentalkfree.R.id.ambient_text, context.getResources().getString(R.string.noise_cancelling));
                } else if (ambient.equals("0")) {
                    ambientState = "0";
                    remoteViews.setImageViewResource(com.lge.tonentalkplus.tonentalkfree.R.id.ambient_sound, R.drawable.ic_noise_cancelling_ambient_sound_off);
                    remoteViews.setImageViewResource(com.lge.tonentalkplus.tonentalkfree.R.id.ambient_layout, R.drawable.widget_content_shape_off);
                    remoteViews.setTextColor(com.lge.tonentalkplus.tonentalkfree.R.id.ambient_text, context.getResources().getColor(R.color.off_widget_color));
                    remoteViews.setTextViewText(com.lge.tonentalkplus.tonentalkfree.R.id.ambient_text, context.getResources().getString(R.string.ambient_sound_control_off));
                } else if (ambient.equals("5")) {
                    ambientState = "5";
                    remoteViews.setImageViewResource(com.lge.tonentalkplus.tonentalkfree.R.id.ambient_sound, R.drawable.ic_ambient_sound_on);
                    remoteViews.setImageViewResource(com.lge.tonentalkplus.tonentalkfree.R.id.ambient_layout, R.drawable.widget_content_shape_on);
                    remoteViews.setTextColor(com.lge.tonentalkplus.tonentalkfree.R.id.ambient_text, context.getResources().getColor(R.color.turquoise_blue));
                    remoteViews.setTextViewText(com.lge.tonentalkplus.tonentalkfree.R.id.ambient_text, context.getResources().getString(R.string.listen_to_ambient_sounds));
                }

                // With no cradle reading (0 or -1), only the cradle panel is hidden and the
                // battery panel stays. With a reading, both are shown.
                if (battery_case == 0 || battery_case == -1) {
                    remoteViews.setViewVisibility(com.lge.tonentalkplus.tonentalkfree.R.id.on_cradle_container, View.GONE);
                    remoteViews.setViewVisibility(com.lge.tonentalkplus.tonentalkfree.R.id.on_cradle_battery_container, View.VISIBLE);
                } else {
                    remoteViews.setViewVisibility(com.lge.tonentalkplus.tonentalkfree.R.id.on_cradle_container, View.VISIBLE);
                    remoteViews.setViewVisibility(com.lge.tonentalkplus.tonentalkfree.R.id.on_cradle_battery_container, View.VISIBLE);
                }

                // This layout never uses the not-on-cradle panel.
                remoteViews.setViewVisibility(com.lge.tonentalkplus.tonentalkfree.R.id.not_cradle_container, View.GONE);

                // Runs after the visibility block above and overrides it: with no earbud readings
                // and cradle -1, the battery panel is hidden as well. This is the state written by
                // onEnabled's reset and by the disconnect handler.
                if (battery_left == 0 && battery_right == 0 && battery_case == -1) {
                    remoteViews.setViewVisibility(com.lge.tonentalkplus.tonentalkfree.R.id.on_cradle_battery_container, View.GONE);
                }

                // Touch-lock handling matches the Realtek branch, including the content
                // description.
                if (touchLock.equals("0")) {
                    touchLockState = "0";
                    remoteViews.setImageViewResource(com.lge.tonentalkplus.tonentalkfree.R.id.touch_lock, R.drawable.ic_widget_lock_nor);
                    remoteViews.setImageViewResource(com.lge.tonentalkplus.tonentalkfree.R.id.touch_lock_layout, R.drawable.widget_content_shape_off);
                    remoteViews.setTextColor(com.lge.tonentalkplus.tonentalkfree.R.id.touch_lock_text, context.getResources().getColor(R.color.off_widget_color));
                    remoteViews.setContentDescription(com.lge.tonentalkplus.tonentalkfree.R.id.touch_lock_text, context.getResources().getString(R.string.touchpad_lock) + " Off");
                } else if (touchLock.equals("1")) {
                    touchLockState = "1";
                    remoteViews.setImageViewResource(com.lge.tonentalkplus.tonentalkfree.R.id.touch_lock, R.drawable.ic_widget_lock_sel);
                    remoteViews.setImageViewResource(com.lge.tonentalkplus.tonentalkfree.R.id.touch_lock_layout, R.drawable.widget_content_shape_on);
                    remoteViews.setTextColor(com.lge.tonentalkplus.tonentalkfree.R.id.touch_lock_text, context.getResources().getColor(R.color.turquoise_blue));
                    remoteViews.setContentDescription(com.lge.tonentalkplus.tonentalkfree.R.id.touch_lock_text, context.getResources().getString(R.string.touchpad_lock) + " On");
                }

                // Same connected and disconnected panel switch as in the Realtek branch.
                if (Preference.getInstance().isConnected(context)) {
                    remoteViews.setViewVisibility(com.lge.tonentalkplus.tonentalkfree.R.id.widget_connect_container, View.VISIBLE);
                    remoteViews.setViewVisibility(com.lge.tonentalkplus.tonentalkfree.R.id.disconnect_container, View.GONE);
                } else {
                    remoteViews.setViewVisibility(com.lge.tonentalkplus.tonentalkfree.R.id.widget_connect_container, View.GONE);
                    remoteViews.setViewVisibility(com.lge.tonentalkplus.tonentalkfree.R.id.disconnect_container, View.VISIBLE);
                    remoteViews.setTextViewText(com.lge.tonentalkplus.tonentalkfree.R.id.main_connect_text, "TONE Free");
                }

                if (context != null) {
                    // Wiring the click handlers again is required before the push, as in the other
                    // branches.
                    setClickIntents(context, remoteViews);
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                    appWidgetManager.updateAppWidget(widgetComponent, remoteViews);
                }
            } else if (BaseDeviceManager.isGaiaDevice(deviceName)) {
                remoteViews.setTextViewText(com.lge.tonentalkplus.tonentalkfree.R.id.main_connect_text, "TONE Free(" + deviceName + ")");
                // Same logic as the Lorvevel branch, but with fp_8 drawables. Touch lock here sets
                // no content description.
                remoteViews.setImageViewResource(com.lge.tonentalkplus.tonentalkfree.R.id.now_cradle_img, R.drawable.img_widget_fp_8_cradle);

                if (battery_left != 0 || battery_right != 0) {
                    if (battery_left == 0) {
                        remoteViews.setImageViewResource(com.lge.tonentalkplus.tonentalkfree.R.id.widget_small_earbuds_img, R.drawable.img_widget_fp_8_earbud_right);
                        remoteViews.setTextViewText(com.lge.tonentalkplus.tonentalkfree.R.id.small_battery_percent, Integer.toString(battery_right) + "%");
                        setEarbudBatteryImage(remoteViews, battery_right);
                    } else if (battery_right == 0) {
                        remoteViews.setImageViewResource(com.lge.tonentalkplus.tonentalkfree.R.id.widget_small_earbuds_img, R.drawable.img_widget_fp_8_earbud_left);
                        remoteViews.setTextViewText(com.lge.tonentalkplus.tonentalkfree.R.id.small_battery_percent, Integer.toString(battery_left) + "%");
                        setEarbudBatteryImage(remoteViews, battery_left);
                    } else if (battery_left >= 40 && battery_right >= 40) {
                        int battery_both = (battery_left + battery_right) / 2;
                        remoteViews.setImageViewResource(com.lge.tonentalkplus.tonentalkfree.R.id.widget_small_earbuds_img, R.drawable.img_widget_fp_8_earbud);
                        remoteViews.setTextViewText(com.lge.tonentalkplus.tonentalkfree.R.id.small_battery_percent, Integer.toString(battery_both) + "%");
                        setEarbudBatteryImage(remoteViews, battery_both);
                    } else if (battery_left < 40 || battery_right < 40) {
                        remoteViews.setImageViewResource(com.lge.tonentalkplus.tonentalkfree.R.id.widget_small_earbuds_img, R.drawable.img_widget_fp_8_earbud);
                        if (battery_left > battery_right) {
                            remoteViews.setTextViewText(com.lge.tonentalkplus.tonentalkfree.R.id.small_battery_percent, Integer.toString(battery_right) + "%");
                            setEarbudBatteryImage(remoteViews, battery_right);
                        } else {
                            remoteViews.setTextViewText(com.lge.tonentalkplus.tonentalkfree.R.id.small_battery_percent, Integer.toString(battery_left) + "%");
                            setEarbudBatteryImage(remoteViews, battery_left);
                        }
                    }
                } else {
                    remoteViews.setTextViewText(com.lge.tonentalkplus.tonentalkfree.R.id.small_battery_percent, "0%");
                }

                if (battery_case != -1 && battery_case != 0) {
                    setCradleBatteryImage(remoteViews, battery_case);
                    remoteViews.setTextViewText(com.lge.tonentalkplus.tonentalkfree.R.id.cradle_battery_percent, battery_case + "%");
                }

                if (ambient.equals("1") || ambient.equals("2")) {
                    ambientState = ambient;
                    remoteViews.setImageViewResource(com.lge.tonentalkplus.tonentalkfree.R.id.ambient_sound, R.drawable.ic_noise_cancelling_on);
                    remoteViews.setImageViewResource(com.lge.tonentalkplus.tonentalkfree.R.id.ambient_layout, R.drawable.widget_content_shape_on);
                    remoteViews.setTextColor(com.lge.tonentalkplus.tonentalkfree.R.id.ambient_text, context.getResources().getColor(R.color.turquoise_blue));
                    remoteViews.setTextViewText(com.lge.tonentalkplus.tonentalkfree.R.id.ambient_text, context.getResources().getString(R.string.noise_cancelling));
                } else if (ambient.equals("0")) {
                    ambientState = "0";
                    remoteViews.setImageViewResource(com.lge.tonentalkplus.tonentalkfree.R.id.ambient_sound, R.drawable.ic_noise_cancelling_ambient_sound_off);
                    remoteViews.setImageViewResource(com.lge.tonentalkplus.tonentalkfree.R.id.ambient_layout, R.drawable.widget_content_shape_off);
                    remoteViews.setTextColor(com.lge.tonentalkplus.tonentalkfree.R.id.ambient_text, context.getResources().getColor(R.color.off_widget_color));
                    remoteViews.setTextViewText(com.lge.tonentalkplus.tonentalkfree.R.id.ambient_text, context.getResources().getString(R.string.ambient_sound_control_off));
                } else if (ambient.equals("5")) {
                    ambientState = "5";
                    remoteViews.setImageViewResource(com.lge.tonentalkplus.tonentalkfree.R.id.ambient_sound, R.drawable.ic_ambient_sound_on);
                    remoteViews.setImageViewResource(com.lge.tonentalkplus.tonentalkfree.R.id.ambient_layout, R.drawable.widget_content_shape_on);
                    remoteViews.setTextColor(com.lge.tonentalkplus.tonentalkfree.R.id.ambient_text, context.getResources().getColor(R.color.turquoise_blue));
                    remoteViews.setTextViewText(com.lge.tonentalkplus.tonentalkfree.R.id.ambient_text, context.getResources().getString(R.string.listen_to_ambient_sounds));
                }

                if (battery_case == 0 || battery_case == -1) {
                    remoteViews.setViewVisibility(com.lge.tonentalkplus.tonentalkfree.R.id.on_cradle_container, View.GONE);
                    remoteViews.setViewVisibility(com.lge.tonentalkplus.tonentalkfree.R.id.on_cradle_battery_container, View.VISIBLE);
                } else {
                    remoteViews.setViewVisibility(com.lge.tonentalkplus.tonentalkfree.R.id.on_cradle_container, View.VISIBLE);
                    remoteViews.setViewVisibility(com.lge.tonentalkplus.tonentalkfree.R.id.on_cradle_battery_container, View.VISIBLE);
                }

                remoteViews.setViewVisibility(com.lge.tonentalkplus.tonentalkfree.R.id.not_cradle_container, View.GONE);

                if (battery_left == 0 && battery_right == 0 && battery_case == -1) {
                    remoteViews.setViewVisibility(com.lge.tonentalkplus.tonentalkfree.R.id.on_cradle_battery_container, View.GONE);
                }

                if (touchLock.equals("0")) {
                    touchLockState = "0";
                    remoteViews.setImageViewResource(com.lge.tonentalkplus.tonentalkfree.R.id.touch_lock, R.drawable.ic_widget_lock_nor);
                    remoteViews.setImageViewResource(com.lge.tonentalkplus.tonentalkfree.R.id.touch_lock_layout, R.drawable.widget_content_shape_off);
                    remoteViews.setTextColor(com.lge.tonentalkplus.tonentalkfree.R.id.touch_lock_text, context.getResources().getColor(R.color.off_widget_color));
                } else if (touchLock.equals("1")) {
                    touchLockState = "1";
                    remoteViews.setImageViewResource(com.lge.tonentalkplus.tonentalkfree.R.id.touch_lock, R.drawable.ic_widget_lock_sel);
                    remoteViews.setImageViewResource(com.lge.tonentalkplus.tonentalkfree.R.id.touch_lock_layout, R.drawable.widget_content_shape_on);
                    remoteViews.setTextColor(com.lge.tonentalkplus.tonentalkfree.R.id.touch_lock_text, context.getResources().getColor(R.color.turquoise_blue));
                }

                if (Preference.getInstance().isConnected(context)) {
                    remoteViews.setViewVisibility(com.lge.tonentalkplus.tonentalkfree.R.id.widget_connect_container, View.VISIBLE);
                    remoteViews.setViewVisibility(com.lge.tonentalkplus.tonentalkfree.R.id.disconnect_container, View.GONE);
                } else {
                    remoteViews.setViewVisibility(com.lge.tonentalkplus.tonentalkfree.R.id.widget_connect_container, View.GONE);
                    remoteViews.setViewVisibility(com.lge.tonentalkplus.tonentalkfree.R.id.disconnect_container, View.VISIBLE);
                    remoteViews.setTextViewText(com.lge.tonentalkplus.tonentalkfree.R.id.main_connect_text, "TONE Free");
                }

                if (context != null) {
                    setClickIntents(context, remoteViews);
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                    appWidgetManager.updateAppWidget(widgetComponent, remoteViews);
                }
            } else {
                // Any device name outside the known families gets the disconnected panel and the
                // plain title.
                remoteViews.setViewVisibility(com.lge.tonentalkplus.tonentalkfree.R.id.widget_connect_container, View.GONE);
                remoteViews.setViewVisibility(com.lge.tonentalkplus.tonentalkfree.R.id.disconnect_container, View.VISIBLE);
                remoteViews.setTextViewText(com.lge.tonentalkplus.tonentalkfree.R.id.main_connect_text, "TONE Free");
            }

            // Re-arms the 15-second alarm at most once per 13 seconds, and only while a widget is
            // placed. For example, after a reset at time 0, an update at 5 s finds 5000 <= 13000
            // and leaves the pending alarm alone, while an update at 14 s passes and pushes the
            // alarm to 29 s.
            if (Preference.getInstance().getWidgetEnableState(context)) {
                if (System.currentTimeMillis() - Preference.getInstance().getLastAlarmResetTime(context) > 13000) {
                    // The reset time is saved before the alarm is rearmed, so updates that arrive
                    // during the next 13 seconds skip this block.
                    Preference.getInstance().setLastAlarmResetTime(context, System.currentTimeMillis());
                    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    PendingIntent sender = PendingIntent.getBroadcast(context,
                            1, new Intent(context, AlarmReceiver.class),
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    // Cancels any pending alarm before startAlarm sets the new one, so only one
                    // refresh alarm is pending at a time.
                    am.cancel(sender);
                    startAlarm(context);
                }
            }

        } else if (action.equals("android.action.widget.AMBIENT_SOUND_CLICK")) {
            // Debounce: a tap within 1200 ms of the last recorded tap is only logged. For example,
            // a tap 800 ms after the previous one is dropped, and because the time is not updated,
            // a tap at 1300 ms is accepted.
            if (System.currentTimeMillis() - Preference.getInstance().getWidgetClickTime(context) > 1200) {
                // While disconnected nothing is sent, but the tap time is still recorded below, so
                // it also starts a new 1200 ms window.
                if (!Preference.getInstance().isConnected(context)) {
                    Timber.d("onReceive Widget - BlueTooth not connect");
                } else {
                    String ambient = Preference.getInstance().getAmbientState(context);
                    String deviceName = Preference.getInstance().getDeviceName(context);
                    // Starts from a fresh layout. These views carry only the click wiring, not the
                    // mode or battery state.
                    remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);
                    widgetComponent = new ComponentName(context, WidgetProvider.class);

                    // The next ambient value is computed from the value stored in Preference.
                    // Realtek toggles between "5" and "0". Lorvevel and Gaia go from "1" to "0",
                    // from "0" to "5", and from "5" to "1". Any other stored value, such as "2",
                    // leaves ambientState as it was last set and sends that value.
                    if (BaseDeviceManager.isRealtekDevice(deviceName)) {
                        if (ambient.equals("5")) {
                            ambientState = "0";
                        } else if (ambient.equals("0")) {
                            ambientState = "5";
                        }
                    } else if (BaseDeviceManager.isLorvevelDevice(deviceName) || BaseDeviceManager.isGaiaDevice(deviceName)) {
                        if (ambient.equals("1")) {
                            ambientState = "0";
                        } else if (ambient.equals("0")) {
                            ambientState = "5";
                        } else if (ambient.equals("5")) {
                            ambientState = "1";
                        }
                    }

                    Intent serviceIntent = new Intent();
                    // The service receives the next ambient code as a string extra. When no rule
                    // above matched, ambientState is unchanged and that earlier value is sent.
                    serviceIntent.putExtra("LEFT_ACTION", ambientState);

                    Timber.d("onReceive Widget - SEND LEFT ACTION : " + ambientState);
                    ToneFreeWidgetService.handleWidgetIntent(context, serviceIntent);

                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                    setClickIntents(context, remoteViews);
                    // updateAppWidget replaces the widget's views, so until the next update
                    // repaints from Preference the widget shows layout defaults plus click wiring.
                    appWidgetManager.updateAppWidget(widgetComponent, remoteViews);
                }

                // Recorded after handling, whether or not the device was connected.
                Preference.getInstance().setWidgetClickTime(context, System.currentTimeMillis());
            } else {
                Timber.d("This Action To fest");
            }

        } else if (action.equals("android.action.widget.GO_TONE_FREE")) { // Launch the app
            // Opening the app is left to the service; the widget only sends GO_ACTION 1. This
            // action has no debounce and no connection check.
            Timber.d("WidgetProvider - GO_APP");
            Intent intent1 = new Intent();
            intent1.putExtra("GO_ACTION", 1);
            ToneFreeWidgetService.handleWidgetIntent(context, intent1);

        } else if (action.equals("android.action.widget.TOUCH_LOCK_CLICK")) {
            // Same 1200 ms debounce and connection check as the ambient click, sharing the same
            // stored tap time. So a touch-lock tap right after an ambient tap is also dropped.
            if (System.currentTimeMillis() - Preference.getInstance().getWidgetClickTime(context) > 1200) {
                if (!Preference.getInstance().isConnected(context)) {
                    Timber.d("onReceive Widget - BlueTooth not connect");
                } else {
                    remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);
                    widgetComponent = new ComponentName(context, WidgetProvider.class);

                    Intent serviceIntent = new Intent();

                    // Sends the opposite of the static touchLockState: "0" sends RIGHT_ACTION 1,
                    // and "1" sends RIGHT_ACTION 0. The field is not changed here, so a second tap
                    // before the next update sends the same command again. If the field holds any
                    // other value, the intent goes out with no extra.
                    if (touchLockState.equals("0")) {
                        serviceIntent.putExtra("RIGHT_ACTION", 1);
                        Timber.d("onReceive Widget - SEND RIGHT_ACTION: 1");
                        // The fresh views show the requested lock state right away, before the
                        // service has confirmed it.
                        remoteViews.setImageViewResource(com.lge.tonentalkplus.tonentalkfree.R.id.touch_lock, R.drawable.ic_widget_lock_sel);
                        remoteViews.setImageViewResource(com.lge.tonentalkplus.tonentalkfree.R.id.touch_lock_layout, R.drawable.widget_content_shape_on);
                        remoteViews.setTextColor(com.lge.tonentalkplus.tonentalkfree.R.id.touch_lock_text, context.getResources().getColor(R.color.turquoise_blue));
                    } else if (touchLockState.equals("1")) {
                        serviceIntent.putExtra("RIGHT_ACTION", 0);
                        Timber.d("onReceive Widget - SEND RIGHT_ACTION : 0");
                        remoteViews.setImageViewResource(com.lge.tonentalkplus.tonentalkfree.R.id.touch_lock, R.drawable.ic_widget_lock_nor);
                        remoteViews.setImageViewResource(com.lge.tonentalkplus.tonentalkfree.R.id.touch_lock_layout, R.drawable.widget_content_shape_off);
                        remoteViews.setTextColor(com.lge.tonentalkplus.tonentalkfree.R.id.touch_lock_text, context.getResources().getColor(R.color.off_widget_color));
                    }

                    Timber.d("onReceive Widget - SEND RIGHT ACTION");
                    // The service gets the command first, then the widget is pushed with the
                    // matching icon and click wiring.
                    ToneFreeWidgetService.handleWidgetIntent(context, serviceIntent);
                    setClickIntents(context, remoteViews);

                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                    appWidgetManager.updateAppWidget(widgetComponent, remoteViews);
                }

                Preference.getInstance().setWidgetClickTime(context, System.currentTimeMillis());
            } else {
                Timber.d("This Action To fest");
            }

        } else if (action.equals("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED")) {
            // Bluetooth Connect or Disconnect
            if (!Preference.getInstance().getWidgetEnableState(context)) {
                // While no widget is placed, A2DP broadcasts are ignored, and Preference is left
                // as it was.
                return;
            }

            Timber.d("WidgetProvider - A2DP_CONNECTION_STATE_CHANGED");

            // A missing extra yields 0, which is BluetoothProfile.STATE_DISCONNECTED, so such a
            // broadcast takes the disconnect path. Intermediate states such as connecting fall to
            // default and change nothing.
            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 0);

            switch (state) {
                case BluetoothProfile.STATE_CONNECTED:
                    Timber.d("WidgetProvider - STATE_CONNECTED");
                    // Marks the device connected and starts the service with an empty intent.
                    // Batteries and modes are left for the service to refresh.
                    Preference.getInstance().setConnected(context, true);
                    Intent serviceIntent = new Intent();
                    ToneFreeWidgetService.handleWidgetIntent(context, serviceIntent);
                    break;
                case BluetoothProfile.STATE_DISCONNECTED:
                    Timber.d("WidgetProvider - STATE_DISCONNECTED");

                    if (Preference.getInstance().getWidgetEnableState(context)) {
                        // Writes the same defaults as onEnabled's reset path, and also clears the
                        // device-linked flag. This puts the widget in the state that the update
                        // branches render as having no readings.
                        Preference.getInstance().setConnected(context, false);
                        Preference.getInstance().setBatteryPercentLeft(context, 0);
                        Preference.getInstance().setBatteryPercentRight(context, 0);
                        Preference.getInstance().setAmbientState(context, "0");
                        Preference.getInstance().setTouchLockState(context, "0");
                        Preference.getInstance().setCradleBatteryPercent(context, -1);
                        Preference.getInstance().setDeviceLinked(context, false);

                        // The name is read after the reset because it is not cleared here, and it
                        // decides which disconnect event goes to other listeners.
                        String deviceName = Preference.getInstance().getDeviceName(context);

                        if (BaseDeviceManager.isGaiaDevice(deviceName)) {
                            Timber.d("Widget - disconnect GAIA");
                        }

                        // Realtek and Lorvevel each post BT_DISCONNECTED on the RxBus with a
                        // different argument (0 and 2), while Gaia only logs. The three checks are
                        // independent ifs, so a name that matched more than one family would post
                        // more than once.
                        if (BaseDeviceManager.isRealtekDevice(deviceName)) {
                            Timber.d("Widget - disconnect Realtek");
                            RxBus.getInstance().post(new RxMessage(RxEvent.BT_DISCONNECTED, 0));
                        }

                        if (BaseDeviceManager.isLorvevelDevice(deviceName)) {
                            Timber.d("Widget - disconnect Lorvevel");
                            RxBus.getInstance().post(new RxMessage(RxEvent.BT_DISCONNECTED, 2));
                        }

                        if (context != null) {
                            // Any further disconnect handling outside this class runs last, after
                            // Preference already holds the reset values.
                            CommonUtils.handleDisconnect(context);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Called by the base class for APPWIDGET_UPDATE before the update branch of onReceive runs. It
     * only wires clicks on the default layout, and the full repaint comes from onReceive.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {

        // updateWidget pushes to the whole component, so each pass repaints every instance. With
        // three widgets placed, the same views are pushed three times.
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
        this.context = context;
    }

}
