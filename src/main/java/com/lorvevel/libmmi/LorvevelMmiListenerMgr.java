/*
 * Keeps a registry of LorvevelMmiListener callbacks keyed by tag and broadcasts results to them.
 * Callers get the lazily created singleton and register under a unique tag with addListener. Each
 * notify method calls the matching callback on every registered listener, synchronously on the
 * caller's thread. Registration changes are serialized on the instance, while broadcasts iterate
 * the ConcurrentHashMap without locking, so a listener added or removed during a broadcast may or
 * may not be called.
 */
package com.lorvevel.libmmi;

import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.liblogger.LorvevelLogger;

import java.util.concurrent.ConcurrentHashMap;

public class LorvevelMmiListenerMgr {
    private static LorvevelMmiListenerMgr instance = null;
    private static Object lock = new Object();
    LorvevelLogger logger = LorvevelLogger.getInstance();

    /**
     * Keyed by a caller-chosen tag. One listener object registered under two tags receives each
     * broadcast twice.
     */
    private ConcurrentHashMap<String, LorvevelMmiListener> listeners =
            new ConcurrentHashMap<String, LorvevelMmiListener>();

    private LorvevelMmiListenerMgr() {}

    /**
     * Every call takes the static lock, so two threads cannot create separate instances.
     */
    public static LorvevelMmiListenerMgr getInstance() {
        synchronized(lock) {
            if (instance == null) {
                instance = new LorvevelMmiListenerMgr();
            }
        }
        return instance;
    }

    /**
     * The first registration for a tag wins: a later add with the same tag is ignored, not
     * replaced. A null tag or listener is also ignored. Holding the monitor makes the containsKey
     * check and the put one step relative to other add and remove calls.
     */
    public void addListener(String tag, LorvevelMmiListener listener) {
        synchronized(this) {
            if ( tag == null || listener == null) {
                return;
            }
            if (listeners.containsKey(tag)) {
                return;
            }

            logger.verbose("LorvevelMmiListenerMgr", "addListener: tag = " + tag);
            listeners.put(tag, listener);
        }
    }

    /**
     * The same valueTwo array reference goes to every listener, so a listener that changes it
     * alters what later listeners receive.
     */
    public void notifyPacketReceived(byte value, byte valueOne, byte[] valueTwo, AgentPartnerEnum value2) {
        // Callbacks run one after another. An exception thrown by one listener propagates out, and
        // the remaining listeners are not called.
        for (LorvevelMmiListener listener : listeners.values()) {
            if (listener != null)
                listener.onPacketReceived(value, valueOne, valueTwo, value2);
        }
    }

    public void notifyByteShort(byte value, short valueOne) {
        for (LorvevelMmiListener listener : listeners.values()) {
            if (listener != null)
                listener.onByteShort(value, valueOne);
        }
    }

    public void notifyEvent(byte value) {
        for (LorvevelMmiListener listener : listeners.values()) {
            if (listener != null)
                listener.onEvent(value);
        }
    }

    public void notifyByteValue(byte value) {
        for (LorvevelMmiListener listener : listeners.values()) {
            if (listener != null)
                listener.onByteValue(value);
        }
    }

    public void notifyText(String value) {
        for (LorvevelMmiListener listener : listeners.values()) {
            if (listener != null)
                listener.onText(value);
        }
    }

    public void notifyStatusByte(byte value) {
        for (LorvevelMmiListener listener : listeners.values()) {
            if (listener != null)
                listener.onStatusByte(value);
        }
    }

    /**
     * Passes value.getId() rather than the enum. With one or more listeners, a null value throws
     * NullPointerException.
     */
    public void notifyIdText(AgentPartnerEnum value, String value2) {
        for (LorvevelMmiListener listener : listeners.values()) {
            if (listener != null)
                listener.onIdText(value.getId(), value2);
        }
    }

    public void notifyShortValue(short value) {
        for (LorvevelMmiListener listener : listeners.values()) {
            if (listener != null)
                listener.onShortValue(value);
        }
    }

    public void notifyToggle(boolean value) {
        for (LorvevelMmiListener listener : listeners.values()) {
            if (listener != null)
                listener.onToggle(value);
        }
    }

    public void notifyByteNotify(byte value) {
        for (LorvevelMmiListener listener : listeners.values()) {
            if (listener != null)
                listener.onByteNotify(value);
        }
    }

    public void notifyShortNotify(short value) {
        for (LorvevelMmiListener listener : listeners.values()) {
            if (listener != null)
                listener.onShortNotify(value);
        }
    }

    /**
     * The two ints reach onProgress unchanged as current and max.
     */
    public void notifyProgress(int value, int value2) {
        for (LorvevelMmiListener listener : listeners.values()) {
            if (listener != null)
                listener.onProgress(value, value2);
        }
    }

    public void notifyComplete() {
        for (LorvevelMmiListener listener : listeners.values()) {
            if (listener != null)
                listener.onComplete();
        }
    }

    /**
     * Logs the stop text before broadcasting, provided verbose passes the logger's level.
     */
    public void notifyStopped(String value) {
        logger.verbose("LorvevelMmiListenerMgr", "onStopped: " + value);
        for (LorvevelMmiListener listener : listeners.values()) {
            if (listener != null)
                listener.onStopped(value);
        }
    }

    /**
     * Removing an unregistered tag does nothing, and null is ignored. The monitor keeps removal
     * from interleaving with addListener's check-then-put.
     */
    public void removeListener(String kind) {
        synchronized(this) {
            if (kind == null) {
                return;
            }
            logger.verbose("LorvevelMmiListenerMgr", "removeListener: tag = " + kind);
            listeners.remove(kind);
        }
    }
}
