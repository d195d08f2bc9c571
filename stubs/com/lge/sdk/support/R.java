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
    }
}
