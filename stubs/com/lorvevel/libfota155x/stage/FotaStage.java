// Stand-in for the Lorvevel FOTA SDK class (not served by any registry): only what the app calls.
package com.lorvevel.libfota155x.stage;

import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libfota155x.LorvevelRaceOtaMgr;
import com.lorvevel.libfota155x.constant.FotaDualActionEnum;
import com.lorvevel.libfota155x.constant.FotaErrorEnum;
import com.lorvevel.libfota155x.constant.FotaStageEnum;
import com.lorvevel.liblinker.constant.TxSchedulePriority;
import com.lorvevel.libutils.Converter;
import com.lorvevel.libutils.SHA256;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

/**
 * One FOTA step. start() lets the stage fill its queue (sendRequest or prepare) and hands the
 * packets to the host's scheduler; each reply with the stage's id goes to onResponse (which by
 * default passes it to handleResponse). Done once checkReady and allResponded hold.
 * The stages name the same things in two ways (stageName/tag, raceId/requestId/commandId,
 * stageEnum/stageType, sendQueue/packetQueue, packetMap/pendingPackets, callback/progressReporter).
 */
public abstract class FotaStage implements ILorvevelFotaStage {
    public static final String LOCKER_KEY = "LorvevelFOTA";

    /** Erase and write commands of the whole update, for the overall progress. */
    public static int sTotalEraseCount = 0;
    public static int sTotalWriteCount = 0;

    /** Partitions of the bin for the agent (primary) and the partner (secondary), keyed by address in hex. */
    protected static LinkedHashMap<String, PARTITION_DATA> partitionsPrimary = new LinkedHashMap<>();
    protected static LinkedHashMap<String, PARTITION_DATA> partitionsSecondary = new LinkedHashMap<>();

    public static class PARTITION_DATA {
        public byte[] address;
        public int length;
        public byte[] data;
        public byte[] sha256;
        public boolean isExcluded = false;
        public boolean isDiff = true;
        public boolean needsWrite = true;

        public PARTITION_DATA(int address, byte[] data) {
            this.address = Converter.intToBytes(address);
            this.length = data.length;
            this.data = data;
            this.sha256 = SHA256.calculate(data);
        }
    }

    /** Reports of the stages, passed on to the manager's listeners. */
    public class Callback {
        public void updateProgress(String status) {
            mgr.notifyStageStatus(status);
        }

        public void notifyStatus(String status) {
            updateProgress(status);
        }

        public void onError(FotaStageEnum stage, FotaErrorEnum error, String msg) {
            mgr.notifyStageError(stage, error, msg);
        }

        public void notifyError(FotaStageEnum stage, FotaErrorEnum error, String msg) {
            onError(stage, error, msg);
        }

        public void onDualAction(FotaDualActionEnum action) {
            mgr.notifyStageDualAction(action);
        }
    }

    protected LorvevelRaceOtaMgr mgr;
    protected LorvevelRaceOtaMgr.AlgLog logger = new LorvevelRaceOtaMgr.AlgLog();
    protected Callback callback = new Callback();
    protected Callback progressReporter = callback;

    protected String stageName;
    protected String tag;
    protected int raceId;
    protected int requestId;
    protected int commandId;
    protected int subCommandId;
    protected int responseId;
    protected FotaStageEnum stageEnum = FotaStageEnum.Unknown;
    protected FotaStageEnum stageType = FotaStageEnum.Unknown;
    protected TxSchedulePriority priority = TxSchedulePriority.Middle;
    protected int pageCounter = 0;

    protected Queue<RacePacket> sendQueue = new LinkedList<>();
    protected Queue<RacePacket> packetQueue = sendQueue;
    protected Map<String, RacePacket> packetMap = new HashMap<>();
    protected Map<String, RacePacket> pendingPackets = packetMap;

    protected boolean ready = false;
    protected boolean hasError = false;
    protected FotaErrorEnum errorCode = FotaErrorEnum.ERROR_STATUS;
    /** 16 marks a failed stage. */
    protected int state = 0;
    protected SKIP_TYPE skipType = SKIP_TYPE.None;

    public FotaStage(LorvevelRaceOtaMgr mgr) {
        this.mgr = mgr;
    }

    /** The manager hands in the partitions of the bins before the stages run. */
    public static void setPartitions(LinkedHashMap<String, PARTITION_DATA> primary, LinkedHashMap<String, PARTITION_DATA> secondary) {
        partitionsPrimary = primary;
        partitionsSecondary = secondary;
    }

    public void sendRequest() {
    }

    public void prepare() {
    }

    public void onResponse(int packetId, byte[] data, byte status, int length) {
        handleResponse(packetId, data, status, length);
    }

    /** By default a status of 0 answers every packet of the stage. */
    public void handleResponse(int responseId, byte[] raw, byte status, int resultLength) {
        for (RacePacket packet : packetMap.values()) {
            packet.setStatus(status == 0 ? PacketStatusEnum.Success : PacketStatusEnum.NotSend);
        }
    }

    public boolean checkReady() {
        return true;
    }

    public boolean allResponded() {
        for (RacePacket packet : packetMap.values()) {
            if (packet.getStatus() != PacketStatusEnum.Success) {
                return false;
            }
        }
        return true;
    }

    public String getName() {
        return stageName != null ? stageName : tag;
    }

    public FotaStageEnum getStageEnum() {
        return stageEnum != FotaStageEnum.Unknown ? stageEnum : stageType;
    }

    public int getRaceId() {
        return raceId != 0 ? raceId : (requestId != 0 ? requestId : commandId);
    }

    /** A reply matches the stage's id and, when the stage names one, its response type. */
    public boolean isExpectedResp(int id, int type) {
        return id == getRaceId() && (responseId == 0 || type == responseId);
    }

    public int getSentCount() {
        return packetMap.size();
    }

    public int getRespondedCount() {
        int count = 0;
        for (RacePacket packet : packetMap.values()) {
            if (packet.getStatus() == PacketStatusEnum.Success) {
                count++;
            }
        }
        return count;
    }

    public boolean isFailed() {
        return hasError || state == 16;
    }

    public FotaErrorEnum getErrorCode() {
        return errorCode;
    }

    public boolean isCompleted() {
        return checkReady() && allResponded();
    }

    public SKIP_TYPE getSkipType() {
        return skipType;
    }

    /** Fills the queue and submits it; returns false when the stage has nothing to send. */
    public boolean start() {
        sendQueue.clear();
        packetMap.clear();
        sendRequest();
        prepare();
        boolean sent = false;
        RacePacket packet;
        while ((packet = sendQueue.poll()) != null) {
            packet.setPriority(priority);
            packet.setLockerKey(LOCKER_KEY);
            mgr.submit(packet);
            sent = true;
        }
        return sent;
    }
}
