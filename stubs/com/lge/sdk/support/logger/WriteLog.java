// Stand-in for the Realtek support SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.support.logger;

import android.content.Context;

public class WriteLog {
    private static WriteLog instance;
    private Context context;

    /** Null until install. */
    public static WriteLog getInstance() {
        return instance;
    }

    public static void install(Context context) {
        instance = new WriteLog();
        instance.context = context.getApplicationContext();
    }
}
