// Stand-in for the Realtek support SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.support.utilities;

import android.content.Context;

public class DialogUtils {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
