// Stand-in for the Lorvevel FOTA SDK class (not served by any registry): only what the app calls.
package com.lorvevel.libfota155x;

import android.os.Handler;

import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.libbase.relay.Dst;
import com.lorvevel.libbase.relay.RaceCmdRelayPass;
import com.lorvevel.libbase.relay.RelayRespExtracter;
import com.lorvevel.libfota155x.constant.FotaDualActionEnum;
import com.lorvevel.libfota155x.constant.FotaErrorEnum;
import com.lorvevel.libfota155x.constant.FotaStageEnum;
import com.lorvevel.libfota155x.stage.FotaStage;
import com.lorvevel.libfota155x.stage.ILorvevelFotaStage;
import com.lorvevel.libfota155x.stage.common.FotaStage_00_CheckIntegrity;
import com.lorvevel.libfota155x.stage.forSingle.FotaStage_10_QueryState;
import com.lorvevel.libfota155x.stage.forSingle.FotaStage_14_ErasePartition;
import com.lorvevel.libfota155x.stage.forSingle.FotaStage_15_WriteFlash;
import com.lorvevel.libfota155x.stage.forTws.FotaStage_24_TwsErasePartition;
import com.lorvevel.libfota155x.stage.forTws.FotaStage_25_TwsWriteFlash;
import com.lorvevel.libfota155x.stage.forTws.FotaStage_29_RoleSwitch;
import com.lorvevel.libfota155x.stage.forTws.FotaStage_29_TwsCommit;
import com.lorvevel.liblinker.LorvevelLinker;
import com.lorvevel.liblinker.host.AbstractHost;
import com.lorvevel.liblinker.host.HostDataListener;
import com.lorvevel.liblinker.host.HostStateListener;
import com.lorvevel.liblinker.host.TxScheduler;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.libutils.Converter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.LinkedList;

/**
 * Runs FOTA stages one at a time over the linker's host. Each bin is taken as one partition at
 * the config's SPI address. A stage with nothing to send is skipped; a failed stage or a
 * schedule timeout ends the run with an error to the listeners. The partner is reached by
 * running the stages with the acting role set to PARTNER: their packets go out relayed.
 */
public abstract class LorvevelRaceOtaMgr {
    private static final String TAG = "LorvevelRaceOtaMgr";

    /** Logger with the levels the FOTA code uses. */
    public static class AlgLog {
        private final LorvevelLogger logger = LorvevelLogger.getInstance();

        public void debug(String tag, String msg) {
            logger.verbose(tag, msg);
        }

        public void d(String tag, String msg) {
            logger.verbose(tag, msg);
        }

        public void info(String tag, String msg) {
            logger.info(tag, msg);
        }

        public void error(String tag, String msg) {
            logger.error(tag, msg);
        }
    }

    public static class RaceConfig {
        public int spiAddr;
        public int rRspInterval;
    }

    protected AlgLog mAlgLog = new AlgLog();
    protected LorvevelLinker mLinker;
    protected AbstractHost mHost;
    protected String mAddress;
    protected boolean mIsTws;
    protected boolean mRoleSwitchPending;
    protected boolean mIsDoingCommit;
    protected boolean mIsFlashOperationAllowed = true;
    protected RaceConfig mAgentRaceConfig = new RaceConfig();
    protected RaceConfig mPartnerRaceConfig = new RaceConfig();
    protected AgentPartnerEnum mActingPartner = AgentPartnerEnum.AGENT;
    /** 65535 until a query answers. */
    protected int mHistoryState = 65535;
    protected int mAgentFotaState = 65535;
    protected int mPartnerFotaState = 65535;

    private final String mWhere;
    private final LorvevelFotaListenerMgr mFotaListenerMgr = LorvevelFotaListenerMgr.getInstance();
    private final LinkedList<FotaStage> mStageQueue = new LinkedList<>();
    private final LinkedList<AgentPartnerEnum> mRoleQueue = new LinkedList<>();
    /** What to run once the stage at the same place has ended (the last stage of a run), else null. */
    private final LinkedList<Runnable> mDoneQueue = new LinkedList<>();
    private FotaStage mCurrentStage;
    private Runnable mCurrentDone;
    /** A run's onDone posted to the main looper; the next stages wait for it. */
    private Runnable mPendingDone;
    private boolean mUseRReq, mUseOtaBit, mUseSingleBank;
    private int mMaxDataSize, mRRspInterval;
    private byte mStorageType = 0;

    protected HostStateListener stateListener = new HostStateListener() {
        @Override
        public void onWaitingConnectable() {
        }

        @Override
        public void onConnected() {
        }

        @Override
        public void onDisconnected() {
            synchronized (LorvevelRaceOtaMgr.this) {
                clearStages();
            }
            mFotaListenerMgr.notifyDisconnected();
        }

        @Override
        public void onError(int aErrorType) {
            mFotaListenerMgr.notifyError(FotaStageEnum.None, FotaErrorEnum.CONNECTION_ERROR);
        }

        @Override
        public void onInitialized() {
            queryAfterConnected();
        }
    };

    private final HostDataListener dataListener = new HostDataListener() {
        @Override
        public boolean onPacketReceived(byte[] bytes) {
            if (bytes.length >= 14 && Converter.bytesToU16(bytes[5], bytes[4]) == 0x0D01) {
                // the partner's answer, relayed by the agent after the 2-byte source
                bytes = RelayRespExtracter.getPayload(bytes);
            }
            if (bytes.length < 7) {
                return false;
            }
            int type = bytes[1] & 0xFF;
            int id = Converter.bytesToU16(bytes[5], bytes[4]);
            handleRhoResponse(bytes, type, id, 6);
            synchronized (LorvevelRaceOtaMgr.this) {
                FotaStage stage = mCurrentStage;
                if (stage == null || !stage.isExpectedResp(id, type)) {
                    return false;
                }
                stage.onResponse(id, bytes, bytes[6], bytes.length);
                if (stage.isFailed()) {
                    failStage(stage.getStageEnum(), stage.getErrorCode());
                    return true;
                }
                updateProgress(mActingPartner, stage, stage.getRespondedCount(), stage.getSentCount());
                if (stage.isCompleted()) {
                    mHost.unlockScheduler2(FotaStage.LOCKER_KEY);
                    endCurrentStage();
                    startNextStage();
                }
                return true;
            }
        }

        @Override
        public void onScheduleTimeout(TxScheduler.ITxScheduledData aData) {
            synchronized (LorvevelRaceOtaMgr.this) {
                if (mCurrentStage != null && FotaStage.LOCKER_KEY.equals(aData.getLockerKey())) {
                    failStage(mCurrentStage.getStageEnum(), FotaErrorEnum.RESPONSE_TIMEOUT);
                }
            }
        }
    };

    public LorvevelRaceOtaMgr(String where, LorvevelLinker linker) {
        mWhere = where;
        mLinker = linker;
    }

    public void addFotaListener(String tag, LorvevelFotaListener listener) {
        mFotaListenerMgr.addListener(tag, listener);
    }

    public void removeListeners(String tag) {
        mFotaListenerMgr.removeListener(tag);
    }

    public void setUseRReq(boolean use) {
        mUseRReq = use;
    }

    public void setMaxDataSize(int size) {
        mMaxDataSize = size;
    }

    public void setRRspInterval(int interval) {
        mRRspInterval = interval;
    }

    public void setUseOtaBit(boolean use) {
        mUseOtaBit = use;
    }

    public void setUseSingleBank(boolean use) {
        mUseSingleBank = use;
    }

    public byte getStorageType() {
        return mStorageType;
    }

    public boolean isAgent() {
        return mActingPartner == AgentPartnerEnum.AGENT;
    }

    /** The queried state, two bytes little-endian, for the role acting now. */
    public void setFotaState(byte[] state) {
        int value = Converter.bytesToU16(state[1], state[0]);
        if (isAgent()) {
            mHistoryState = value;
            mAgentFotaState = value;
        } else {
            mPartnerFotaState = value;
        }
    }

    /** Starts the erase and write counts of a new update. */
    protected void defineProgressForStage() {
        FotaStage.sTotalEraseCount = 0;
        FotaStage.sTotalWriteCount = 0;
    }

    protected abstract void queryAfterConnected();

    protected abstract void handleQueriedStates();

    protected abstract void handleTwsQueriedStates();

    protected abstract void handleRhoResponse(byte[] result, int cmdId, int rLen, int rIdx);

    protected abstract void updateProgress(AgentPartnerEnum actingPartner, ILorvevelFotaStage stage, int numberOfRhoSet, int maxNumberOfRhoSet);

    protected synchronized void SingleQuery() {
        mActingPartner = AgentPartnerEnum.AGENT;
        runStages(new Runnable() {
            @Override
            public void run() {
                handleQueriedStates();
            }
        }, AgentPartnerEnum.AGENT, new FotaStage_10_QueryState(this));
    }

    /** The agent and then the partner answer the state query. */
    protected synchronized void TwsQuery() {
        queueStage(AgentPartnerEnum.AGENT, new FotaStage_10_QueryState(this));
        queueStage(AgentPartnerEnum.PARTNER, new FotaStage_10_QueryState(this));
        runQueued(new Runnable() {
            @Override
            public void run() {
                handleTwsQueriedStates();
            }
        });
    }

    protected void prepareCommit() {
        mIsDoingCommit = true;
    }

    /** The state query that follows decides the commit. */
    protected void TwsCommitIntent() {
        TwsQuery();
    }

    protected void SingleStartFotaIntent() {
        SingleQuery();
    }

    protected synchronized void doCommit() {
        if (mIsTws) {
            runStages(null, AgentPartnerEnum.AGENT, new FotaStage_29_TwsCommit(this));
        }
    }

    protected synchronized void startRoleSwitch() {
        runStages(new Runnable() {
            @Override
            public void run() {
                mRoleSwitchPending = false;
            }
        }, AgentPartnerEnum.AGENT, new FotaStage_29_RoleSwitch(this));
    }

    protected void startTwsFotaWithFiles(String firstPath, String secondPath, RaceConfig config) {
        try {
            startTwsFotaWithBinaries(readFile(firstPath), readFile(secondPath), config);
        } catch (IOException e) {
            mFotaListenerMgr.notifyErrorDetail(FotaStageEnum.None, FotaErrorEnum.FOTA_BIN_FILE_NOT_FOUND, e.getMessage());
        }
    }

    protected synchronized void startTwsFotaWithBinaries(byte[] first, byte[] second, RaceConfig config) {
        setBinaries(first, second, config);
        queueStage(AgentPartnerEnum.AGENT, new FotaStage_24_TwsErasePartition(this));
        queueStage(AgentPartnerEnum.PARTNER, new FotaStage_24_TwsErasePartition(this));
        queueStage(AgentPartnerEnum.AGENT, new FotaStage_25_TwsWriteFlash(this));
        queueStage(AgentPartnerEnum.PARTNER, new FotaStage_25_TwsWriteFlash(this));
        queueStage(AgentPartnerEnum.AGENT, new FotaStage_00_CheckIntegrity(this));
        queueStage(AgentPartnerEnum.PARTNER, new FotaStage_00_CheckIntegrity(this));
        runQueued(new Runnable() {
            @Override
            public void run() {
                TwsQuery();
            }
        });
    }

    protected void startSingleFotaWithFile(String path, RaceConfig config) {
        try {
            startSingleFotaWithBinary(readFile(path), config);
        } catch (IOException e) {
            mFotaListenerMgr.notifyErrorDetail(FotaStageEnum.None, FotaErrorEnum.FOTA_BIN_FILE_NOT_FOUND, e.getMessage());
        }
    }

    protected synchronized void startSingleFotaWithBinary(byte[] binary, RaceConfig config) {
        setBinaries(binary, null, config);
        queueStage(AgentPartnerEnum.AGENT, new FotaStage_14_ErasePartition(this));
        queueStage(AgentPartnerEnum.AGENT, new FotaStage_15_WriteFlash(this));
        queueStage(AgentPartnerEnum.AGENT, new FotaStage_00_CheckIntegrity(this));
        runQueued(new Runnable() {
            @Override
            public void run() {
                SingleQuery();
            }
        });
    }

    public void destroy() {
        synchronized (this) {
            clearStages();
        }
        if (mHost != null) {
            mHost.removeDataListener(TAG);
        }
    }

    /** Called by the stages. */
    /** The partner's packets go through the agent, wrapped in a relay to the partner. */
    public synchronized void submit(RacePacket packet) {
        if (isAgent()) {
            mHost.submitScheduledData(packet);
            return;
        }
        Dst partner = new Dst();
        partner.dstType = 0x05;
        RaceCmdRelayPass relay = new RaceCmdRelayPass(partner, packet);
        relay.setPriority(packet.getPriority());
        relay.setLockerKey(packet.getLockerKey());
        mHost.submitScheduledData(relay);
    }

    public void notifyStageStatus(String status) {
        mFotaListenerMgr.notifyMessage(status);
    }

    public void notifyStageError(FotaStageEnum stage, FotaErrorEnum error, String msg) {
        mFotaListenerMgr.notifyErrorDetail(stage, error, msg);
    }

    public void notifyStageDualAction(FotaDualActionEnum action) {
        mFotaListenerMgr.notifyDualAction(action);
    }

    private void setBinaries(byte[] first, byte[] second, RaceConfig config) {
        LinkedHashMap<String, FotaStage.PARTITION_DATA> primary = new LinkedHashMap<>();
        LinkedHashMap<String, FotaStage.PARTITION_DATA> secondary = new LinkedHashMap<>();
        addPartition(primary, config.spiAddr, first);
        if (second != null) {
            addPartition(secondary, config.spiAddr, second);
        }
        FotaStage.setPartitions(primary, secondary);
    }

    private void addPartition(LinkedHashMap<String, FotaStage.PARTITION_DATA> map, int address, byte[] data) {
        FotaStage.PARTITION_DATA partition = new FotaStage.PARTITION_DATA(address, data);
        map.put(Converter.bytesToHexString(partition.address), partition);
        FotaStage.sTotalEraseCount++;
        FotaStage.sTotalWriteCount += (data.length + 0xFF) / 0x100;
    }

    private static byte[] readFile(String path) throws IOException {
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        InputStream is = new FileInputStream(file);
        try {
            int read = 0;
            while (read < data.length) {
                int n = is.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
        } finally {
            is.close();
        }
        return data;
    }

    private void queueStage(AgentPartnerEnum role, FotaStage stage) {
        mRoleQueue.offer(role);
        mStageQueue.offer(stage);
        mDoneQueue.offer(null);
    }

    private void runStages(Runnable onDone, AgentPartnerEnum role, FotaStage stage) {
        queueStage(role, stage);
        runQueued(onDone);
    }

    /**
     * Runs the queued stages, then onDone. Stages queued while one is running (a state query
     * asked for during the commit) follow it: the running stage keeps its answer and the sender.
     */
    private void runQueued(Runnable onDone) {
        if (mHost == null) {
            mHost = mLinker.getHost(mAddress);
        }
        mHost.addDataListener(TAG, dataListener);
        mDoneQueue.set(mDoneQueue.size() - 1, onDone);
        if (mCurrentStage == null) {
            startNextStage();
        }
    }

    private void startNextStage() {
        while (mCurrentStage == null && mPendingDone == null && !mStageQueue.isEmpty()) {
            mCurrentStage = mStageQueue.poll();
            mActingPartner = mRoleQueue.poll();
            mCurrentDone = mDoneQueue.poll();
            mAlgLog.debug(TAG, mWhere + " start " + mCurrentStage.getName());
            if (mCurrentStage.start()) {
                return;
            }
            endCurrentStage();
        }
    }

    /**
     * Ends the running (or skipped) stage. The run's onDone, which decides the next action and
     * tells the listeners (they show dialogs), runs on the main looper; it may queue further stages.
     */
    private void endCurrentStage() {
        final Runnable onDone = mCurrentDone;
        mCurrentStage = null;
        mCurrentDone = null;
        mActingPartner = AgentPartnerEnum.AGENT;
        if (onDone == null) {
            return;
        }
        mPendingDone = onDone;
        new Handler(mLinker.getContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (LorvevelRaceOtaMgr.this) {
                    if (mPendingDone != onDone) {
                        return; // cleared by a failure or a disconnect
                    }
                    mPendingDone = null;
                    onDone.run();
                    startNextStage();
                }
            }
        });
    }

    private void failStage(FotaStageEnum stage, FotaErrorEnum error) {
        clearStages();
        mHost.unlockScheduler2(FotaStage.LOCKER_KEY);
        mFotaListenerMgr.notifyError(stage, error);
    }

    private void clearStages() {
        mStageQueue.clear();
        mRoleQueue.clear();
        mDoneQueue.clear();
        mCurrentStage = null;
        mCurrentDone = null;
        mPendingDone = null;
        mActingPartner = AgentPartnerEnum.AGENT;
    }
}
