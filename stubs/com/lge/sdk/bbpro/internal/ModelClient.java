// Stand-in for the Realtek bbpro SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.bbpro.internal;

import android.os.Handler;
import android.os.Looper;

import com.lge.sdk.bbpro.core.BeeError;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the model clients: keeps the callbacks, reaches the connected earbud and answers on
 * the main thread, as the device's reports would arrive.
 */
public class ModelClient<T> {
    protected final List<T> callbacks = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void registerCallback(T callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregisterCallback(T callback) {
        callbacks.remove(callback);
    }

    protected RtkEarbud getEarbud() {
        return BaseBeeProManager.getConnectedEarbud();
    }

    protected void post(Runnable report) {
        handler.post(report);
    }

    /** Runs the change on the connected earbud, then its report; error 2 when none is connected. */
    protected BeeError send(Runnable change, Runnable report) {
        if (getEarbud() == null) {
            return new BeeError(2, "not connected");
        }
        if (change != null) {
            change.run();
        }
        if (report != null) {
            post(report);
        }
        return new BeeError(0);
    }
}
