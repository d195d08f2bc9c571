// Stand-in for the BES SDK class (not served by any registry): only what the app calls. The far
// end of the link is a StandInEarbud.
package com.bes_lib.bluetooth;

import android.os.Handler;
import android.os.Looper;

import com.bes_lib.bluetooth.callback.ConnectCallback;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one SPP link to an earbud. Callbacks are posted to the main thread, as a socket reader
 * thread would hand them over.
 */
public class SppConnector {

    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private static SppConnector instance;

    private final List<ConnectCallback> callbacks = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private StandInEarbud earbud;

    public static synchronized SppConnector getInstance() {
        if (instance == null) {
            instance = new SppConnector();
        }
        return instance;
    }

    public void addConnectCallback(ConnectCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeConnectCallbacks() {
        callbacks.clear();
    }

    /**
     * Returns false when no earbud answers at the address. A link to another earbud is closed
     * first.
     */
    public synchronized boolean connect(String address) {
        StandInEarbud target = StandInEarbud.find(address);
        if (target == null) {
            return false;
        }
        if (target == earbud) {
            return true;
        }
        if (earbud != null) {
            disconnect();
        }
        earbud = target;
        target.connector = this;
        notifyState(true);
        return true;
    }

    public synchronized void disconnect() {
        if (earbud == null) {
            return;
        }
        earbud.connector = null;
        earbud = null;
        notifyState(false);
    }

    public synchronized boolean isConnected() {
        return earbud != null;
    }

    /**
     * Returns false while not connected. The earbud's answer, if any, arrives later through
     * onDataReceived.
     */
    public synchronized boolean write(byte[] data) {
        if (earbud == null) {
            return false;
        }
        byte[] answer = earbud.answer(data);
        if (answer != null) {
            mainHandler.post(() -> {
                for (ConnectCallback callback : callbacks) {
                    callback.onDataReceived(SPP_UUID, answer);
                }
            });
        }
        return true;
    }

    /**
     * Called by the earbud when it leaves.
     */
    synchronized void linkLost(StandInEarbud lost) {
        if (earbud != lost) {
            return;
        }
        earbud.connector = null;
        earbud = null;
        notifyState(false);
    }

    private void notifyState(boolean connected) {
        mainHandler.post(() -> {
            for (ConnectCallback callback : callbacks) {
                callback.onConnectionStateChanged(connected);
            }
        });
    }
}
