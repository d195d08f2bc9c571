// Stand-in for the Realtek support SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.support.logger;

import android.content.Context;
import android.util.Log;

/**
 * Writes the SDK's log lines to logcat under its tag while started.
 */
public class WriteLog {
    private static WriteLog instance;
    private Context context;
    private String tag = "WriteLog";
    private int level = Log.DEBUG;
    private boolean started;

    /** Null until install. */
    public static WriteLog getInstance() {
        return instance;
    }

    public static void install(Context context) {
        install(context, "WriteLog", Log.DEBUG);
    }

    public static void install(Context context, String tag, int level) {
        instance = new WriteLog();
        instance.context = context.getApplicationContext();
        instance.tag = tag;
        instance.level = level;
    }

    public void startLog() {
        started = true;
    }

    public void stopLog() {
        started = false;
    }
}
