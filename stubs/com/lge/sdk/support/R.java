// Stand-in for the Realtek support (its resource class) SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.support;

/**
 * The SDK screens' resources, kept in the app's res/values/strings_realtek.xml.
 */
public final class R {
    public static final class string {
        public static final int permission_denied_message = com.lge.tonentalkplus.tonentalkfree.R.string.rtk_support_permission_denied_message;
        public static final int go_to_settings = com.lge.tonentalkplus.tonentalkfree.R.string.rtk_support_go_to_settings;
        public static final int quit = com.lge.tonentalkplus.tonentalkfree.R.string.rtk_support_quit;
        public static final int exit_confirm_message = com.lge.tonentalkplus.tonentalkfree.R.string.rtk_support_exit_confirm_message;
        public static final int confirm = com.lge.tonentalkplus.tonentalkfree.R.string.rtk_support_confirm;
        public static final int cancel = com.lge.tonentalkplus.tonentalkfree.R.string.rtk_support_cancel;
        public static final int title_settings = com.lge.tonentalkplus.tonentalkfree.R.string.rtk_support_title_settings;
        public static final int title_scan_filter = com.lge.tonentalkplus.tonentalkfree.R.string.rtk_support_title_scan_filter;
        public static final int title_developer_options = com.lge.tonentalkplus.tonentalkfree.R.string.rtk_support_title_developer_options;
        public static final int title_help = com.lge.tonentalkplus.tonentalkfree.R.string.rtk_support_title_help;
        public static final int help = com.lge.tonentalkplus.tonentalkfree.R.string.rtk_support_help;
        public static final int permission_granted = com.lge.tonentalkplus.tonentalkfree.R.string.rtk_support_permission_granted;
        public static final int permission_denied = com.lge.tonentalkplus.tonentalkfree.R.string.rtk_support_permission_denied;
        public static final int permission_enabled = com.lge.tonentalkplus.tonentalkfree.R.string.rtk_support_permission_enabled;
        public static final int permission_disabled = com.lge.tonentalkplus.tonentalkfree.R.string.rtk_support_permission_disabled;
    }

    public static final class layout {
        public static final int activity_settings = com.lge.tonentalkplus.tonentalkfree.R.layout.rtk_support_activity_settings;
        public static final int activity_help = com.lge.tonentalkplus.tonentalkfree.R.layout.rtk_support_activity_help;
        public static final int activity_permission = com.lge.tonentalkplus.tonentalkfree.R.layout.rtk_support_activity_permission;
    }

    public static final class id {
        public static final int toolbar = com.lge.tonentalkplus.tonentalkfree.R.id.toolbar;
        public static final int fragment_container = com.lge.tonentalkplus.tonentalkfree.R.id.fragment_container;
        public static final int webView = com.lge.tonentalkplus.tonentalkfree.R.id.webView;
        public static final int backgroundRunningCardView = com.lge.tonentalkplus.tonentalkfree.R.id.backgroundRunningCardView;
        public static final int batteryOptimizationCardView = com.lge.tonentalkplus.tonentalkfree.R.id.batteryOptimizationCardView;
        public static final int btnSetBackgroundRunning = com.lge.tonentalkplus.tonentalkfree.R.id.btnSetBackgroundRunning;
        public static final int btnSetBatteryOptimize = com.lge.tonentalkplus.tonentalkfree.R.id.btnSetBatteryOptimize;
        public static final int btnSetLocation = com.lge.tonentalkplus.tonentalkfree.R.id.btnSetLocation;
        public static final int btnSetNotification = com.lge.tonentalkplus.tonentalkfree.R.id.btnSetNotification;
    }

    public static final class color {
        public static final int permission_enabled = com.lge.tonentalkplus.tonentalkfree.R.color.rtk_support_permission_enabled;
        public static final int permission_disabled = com.lge.tonentalkplus.tonentalkfree.R.color.rtk_support_permission_disabled;
    }

    public static final class xml {
        public static final int pref_development = com.lge.tonentalkplus.tonentalkfree.R.xml.rtk_support_pref_development;
        public static final int pref_scan_filter = com.lge.tonentalkplus.tonentalkfree.R.xml.rtk_support_pref_scan_filter;
    }
}
