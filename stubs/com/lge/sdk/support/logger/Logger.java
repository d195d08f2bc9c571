// Stand-in for the Realtek support SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.support.logger;

import android.content.Context;
import android.net.Uri;

public class Logger {
    /** A session writing to logUri, or null without one. */
    public static ILogSession openSession(Context context, Uri logUri) {
        return logUri == null ? null : new LogSession(context, logUri);
    }
}
