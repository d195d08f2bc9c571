/*
 * Keeps one process-wide map of SPP listeners keyed by a type string and relays each SppController
 * event to every entry. getInstance creates the single manager lazily under a static lock, and
 * addListener fills the map. Each synchronized notify method calls the same-named listener
 * callback on whichever thread invoked it.
 */
package com.lorvevel.liblinker.physical.spp;

import java.util.concurrent.ConcurrentHashMap;

class SppListenerMgr {
    static private SppListenerMgr instance;

    static private Object lock = new Object();

    static public SppListenerMgr getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new SppListenerMgr();
            }
        }

        return instance;
    }

    /**
     * ConcurrentHashMap iteration does not throw if the map changes during a notify loop.
     */
    private ConcurrentHashMap<String, SppListener> listeners =
            new ConcurrentHashMap<>();

    private SppListenerMgr() {
    }

    /**
     * A null type or listener is ignored.
     */
    synchronized public void addListener(String type, SppListener listener) {
        if (type == null || listener == null)
            return;

        if (!listeners.contains(type)) {
            listeners.put(type, listener);
        }
    }

    synchronized public void notifyConnected() {
        for (ConcurrentHashMap.Entry<String, SppListener> entry : listeners.entrySet()) {
            entry.getValue().onConnected();
        }
    }

    /**
     * The same array instance reaches every listener, so a listener that changes it affects those
     * called after it.
     */
    synchronized public void notifyDataReceived(byte[] data) {
        for (ConcurrentHashMap.Entry<String, SppListener> entry : listeners.entrySet()) {
            entry.getValue().onDataReceived(data);
        }
    }

    synchronized public void notifyDisconnected() {
        for (ConcurrentHashMap.Entry<String, SppListener> entry : listeners.entrySet()) {
            entry.getValue().onDisconnected();
        }
    }

    /**
     * Codes arriving here come from SppController's polling, for example 2002 after 40 failed
     * checks.
     */
    synchronized public void notifyError(int error) {
        for (ConcurrentHashMap.Entry<String, SppListener> entry : listeners.entrySet()) {
            entry.getValue().onError(error);
        }
    }

    synchronized public void notifyInitialized() {
        for (ConcurrentHashMap.Entry<String, SppListener> entry : listeners.entrySet()) {
            entry.getValue().onInitialized();
        }
    }

    synchronized public void notifyStableConnection() {
        for (ConcurrentHashMap.Entry<String, SppListener> entry : listeners.entrySet()) {
            entry.getValue().onStableConnection();
        }
    }

    synchronized public void notifyCheckStarted() {
        for (ConcurrentHashMap.Entry<String, SppListener> entry : listeners.entrySet()) {
            entry.getValue().onCheckStarted();
        }
    }
}
