/*
 * Runs MMI requests against a device one stage at a time. Request methods offer a stage to
 * stageQueue and call startPolling, which starts the head stage when none is current and arms a
 * 2-second response timer. dataListener passes unsolicited notifications to the listener manager
 * and hands expected replies to the current stage, then retries it, stops the queue or starts the
 * next stage. RspTimeoutTask makes the same choice when no reply arrives. stageQueue also serves
 * as the lock for currentStage and timeoutTimer across host callbacks, the timer thread and
 * callers.
 */
package com.lorvevel.libmmi;

import android.os.Handler;
import android.os.Looper;

import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.libbase.relay.Dst;
import com.lorvevel.liblinker.host.AbstractHost;
import com.lorvevel.liblinker.host.HostDataListener;
import com.lorvevel.liblinker.host.HostStateListener;
import com.lorvevel.liblinker.host.TxScheduler;
import com.lorvevel.liblinker.model.LinkParam;
import com.lorvevel.liblinker.transport.AbstractTransport;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.libmmi.stage.ILorvevelMmiStage;
import com.lorvevel.libmmi.stage.MmiStageAncOff;
import com.lorvevel.libmmi.stage.MmiStageAncOn;
import com.lorvevel.libmmi.stage.MmiStageFindMe;
import com.lorvevel.libmmi.stage.MmiStageGetAncStatus;
import com.lorvevel.libmmi.stage.MmiStageGetFwVersion;
import com.lorvevel.libmmi.stage.MmiStageGetPassThruGain;
import com.lorvevel.libmmi.stage.MmiStageSetAncPassThruGain;
import com.lorvevel.libutils.Converter;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

public class LorvevelMmiMgr{

    LorvevelLogger logger = LorvevelLogger.getInstance();
    LorvevelMmiListenerMgr listenerMgr = LorvevelMmiListenerMgr.getInstance();

    /**
     * Stage whose reply is awaited, or null when idle; startPolling checks for null before
     * starting the queue head.
     */
    private ILorvevelMmiStage currentStage;

    String name;
    AbstractHost host;
	private Dst partner;

	/**
	 * Pending stages in request order; this object is also the monitor for currentStage and
	 * timeoutTimer.
	 */
	protected Queue<ILorvevelMmiStage> stageQueue = new ConcurrentLinkedQueue<ILorvevelMmiStage>();

    /**
     * A fresh Timer is created for each outstanding request, and RspTimeoutTask compares against
     * it to tell whether it was cancelled or replaced.
     */
    private Timer timeoutTimer;
    private int timeoutMs = 2000;

    private boolean stopRequested = false;

    private LinkParam linkParam;

    private HostDataListener dataListener = new HostDataListener() {
        @Override
        public void onScheduleTimeout(TxScheduler.ITxScheduledData iTxScheduledData) {
        }

        // Runs wholly under the stageQueue lock, so the timeout task cannot swap currentStage
        // while a packet is being handled. Returns true when the leakage handler or the stage
        // logic consumed the packet, and false otherwise.
        @Override
        public boolean onPacketReceived(byte[] bytes) {
            logger.verbose("LorvevelMmiMgr", "onHostPacketReceived");
            synchronized (stageQueue) {
                // Header fields as read here: byte 1 is the packet type and bytes 4 and 5 are the
                // race ID; the handlers read their data from byte 6 onward.
                int raceId = Converter.bytesToU16(bytes[5], bytes[4]);
                int type = bytes[1];

                // A matching module event is reported and then dropped with false, so it never
                // reaches the current stage.
                if (handleModuleEvent(raceId, bytes, type)) {
                    return false;
                }

                if (handleLeakageNotify(raceId, bytes, type)) {
                    return true;
                }

                // Its result is ignored, so a status update still passes on to the partner parser
                // and the stage checks.
                handleStatusUpdate(raceId, bytes, type);

                parsePartner(raceId, bytes, type);

                if (currentStage == null) {
                    logger.verbose("LorvevelMmiMgr", "mCurrentStage == null");
                    return false;
                }

                if (!currentStage.isWaitingResp()) {
                    logger.verbose("LorvevelMmiMgr", "mIsWaitingResp == false");
                    return false;
                }

                logger.verbose("LorvevelMmiMgr", "packet: " + Converter.byte2HexStr(bytes));

                if (currentStage.isExpectedResp(raceId, type, bytes) == false) {
                    logger.verbose("LorvevelMmiMgr", "not the expected race ID or Type");
                    return false;
                }

                // The timer is cancelled before the reply is applied, so RspTimeoutTask does not
                // later treat an answered stage as timed out.
                cancelTimeout();

                currentStage.handleResp(raceId, bytes, type);

                // A completed stage reports its name and falls through to the next stage; a failed
                // stage that neither retries nor stops also falls through.
                if (currentStage.isCompleted()) {
                    listenerMgr.notifyText(currentStage.getStageName());

                } else if (currentStage.doRetry()) {
                    return true;

                } else if (stopRequested || currentStage.isStopWhenFail()) {
                    logger.verbose("LorvevelMmiMgr", "stop when fail");
                    String stageName = currentStage.getStageName();

                    currentStage = null;
                    clearQueue();
                    listenerMgr.notifyStopped(stageName);
                    host.unlockScheduler2("LorvevelMMI");
                    return true;
                }

                // go to next stage
                currentStage = stageQueue.poll();

                // An empty queue ends the run by unlocking the scheduler; otherwise the next stage
                // starts on this callback thread, and no timer is armed here.
                if (currentStage != null) {
                    logger.verbose("LorvevelMmiMgr", "mCurrentStage = " + currentStage.getStageName());
                    currentStage.start();
                } else {
                    logger.verbose("LorvevelMmiMgr", "mCurrentStage == null");
                    host.unlockScheduler2("LorvevelMMI");
                }
                return true;
            }
        }
    };

    private HostStateListener stateListener = new HostStateListener() {
        @Override
        public void onInitialized() {
            host.setTransport(AbstractTransport.Type.H4);
            synchronized (stageQueue) {
                if (currentStage != null) {
                    // in case of reopen
                    currentStage.start();
                }
            }
        }

        @Override
        public void onConnected() {

        }

        @Override
        public void onWaitingConnectable() {

        }

        @Override
        public void onDisconnected() {
            logger.verbose("LorvevelMmiMgr", "onHostDisconnected reopen flag: " + host.isConnected());
            // Reopens only when the host still reports itself connected at disconnect time.
            if (host.isConnected()) {
                host.reopen2();
            }
        }

        @Override
        public void onError(int i) {

        }
    };

    /**
     * Consumes a leakage notification, which needs race ID 3603, type 93, exactly 21 bytes and
     * action byte 7 equal to 0. Listeners get a 3-byte array holding 0x1 and then bytes 19 and 20;
     * a 20-byte packet fails the length check and goes on to the later handlers.
     */
    private boolean handleLeakageNotify(int raceId, byte[] payload, int type) {
        if (raceId != 3603) {
            return false;
        }

        if (type != 93) {
            return false;
        }

        if (payload.length != 21) {
            return false;
        }

        final byte action = payload[7];
        if (action != 0) {
            return false;
        }

        byte []tmp = new byte[3];
        tmp[0] = 0x1;
        tmp[1] = payload[19];
        tmp[2] = payload[20];

        logger.verbose("LorvevelMmiMgr", "Get leakage detection notify.");
        listenerMgr.notifyPacketReceived(payload[7], (byte) 0x0, tmp, null);

        return true;
    }

    /**
     * Needs exactly 10 bytes, type 0x5C, race ID 2305 and byte 8 equal to 0. The module ID is
     * little-endian in bytes 6 and 7, so 0x05, 0x00 gives module 5, which is reported with the
     * status code in byte 9.
     */
    private boolean handleStatusUpdate(int raceId, byte[] payload, int type) {
        if (payload.length != 10) {
            return false;
        }

        if (payload[1] != (byte) 0x5C) {
            return false;
        }

        if (raceId != 2305) {
            return false;
        }

        if (payload[8] != (byte) 0) {
            return false;
        }

        logger.verbose("LorvevelMmiMgr", "Get notify for status update from device.");

        int moduleId = ((payload[7] & 0xFF) << 8) + (payload[6] & 0xFF);
        logger.verbose("LorvevelMmiMgr", "notifyUpdateDeviceStatus: module id = " + moduleId + ", status code = " + payload[9]);
        listenerMgr.notifyProgress(moduleId, payload[9]);
        return true;
    }

    /**
     * Reads a race ID 3328 packet as (type, index) byte pairs from byte 6, leaving out the final
     * byte; an 11-byte packet yields pairs 6–7 and 8–9. The first pair of type 5 becomes the
     * partner, and if there is none the partner is set to null.
     */
    private void parsePartner(int raceId, byte[] payload, int type) {

        // parsing peer device
        if (raceId != 3328) {
            return;
        }

        int packetDataLength = payload.length - 1;
        int start = 6;

        List<Dst> partners = new ArrayList<Dst>();

        for (int i = start; i < packetDataLength; i += 2) {
            Dst p = new Dst();
            p.dstType = payload[i];
            p.dstIndex = payload[i + 1];
            partners.add(p);
        }

        Dst p = null;
        for (Dst tmp : partners) {
            if (tmp.dstType == 5) {
                p = tmp;
                break;
            }
        }

        if (p == null){
            logger.verbose("LorvevelMmiMgr", "partner not existing");
        }
        setPartner(p);
    }

    /**
     * Matches type 90, race ID 2304, at least 9 bytes and module ID 10 in bytes 6 and 7, then
     * reports event code byte 8.
     */
    private boolean handleModuleEvent(int raceId, byte[] payload, int type) {
        if (type != 90) {
            return false;
        }

        if (raceId != 2304) {
            return false;
        }

        if (payload.length < 9) {
            return false;
        }

        final int moduleId = Converter.bytesToShort(payload[7], payload[6]);
        if (moduleId != 10) {
            return false;
        }

        byte eventCode = payload[8];

        listenerMgr.notifyStatusByte(eventCode);
        return true;
    }

    /**
     * Registers both host listeners under the tag LorvevelMmiMgr, the tag destroy3 uses to remove
     * them.
     */
    public LorvevelMmiMgr(String name, AbstractHost host, LinkParam linkParam) {
        this.name = name;
        this.host = host;
        host.addStateListener("LorvevelMmiMgr", stateListener);
        this.host.addDataListener("LorvevelMmiMgr", dataListener);
        this.linkParam = linkParam;
    }

    public void addListener(String tag, LorvevelMmiListener l) {
        listenerMgr.addListener(tag, l);
    }

    public void removeListener(String tag) {
        listenerMgr.removeListener(tag);
    }

    /**
     * Starts the head stage only when no stage is current; otherwise the new stage waits until the
     * reply or timeout path polls it. Callers offer to the queue first so that poll has a stage to
     * return.
     */
    public void startPolling() {
        logger.verbose("LorvevelMmiMgr", "startPollStageQueue");
        synchronized (stageQueue) {
            if (currentStage == null) {
                currentStage = stageQueue.poll();

                currentStage.start();

                startTimeout();

            } else {
                logger.verbose("LorvevelMmiMgr", "mCurrentStage != null");
            }
        }
    }

    /**
     * Cancelling first keeps a single live timer; the task is built after timeoutTimer is
     * assigned, so it captures the new timer as its owner.
     */
    public void startTimeout() {
        synchronized (stageQueue) {
            cancelTimeout();

            timeoutTimer = new Timer();
            timeoutTimer.schedule(new RspTimeoutTask(), timeoutMs);
        }
    }

    public void ancOn(byte type) {
        stageQueue.offer(new MmiStageAncOn(this, type));
        startPolling();
    }

    public void ancOnWithValue(byte type, byte value) {
        stageQueue.offer(new MmiStageAncOn(this, type, value));
        startPolling();
    }

    public void ancOff() {
        stageQueue.offer(new MmiStageAncOff(this));
        startPolling();
    }

    public void getAncStatus() {
        stageQueue.offer(new MmiStageGetAncStatus(this));
        startPolling();
    }

    public void getPassThruGain() {
        stageQueue.offer(new MmiStageGetPassThruGain(this));
        startPolling();
    }

    public void setAncPassThruGain(short gain) {
        stageQueue.offer(new MmiStageSetAncPassThruGain(this, gain));
        startPolling();
    }

    public void getFwVersion(AgentPartnerEnum a) {
        stageQueue.offer(new MmiStageGetFwVersion(this, a.getId()));
        startPolling();
    }

    /**
     * Setting the field to null is what makes an already scheduled RspTimeoutTask see a mismatched
     * owner and return.
     */
    private void cancelTimeout() {
        synchronized (stageQueue) {
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
                timeoutTimer = null;
            }
        }
    }

    public void destroy3() {
        logger.error("LorvevelMmiMgr", "destroy()");
        this.host.removeStateListener("LorvevelMmiMgr");
        this.host.removeDataListener("LorvevelMmiMgr");
        listenerMgr.removeListener("LorvevelMmiMgr");
    }

	public AbstractHost getHost() {
		return host;
	}

    public void setPartner(Dst partner) {
        this.partner = partner;
        if (partner != null) {
            listenerMgr.notifyToggle(true);
        } else {
            listenerMgr.notifyToggle(false);
        }
    }

    public void findMe(byte on, byte volume, byte feedback) {
        stageQueue.offer(new MmiStageFindMe(this, on, volume, feedback));
        startPolling();
    }

    /**
     * Fires timeoutMs after startTimeout unless a reply cancels it first. It notifies completion
     * and unlocks the scheduler before choosing what to do, so both happen even when the stage
     * then retries or stops.
     */
    class RspTimeoutTask extends TimerTask {
        private final Timer owner = timeoutTimer;
        @Override
        public void run() {
            logger.verbose("LorvevelMmiMgr", "RspTimeoutTask()");
            synchronized (stageQueue) {
                if (timeoutTimer != owner) {
                    return;
                }
                listenerMgr.notifyComplete();
                host.unlockScheduler2("LorvevelMMI");

                timeoutTimer = null;
                if (currentStage != null) {
                    String stageName = currentStage.getStageName();
                    logger.verbose("LorvevelMmiMgr", stageName+": RspTimeoutTask");

                    // A retry keeps the stage current, and a stage that stops on failure clears
                    // the queue; otherwise the timed-out stage is dropped and the next one is
                    // polled.
                    if (currentStage.doRetry()) {
                        return;

                    } else if (currentStage.isStopWhenFail()) {
                        logger.verbose("LorvevelMmiMgr", "doRetry() return false, stop");

                        clearQueue();
                        currentStage = null;
                        listenerMgr.notifyStopped(stageName);
                        return;
                    }
                }

                currentStage = stageQueue.poll();

                if (currentStage != null) {
                    // The next stage is started through the main looper rather than on the timer
                    // thread, and no new timer is armed here.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            currentStage.start();
                        }
                    });
                }
            }
        }
    }

    /**
     * Empties the pending stages only; callers reset currentStage themselves.
     */
    public synchronized void clearQueue() {
        if (stageQueue != null) {
            stageQueue.clear();
        }
    }
}
