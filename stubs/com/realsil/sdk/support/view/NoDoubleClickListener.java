// Stand-in for the Realtek support SDK class (not served by any registry): only what the app calls.
package com.realsil.sdk.support.view;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes on a click only when the previous one is at least 500 ms old.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_INTERVAL = 500;
    private long lastClickTime;

    public void onNoDoubleClick(View v) {
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_CLICK_INTERVAL) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }
}
