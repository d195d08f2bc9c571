// Stand-in for the Realtek dfu SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.dfu.utils;

import android.os.Handler;
import android.os.Looper;

import com.lge.sdk.dfu.model.DfuProgressInfo;
import com.lge.sdk.dfu.model.Throughput;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Connection and update state of the DFU link, told to the helper callbacks on the main thread.
 */
public abstract class DfuAdapter {
    public static final int STATE_INIT_OK = 258;
    public static final int STATE_PREPARED = 527;
    public static final int STATE_DISCONNECTED = 4097;
    public static final int STATE_CONNECT_FAILED = 4098;

    public static final int PROGRESS_IMAGE_ACTIVE_SUCCESS = 258;
    public static final int PROGRESS_PROCESSING_ERROR = 260;
    public static final int PROGRESS_PROCESSING = 521;
    public static final int PROGRESS_PENDING_ACTIVE_IMAGE = 523;

    public static class DfuHelperCallback {
        public void onStateChanged(int state) {
        }

        public void onProcessStateChanged(int state, Throughput throughput) {
        }

        public void onProgressChanged(DfuProgressInfo dfuProgressInfo) {
        }

        public void onError(int type, int code) {
        }
    }

    protected final List<DfuHelperCallback> callbacks = new CopyOnWriteArrayList<>();
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected int state = 0;

    /**
     * The caller takes the adapter over: its callback replaces those given before (the screen's
     * update is then not told to the device manager's background version read).
     */
    public boolean initialize(DfuHelperCallback callback) {
        callbacks.clear();
        addDfuHelperCallback(callback);
        setState(STATE_INIT_OK);
        return true;
    }

    public void addDfuHelperCallback(DfuHelperCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public int getState() {
        return state;
    }

    public boolean isIdle() {
        return state == STATE_INIT_OK || state == STATE_PREPARED;
    }

    protected void setState(int newState) {
        state = newState;
        handler.post(() -> {
            for (DfuHelperCallback callback : callbacks) {
                callback.onStateChanged(newState);
            }
        });
    }
}
