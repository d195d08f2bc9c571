/*
 * Process-wide registry that broadcasts events to LorvevelFotaListener callbacks stored by string
 * tag. Registration and removal lock on the instance, while each notify method iterates the
 * ConcurrentHashMap values without locking and calls every listener on the caller's thread. Error
 * enums reach listeners as ordinals together with a message, whereas action enums are passed as
 * objects. Most notify methods are public, so code outside the package can raise events directly.
 * An exception thrown by a listener skips the listeners after it.
 */
package com.lorvevel.libfota155x;

import com.lorvevel.libfota155x.constant.FotaDualActionEnum;
import com.lorvevel.libfota155x.constant.FotaErrorEnum;
import com.lorvevel.libfota155x.constant.FotaErrorMsg;
import com.lorvevel.libfota155x.constant.FotaSingleActionEnum;
import com.lorvevel.libfota155x.constant.FotaStageEnum;
import com.lorvevel.liblogger.LorvevelLogger;

import java.util.concurrent.ConcurrentHashMap;

public class LorvevelFotaListenerMgr{
    private static LorvevelFotaListenerMgr instance = null;
    private static Object lock = new Object();

    LorvevelLogger logger = LorvevelLogger.getInstance();

    /**
     * Holds one listener per tag. Null tags and listeners are filtered out in addListener because
     * ConcurrentHashMap does not accept them.
     */
    private ConcurrentHashMap<String, LorvevelFotaListener> listeners = new ConcurrentHashMap<>();

    private LorvevelFotaListenerMgr() {
    }

    /**
     * Synchronizes on the static lock on every call and creates the single instance on first use.
     */
    public static LorvevelFotaListenerMgr getInstance() {

        synchronized (lock) {
            if (instance == null) {
                instance = new LorvevelFotaListenerMgr();
            }
        }

        return instance;
    }

    /**
     * Keeps the first listener registered for a tag and ignores later adds for that tag without
     * logging, so replacing a listener requires removeListener first.
     */
    public void addListener(String tag, LorvevelFotaListener listener) {
        synchronized (this) {

            if (tag == null || listener == null) {
                return;
            }

            if (listeners.containsKey(tag)) {
                return;
            }

            listeners.put(tag, listener);
        }
    }

    void notifyStateChanged(boolean isBusy) {
        for (LorvevelFotaListener listener : listeners.values()) {
            if (listener != null) {
                listener.onStateChanged(isBusy);
            }
        }
    }

    public void notifyMessage(String msg) {
        for (LorvevelFotaListener listener : listeners.values()) {
            if (listener != null) {
                listener.onMessage(msg);
            }
        }
    }

    /**
     * Looks up the standard text for the error through FotaErrorMsg and delegates to
     * notifyErrorDetail, so both paths log and deliver the same way.
     */
    public void notifyError(FotaStageEnum fotaStageEnum, FotaErrorEnum fotaErrorEnum) {
        notifyErrorDetail(fotaStageEnum, fotaErrorEnum, FotaErrorMsg.getErrorMessage(fotaErrorEnum));
    }

    /**
     * Lets callers supply their own message instead of the standard one. Because ordinal() is only
     * called inside the loop, null enums throw only when a listener is registered.
     */
    public void notifyErrorDetail(FotaStageEnum fotaStageEnum, FotaErrorEnum fotaErrorEnum,
                                  String msg) {
        logger.verbose("LorvevelFotaListenerMgr", "notifyAppListenerError: " + msg);
        for (LorvevelFotaListener listener : listeners.values()) {
            if (listener != null) {
                listener.onError(fotaStageEnum.ordinal(), fotaErrorEnum.ordinal(), msg);
            }
        }
    }

    void notifyDeviceInfo(String pluginData){
        for (LorvevelFotaListener listener : listeners.values()) {
            if (listener != null) {
                listener.onDeviceInfo(pluginData);
            }
        }
    }

    /**
     * Writes the string to the local logger as well as forwarding it, so log lines appear even
     * with no listeners.
     */
    public void notifyLog(String pluginData){
        logger.verbose("LorvevelFotaListenerMgr", pluginData);
        for (LorvevelFotaListener listener : listeners.values()) {
            if (listener != null) {
                listener.onLog(pluginData);
            }
        }
    }

    /**
     * Reports a lost link as an error with stage None and ABNORMALLY_DISCONNECTED, using the
     * standard message from FotaErrorMsg.
     */
    void notifyDisconnected() {
        notifyError(FotaStageEnum.None, FotaErrorEnum.ABNORMALLY_DISCONNECTED);
    }


    public void notifyFinished() {
        for (LorvevelFotaListener listener : listeners.values()) {
            if (listener != null) {
                listener.onFinished();
            }
        }
    }

    /**
     * The id and percentage are forwarded unchanged, with no range check.
     */
    public void notifyProgress(byte id, int partitionPercentage) {
        for (LorvevelFotaListener listener : listeners.values()) {
            if (listener != null) {
                listener.onProgress(id, partitionPercentage);
            }
        }
    }

    public void notifyDualAction(FotaDualActionEnum fotaDualActionEnum) {
        for (LorvevelFotaListener listener : listeners.values()) {
            if (listener != null) {
                listener.onDualAction(fotaDualActionEnum);
            }
        }
    }

    public void notifyVersion(String version) {
        for (LorvevelFotaListener listener : listeners.values()) {
            if (listener != null) {
                listener.onVersion(version);
            }
        }
    }

    public void notifyStarted() {
        for (LorvevelFotaListener listener : listeners.values()) {
            if (listener != null) {
                listener.onStarted();
            }
        }
    }


    public void notifySingleAction(FotaSingleActionEnum fotaSingleActionEnum) {
        for (LorvevelFotaListener listener : listeners.values()) {
            if (listener != null) {
                listener.onSingleAction(fotaSingleActionEnum);
            }
        }
    }


    /**
     * Forwards the index, name and progress as given, so each partition's progress is reported
     * separately from the overall value sent by notifyProgress.
     */
    public void notifyPartitionProgress(byte partitionIndex, String partitionName, int progress) {
        for (LorvevelFotaListener listener : listeners.values()) {
            if (listener != null) {
                listener.onPartitionProgress(partitionIndex, partitionName, progress);
            }
        }
    }


    /**
     * The name is delivered through the pluginData parameter of onPartitionInfo.
     */
    public void notifyPartitionInfo(byte partitionIndex, String partitionName) {
        for (LorvevelFotaListener listener : listeners.values()) {
            if (listener != null) {
                listener.onPartitionInfo(partitionIndex, partitionName);
            }
        }

    }

    /**
     * Unlike LorvevelFotaExListenerMgr, removal here is not logged, and an unknown tag is a no-op.
     */
    public void removeListener(String tag) {
        synchronized (this) {

            if (tag == null) {
                return;
            }

            listeners.remove(tag);
        }
    }


}
