/*
 * Renders a home-screen widget that shows earbud and charging-case battery levels, and drives its
 * refresh cycle. Each refresh happens in onReceive: it rebuilds the static RemoteViews, applies
 * the saved style, reads the device name and battery levels from Preference, then either fills in
 * model-specific images and percentages or falls back to a generic layout. It pushes the result
 * for the whole provider component. After a refresh passes a 1300 ms debounce, it re-arms an
 * AlarmManager broadcast to AlarmReceiver. A2DP connection broadcasts reset or request battery
 * data, and widget taps come back here as a custom action that toggles a flag and forwards the
 * request to ToneFreeWidgetService.
 */
package com.lge.tonentalkfree.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.lge.tonentalkfree.applog.AppDebugFileLogHelper;
import com.lge.tonentalkfree.applog.AppDebugLog;
import com.lge.tonentalkfree.applog.type.WidgetStatus;
import com.lge.tonentalkfree.bean.EarbudImageInfo;
import com.lge.tonentalkfree.bean.EarbudInfo;
import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.rx.RxMessage;
import com.lge.tonentalkfree.common.util.BluetoothUtils;
import com.lge.tonentalkfree.common.util.CommonUtils;
import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lge.tonentalkfree.lgalamp.stateinfo.StateInfoManagementHelper;
import com.lge.tonentalkfree.lgalamp.stateinfo.StateLogInfo;
import com.lge.tonentalkfree.preference.EncryptedPreferences;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkfree.receiver.AlarmReceiver;
import com.lge.tonentalkfree.service.ToneFreeWidgetService;
import com.lge.tonentalkplus.tonentalkfree.R;

import java.util.Locale;

import timber.log.Timber;

import static com.lge.tonentalkfree.applog.type.WidgetStatus.WidgetStatusMajorLog.WIDGET_INSTALL;
import static com.lge.tonentalkfree.applog.type.WidgetStatus.WidgetStatusMajorLog.WIDGET_REMOVE;
import static com.lge.tonentalkfree.applog.type.WidgetStatus.WidgetStatusMajorLog.WIDGET_UPDATED;
import static com.lge.tonentalkfree.applog.type.WidgetStatus.WidgetStatusMajorLog.WIDGET_UPDATE_CYCLE_TOO_LONG;
import static com.lge.tonentalkfree.applog.type.WidgetStatus.WidgetType.BATTERY;

/**
 * The platform delivers every widget broadcast to this AppWidgetProvider, and onReceive routes on
 * the action string. The instance fields hold values that one onReceive call writes and then
 * reads. The static views and component are what the push to AppWidgetManager uses.
 */
public class WidgetBatteryProvider extends AppWidgetProvider {
    /**
     * Identifies this provider class. updateAppWidget calls use it, so every placed instance of
     * this widget gets the same views.
     */
    private static ComponentName widgetComponent;

    /**
     * The main widget layout that is being built. It is static, so the helper methods and every
     * entry point share it, and each refresh path replaces it with a fresh instance before setting
     * anything on it.
     */
    private static RemoteViews remoteViews;

    /**
     * The preview layout used by configuration screens through the two static getters.
     * applyWidgetStyle only runs when both this and remoteViews are non-null.
     */
    private static RemoteViews configurePreviewViews;

    /**
     * Battery percentages read from Preference during a refresh. A value of 0 counts as "no
     * reading" for that side in updateEarbudViews, and the A2DP disconnect path stores 0 for both.
     */
    private int leftBattery;
    private int rightBattery;
    /**
     * Case battery percentage. -1 is the "unknown" value written on disconnect, and
     * updateCradleViews then shows the case label string instead of a number.
     */
    private int cradleBattery;

    /**
     * Holds the last PendingIntent built by scheduleNextUpdate for the AlarmReceiver broadcast.
     */
    private PendingIntent alarmIntent;

    private Context appContext;

    /**
     * Assigned in setRepeatingAlarm. onDisabled and onReceive fetch their own AlarmManager locally
     * instead of using this field.
     */
    private AlarmManager alarmManager;
    /**
     * The stored device name, with "_LE" removed, which onReceive sets before it calls
     * updateEarbudViews or updateCradleViews. Both helpers call substring on it, so it must be set
     * first.
     */
    private String deviceName;

    private Long lastUpdateTime = 0L;

    /**
     * Maps the style settings to a background drawable. transparency is a 0..10 step, where a
     * higher step selects a lower alpha suffix. For example, 3 selects the _alpha_70 variant and
     * 10 selects _alpha_0. Values outside 1..10 (say -1 or 11) fall through to the default case
     * and get the same drawable as 0.
     */
    private int getBackgroundResource(boolean isDarkMode, int transparency, boolean isSystemMode) {
        // System mode is tested first and returns from inside its switch, so isDarkMode has no
        // effect when isSystemMode is true.
        if (isSystemMode) {
            switch (transparency) {
                case 10:
                    return R.drawable.widget_bg_color_system_alpha_0;
                case 9:
                    return R.drawable.widget_bg_color_system_alpha_10;
                case 8:
                    return R.drawable.widget_bg_color_system_alpha_20;
                case 7:
                    return R.drawable.widget_bg_color_system_alpha_30;
                case 6:
                    return R.drawable.widget_bg_color_system_alpha_40;
                case 5:
                    return R.drawable.widget_bg_color_system_alpha_50;
                case 4:
                    return R.drawable.widget_bg_color_system_alpha_60;
                case 3:
                    return R.drawable.widget_bg_color_system_alpha_70;
                case 2:
                    return R.drawable.widget_bg_color_system_alpha_80;
                case 1:
                    return R.drawable.widget_bg_color_system_alpha_90;
                // default is stacked on case 0, so any unlisted value shares the plain system
                // drawable with step 0. The same pattern repeats in the two switches below.
                default:
                case 0:
                    return R.drawable.widget_bg_color_system;
            }
        }

        // When not in system mode, the dark flag picks between the light and dark drawable
        // families, and both use the same step-to-alpha mapping.
        if (!isDarkMode) {
            switch (transparency) {
                case 10:
                    return R.drawable.widget_bg_color_alpha_0;
                case 9:
                    return R.drawable.widget_bg_color_alpha_10;
                case 8:
                    return R.drawable.widget_bg_color_alpha_20;
                case 7:
                    return R.drawable.widget_bg_color_alpha_30;
                case 6:
                    return R.drawable.widget_bg_color_alpha_40;
                case 5:
                    return R.drawable.widget_bg_color_alpha_50;
                case 4:
                    return R.drawable.widget_bg_color_alpha_60;
                case 3:
                    return R.drawable.widget_bg_color_alpha_70;
                case 2:
                    return R.drawable.widget_bg_color_alpha_80;
                case 1:
                    return R.drawable.widget_bg_color_alpha_90;
                default:
                case 0:
                    return R.drawable.widget_bg_color;
            }
        } else {
            switch (transparency) {
                case 10:
                    return R.drawable.widget_bg_color_dark_alpha_0;
                case 9:
                    return R.drawable.widget_bg_color_dark_alpha_10;
                case 8:
                    return R.drawable.widget_bg_color_dark_alpha_20;
                case 7:
                    return R.drawable.widget_bg_color_dark_alpha_30;
                case 6:
                    return R.drawable.widget_bg_color_dark_alpha_40;
                case 5:
                    return R.drawable.widget_bg_color_dark_alpha_50;
                case 4:
                    return R.drawable.widget_bg_color_dark_alpha_60;
                case 3:
                    return R.drawable.widget_bg_color_dark_alpha_70;
                case 2:
                    return R.drawable.widget_bg_color_dark_alpha_80;
                case 1:
                    return R.drawable.widget_bg_color_dark_alpha_90;
                default:
                case 0:
                    return R.drawable.widget_bg_color_dark;
            }
        }
    }

    /**
     * Returns the current preview views without creating them, so the result is null until an
     * entry point or getOrCreateConfigurePreviewViews has built them.
     */
    public static RemoteViews getConfigurePreviewViews() {
        return configurePreviewViews;
    }

    /**
     * Creates the preview layout lazily on first use and returns the shared static instance
     * afterwards. Refresh paths later replace it with a new instance.
     */
    public static RemoteViews getOrCreateConfigurePreviewViews(Context context) {
        if (configurePreviewViews == null) {
            configurePreviewViews = new RemoteViews(context.getPackageName(), R.layout.widget_battery_configure_preview);
        }
        return configurePreviewViews;
    }

    /**
     * Falls back to light mode, step 0 and non-system mode when nothing is stored. With those
     * defaults getBackgroundResource returns the plain widget_bg_color drawable.
     */
    private WidgetStyle getWidgetStyle(Context context) {
        WidgetStyle widgetStyle = Preference.getInstance().getWidgetStyleBattery(context);
        if (widgetStyle == null) {
            widgetStyle = new WidgetStyle(false, 0, false);
        }
        return widgetStyle;
    }

    /**
     * Chooses left, right and both-earbud images from the device-family checks and exact model
     * names. It sets the name label, then the combined percentage and image from leftBattery and
     * rightBattery. Names outside the three families only get the generic label, and the method
     * returns before any battery text is written.
     */
    private void updateEarbudViews(boolean isSmallBatteryView, Context context) {
        final String deviceModelName = Build.MODEL;
        // Keeps the text after the last dash. For example, "TONE-T90Q" gives "T90Q". A name with
        // no dash gives lastIndexOf -1, so substring(0) keeps the whole name.
        final String shortDeviceName = deviceName.substring(deviceName.lastIndexOf("-") + 1);
        // These defaults stay in effect for any family branch that does not overwrite them.
        int leftImageResource = R.drawable.img_widget_earbud_fn_7_left;
        int rightImageResource = R.drawable.img_widget_earbud_fn_7_right;
        int earbudsImageResource = R.drawable.img_widget_earbud_fn_7;

        if (BaseDeviceManager.isRealtekDevice(deviceName)) {
            if (BaseDeviceManager.isFp3Device(deviceName)) {
                rightImageResource = R.drawable.img_widget_earbud_fp_3_right;
                leftImageResource = R.drawable.img_widget_earbud_fp_3_left;
                earbudsImageResource = R.drawable.img_widget_earbud_fp_3;
            } else {
                rightImageResource = R.drawable.img_widget_earbud_fn_7_right;
                leftImageResource = R.drawable.img_widget_earbud_fn_7_left;
                earbudsImageResource = R.drawable.img_widget_earbud_fn_7;
            }
        } else if (BaseDeviceManager.isLorvevelDevice(deviceName)) {
            rightImageResource = R.drawable.img_widget_earbud_fn_7_right;
            leftImageResource = R.drawable.img_widget_earbud_fn_7_left;
            earbudsImageResource = R.drawable.img_widget_earbud_fn_7;
        } else {
            if (BaseDeviceManager.isGaiaDevice(deviceName)) {
                // Exact string comparison, so only these listed names select the tf_7 images. Any
                // other family name continues down the chain.
                if (deviceName.equals("TONE-TF7Q") || deviceName.equals("TONE-TF7QAI")
                        || deviceName.equals("TONE-TF7Q_LE") || deviceName.equals("TONE-TF8Q")
                        || deviceName.equals("TONE-TF8QAI") || deviceName.equals("TONE-TF8Q_LE")) {
                    rightImageResource = R.drawable.img_widget_earbud_tf_7_right;
                    leftImageResource = R.drawable.img_widget_earbud_tf_7_left;
                    earbudsImageResource = R.drawable.img_widget_earbud_tf_7;
                } else if (deviceName.equals("TONE-T90Q") || deviceName.equals("TONE-T90QAI")
                        || deviceName.equals("TONE-T80Q") || deviceName.equals("TONE-T80QAI")
                        || deviceName.equals("TONE-T60Q") || deviceName.equals("TONE-T60QAI")) {
                    rightImageResource = R.drawable.img_widget_earbud_t_90_right;
                    leftImageResource = R.drawable.img_widget_earbud_t_90_left;
                    earbudsImageResource = R.drawable.img_widget_earbud_t_90;
                } else if (BaseDeviceManager.isT90sDevice(deviceName)) {
                    // The T90s family has two image sets. The white set is chosen when the stored
                    // EarbudInfo image is T90S_WHITE or T80S_WHITE. A null EarbudInfo or any other
                    // value takes the dark set.
                    EarbudInfo earbudInfo = Preference.getInstance().getEarbudInfo(context);
                    if (earbudInfo != null && (earbudInfo.getImageInfo() == EarbudImageInfo.T90S_WHITE || earbudInfo.getImageInfo() == EarbudImageInfo.T80S_WHITE)) {
                        rightImageResource = R.drawable.img_widget_earbud_t_90_s_white_right;
                        leftImageResource = R.drawable.img_widget_earbud_t_90_s_white_left;
                        earbudsImageResource = R.drawable.img_widget_earbud_t_90_s_white;
                    } else {
                        rightImageResource = R.drawable.img_widget_earbud_t_90_s_right;
                        leftImageResource = R.drawable.img_widget_earbud_t_90_s_left;
                        earbudsImageResource = R.drawable.img_widget_earbud_t_90_s;
                    }
                } else {
                    rightImageResource = R.drawable.img_widget_earbud_fp_8_right;
                    leftImageResource = R.drawable.img_widget_earbud_fp_8_left;
                    earbudsImageResource = R.drawable.img_widget_earbud_fp_8;
                }
            } else {
                // Devices outside the three families show only a fixed generic label, split over
                // two lines on the small layout. The early return leaves the earbud image and the
                // percentage text as they were set before this call.
                if (isSmallBatteryView) {
                    remoteViews.setTextViewText(R.id.main_connect_text, "TONE\nFree");
                } else {
                    remoteViews.setTextViewText(R.id.main_connect_text, "TONE Free");
                }

                return;
            }
        }

        // The small layout shows the short name, for example "T90Q", and the regular layout shows
        // the full name.
        if (isSmallBatteryView) {
            remoteViews.setTextViewText(R.id.main_connect_text, shortDeviceName);
        } else {
            remoteViews.setTextViewText(R.id.main_connect_text, deviceName);
        }

        // When both sides read 0, only the text changes to "0%", and the earbud image keeps
        // whatever applyWidgetStyle set earlier.
        if (leftBattery == 0 && rightBattery == 0) {
            remoteViews.setTextViewText(R.id.small_battery_percent, "0" + "%");
        } else if (leftBattery != 0 && rightBattery != 0) {
            // both earbuds: average when both are at least 40%, otherwise the lower level
            remoteViews.setImageViewResource(R.id.widget_small_earbuds_img, earbudsImageResource);
            if (leftBattery >= 40 && rightBattery >= 40) {
                // Uses integer division, so 81% and 60% give 141 / 2 = 70%.
                int result = (leftBattery + rightBattery) / 2;
                remoteViews.setTextViewText(R.id.small_battery_percent, Integer.toString(result) + "%");
            } else if (!(leftBattery >= 40 && rightBattery >= 40)) {
                // The lower side is shown here. For example, left 80 and right 30 gives 30%. When
                // the two levels are equal, for example 30 and 30, the else branch shows the left
                // value, which is the same number.
                if (leftBattery > rightBattery) {
                    remoteViews.setTextViewText(R.id.small_battery_percent, Integer.toString(rightBattery) + "%");
                } else {
                    remoteViews.setTextViewText(R.id.small_battery_percent, Integer.toString(leftBattery) + "%");
                }
            }

        } else if (leftBattery != 0 && rightBattery == 0) {
            // Only the left side has a reading, so the left-only image and its level are shown.
            remoteViews.setImageViewResource(R.id.widget_small_earbuds_img, leftImageResource);
            remoteViews.setTextViewText(R.id.small_battery_percent, Integer.toString(leftBattery) + "%");
        } else {
            // Reached when left is 0 and right is non-zero, so it shows the right-only image and
            // level.
            remoteViews.setImageViewResource(R.id.widget_small_earbuds_img, rightImageResource);
            remoteViews.setTextViewText(R.id.small_battery_percent, Integer.toString(rightBattery) + "%");
        }
    }

    /**
     * Shows the case area, picks a case image per family and model, and writes either the case
     * percentage or the case label. It runs after updateEarbudViews, so a family branch here that
     * does not set main_connect_text leaves the name written there.
     */
    private void updateCradleViews(boolean isSmallBatteryView, Context context) {
        int cradleImageResource = R.drawable.img_widget_cradle_fn_7;
        final String shortDeviceName = deviceName.substring(deviceName.lastIndexOf("-") + 1);
        if (BaseDeviceManager.isRealtekDevice(deviceName)) {
            if (BaseDeviceManager.isFp3Device(deviceName)) {
                remoteViews.setViewVisibility(R.id.on_cradle_container, View.VISIBLE);
                if (isSmallBatteryView) {
                    remoteViews.setTextViewText(R.id.main_connect_text, shortDeviceName);
                } else {
                    remoteViews.setTextViewText(R.id.main_connect_text, deviceName);
                }
                // The fp_3 case image goes on the same view that applyWidgetStyle gave a default
                // image. Because RemoteViews applies actions in order, this later setting wins.
                cradleImageResource = R.drawable.img_widget_cradle_fp_3;
                remoteViews.setImageViewResource(R.id.widget_case, cradleImageResource);
            } else {
                // Realtek-family names other than fp3 get the default case image, and the name
                // label keeps what updateEarbudViews set.
                cradleImageResource = R.drawable.img_widget_cradle_default;
                remoteViews.setViewVisibility(R.id.on_cradle_container, View.VISIBLE);
                remoteViews.setImageViewResource(R.id.widget_case, cradleImageResource);
            }
        } else if (BaseDeviceManager.isLorvevelDevice(deviceName)) {
            remoteViews.setViewVisibility(R.id.on_cradle_container, View.VISIBLE);
            if (isSmallBatteryView) {
                remoteViews.setTextViewText(R.id.main_connect_text, shortDeviceName);
            } else {
                remoteViews.setTextViewText(R.id.main_connect_text, deviceName);
            }
            cradleImageResource = R.drawable.img_widget_cradle_fn_7;
            remoteViews.setImageViewResource(R.id.widget_case, cradleImageResource);
        } else {
            // For this family the name label is written again with the same short-or-full rule,
            // then a case image is chosen from the chain below.
            if (BaseDeviceManager.isGaiaDevice(deviceName)) {
                remoteViews.setViewVisibility(R.id.on_cradle_container, View.VISIBLE);

                if (isSmallBatteryView) {
                    remoteViews.setTextViewText(R.id.main_connect_text, shortDeviceName);
                } else {
                    remoteViews.setTextViewText(R.id.main_connect_text, deviceName);
                }

                // Order matters in this chain. T90Q and T90QAI are tested before the isT90sDevice
                // check, and T80Q and T60Q names only reach their own branch after that check has
                // failed for them.
                if (deviceName.equals("TONE-TF7Q") || deviceName.equals("TONE-TF7QAI")
                        || deviceName.equals("TONE-TF7Q_LE") || deviceName.equals("TONE-TF8Q")
                        || deviceName.equals("TONE-TF8QAI") || deviceName.equals("TONE-TF8Q_LE")) {
                    cradleImageResource = R.drawable.img_widget_cradle_tf_7;
                } else if (deviceName.equals("TONE-T90Q") || deviceName.equals("TONE-T90QAI")) {
                    cradleImageResource = R.drawable.img_widget_cradle_t_90;
                } else if (BaseDeviceManager.isT90sDevice(deviceName)) {
                    // The case image starts at the t_90_s default and is replaced only for
                    // T90S_WHITE, T80S_BLACK or T80S_WHITE. Any other image value, or a null
                    // EarbudInfo, keeps the default.
                    EarbudInfo earbudInfo = Preference.getInstance().getEarbudInfo(context);
                    cradleImageResource = R.drawable.img_widget_cradle_t_90_s;
                    if (earbudInfo != null) {
                        switch (earbudInfo.getImageInfo()) {
                            case T90S_WHITE:
                                cradleImageResource = R.drawable.img_widget_cradle_t_90_s_white;
                                break;
                            case T80S_BLACK:
                                cradleImageResource = R.drawable.img_widget_cradle_t80s;
                                break;
                            case T80S_WHITE:
                                cradleImageResource = R.drawable.img_widget_cradle_wh_t80s_white;
                                break;
                        }
                    }
                } else if (deviceName.equals("TONE-T80Q") || deviceName.equals("TONE-T80QAI")
                        || deviceName.equals("TONE-T60Q") || deviceName.equals("TONE-T60QAI")) {
                    cradleImageResource = R.drawable.img_widget_cradle_t_80;
                } else {
                    cradleImageResource = R.drawable.img_widget_cradle_fp_8;
                }

                remoteViews.setImageViewResource(R.id.widget_case, cradleImageResource);
            } else {
                // Names outside all three families still show the case container with a generic or
                // "unconnect" image. The return skips the percentage text below, so the case text
                // keeps whatever was set on it before.
                remoteViews.setViewVisibility(R.id.on_cradle_container, View.VISIBLE);

                cradleImageResource = R.drawable.img_widget_cradle_default;
                if (deviceName.equals("TONE-TF7Q") || deviceName.equals("TONE-TF7QAI")
                        || deviceName.equals("TONE-TF7Q_LE") || deviceName.equals("TONE-TF8Q")
                        || deviceName.equals("TONE-TF8QAI") || deviceName.equals("TONE-TF8Q_LE")) {
                    cradleImageResource = R.drawable.img_widget_tf_7_cradle_unconnect;
                } else if (deviceName.equals("TONE-T90Q") || deviceName.equals("TONE-T90QAI")) {
                    cradleImageResource = R.drawable.img_widget_t_90_cradle_unconnect;
                }
                remoteViews.setImageViewResource(R.id.widget_case, cradleImageResource);
                return;
            }
        }

        // -1 always shows the case label. 0 shows "0%" only when isCradleBatteryZeroValid accepts
        // the device name, and otherwise shows the label. Any other value shows the number, for
        // example 45 becomes "45%".
        if (cradleBattery != -1) {
            if (!(cradleBattery == 0 && !BaseDeviceManager.isCradleBatteryZeroValid(deviceName))) {
                remoteViews.setTextViewText(R.id.small_battery_percent_left1, cradleBattery + "%");
                return;
            }
        }

        remoteViews.setTextViewText(R.id.small_battery_percent_left1, context.getString(R.string.widget_case));
    }

    /**
     * Applies the saved style: images, background and text colours, plus a smaller name font on
     * one device model. Callers run it before the content helpers, so the model-specific images
     * those helpers set afterwards replace the style defaults.
     */
    private void applyWidgetStyle(Context context) {
        if (remoteViews != null && configurePreviewViews != null) {
            final String deviceModelName = Build.MODEL;

            // On models whose Build.MODEL contains this string, the name text is fixed at 10 dip.
            if (deviceModelName.contains("LM-F100")) {
                remoteViews.setTextViewTextSize(R.id.main_connect_text, TypedValue.COMPLEX_UNIT_DIP, 10);
            }

            WidgetStyle widgetStyle = getWidgetStyle(context);

            // System mode uses the system image and colour resources for every view, whatever the
            // dark flag says.
            if (widgetStyle.isSystemMode()) {
                remoteViews.setImageViewResource(R.id.widget_small_earbuds_img, R.drawable.img_widget_earbud_default_system);
                remoteViews.setImageViewResource(R.id.widget_case, R.drawable.img_widget_cradle_default_system);
                remoteViews.setImageViewResource(R.id.widget_frame, getBackgroundResource(widgetStyle.isDarkModeAuto(), widgetStyle.getTransparency(), widgetStyle.isSystemMode()));
                remoteViews.setTextColor(R.id.main_connect_text, context.getColor(R.color.widget_text_color_404040_system));
                remoteViews.setTextColor(R.id.small_battery_percent, context.getColor(R.color.widget_text_color_404040_system));
                remoteViews.setTextColor(R.id.small_battery_default_left, context.getColor(R.color.widget_text_color_404040_system));
                remoteViews.setTextColor(R.id.small_battery_default_right, context.getColor(R.color.widget_text_color_404040_system));
                remoteViews.setTextColor(R.id.small_battery_percent_left1, context.getColor(R.color.widget_text_color_404040_system));
            } else {
                // Outside system mode, each image and colour is chosen by the dark flag. The
                // background comes from getBackgroundResource with the same flags.
                remoteViews.setImageViewResource(R.id.widget_small_earbuds_img, widgetStyle.isDarkModeAuto() ? R.drawable.img_widget_earbud_default_dark : R.drawable.img_widget_earbud_default);
                remoteViews.setImageViewResource(R.id.widget_case, widgetStyle.isDarkModeAuto() ? R.drawable.img_widget_cradle_default_dark : R.drawable.img_widget_cradle_default);
                remoteViews.setImageViewResource(R.id.widget_frame, getBackgroundResource(widgetStyle.isDarkModeAuto(), widgetStyle.getTransparency(), widgetStyle.isSystemMode()));
                remoteViews.setTextColor(R.id.main_connect_text, widgetStyle.isDarkModeAuto() ? context.getColor(R.color.widget_text_color_404040_dark) : context.getColor(R.color.widget_text_color_404040));
                remoteViews.setTextColor(R.id.small_battery_percent, widgetStyle.isDarkModeAuto() ? context.getColor(R.color.widget_text_color_404040_dark) : context.getColor(R.color.widget_text_color_404040));
                remoteViews.setTextColor(R.id.small_battery_default_left, widgetStyle.isDarkModeAuto() ? context.getColor(R.color.widget_text_color_404040_dark) : context.getColor(R.color.widget_text_color_404040));
                remoteViews.setTextColor(R.id.small_battery_default_right, widgetStyle.isDarkModeAuto() ? context.getColor(R.color.widget_text_color_404040_dark) : context.getColor(R.color.widget_text_color_404040));
                remoteViews.setTextColor(R.id.small_battery_percent_left1, widgetStyle.isDarkModeAuto() ? context.getColor(R.color.widget_text_color_404040_dark) : context.getColor(R.color.widget_text_color_404040));
            }
        }
    }

    /**
     * Stores the AlarmManager in the field and arms the broadcast. On the newer platform level the
     * repeat interval ignores repeatMilliSec and uses a fixed 60 s.
     */
    private void setRepeatingAlarm(Context context, PendingIntent pendingIntent, int repeatMilliSec) {
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { // Android 12+ uses a 60 second repeating cycle
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 60 * 1000, pendingIntent);
        } else {
            // On older platform levels this is a single exact alarm at now + repeatMilliSec, for
            // example now + 15000 ms from scheduleNextUpdate, allowed to fire while the device is
            // idle. A further alarm only exists if scheduling runs again.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + repeatMilliSec, pendingIntent);
        }
    }

    /**
     * Pushes a freshly inflated base layout with only the tap handlers bound. It does not apply
     * style or battery data. appWidgetId is not used, because the update targets the whole
     * component, so calling it once per id from onUpdate sends the same views each time.
     */
    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        Timber.d("WIDGET_ACTION - WidgetBatteryProvider - updateAppWidget");
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_battery);
        configurePreviewViews = new RemoteViews(context.getPackageName(), R.layout.widget_battery_configure_preview);
        widgetComponent = new ComponentName(context, WidgetBatteryProvider.class);

        Intent widgetLaunchIntent = new Intent(context, WidgetBatteryProvider.class);
        widgetLaunchIntent.setAction("android.action.widget.GO_TONE_FREE");

        // The tap sends a broadcast back to this provider with the GO_TONE_FREE action, which
        // onReceive handles. The immutable flag keeps the intent fixed once it is handed to the
        // launcher.
        PendingIntent widgetClickIntent =
                PendingIntent.getBroadcast(context, 1, widgetLaunchIntent, PendingIntent.FLAG_IMMUTABLE);

        remoteViews.setOnClickPendingIntent(R.id.on_cradle_battery_container, widgetClickIntent);
        remoteViews.setOnClickPendingIntent(R.id.on_cradle_container, widgetClickIntent);

        // Updating by component replaces the views of every instance of this widget. It also
        // replaces the static remoteViews that the layout fields just created.
        appWidgetManager.updateAppWidget(widgetComponent, remoteViews);
    }

    /**
     * Builds the AlarmReceiver PendingIntent with request code 1, arms it with a 15000 ms value,
     * and records the schedule time in Preference.
     */
    public void scheduleNextUpdate(Context context) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        // The immutable flag is added only on the newer platform level. Request code 1 and the
        // same AlarmReceiver intent are used in onDisabled and onReceive, so their cancel calls
        // match the alarm armed here.
        alarmIntent = PendingIntent.getBroadcast(context, 1, intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);

        setRepeatingAlarm(context, alarmIntent, 15000);
        // Records when the alarm was armed. This is separate from the widget refresh time that
        // onReceive uses for its debounce.
        Preference.getInstance().setAlarmScheduleTime(context, System.currentTimeMillis());
    }

    /**
     * Runs when the last instance of this widget is removed. It clears the battery-widget flag,
     * recomputes the shared enable flag, cancels the alarm, marks the state info as not installed
     * and writes a removal log.
     */
    @Override
    public void onDisabled(Context context) {
        Timber.d("WIDGET_ACTION - onDisabled");

        Preference.getInstance().setWidgetBatteryEnableState(context, false);
        // The shared flag becomes the OR of the four widget flags after this one was cleared. For
        // example, if a function widget is still placed the shared flag stays true, and with none
        // placed it becomes false.
        Preference.getInstance().setWidgetEnableState(context, Preference.getInstance().getWidgetBatteryEnableState(context) || Preference.getInstance().getWidgetFunctionEnableState(context) || Preference.getInstance().getWidgetUniverseEnableState(context) || Preference.getInstance().isWidgetProfileEnableState(context));
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        // Builds a PendingIntent equal to the one from scheduleNextUpdate, with the same receiver,
        // request code and flags, so that cancel removes that alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);

        // State info may not exist yet, so the installed flag is only set when it does. The
        // current value, null or not, is then stored in EncryptedPreferences.
        if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
            StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo().getState().getWidget().setBatteryInstalled(StateLogInfo.YesNoState.NO);
        }
        EncryptedPreferences.INSTANCE.setStateInfo(context, StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo());
        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(WidgetBatteryProvider.class.getSimpleName(), "onDisabled", new WidgetStatus(WIDGET_REMOVE, BATTERY), "-"));
    }

    /**
     * Runs when the first instance is placed, and is also called directly for the CUSTOM_ENABLED
     * action. It sets the enable flags, records the A2DP state, rebuilds the static views,
     * refreshes all widgets, and asks the widget service for data when the stored device
     * qualifies.
     */
    @Override
    public void onEnabled(Context context) {
        Timber.d("WIDGET_ACTION - onEnabled");

        Preference.getInstance().setWidgetBatteryEnableState(context, true);
        Preference.getInstance().setWidgetEnableState(context, true);

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Seeds the stored A2DP flag from AudioManager so the first render does not depend on a
        // connection broadcast arriving.
        Preference.getInstance().setA2dpConnected(context, audioManager.isBluetoothA2dpOn());
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_battery);
        configurePreviewViews = new RemoteViews(context.getPackageName(), R.layout.widget_battery_configure_preview);
        widgetComponent = new ComponentName(context, WidgetBatteryProvider.class);
        // The static views must exist before this call, since the refresh paths that follow read
        // and replace them.
        CommonUtils.updateAllWidgets(context);

        String deviceNameTemp = Preference.getInstance().getDeviceName(context);
        // The same four-way eligibility test used in onReceive: the device must be supported and
        // must not be excluded by device, model or product. Only then is a refresh marked as
        // needed and the service invoked.
        if (BaseDeviceManager.isSupportedDevice(deviceNameTemp)
                && !BaseDeviceManager.isWidgetExcludedDevice(deviceNameTemp)
                && !BaseDeviceManager.isWidgetExcludedModel(deviceNameTemp)
                && !BaseDeviceManager.isWidgetExcludedProduct(deviceNameTemp)) {
            Preference.getInstance().setWidgetNeedToRefresh(context, true);
            ToneFreeWidgetService.handleWidgetIntent(context, new Intent(context, ToneFreeWidgetService.class));
        }

        if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
            StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo().getState().getWidget().setBatteryInstalled(StateLogInfo.YesNoState.YES);
        }
        EncryptedPreferences.INSTANCE.setStateInfo(context, StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo());
        // The logged "update cycle" is the milliseconds since the last stored widget refresh time.
        // It is a large value if no refresh has been recorded yet.
        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(WidgetBatteryProvider.class.getSimpleName(), "onEnabled", new WidgetStatus(WIDGET_INSTALL, BATTERY), "update cycle : " + (System.currentTimeMillis() - Preference.getInstance().getWidgetRefreshTime(context))));
    }

    /**
     * Routes on the action string. The widget update and options-changed branches perform the same
     * full render and alarm re-arm. A2DP changes reset or request battery data, and the tap action
     * toggles the go-app flag and calls the service.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null context would break every Preference and resource call below, so the broadcast is
        // ignored.
        if (context == null) {
            return;
        }

        // The base class dispatches standard widget actions to onUpdate, onEnabled and onDisabled
        // first. For APPWIDGET_UPDATE, onUpdate has already pushed the base layout before the full
        // render below.
        super.onReceive(context, intent);

        String action = intent.getAction();

        Timber.d("WIDGET_ACTION - onReceive : " + action);

        // Full render path: it rebuilds the views, styles them, binds taps, reads data, fills
        // content, pushes, and then re-arms the alarm if the debounce allows.
        if (action.equals("android.appwidget.action.APPWIDGET_UPDATE")) {
            boolean isSmallDevice = false;

            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_battery);
            configurePreviewViews = new RemoteViews(context.getPackageName(), R.layout.widget_battery_configure_preview);
            widgetComponent = new ComponentName(context, WidgetBatteryProvider.class);

            final String deviceModelName = Build.MODEL;

            // Models matched here use the compact layout rules: the short name and the two-line
            // generic label.
            if (deviceModelName.contains("LM-F100")
                    || deviceModelName.contains("SM-F900")
                    || deviceModelName.contains("SM-F907")
                    || deviceModelName.contains("SM-F916")
            ) {
                isSmallDevice = true;
            }

            // Must run after the views are recreated above and before the content helpers, whose
            // image settings should win over the style defaults.
            applyWidgetStyle(context);

            Intent widgetLaunchIntent = new Intent(context, WidgetBatteryProvider.class);
            widgetLaunchIntent.setAction("android.action.widget.GO_TONE_FREE");
            PendingIntent widgetClickIntent =
                    PendingIntent.getBroadcast(context, 1, widgetLaunchIntent, PendingIntent.FLAG_IMMUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.on_cradle_battery_container, widgetClickIntent);
            remoteViews.setOnClickPendingIntent(R.id.on_cradle_container, widgetClickIntent);
            // Loads the instance fields that updateEarbudViews and updateCradleViews read. They
            // must be set before those helpers are called.
            deviceName = Preference.getInstance().getDeviceName(context);
            leftBattery = Preference.getInstance().getBatteryPercentLeft(context);
            rightBattery = Preference.getInstance().getBatteryPercentRight(context);
            cradleBattery = Preference.getInstance().getCradleBatteryPercent(context);
            // Strips "_LE" so later matching uses the base name. For example, "TONE-TF7Q_LE"
            // becomes "TONE-TF7Q".
            if (deviceName.contains("_LE")) {
                deviceName = deviceName.replace("_LE", "");
            }
            boolean bluetoothState = Preference.getInstance().getWidgetBluetoothState(context);
            Timber.d("WIDGET_ACTION - bluetoothState - " + bluetoothState);

            // Device content is shown only when the stored widget Bluetooth flag and the live
            // adapter state are both true. Any other combination takes the generic layout in the
            // outer else.
            if (bluetoothState && BluetoothUtils.isBluetoothEnabled()) {
                if (BaseDeviceManager.isSupportedDevice(deviceName)
                        && !BaseDeviceManager.isWidgetExcludedDevice(deviceName)
                        && !BaseDeviceManager.isWidgetExcludedModel(deviceName)
                        && !BaseDeviceManager.isWidgetExcludedProduct(deviceName)
                ) {
                    // Earbuds go first so the name label is set, then the case. The percentage
                    // view is then made visible and the default placeholder is hidden.
                    updateEarbudViews(isSmallDevice, context);
                    updateCradleViews(isSmallDevice, context);
                    remoteViews.setViewVisibility(R.id.small_battery_percent, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.small_battery_default_container, View.GONE);
                    AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(WidgetBatteryProvider.class.getSimpleName(), "onReceive", new WidgetStatus(WIDGET_UPDATED, BATTERY), String.format(Locale.getDefault(), "leftBattery : %d, rightBattery : %d, cradleBattery : %d", leftBattery, rightBattery, cradleBattery)));
                } else {
                    // A connected but unsupported or excluded device gets the same generic layout
                    // as a disconnected one, but it logs "-" instead of "Disconnected".
                    remoteViews.setViewVisibility(R.id.small_battery_percent, View.GONE);
                    remoteViews.setViewVisibility(R.id.small_battery_default_container, View.VISIBLE);
                    remoteViews.setTextViewText(R.id.small_battery_percent_left1, context.getString(R.string.widget_case));
                    remoteViews.setImageViewResource(R.id.widget_small_earbuds_img, R.drawable.img_widget_earbud_default);
                    remoteViews.setImageViewResource(R.id.widget_case, R.drawable.img_widget_cradle_default);

                    if (isSmallDevice) {
                        remoteViews.setTextViewText(R.id.main_connect_text, "TONE\nFree");
                    } else {
                        remoteViews.setTextViewText(R.id.main_connect_text, "TONE Free");
                    }

                    AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(WidgetBatteryProvider.class.getSimpleName(), "onReceive", new WidgetStatus(WIDGET_UPDATED, BATTERY), "-"));
                }
            } else {
                // Generic layout: default images, the case label, the percentage hidden, the
                // default container shown, and the fixed name label.
                remoteViews.setViewVisibility(R.id.small_battery_percent, View.GONE);
                remoteViews.setViewVisibility(R.id.small_battery_default_container, View.VISIBLE);
                remoteViews.setTextViewText(R.id.small_battery_percent_left1, context.getString(R.string.widget_case));
                remoteViews.setImageViewResource(R.id.widget_small_earbuds_img, R.drawable.img_widget_earbud_default);
                remoteViews.setImageViewResource(R.id.widget_case, R.drawable.img_widget_cradle_default);

                if (isSmallDevice) {
                    remoteViews.setTextViewText(R.id.main_connect_text, "TONE\nFree");
                } else {
                    remoteViews.setTextViewText(R.id.main_connect_text, "TONE Free");
                }

                AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(WidgetBatteryProvider.class.getSimpleName(), "onReceive", new WidgetStatus(WIDGET_UPDATED, BATTERY), "Disconnected"));
            }

            // The render is pushed before any of the gates below, so the widget is updated even
            // when the alarm is not re-armed.
            AppWidgetManager.getInstance(context).updateAppWidget(widgetComponent, remoteViews);

            // If the battery widget is not marked enabled, the refresh time and alarm are left
            // untouched.
            if (!Preference.getInstance().getWidgetBatteryEnableState(context)) {
                return;
            }

            Timber.d("battery widget alarm call time : %d", (System.currentTimeMillis() - Preference.getInstance().getWidgetRefreshTime(context)));
            // Debounce: if the previous refresh was 1300 ms ago or less, rescheduling is skipped.
            // For example, refreshes at t and t + 1000 ms arm the alarm only once.
            if ((System.currentTimeMillis() - Preference.getInstance().getWidgetRefreshTime(context)) <= 1300L) {
                return;
            }

            // Logs a too-long cycle when a refresh time is stored and more than 300000 ms (5
            // minutes) have passed since it. A stored value of 0 skips this check.
            if (Preference.getInstance().getWidgetRefreshTime(context) > 0L && (System.currentTimeMillis() - Preference.getInstance().getWidgetRefreshTime(context)) > (60000L * 5)) {
                AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(WidgetBatteryProvider.class.getSimpleName(), "onReceive",
                        (new WidgetStatus(WIDGET_UPDATE_CYCLE_TOO_LONG, BATTERY)), "-"));
            }

            // The new refresh time is stored before re-arming, so the next broadcast's debounce
            // and cycle check measure from here.
            Preference.getInstance().setWidgetRefreshTime(context, System.currentTimeMillis());
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent alarmIntent = new Intent(context, AlarmReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, alarmIntent,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
            // Cancels any matching pending alarm first, so only the one armed by
            // scheduleNextUpdate stays pending.
            alarmManager.cancel(pendingIntent);
            scheduleNextUpdate(context);
        } else if (action.equals(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)) {
            // A missing state extra counts as disconnected. Nothing happens unless the shared
            // widget flag is on.
            final int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);

            if (Preference.getInstance().getWidgetEnableState(context)) {
                Timber.d("WidgetBatteryProvider - A2DP_CONNECTION_STATE_CHANGED");
                if (state == BluetoothProfile.STATE_DISCONNECTED) {
                    Timber.d("WidgetBatteryProvider - STATE_DISCONNECTED");
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    String deviceNameTmp = Preference.getInstance().getDeviceName(context);

                    // Reacts only when the broadcast device's name contains the stored device
                    // name. A null device or null name is ignored.
                    if (device != null && device.getName() != null && device.getName().contains(deviceNameTmp)) {
                        Preference.getInstance().setWidgetNeedToRefresh(context, true);

                        if (Preference.getInstance().getWidgetBatteryEnableState(context)) {
                            Preference.getInstance().setA2dpConnected(context, false);
                            Preference.getInstance().setConnected(context, false);
                            // Resets the stored levels: 0 for both earbuds and -1 for the case.
                            // The next render then shows "0%" with the case label.
                            Preference.getInstance().setBatteryPercentLeft(context, 0);
                            Preference.getInstance().setBatteryPercentRight(context, 0);
                            Preference.getInstance().setCradleBatteryPercent(context, -1);
                            String deviceNameTemp = Preference.getInstance().getDeviceName(context);
                            // Posts a BT_DISCONNECTED message on the RxBus with a different
                            // integer for each device-family check that matches. Then all widgets
                            // are refreshed with the reset values.
                            if (BaseDeviceManager.isGaiaDevice(deviceNameTemp)) {
                                Timber.d("Widget - disconnect GAIA");
                                RxBus.getInstance().post(new RxMessage(RxEvent.BT_DISCONNECTED, Integer.valueOf(3)));
                            }

                            if (BaseDeviceManager.isRealtekDevice(deviceNameTemp)) {
                                Timber.d("Widget - disconnect Realtek");
                                RxBus.getInstance().post(new RxMessage(RxEvent.BT_DISCONNECTED, Integer.valueOf(0)));
                            }

                            if (BaseDeviceManager.isLorvevelDevice(deviceNameTemp)) {
                                Timber.d("Widget - disconnect Lorvevel");
                                RxBus.getInstance().post(new RxMessage(RxEvent.BT_DISCONNECTED, Integer.valueOf(2)));
                            }

                            CommonUtils.updateAllWidgets(context);
                        }
                    }
                } else if (state == BluetoothProfile.STATE_CONNECTED) {
                        // On connect, the stored device name gets the same eligibility test. Only
                        // an eligible device sets the A2DP flag and asks the widget service for
                        // data.
                        String deviceNameTemp = Preference.getInstance().getDeviceName(context);
                        if (!BaseDeviceManager.isSupportedDevice(deviceNameTemp)
                                || BaseDeviceManager.isWidgetExcludedDevice(deviceNameTemp)
                                || BaseDeviceManager.isWidgetExcludedModel(deviceNameTemp)
                                || BaseDeviceManager.isWidgetExcludedProduct(deviceNameTemp)) {
                            Timber.d("Widget - not use support");
                        } else {
                            Timber.d("WidgetBatteryProvider - STATE_CONNECTED");
                            Preference.getInstance().setA2dpConnected(context, true);
                            ToneFreeWidgetService.handleWidgetIntent(context, new Intent(context, ToneFreeWidgetService.class));
                        }
                }
            }
        } else if (action.equals("android.action.widget.GO_TONE_FREE")) {
            // Tap handling: it flips the stored go-app flag, then sends the service an intent with
            // GO_ACTION set to 1.
            boolean isGoApp = Preference.getInstance().isGoApp(context);

            Timber.d("WidgetBatteryProvider - GO_APP : " + isGoApp);

            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_battery);
            configurePreviewViews = new RemoteViews(context.getPackageName(), R.layout.widget_battery_configure_preview);
            widgetComponent = new ComponentName(context, WidgetBatteryProvider.class);

            // A plain toggle. Each tap inverts whatever value was stored before.
            if (isGoApp) {
                Preference.getInstance().setGoApp(context, false);
            } else {
                Preference.getInstance().setGoApp(context, true);
            }

            Intent serviceIntent = new Intent(context, ToneFreeWidgetService.class);
            // The extra marks this service call as coming from a widget tap.
            serviceIntent.putExtra("GO_ACTION", 1);
            ToneFreeWidgetService.handleWidgetIntent(context, serviceIntent);

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // Pushes the freshly inflated layouts created at the start of this branch.
            appWidgetManager.updateAppWidget(widgetComponent, remoteViews);
        } else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)) {
            Timber.d("WidgetBatteryProvider - Change LANDSCAPE");
            boolean isSmallDevice = false;

            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_battery);
            configurePreviewViews = new RemoteViews(context.getPackageName(), R.layout.widget_battery_configure_preview);
            widgetComponent = new ComponentName(context, WidgetBatteryProvider.class);

            final String deviceModelName = Build.MODEL;

            if (deviceModelName.contains("LM-F100")
                    || deviceModelName.contains("SM-F900")
                    || deviceModelName.contains("SM-F907")
                    || deviceModelName.contains("SM-F916")
            ) {
                isSmallDevice = true;
            }

            applyWidgetStyle(context);

            Intent widgetLaunchIntent = new Intent(context, WidgetBatteryProvider.class);
            widgetLaunchIntent.setAction("android.action.widget.GO_TONE_FREE");

            PendingIntent widgetClickIntent =
                    PendingIntent.getBroadcast(context, 1, widgetLaunchIntent, PendingIntent.FLAG_IMMUTABLE);

            remoteViews.setOnClickPendingIntent(R.id.on_cradle_battery_container, widgetClickIntent);
            remoteViews.setOnClickPendingIntent(R.id.on_cradle_container, widgetClickIntent);

            deviceName = Preference.getInstance().getDeviceName(context);
            leftBattery = Preference.getInstance().getBatteryPercentLeft(context);
            rightBattery = Preference.getInstance().getBatteryPercentRight(context);
            cradleBattery = Preference.getInstance().getCradleBatteryPercent(context);
            if (deviceName.contains("_LE")) {
                deviceName = deviceName.replace("_LE", "");
            }

            boolean bluetoothState = Preference.getInstance().getWidgetBluetoothState(context);
            Timber.d("WIDGET_ACTION - bluetoothState - " + bluetoothState);

            if (bluetoothState && BluetoothUtils.isBluetoothEnabled()) {
                if (BaseDeviceManager.isSupportedDevice(deviceName)
                        && !BaseDeviceManager.isWidgetExcludedDevice(deviceName)
                        && !BaseDeviceManager.isWidgetExcludedModel(deviceName)
                        && !BaseDeviceManager.isWidgetExcludedProduct(deviceName)
                ) {
                    updateEarbudViews(isSmallDevice, context);
                    updateCradleViews(isSmallDevice, context);
                    remoteViews.setViewVisibility(R.id.small_battery_percent, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.small_battery_default_container, View.GONE);
                    AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(WidgetBatteryProvider.class.getSimpleName(), "onReceive", new WidgetStatus(WIDGET_UPDATED, BATTERY), String.format(Locale.getDefault(), "leftBattery : %d, rightBattery : %d, cradleBattery : %d", leftBattery, rightBattery, cradleBattery)));
                } else {
                    remoteViews.setViewVisibility(R.id.small_battery_percent, View.GONE);
                    remoteViews.setViewVisibility(R.id.small_battery_default_container, View.VISIBLE);
                    remoteViews.setTextViewText(R.id.small_battery_percent_left1, context.getString(R.string.widget_case));
                    remoteViews.setImageViewResource(R.id.widget_small_earbuds_img, R.drawable.img_widget_earbud_default);
                    remoteViews.setImageViewResource(R.id.widget_case, R.drawable.img_widget_cradle_default);

                    if (isSmallDevice) {
                        remoteViews.setTextViewText(R.id.main_connect_text, "TONE\nFree");
                    } else {
                        remoteViews.setTextViewText(R.id.main_connect_text, "TONE Free");
                    }

                    AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(WidgetBatteryProvider.class.getSimpleName(), "onReceive", new WidgetStatus(WIDGET_UPDATED, BATTERY), "-"));
                }
            } else {
                remoteViews.setViewVisibility(R.id.small_battery_percent, View.GONE);
                remoteViews.setViewVisibility(R.id.small_battery_default_container, View.VISIBLE);
                remoteViews.setTextViewText(R.id.small_battery_percent_left1, context.getString(R.string.widget_case));
                remoteViews.setImageViewResource(R.id.widget_small_earbuds_img, R.drawable.img_widget_earbud_default);
                remoteViews.setImageViewResource(R.id.widget_case, R.drawable.img_widget_cradle_default);

                if (isSmallDevice) {
                    remoteViews.setTextViewText(R.id.main_connect_text, "TONE\nFree");
                } else {
                    remoteViews.setTextViewText(R.id.main_connect_text, "TONE Free");
                }
                AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(WidgetBatteryProvider.class.getSimpleName(), "onReceive", new WidgetStatus(WIDGET_UPDATED, BATTERY), "Disconnected"));
            }

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            appWidgetManager.updateAppWidget(widgetComponent, remoteViews);

            if (!Preference.getInstance().getWidgetBatteryEnableState(context)) {
                return;
            }

            // The same 1300 ms debounce as the update branch, so an options change that closely
            // follows a refresh does not re-arm the alarm.
            if ((System.currentTimeMillis() - Preference.getInstance().getWidgetRefreshTime(context)) <= 1300L) {
                return;
            }

            // The same 5-minute check as the update branch, except that this log also carries the
            // elapsed time.
            if (Preference.getInstance().getWidgetRefreshTime(context) > 0L && (System.currentTimeMillis() - Preference.getInstance().getWidgetRefreshTime(context)) > (60000L * 5)) {
                AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(WidgetBatteryProvider.class.getSimpleName(), "onReceive",
                        (new WidgetStatus(WIDGET_UPDATE_CYCLE_TOO_LONG, BATTERY)),
                        "update cycle : " + (System.currentTimeMillis() - Preference.getInstance().getWidgetRefreshTime(context))));
            }

            Preference.getInstance().setWidgetRefreshTime(context, System.currentTimeMillis());
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent alarmIntent = new Intent(context, AlarmReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, alarmIntent,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.cancel(pendingIntent);
            scheduleNextUpdate(context);
        } else if (action.equals("android.action.widget.CUSTOM_ENABLED")) {
            // A custom action that runs the whole enable sequence again without the platform's
            // first-placement callback.
            Timber.d("WidgetBatteryProvider - custom enabled");
            onEnabled(context);
        }
    }

    /**
     * Calls updateWidget once per id. Each call pushes the base layout for the entire component,
     * then records the context in appContext.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }

        // Stored after the loop, so the field is set only once every id has been processed.
        appContext = context;
    }
}
