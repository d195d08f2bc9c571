/*
 * Sets up the support module: settings get the context and debug flag first, a library identifier
 * is logged, the log writer is installed once, and dialog helpers get the context last.
 */
package com.lge.sdk.support;

import android.content.Context;

import com.lge.sdk.core.logger.ZLogger;
import com.lge.sdk.support.logger.WriteLog;
import com.lge.sdk.support.settings.RtkSettings;
import com.lge.sdk.support.utilities.DialogUtils;

public class RtkSupport {

    /**
     * Initialize support module
     *
     * @param context application context
     * @param debug   flag passed to RtkSettings
     */
    public static void initSupport(Context context, boolean debug) {
        RtkSettings.init(context, debug);

        ZLogger.info(String.format("%s:%s:%s", "com.lge.sdk", "lge-support", "1.3.9"));

        // The null check stops repeated calls from installing a second log writer.
        if (WriteLog.getInstance() == null) {
            WriteLog.install(context);
        }

        DialogUtils.init(context);
    }
}
