// Stand-in for the Realtek core SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.core.logger;

import android.util.Log;

public class ZLogger {
    private static final String TAG = "ZLogger";
    public static int logLevel = Log.DEBUG;

    public static void v(String msg) {
        verbose(msg);
    }

    public static void verbose(String msg) {
        if (logLevel <= Log.VERBOSE) {
            Log.v(TAG, msg);
        }
    }

    public static void verbose(boolean enabled, String msg) {
        if (enabled) {
            verbose(msg);
        }
    }

    public static void d(String msg) {
        debug(msg);
    }

    public static void debug(String msg) {
        if (logLevel <= Log.DEBUG) {
            Log.d(TAG, msg);
        }
    }

    public static void l(String msg) {
        log(msg);
    }

    public static void log(String msg) {
        debug(msg);
    }

    public static void i(boolean enabled, String msg) {
        if (enabled) {
            info(msg);
        }
    }

    public static void info(String msg) {
        if (logLevel <= Log.INFO) {
            Log.i(TAG, msg);
        }
    }

    public static void w(String msg) {
        warn(msg);
    }

    public static void warn(String msg) {
        if (logLevel <= Log.WARN) {
            Log.w(TAG, msg);
        }
    }

    public static void e(String msg) {
        error(msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
