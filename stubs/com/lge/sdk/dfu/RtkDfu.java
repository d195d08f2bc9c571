// Stand-in for the Realtek dfu SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.dfu;

import android.content.Context;

public class RtkDfu {
    public static boolean DEBUG = false;

    public static void initialize(Context context, boolean debug) {
        DEBUG = debug;
    }
}
