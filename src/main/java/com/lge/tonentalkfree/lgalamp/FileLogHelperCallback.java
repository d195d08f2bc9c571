/*
 * Callback that receives either an Android Context on success or the Exception that caused a
 * failure.
 */
package com.lge.tonentalkfree.lgalamp;

import android.content.Context;

public interface FileLogHelperCallback {
    void onLogContext(Context context);
    void onError(Exception e);
}
