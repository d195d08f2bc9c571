/*
 * Gives callers the URI that identifies a log session.
 */
package com.lge.sdk.support.logger;

import android.net.Uri;

public interface ILogSession {
    public Uri getLogUri();
}
