/*
 * Base fragment sharing progress-wait handling: dismissProgress cancels any showing dialog and
 * removes the pending timeout callback, onWaitTimeout is an overridable hook that ends the wait,
 * and onDestroyView ends the wait so no timeout outlives the view.
 */
package com.lge.sdk.support.base;

import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import com.lge.sdk.core.logger.ZLogger;

public class BaseFragment extends Fragment {

    /**
     * Kept from removal by code shrinking so subclasses can store their inflated view here.
     */
    @Keep
    protected View rootView;

    private ProgressDialog progressDialog = null;

    //
    // Wait Progress
    //

    private Handler handler = new Handler();
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            onWaitTimeout();
        }
    };

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }

        // Runs even when no dialog is showing, so a queued timeout is always cleared.
        handler.removeCallbacks(timeoutRunnable);
    }

    //
    // Base Fragment Life Cycle
    //

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        dismissProgress();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Passes false to ZLogger.verbose on every call.
        ZLogger.verbose(false, "setUserVisibleHint:$isVisibleToUser=" + isVisibleToUser);
    }

    //
    // Event Listener
    //

    public void onWaitTimeout() {
        ZLogger.verbose(false, "Wait Progress Timeout");
        dismissProgress();
    }

}
