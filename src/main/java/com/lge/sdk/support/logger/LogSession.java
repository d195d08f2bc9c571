/*
 * Log session that keeps its context and URI and prints as that URI, so it can be rebuilt after
 * recreation.
 */
package com.lge.sdk.support.logger;

import android.content.Context;
import android.net.Uri;

public class LogSession implements ILogSession {

    private final Context context;
    private final Uri logUri;

    /* package */ LogSession(final Context context, final Uri logUri) {
        this.context = context;
        this.logUri = logUri;
    }

    @Override
    public Uri getLogUri() {
        return logUri;
    }

    @Override
    public String toString() {
        // Throws if the session was built with a null URI.
        return logUri.toString();
    }
}
