package com.lge.sdk.support.logger;

import android.net.Uri;
import android.provider.BaseColumns;

public class LogContract {
    /** Base URI for Log content provider. */
    public static final Uri CONTENT_URI = Uri.parse("content://com.realsil.realteksdk.logger");

    public static final class Session implements BaseColumns {
        /**
         * The content:// style URI of log sessions.
         */
        public static final Uri SESSION_URI = Uri.withAppendedPath(CONTENT_URI, "session");
    }
}
