/*
 * Reads device settings and accessibility state: the locale's language, whether this app's
 * accessibility service or notification listener is on, and whether a package is the default SMS
 * app. It can also send a spoken announcement when touch exploration is on.
 */
package com.lge.tonentalkfree.voicenotification.util;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;
import android.provider.Telephony;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import java.util.Locale;

import timber.log.Timber;

public class SystemUtil {


    public static boolean isChineseLocale(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // Only the language code is compared, so every Chinese region or script counts.
        return config.locale.getLanguage().equals(Locale.CHINESE.getLanguage());
    }

    public static boolean hasServiceEnabled(Context context) {
        // True when either of the two checks below is true.
        return isAccessibilityServiceEnabled(context) || isNotificationListenerEnabled(context);
    }

    public static boolean isAccessibilityServiceEnabled(Context context) {
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Looks for the package name in the list's string form, so any enabled service whose
        // description contains this package counts.
        return am.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK)
                .toString().contains(context.getPackageName());
    }

    public static boolean isNotificationListenerEnabled(Context context) {

        // This secure setting holds the enabled listeners as colon-separated component names; it
        // is null or empty when none are enabled.
        String listenerString = Settings.Secure.getString(context.getContentResolver(),
                "enabled_notification_listeners");

        if (TextUtils.isEmpty(listenerString)) {
            return false;
        }

        return listenerString.contains(context.getPackageName());
    }

    public static boolean isDefaultSmsApp(Context context, String packageName) {
        String defaultAppPackageName;

        defaultAppPackageName = Telephony.Sms.getDefaultSmsPackage(context);

        Timber.d("defaultAppPackageName=" + defaultAppPackageName);

        // This package is always reported as not the default, even when it equals packageName.
        if (TextUtils.equals(defaultAppPackageName, "com.kakao.talk")) {
            return false;
        }

        // TextUtils.equals treats two nulls as equal, so a null default with a null packageName
        // returns true.
        if (TextUtils.equals(defaultAppPackageName, packageName)) {
            return true;
        }
        return false;
    }

    public static boolean isAccessibilityEnabled(Context context) {
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (am != null)
            return am.isEnabled();
        return false;
    }

    public static void announceForAccessibility(Context context, String noty) {
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Without touch exploration, nothing is sent.
        if (am != null && am.isTouchExplorationEnabled()) {
            AccessibilityEvent ev = AccessibilityEvent.obtain();
            ev.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
            ev.getText().add(noty);
            am.sendAccessibilityEvent(ev);
        }
    }
}
