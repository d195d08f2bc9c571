// Stand-in for the Lorvevel chip SDK class (not served by any registry): only what the SDK files and the app call.
package com.lorvevel.libmmi.stage;

import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.relay.RelayRespExtracter;
import com.lorvevel.liblinker.constant.TxSchedulePriority;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.libmmi.LorvevelMmiListenerMgr;
import com.lorvevel.libmmi.LorvevelMmiMgr;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

/**
 * One MMI request: sendRequest fills packetQueue, start hands the packets to the host's
 * scheduler under the "LorvevelMMI" key at high priority (so a stage started while the previous
 * one's packet still holds the scheduler goes out at once), and the reply with raceId and respType goes to
 * onResponse. Done once every sent packet is marked Success (or finished is set).
 */
public abstract class MmiStage implements ILorvevelMmiStage {
    private static final int MAX_RETRY = 3;

    protected LorvevelMmiMgr mgr;
    protected LorvevelLogger logger = LorvevelLogger.getInstance();
    protected LorvevelMmiListenerMgr listenerMgr = LorvevelMmiListenerMgr.getInstance();
    protected String name = getClass().getSimpleName();
    protected int raceId;
    protected int respType;
    protected Queue<RacePacket> packetQueue = new LinkedList<>();
    protected Map<String, RacePacket> sentPackets = new HashMap<>();
    protected boolean finished = false;
    protected int retryCount = 0;
    private boolean waitingResp = false;

    public MmiStage(LorvevelMmiMgr mgr) {
        this.mgr = mgr;
    }

    public abstract void sendRequest();

    public abstract void onResponse(int raceId, byte[] payload, byte retCode, int type);

    @Override
    public void start() {
        packetQueue.clear();
        sentPackets.clear();
        sendRequest();
        waitingResp = true;
        RacePacket packet;
        while ((packet = packetQueue.poll()) != null) {
            packet.setLockerKey("LorvevelMMI");
            packet.setPriority(TxSchedulePriority.High);
            mgr.getHost().submitScheduledData(packet);
        }
    }

    @Override
    public String getStageName() {
        return name;
    }

    @Override
    public boolean isWaitingResp() {
        return waitingResp;
    }

    @Override
    public boolean isExpectedResp(int raceId, int type, byte[] payload) {
        return raceId == this.raceId && type == respType;
    }

    @Override
    public void handleResp(int raceId, byte[] payload, int type) {
        onResponse(raceId, payload, RelayRespExtracter.getStatusCode(raceId, payload), type);
        if (isCompleted()) {
            waitingResp = false;
        }
    }

    @Override
    public boolean doRetry() {
        if (isCompleted() || retryCount >= MAX_RETRY) {
            return false;
        }
        retryCount++;
        start();
        return true;
    }

    @Override
    public boolean isCompleted() {
        if (finished) {
            return true;
        }
        if (sentPackets.isEmpty()) {
            return false;
        }
        for (RacePacket packet : sentPackets.values()) {
            if (packet.getStatus() != PacketStatusEnum.Success) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isStopWhenFail() {
        return false;
    }
}
