/*
 * Process-wide registry that fans events out to LorvevelFotaExListener callbacks registered under
 * string tags. Adding and removing take a lock on the instance, but the package-private notify
 * methods iterate the ConcurrentHashMap without it, so a listener added or removed during a
 * broadcast may or may not be called. Enum arguments are turned into ordinals before delivery.
 * Callbacks run on the caller's thread, and an exception from one listener stops delivery to those
 * after it.
 */
package com.lorvevel.libfota155x;

import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.libfota155x.constant.FotaErrorEnum;
import com.lorvevel.libfota155x.constant.FotaErrorMsg;
import com.lorvevel.libfota155x.constant.FotaStageEnum;
import com.lorvevel.liblogger.LorvevelLogger;

import java.util.concurrent.ConcurrentHashMap;

public class LorvevelFotaExListenerMgr {
    private static LorvevelFotaExListenerMgr instance = null;
    private static Object lock = new Object();

    LorvevelLogger logger = LorvevelLogger.getInstance();

    /**
     * Holds one listener per tag. ConcurrentHashMap rejects null keys and values, which is why
     * addListener filters nulls first.
     */
    private ConcurrentHashMap<String, LorvevelFotaExListener> listeners = new ConcurrentHashMap<>();

    private LorvevelFotaExListenerMgr() {
    }

    /**
     * Every call takes the static lock, and the first call creates the single instance lazily.
     */
    public static LorvevelFotaExListenerMgr getInstance() {

        synchronized (lock) {
            if (instance == null) {
                instance = new LorvevelFotaExListenerMgr();
            }
        }

        return instance;
    }

    /**
     * The first registration for a tag wins: a second add with the same tag is ignored silently
     * rather than replacing the listener, so callers must remove the old one first. A null tag or
     * listener is also ignored.
     */
    public void addListener(String tag, LorvevelFotaExListener listener) {
        synchronized (this) {

            if (tag == null || listener == null) {
                return;
            }

            if (listeners.containsKey(tag)) {
                return;
            }
            logger.verbose("LorvevelFotaExListenerMgr", "addListener: tag = " + tag);
            listeners.put(tag, listener);
        }
    }

    void notifyStateChanged(boolean isBusy) {
        for (LorvevelFotaExListener listener : listeners.values()) {
            if (listener != null) {
                listener.onStateChanged(isBusy);
            }
        }
    }

    void notifyFinished() {
        for (LorvevelFotaExListener listener : listeners.values()) {
            if (listener != null) {
                listener.onFinished();
            }
        }
    }

    void notifyStarted() {
        for (LorvevelFotaExListener listener : listeners.values()) {
            if (listener != null) {
                listener.onStarted();
            }
        }
    }

    /**
     * Forwards the stage and error ints unchanged after logging them, so callers pass ordinals
     * they have already computed.
     */
    void notifyError2(int concreteStageEnum, int concreteErrorEnum) {
        logger.verbose("LorvevelFotaExListenerMgr", "notifyError(), stageEnum= " + concreteStageEnum + ", errorEnum= " + concreteErrorEnum);
        for (LorvevelFotaExListener listener : listeners.values()) {
            if (listener != null) {
                listener.onError(concreteStageEnum, concreteErrorEnum);
            }
        }
    }

    /**
     * Listeners get FotaStageEnum.Unknown as the stage. The text from FotaErrorMsg only reaches
     * the log, because onError has no message parameter.
     */
    void notifyFotaError(FotaErrorEnum fotaErrorEnum) {
        logger.verbose("LorvevelFotaExListenerMgr", "notifyError: " + FotaErrorMsg.getErrorMessage(fotaErrorEnum));
        for (LorvevelFotaExListener listener : listeners.values()) {
            if (listener != null) {
                listener.onError(FotaStageEnum.Unknown.ordinal(), fotaErrorEnum.ordinal());
            }
        }
    }

    /**
     * The partner is sent as its ordinal and progress is passed through with no range check. A
     * null agentPartner throws only when at least one listener is registered.
     */
    void notifyProgress(AgentPartnerEnum agentPartner, int progress) {
        for (LorvevelFotaExListener listener : listeners.values()) {
            if (listener != null) {
                listener.onProgress(agentPartner.ordinal(), progress);
            }
        }
    }

    void notifyStage(int concreteStageEnum) {
        for (LorvevelFotaExListener listener : listeners.values()) {
            if (listener != null) {
                listener.onStageChanged(concreteStageEnum);
            }
        }
    }

    void notifyTransferCompleted() {
        logger.verbose("LorvevelFotaExListenerMgr", "TransferCompleted");
        for (LorvevelFotaExListener listener : listeners.values()) {
            if (listener != null) {
                listener.onTransferCompleted();
            }
        }
    }

    /**
     * Removing a tag that is absent does nothing to the map but is still logged.
     */
    public void removeListener(String tag) {
        synchronized (this) {

            if (tag == null) {
                return;
            }

            listeners.remove(tag);
            logger.verbose("LorvevelFotaExListenerMgr", "removeListener: tag = " + tag);
        }
    }


}
