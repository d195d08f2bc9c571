// Stand-in for the Realtek core SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.core;

import android.content.Context;

import com.lge.sdk.core.logger.ZLogger;

public class RtkCore {
    public static boolean DEBUG = false;
    public static boolean VERBOSE = false;
    private static RtkConfigure configure;

    public static void initialize(Context context, RtkConfigure rtkConfigure) {
        configure = rtkConfigure;
        DEBUG = rtkConfigure.debugEnabled;
        ZLogger.logLevel = rtkConfigure.logLevel;
    }
}
