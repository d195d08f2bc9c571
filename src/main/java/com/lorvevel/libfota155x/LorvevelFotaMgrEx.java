/*
 * Runs a firmware-over-the-air update for either one device or a TWS pair (agent and partner) on
 * top of LorvevelRaceOtaMgr. start applies the race settings, then either queries the device at
 * once if the bus is already open, or connects over SPP or GATT. The queried states come back
 * through handleQueriedStates or handleTwsQueriedStates. These call notifySingleAction or
 * notifyDualAction, which record the acting action and, after a one-second delay on the main
 * looper, launch the transfer, a role switch or the completion report. When a query arrives while
 * mIsDoingCommit is set, the run ends, the stored images are cleared and listeners are told it
 * finished. updateProgress maps per-stage counters onto one overall percentage, and every event
 * goes out through the shared LorvevelFotaExListenerMgr.
 */
package com.lorvevel.libfota155x;

import android.os.Handler;

import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.libfota155x.constant.FotaDualActionEnum;
import com.lorvevel.libfota155x.constant.FotaErrorEnum;
import com.lorvevel.libfota155x.constant.FotaErrorMsg;
import com.lorvevel.libfota155x.constant.FotaSingleActionEnum;
import com.lorvevel.libfota155x.stage.FotaStage;
import com.lorvevel.libfota155x.stage.ILorvevelFotaStage;
import com.lorvevel.libfota155x.stage.common.FotaStage_00_CheckIntegrity;
import com.lorvevel.libfota155x.stage.forSingle.FotaStage_14_ErasePartition;
import com.lorvevel.libfota155x.stage.forSingle.FotaStage_15_WriteFlash;
import com.lorvevel.libfota155x.stage.forTws.FotaStage_24_TwsErasePartition;
import com.lorvevel.libfota155x.stage.forTws.FotaStage_25_TwsWriteFlash;
import com.lorvevel.liblinker.LorvevelLinker;
import com.lorvevel.liblinker.host.HostStateListener;
import com.lorvevel.liblinker.model.GattLinkParam;
import com.lorvevel.liblinker.model.LinkParam;
import com.lorvevel.liblinker.model.SppLinkParam;
import com.lorvevel.libutils.Converter;

import java.util.HashMap;

/**
 * multiple modes manager
 */

public class LorvevelFotaMgrEx extends LorvevelRaceOtaMgr {

    private static final String TAG = "LorvevelFotaMgrEx";

    /**
     * Instance returned by getInstance(); registerListener and removeListenerMessage add and
     * remove entries here, and every notification in this class is sent through it.
     */
    private LorvevelFotaExListenerMgr mListenerMgr = LorvevelFotaExListenerMgr.getInstance();

    /**
     * Set by setFilePaths before start. The TWS path needs both to be non-null, while the single
     * path reads only the agent path; both are nulled once a commit completes.
     */
    private String mAgentFilePath, mPartnerFilePath;
    /**
     * Images used only when the file paths are not both set; the code here reads and clears them
     * but never assigns them.
     */
    private byte[] mAgentBinayFile, mPartnerBinayFile;

    /**
     * Both acting actions are reset to UNKNOWN by start. They decide whether updateProgress
     * reports to listeners and whether a repeated StartFota notification is ignored.
     */
    private FotaDualActionEnum mActingDualAction = FotaDualActionEnum.UNKNOWN;
    private FotaSingleActionEnum mActingSingleAction = FotaSingleActionEnum.UNKNOWN;
    /**
     * Filled by onStateChanged and read inside the delayed runnable of notifyDualAction to decide
     * which image is passed first.
     */
    private boolean mIsAgentRightSide;

    private LinkParam mLinkParam;

    /**
     * Registers fotaListener under TAG so the base class delivers its events here; destroy removes
     * what was registered under TAG. The stored mLinkParam is not what start connects with, since
     * start takes its own linkParam.
     */
    public LorvevelFotaMgrEx(String where, LorvevelLinker linker, LinkParam linkParam) {
        super(where, linker);
        mLinkParam = linkParam;

        // set listener
        addFotaListener(TAG, fotaListener);
    }

    /**
     * Bridges base-class callbacks to the external listener manager: side changes and major/minor
     * errors are forwarded, and most other callbacks do nothing.
     */
    LorvevelFotaListener fotaListener = new LorvevelFotaListener() {
        @Override
        public void onStarted() {
        }

        @Override
        public void onDeviceInfo(String info) {
            mListenerMgr.notifyFotaError(FotaErrorEnum.INTERRUPTED);
        }

        @Override
        public void onVersion(String version) {
        }

        @Override
        public void onPartitionInfo(byte partition, String versionInfo) {
        }

        @Override
        public void onProgress(byte progress, int partition) {
        }

        @Override
        public void onStateChanged(boolean isAgentRight) {

            // Stored before forwarding because a StartFota launched later reads this flag to order
            // the agent and partner images.
            mIsAgentRightSide = isAgentRight;

            mAlgLog.debug(TAG, "onAgentChannelReceived: mIsAgentRightSide = " + mIsAgentRightSide);

            mListenerMgr.notifyStateChanged(mIsAgentRightSide);
        }

        @Override
        public void onDualAction(FotaDualActionEnum actionEnum) {
        }

        @Override
        public void onSingleAction(FotaSingleActionEnum actionEnum) {
        }

        @Override
        public void onError(int major, int minor, String reason) {
            // Only the major and minor codes are forwarded; the reason text is dropped.
            mListenerMgr.notifyError2(major, minor);
        }

        @Override
        public void onFinished() {
            mListenerMgr.notifyFotaError(FotaErrorEnum.BATTERY_LOW);
        }

        @Override
        public void onLog(String log) {
        }


        @Override
        public void onPartitionProgress(byte partition, String action, int progress) {
        }

        @Override
        public void onMessage(String message) {
        }
    };

    /**
     * The index is treated as an ordinal of FotaErrorEnum. For example, an index equal to
     * values().length falls through to the "Unknown Error" text.
     */
    public String getErrorMessage(int errorIndex) {
        if(errorIndex < FotaErrorEnum.values().length) {
            FotaErrorEnum errorEnum = FotaErrorEnum.values()[errorIndex];
            return FotaErrorMsg.getErrorMessage(errorEnum);
        }
        else {
            return "Unknown Error";
        }
    }

    public void removeListenerMessage(String tag) {
        mListenerMgr.removeListener(tag);
    }

    public void registerListener(String tag, LorvevelFotaExListener listener) {
        mListenerMgr.addListener(tag, listener);
    }

    public void setFilePaths(String path1, String path2) {
        mAgentFilePath = path1;
        mPartnerFilePath = path2;
    }

    /**
     * Public entry point that fills in a chunk size of 2048.
     */
    public void start(LinkParam linkParam, int spiAddr, boolean autoReboot, boolean isTws, boolean agentFirst) {
        start(linkParam, spiAddr, autoReboot, isTws, agentFirst, 2048);
    }

    void start(LinkParam linkParam, int spiAddr, boolean autoReboot, boolean isTws, boolean agentFirst, int chunkSize) {

        mAlgLog.debug(TAG, "start()");

        // Address and TWS flag are kept in base-class fields that queryAfterConnected and the
        // state handlers read later; the same SPI address goes into both the agent and partner
        // configs.
        mAddress = linkParam.getAddress();
        mIsTws = isTws;
        mAgentRaceConfig.spiAddr = spiAddr;
        mPartnerRaceConfig.spiAddr = spiAddr;

        // Clearing both actions makes a new run able to report progress and to accept its first
        // StartFota.
        mActingDualAction = FotaDualActionEnum.UNKNOWN;
        mActingSingleAction = FotaSingleActionEnum.UNKNOWN;

        // Auto reboot selects dual bank with RReq on and a 200 rRspInterval; otherwise single bank
        // with the OTA bit and an interval of 0. The max data size is 3 in both cases.
        if(autoReboot) {
            setUseRReq(true);
            setMaxDataSize(3);
            setRRspInterval(200);
            setUseOtaBit(false);
            setUseSingleBank(false); // dual bank
            mPartnerRaceConfig.rRspInterval = 200;
            mAgentRaceConfig.rRspInterval = 200;
        }
        else {
            setUseRReq(false);
            setMaxDataSize(3);
            setRRspInterval(0);
            setUseOtaBit(true);
            setUseSingleBank(true);
            mPartnerRaceConfig.rRspInterval = 0;
            mAgentRaceConfig.rRspInterval = 0;
        }

        // define progress start point for each stage
        defineProgressForStage();

        // Stays set until a commit completes in notifyDualAction or notifySingleAction; a later
        // role switch in handleTwsQueriedStates sets it again.
        mRoleSwitchPending = true;

        // Connect bus
        if (mLinker.isBusOpened(mAddress)) {
            // With the bus already open, no connection callback will come, so the query is issued
            // directly and no new host is created.
            queryAfterConnected();
            return;
        }

        // Create MMI listeners for bus state
        HashMap<String/*CID*/, HostStateListener> mapStateListeners = new HashMap<String, HostStateListener>();
        // The bus state callbacks are keyed by TAG.
        mapStateListeners.put(TAG, stateListener);

        // Create bus instance
        switch (linkParam.getType()) {
            // The cast relies on getType() matching the LinkParam subclass. Any type other than
            // SPP or GATT leaves mHost unchanged and opens no connection.
            case SPP:
                SppLinkParam sppLinkParam = (SppLinkParam) linkParam;
                mHost = mLinker.connectSpp(sppLinkParam, mapStateListeners);
                break;
            case GATT:
                GattLinkParam gattLinkParam = (GattLinkParam) linkParam;
                mHost = mLinker.connectGatt(gattLinkParam, mapStateListeners);
                break;
        }
    }

    /**
     *  trigger agent and partner do commit, or only agent does commit.
     */
    public void startCommitProcess() {

        mAlgLog.debug(TAG, "startCommitProcess()");

        // prepareCommit runs before the commit intent is sent. In single mode, marking the action
        // as Commit keeps updateProgress from reporting, because it only reports a single
        // StartFota.
        prepareCommit();

        if (mIsTws) {
            TwsCommitIntent();
        } else {
            mActingSingleAction = FotaSingleActionEnum.Commit;
            SingleStartFotaIntent();
        }

        mListenerMgr.notifyStarted();

        // step back to default
        mActingPartner = AgentPartnerEnum.AGENT;
    }

    /**
     * erase takes the first share, write the rest up to 99%, integrity check the last 1%
     */
    StartPortion getStartPortion(ILorvevelFotaStage stage) {

        // Worked example: with sTotalEraseCount 10 and sTotalWriteCount 90, erasePor =
        // (int)(10/100*100) = 10 and writePor = 89. Erasing then covers 0 to 10, writing covers 10
        // to 99, and the integrity check covers 99 to 100. With an erase count of 1 or less,
        // erasePor stays 0, the erase stages get start -1, and writing spans 0 to 99.
        int erasePor = 0;
        if(FotaStage.sTotalEraseCount > 1) {
            erasePor = (int) ((float) FotaStage.sTotalEraseCount / (FotaStage.sTotalWriteCount + (float) FotaStage.sTotalEraseCount) * 100);
        }
        int writePor = 99 - erasePor;

        // Erase stages only get a share when more than one erase is counted; the TWS and single
        // variants map to the same portions.
        if (stage instanceof FotaStage_24_TwsErasePartition && FotaStage.sTotalEraseCount > 1) {
            return new StartPortion(0, erasePor);
        }
        if (stage instanceof FotaStage_25_TwsWriteFlash) {
            return new StartPortion(erasePor, writePor);
        }
        if (stage instanceof FotaStage_00_CheckIntegrity) {
            return new StartPortion(99, 1);
        }
        if (stage instanceof FotaStage_14_ErasePartition && FotaStage.sTotalEraseCount > 1) {
            return new StartPortion(0, erasePor);
        }
        if (stage instanceof FotaStage_15_WriteFlash) {
            return new StartPortion(erasePor, writePor);
        }

        // for any stages not listening
        return new StartPortion(-1, 0);
    }

    /**
     * Each counted stage computes start + (total + numberOfRhoSet - maxNumberOfRhoSet) / total *
     * span. For example, a write stage with sTotalWriteCount 90, max 45 and n 45 gives 10 +
     * 90/90*89 = 99, and n 0 gives 10 + 45/90*89 = 54. Other stages use start + n/max*span, so the
     * integrity check with n 1 and max 2 gives 99.5, which the cast truncates to 99.
     */
    @Override
    protected void updateProgress(AgentPartnerEnum actingPartner, ILorvevelFotaStage stage, int numberOfRhoSet, int maxNumberOfRhoSet) {


        StartPortion portion = getStartPortion(stage);
        // Skips stages with no portion. This also keeps the erase formulas from dividing by an
        // erase count of zero, since such erase stages get start -1.
        if (portion.start < 0) return;

        int progress = 0;

        if(stage instanceof FotaStage_24_TwsErasePartition) { // up
            progress = (int) (portion.start + ((float) FotaStage.sTotalEraseCount + (float) numberOfRhoSet - (float) maxNumberOfRhoSet) / FotaStage.sTotalEraseCount * portion.span);
        }
        else if(stage instanceof FotaStage_25_TwsWriteFlash) { // up
            progress = (int) (portion.start + ((float) FotaStage.sTotalWriteCount + (float) numberOfRhoSet - (float) maxNumberOfRhoSet) / FotaStage.sTotalWriteCount * portion.span);
        }
        else if(stage instanceof FotaStage_14_ErasePartition) { // up
            progress =(int) (portion.start + ((float) FotaStage.sTotalEraseCount + (float) numberOfRhoSet - (float) maxNumberOfRhoSet) / FotaStage.sTotalEraseCount * portion.span);
        }
        else if(stage instanceof FotaStage_15_WriteFlash) { // up
            progress =(int) (portion.start + ((float) FotaStage.sTotalWriteCount + (float) numberOfRhoSet - (float) maxNumberOfRhoSet) / FotaStage.sTotalWriteCount * portion.span);

        }
        else { // up
            progress =(int) (portion.start + (float) numberOfRhoSet / (float) maxNumberOfRhoSet * portion.span);
        }

        // Every computed value is logged, but it reaches listeners only while the acting action is
        // dual StartFota, dual TwsCommit or single StartFota.
        mAlgLog.debug(TAG,"over-all progress: " + progress + ", " + stage.getClass().getSimpleName());

        // progress comes from StartFota
        if (FotaDualActionEnum.StartFota == mActingDualAction ||
                FotaDualActionEnum.TwsCommit == mActingDualAction ||
                FotaSingleActionEnum.StartFota == mActingSingleAction) {
            // notify
            mListenerMgr.notifyProgress(actingPartner, progress);
        }
    }

    @Override
    protected void queryAfterConnected() {

        mAlgLog.debug(TAG, "queryAfterConnected()");

        // The query results come back through handleTwsQueriedStates or handleQueriedStates.
        if (mIsTws) { // tws
            TwsQuery();
        } else { // single
            SingleQuery();
        }
    }

    /**
     * Start and span are in percentage points of the overall progress; a start of -1 marks a stage
     * that is not reported.
     */
    class StartPortion {
        int start;
        int span;
        public StartPortion(int s, int span) {
            start = s;
            this.span = span;
        }
    }

    /**
     * Called from handleTwsQueriedStates after each query. It ignores duplicate StartFota
     * notifications, ends the run when a commit is underway, and otherwise schedules the next TWS
     * step.
     */
    void notifyDualAction(final FotaDualActionEnum actionEnum) {

        mAlgLog.debug(TAG, "notifyDualAction");
        mAlgLog.debug(TAG, "actionEnum= " + actionEnum);
        mAlgLog.debug(TAG, "mActingDualAction= " + mActingDualAction);
        mAlgLog.debug(TAG, "mIsDoingCommit= " + mIsDoingCommit);

        // A second StartFota while one is already acting is dropped, so a repeated query does not
        // launch a second transfer.
        if (FotaDualActionEnum.StartFota == mActingDualAction &&
                FotaDualActionEnum.StartFota == actionEnum) {
            return;
        }

        // Control final result to notify
        if (mIsDoingCommit && FotaDualActionEnum.StartFota == actionEnum) {

            // A StartFota request arriving while mIsDoingCommit is set means the committed update
            // has come back, so the run is closed instead of restarted.
            mRoleSwitchPending = false;

            mIsDoingCommit = false;

            // File or Binary
            mAgentFilePath = null;
            mPartnerFilePath = null;
            mAgentBinayFile = null;
            mPartnerBinayFile = null;
            // action
            mActingDualAction = FotaDualActionEnum.UNKNOWN;

            mListenerMgr.notifyFinished();

            mAlgLog.debug(TAG, "mActingDualAction= " + mActingDualAction);
            return;
        }

        // Recorded before the flash check, so the action still gates progress reporting even when
        // no flash work is scheduled.
        mActingDualAction = actionEnum;
        mAlgLog.debug(TAG, "mIsFlashOperationAllowed= " + mIsFlashOperationAllowed);
        if(!mIsFlashOperationAllowed) {
            return;
        }

        // delay 1 sec
        new Handler(mLinker.getContext().getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {

                // trigger next
                if (FotaDualActionEnum.StartFota == actionEnum) {

                    // This runs one second later on the main thread, so it reads the file fields
                    // and mIsAgentRightSide as they are at that moment, not as they were when
                    // scheduled.
                    mAlgLog.debug(TAG, "mIsAgentRightSide = " + mIsAgentRightSide);

                    // differ file or binary
                    if (mAgentFilePath != null && mPartnerFilePath != null) {
                        // Right side passes the agent image first, otherwise the two are swapped;
                        // mAgentRaceConfig is used either way.
                        if (mIsAgentRightSide) {
                            startTwsFotaWithFiles(mAgentFilePath, mPartnerFilePath, mAgentRaceConfig);
                        }
                        else {
                            startTwsFotaWithFiles(mPartnerFilePath, mAgentFilePath, mAgentRaceConfig);
                        }
                        return;
                    }

                    // Binaries are tried only when the two paths are not both present.
                    if (mAgentBinayFile != null && mPartnerBinayFile != null) {
                        if (mIsAgentRightSide) {
                            startTwsFotaWithBinaries(mAgentBinayFile, mPartnerBinayFile, mAgentRaceConfig);
                        }
                        else {
                            startTwsFotaWithBinaries(mPartnerBinayFile, mAgentBinayFile, mAgentRaceConfig);
                        }
                        return;
                    }

                    // With neither pair complete, nothing starts and only this log line records
                    // it.
                    mAlgLog.debug(TAG, "Error: both FilePath and BinayFile are null");

                }
                else if (FotaDualActionEnum.TwsCommit == actionEnum) {

                    // set progress to 100%
                    mListenerMgr.notifyProgress(AgentPartnerEnum.PARTNER, 100);
                    // The commit step reports 100 for the partner before the transfer-completed
                    // event.
                    mListenerMgr.notifyTransferCompleted();
                }
                else if (FotaDualActionEnum.RoleSwitch == actionEnum) {
                    // Role switch is scheduled after the agent reports 785 while the partner does
                    // not.
                    startRoleSwitch();
                }
            }
        }, 1000);
    }

    /**
     * Single-device version of notifyDualAction: it takes no action argument and always moves
     * toward StartFota unless a commit is closing.
     */
    void notifySingleAction() {

        mAlgLog.debug(TAG, "mActingSingleAciton= " + mActingSingleAction);
        mAlgLog.debug(TAG, "mIsDoingCommit= " + mIsDoingCommit);

        // Once StartFota is acting, further queries do not relaunch the transfer.
        if (FotaSingleActionEnum.StartFota == mActingSingleAction) {
            return;
        }

        // Control final result to notify
        if (mIsDoingCommit) {

            // Same closing steps as the TWS commit path: clear the role-switch flag and the commit
            // flag, drop the images, then report finished.
            mRoleSwitchPending = false;

            mIsDoingCommit = false;

            // File or Binary
            mAgentFilePath = null;
            mPartnerFilePath = null;
            mAgentBinayFile = null;
            mPartnerBinayFile = null;

            // action
            mActingSingleAction = FotaSingleActionEnum.UNKNOWN;

            mListenerMgr.notifyFinished();

            mAlgLog.debug(TAG, "mActingSingleAciton= " + mActingSingleAction);
            return;
        }

        mActingSingleAction = FotaSingleActionEnum.StartFota;
        mAlgLog.debug(TAG, "mIsFlashOperationAllowed= " + mIsFlashOperationAllowed);
        if(!mIsFlashOperationAllowed) {
            return;
        }
        // delay 1 sec
        new Handler(mLinker.getContext().getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {

                // trigger next
                if (mAgentFilePath != null) {
                    // A file path takes precedence over a binary; if neither is set, the runnable
                    // does nothing.
                    startSingleFotaWithFile(mAgentFilePath, mPartnerRaceConfig);
                } else if (mAgentBinayFile != null) {
                    startSingleFotaWithBinary(mAgentBinayFile, mPartnerRaceConfig);
                }
            }
        }, 1000);
    }

    ////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void handleQueriedStates() {

        // The listed mHistoryState values lead to notifySingleAction; 529 commits and reports the
        // transfer completed; any other value takes no action.
        mAlgLog.debug(TAG, "handleQueriedStates()");
        mAlgLog.debug(TAG, "mHistoryState= " + mHistoryState);

        if (mHistoryState == 257
                || mHistoryState == 258
                || mHistoryState == 512
                || mHistoryState == 65535
                || mHistoryState == 528) {

            notifySingleAction();

        } else if (mHistoryState == 529) {
            // commit
            doCommit();
            mListenerMgr.notifyTransferCompleted();
        }
    }

    @Override
    protected void handleTwsQueriedStates() {

        // Decision table on the two queried states: the role-switch case and the commit case are
        // handled specially, and every other branch, including the final else, notifies StartFota.
        mAlgLog.debug(TAG, "handleTwsQueriedStates()");
        mAlgLog.debug(TAG, "mAgentFotaState= " + mAgentFotaState);
        mAlgLog.debug(TAG, "mPartnerFotaState= " + mPartnerFotaState);

        if ((mAgentFotaState == 65535 &&
                (mPartnerFotaState == 65535 || mPartnerFotaState == 785)) ||
                (mAgentFotaState == 257 &&
                        (mPartnerFotaState == 257 || mPartnerFotaState == 785))) {

            // start
            notifyDualAction(FotaDualActionEnum.StartFota);
        } else if (mAgentFotaState == 785) {

            if (mPartnerFotaState == 785) {

                // When both sides report 785 during an acting StartFota, the transfer is
                // committed; otherwise StartFota is requested, and notifyDualAction will drop it
                // if it is already acting.
                if (FotaDualActionEnum.StartFota == mActingDualAction) {
                    // commit
                    doCommit();

                    notifyDualAction(FotaDualActionEnum.TwsCommit);
                } else {
                    notifyDualAction(FotaDualActionEnum.StartFota);
                }

            } else {

                // Agent at 785 with the partner elsewhere leads to a role switch, so the pending
                // flag is set again.
                mRoleSwitchPending = true;

                notifyDualAction(FotaDualActionEnum.RoleSwitch);
            }

        } else if (mPartnerFotaState == 785) {

            notifyDualAction(FotaDualActionEnum.StartFota);
        } else if (mAgentFotaState == 513 &&
                (mPartnerFotaState == 513 || mPartnerFotaState == 785)) {

            notifyDualAction(FotaDualActionEnum.StartFota);
        } else if (mAgentFotaState == 784) {

            notifyDualAction(FotaDualActionEnum.StartFota);
        } else {

            notifyDualAction(FotaDualActionEnum.StartFota);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void handleRhoResponse(byte[] result, int cmdId, int rLen, int rIdx) {

        // Only command 93 with rLen 3287 is handled; the byte at rIdx is forwarded as the stage
        // index, and every other response is ignored.
        if(cmdId == 93 && rLen == 3287) {
            mAlgLog.debug(TAG, "RHO resp: " + Converter.bytesToHexString(result));
            byte stageIdx = result[rIdx];
            mListenerMgr.notifyStage(stageIdx);
        }
    }

    @Override
    public void destroy() {
        mAlgLog.info(TAG, "destroy()");
        // The base class is torn down first, then the entries registered under TAG are removed.
        super.destroy();
        removeListeners(TAG);
    }

}
