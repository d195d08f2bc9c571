/*
 * Log session that holds the context and URI it was built with and returns that URI unchanged.
 */
package com.lge.sdk.support.logger;

import android.content.Context;
import android.net.Uri;

public class LocalLogSession implements ILogSession {

    private final Context context;
    private final Uri logUri;

    /* package */ LocalLogSession(final Context context, final Uri logUri) {
        this.context = context;
        this.logUri = logUri;
    }

    @Override
    public Uri getLogUri() {
        return logUri;
    }

}
