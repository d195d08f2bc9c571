// Stand-in for the Lorvevel chip SDK class (not served by any registry): only what the SDK files and the app call.
package com.lorvevel.libpeq;

import com.lorvevel.liblinker.host.AbstractHost;
import com.lorvevel.liblinker.host.HostDataListener;
import com.lorvevel.liblinker.host.TxScheduler;
import com.lorvevel.liblinker.model.LinkParam;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.libpeq.model.MgrPeqData;
import com.lorvevel.libpeq.model.PeqBandInfo;
import com.lorvevel.libpeq.model.PeqUiDataStru;
import com.lorvevel.libpeq.stage.IPeqStage;
import com.lorvevel.libpeq.stage.PeqStageGetAvaDst;
import com.lorvevel.libpeq.stage.PeqStageSaveCoef;
import com.lorvevel.libpeq.stage.PeqStageSaveCoefRelay;
import com.lorvevel.libpeq.stage.PeqStageUpdateAudioPath;
import com.lorvevel.libpeq.stage.PeqStageUpdateAudioPathRelay;
import com.lorvevel.libutils.Converter;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Saves a custom EQ into one PEQ slot: the UI bands are written to the slot's NV key
 * (0xF27C + slot - 1) and the audio path NV key is pointed at the slot, on the agent and, for
 * DUAL, on the partner through the relay. Stages run one at a time off MgrPeqData's queue.
 */
public class LorvevelPeqMgr {
    public enum Action {
        SavePeq
    }

    public enum TargetDeviceEnum {
        DUAL
    }

    private static final String TAG = "LorvevelPeqMgr";
    private static final int TIMEOUT_MS = 3000;

    private final LorvevelLogger logger = LorvevelLogger.getInstance();
    private final MgrPeqData data = MgrPeqData.getInstance();
    private final HashMap<String, LorvevelPeqListener> listeners = new HashMap<>();
    private final String address;
    private final AbstractHost host;
    private final LinkParam linkParam;
    private IPeqStage currentStage;
    private Action currentAction;
    private Timer timeoutTimer;

    private final HostDataListener dataListener = new HostDataListener() {
        @Override
        public boolean onPacketReceived(byte[] bytes) {
            if (bytes.length < 6) {
                return false;
            }
            synchronized (LorvevelPeqMgr.this) {
                if (currentStage == null) {
                    return false;
                }
                currentStage.receivePacket(Converter.bytesToU16(bytes[5], bytes[4]), bytes, bytes.length);
                if (!currentStage.isDone()) {
                    return false;
                }
                cancelTimeout();
                host.unlockScheduler2("LorvevelPEQ");
                startNextStage();
                return true;
            }
        }

        @Override
        public void onScheduleTimeout(TxScheduler.ITxScheduledData iTxScheduledData) {
        }
    };

    public LorvevelPeqMgr(String address, AbstractHost host, LinkParam linkParam) {
        this.address = address;
        this.host = host;
        this.linkParam = linkParam;
        host.addDataListener(TAG, dataListener);
    }

    public AbstractHost getHost() {
        return host;
    }

    public synchronized void addListener(String tag, LorvevelPeqListener listener) {
        listeners.put(tag, listener);
    }

    public synchronized void removeListener(String tag) {
        listeners.remove(tag);
    }

    /** Encodes the UI data as the slot's value: gain dB x100 (4 bytes), band count, then per band filter type, frequency, gain and bandwidth x100 (4 bytes each). */
    public synchronized void setPeqUiData(PeqUiDataStru uiData) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        os.write(Converter.intToBytes((int) Math.round(uiData.getGainDb() * 100)), 0, 4);
        os.write(uiData.getBands().size());
        for (PeqBandInfo band : uiData.getBands()) {
            os.write(band.isPeakFilter() ? 1 : 0);
            os.write(Converter.intToBytes(Math.round(band.getFrequency() * 100)), 0, 4);
            os.write(Converter.intToBytes(Math.round(band.getGain() * 100)), 0, 4);
            os.write(Converter.intToBytes(Math.round(band.getBandwidth() * 100)), 0, 4);
        }
        data.responseData = os.toByteArray();
    }

    public synchronized void savePeq(int slot, TargetDeviceEnum target) {
        currentAction = Action.SavePeq;
        data.clearStages();
        data.setSeqNumber(slot);
        data.setPathData(new byte[]{(byte) slot});
        data.stageQueue.offer(new PeqStageSaveCoef(this));
        data.stageQueue.offer(new PeqStageUpdateAudioPath(this));
        // A missing partner empties the queue, so the relay stages come last.
        data.stageQueue.offer(new PeqStageGetAvaDst(this));
        data.stageQueue.offer(new PeqStageSaveCoefRelay(this));
        data.stageQueue.offer(new PeqStageUpdateAudioPathRelay(this));
        if (currentStage == null) {
            startNextStage();
        }
    }

    public synchronized void destroy() {
        cancelTimeout();
        currentStage = null;
        data.clearStages();
        host.removeDataListener(TAG);
        listeners.clear();
    }

    private void startNextStage() {
        currentStage = data.stageQueue.poll();
        while (currentStage != null && !currentStage.isRequired()) {
            currentStage = data.stageQueue.poll();
        }
        if (currentStage == null) {
            for (LorvevelPeqListener listener : listeners.values()) {
                listener.onActionCompleted(currentAction);
            }
            return;
        }
        logger.verbose(TAG, "start " + currentStage.getName());
        currentStage.start();
        cancelTimeout();
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                onTimeout();
            }
        }, TIMEOUT_MS);
    }

    private synchronized void onTimeout() {
        if (currentStage == null) {
            return;
        }
        String stageName = currentStage.getName();
        currentStage = null;
        data.clearStages();
        host.unlockScheduler2("LorvevelPEQ");
        for (LorvevelPeqListener listener : listeners.values()) {
            listener.onResponseTimeout(stageName);
            listener.onActionError(currentAction);
        }
    }

    private void cancelTimeout() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }
}
