/*
 * Callback that receives a Context once sending a debug log file has finished.
 */
package com.lge.tonentalkfree.applog;

import android.content.Context;

public interface SendDebugLogFileResultCallback {
    void onResult(Context context);
}
