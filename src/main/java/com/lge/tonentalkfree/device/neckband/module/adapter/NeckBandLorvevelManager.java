/*
 * Drives a neckband over a Lorvevel SPP link through one shared instance. connectDevice stores the
 * target address and name, then starts a thread running mRbConnect, which rebuilds the static link
 * if needed, connects, and replays packets that sendCommand queued while the link was down or
 * still connecting. Command methods first call sendCommand as a gate and then call the matching
 * lorvevelLink method themselves. Device replies come back through mMMIListener and are turned
 * into RxBus events and saved state info. A disconnect, whether reported by the SPP listener or
 * requested through enterPairingMode, posts BT_DISCONNECTED and tears the link down, which also
 * empties the queue.
 */
package com.lge.tonentalkfree.device.neckband.module.adapter;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.lorvevel.android.lib.ota.LorvevelOtaFlowMgr;
import com.lorvevel.android.lib.spp.LorvevelLink;
import com.lorvevel.android.lib.spp.connection.OnLorvevelSppStateListener;
import com.lorvevel.android.lib.spp.mmi.LorvevelMMICmd;
import com.lorvevel.android.lib.spp.mmi.OnLorvevelCallerNameEventListener;
import com.lorvevel.android.lib.spp.mmi.OnLorvevelMmiEventListener;
import com.lorvevel.android.lib.util.Common;
import com.lorvevel.android.lib.util.Converter;
import com.lge.tonentalkfree.ToneFreeApplication;
import com.lge.tonentalkfree.applog.AppDebugFileLogHelper;
import com.lge.tonentalkfree.applog.AppDebugLog;
import com.lge.tonentalkfree.applog.type.AppConnectionStatus;
import com.lge.tonentalkfree.bean.BatteryInfo;
import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.rx.RxMessage;
import com.lge.tonentalkfree.common.util.Uuid5;
import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lge.tonentalkfree.device.neckband.NeckBandDeviceManager;
import com.lge.tonentalkfree.etcsetting.EtcSettingItem;
import com.lge.tonentalkfree.fragment.HomeEqualizerNeckBandFragment;
import com.lge.tonentalkfree.lgalamp.LgAlampInfoHelper;
import com.lge.tonentalkfree.lgalamp.errorinfo.ErrorEventName;
import com.lge.tonentalkfree.lgalamp.errorinfo.ErrorInfoManagementHelper;
import com.lge.tonentalkfree.lgalamp.errorinfo.ErrorLogInfo;
import com.lge.tonentalkfree.lgalamp.stateinfo.StateInfoManagementHelper;
import com.lge.tonentalkfree.lgalamp.stateinfo.StateSoundInfo;
import com.lge.tonentalkfree.ota.neckband.NeckBandLorvevelFotaActivity;
import com.lge.tonentalkfree.ota.neckband.firmware.LorvevelFirmwareUpdateManager;
import com.lge.tonentalkfree.preference.EncryptedPreferences;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkfree.voicenotification.util.StringUtil;
import com.lge.tonentalkplus.tonentalkfree.R;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * 네커밴드가 Lorvevel 모듈을 사용할 경우의 처리
 */
public class NeckBandLorvevelManager extends NeckBandDeviceManager {

    /**
     * Lazily created singleton that holds a Context, hence the lint suppression; getInstance is
     * its only creator.
     */
    @SuppressLint("StaticFieldLeak")
    static private NeckBandLorvevelManager instance;
    /**
     * getVersionParts returns this same array object, so a caller that writes into it changes what
     * every later call returns.
     */
    private static final int[] hideMenus = {3, 2, 10, 6, 5, 11, 7, 8, 14};
    /**
     * Both layout arrays keep the same three-slot order, so an index a caller uses means the same
     * slot whichever array getStatusFlags picks.
     */
    private static final int[] userGuideLayouts = {
            R.layout.fragment_home_neckband_user_guide_lorvevel_standby,
            R.layout.fragment_home_neckband_user_guide_lorvevel_music,
            R.layout.fragment_home_neckband_user_guide_lorvevel_calling
    };

    private static final int[] userGuideLayouts83 = {
            R.layout.fragment_home_neckband_user_guide_lorvevel_standby_83,
            R.layout.fragment_home_neckband_user_guide_lorvevel_music_83,
            R.layout.fragment_home_neckband_user_guide_lorvevel_calling_83
    };

    /**
     * Static, so the connection is shared across the class. disconnectLink sets it to null;
     * sendCommand and mRbConnect each rebuild it with both listeners when they find it null.
     */
    private static LorvevelLink lorvevelLink = null;
    /**
     * Set from the BluetoothDevice in connectDevice; mRbConnect does not try to connect while this
     * is empty, and sendCommand only posts BT_DISCONNECTED once both this and mStrName hold text.
     */
    private String mStrAddress = "";
    private String mStrName = "";

    /**
     * Raw packets waiting for a connection. sendCommand appends, mRbConnect drains them
     * oldest-first after a successful connect, and disconnectLink clears them; every access is
     * made while holding mPendingLock.
     */
    private ArrayList<byte[]> mPendingPackets = new ArrayList<>();
    private final Object mPendingLock = new Object();

    /**
     * Points at the thread started by the latest connectDevice. The thread clears it when it
     * finishes, and while it is alive sendCommand queues packets instead of letting callers send.
     */
    private Thread mThreadConnect = null;

    private boolean mIsPendingLorvevelReqVolumeLevel = false;

    private LorvevelOtaFlowMgr mOtaFlowMgr = null;

    /**
     * Set by requestFwVersion and read later in onGetFwVersion to pick which event the reply goes
     * to; only the most recent request's flag counts when the reply arrives.
     */
    private boolean isBackground = false;

    /**
     * Public list of model name strings; getStatusFlags matches on number fragments of such names
     * rather than on this list.
     */
    public static final String[] supportedDeviceNames = {
            "LGHBS830",
            "LGHBS835",
            "LGHBS835S",
            "LGHBS930",
            "LGHBS1500",
            "LGHBS1700",
            "LGHBS1010"
    };

    /**
     * Synchronized so that concurrent first calls cannot create two managers. The context is used
     * only on the first call, and later calls ignore their argument.
     */
    public static synchronized NeckBandLorvevelManager getInstance(Context context) {

        if (instance == null) {
            instance = new NeckBandLorvevelManager(context);
        }

        return instance;
    }

    private Context mContext;

    /**
     * Uses the context exactly as given, while the rebuilds in sendCommand and mRbConnect use the
     * application context. The caller-name listener is not set here; it is attached only after a
     * successful connect.
     */
    private NeckBandLorvevelManager(Context context) {
        lorvevelLink = new LorvevelLink(context);
        lorvevelLink.setMmiListener(mMMIListener);
        lorvevelLink.setSppStateListener(mOnLorvevelSppStateListener);
        mContext = context;
    }

    /**
     * Gates every command. It returns false when there is no link and no context, when r() is
     * false, or when a running connect thread queues the packet. Otherwise it returns true. The
     * gated call on lorvevelLink is made by the caller, not here.
     */
    private boolean sendCommand(byte[] data) {
        // A null link means disconnectLink ran. Without a context there is nothing to rebuild
        // from, so the packet is dropped rather than queued.
        if (lorvevelLink == null) {
            if (mContext == null) {
                return false;
            }

            // Do reinitialize
            lorvevelLink = new LorvevelLink(mContext.getApplicationContext());
            lorvevelLink.setMmiListener(mMMIListener);
            lorvevelLink.setSppStateListener(mOnLorvevelSppStateListener);
        }

        // Not connected. The packet is kept so a later successful connect can replay it, unless a
        // disconnect clears the queue first. Callers such as requestFwVersion pass null, so
        // nothing is queued for them.
        if (!lorvevelLink.isConnected()) {
            // BT_DISCONNECTED is only announced when a device was chosen earlier through
            // connectDevice, so calls made before any device is picked stay silent.
            if (StringUtil.hasText(mStrAddress) && StringUtil.hasText(mStrName)) {
                RxBus.getInstance().post(new RxMessage(RxEvent.BT_DISCONNECTED, 12));
            }

            if (data != null) {
                synchronized (mPendingLock) {
                    mPendingPackets.add(data);
                }
            }

            Timber.d("Lorvevel is not Connected!!!");
            return false;
        } else {
            // While the connect thread is alive, a non-null packet is queued so it is sent in
            // order after the connect. The method then returns false.
            if (mThreadConnect != null && mThreadConnect.isAlive() && data != null) {
                // while connecting, queueing packet.
                synchronized (mPendingLock) {
                    mPendingPackets.add(data);
                }
            } else {
                return true;
            }
        }

        return false;
    }

    /**
     * Acts like a device-side disconnect: the app is told the neckband is gone, and disconnectLink
     * drops the queue and the link.
     */
    @Override
    public void enterPairingMode() {
        RxBus.getInstance().post(new RxMessage(RxEvent.BT_DISCONNECTED, 12));
        disconnectLink();
    }

    @Override
    public void stopLeftBeepSound() {
        // no implement
    }

    @Override
    public void handleMessage2(Object msgObj) {
        // no implement
    }

    @Override
    public int getCradleImage() {
        return 0;
    }

    @Override
    public void close() {
        // no implement
    }

    /**
     * The flag is stored before the gate, so it is updated even when nothing is sent. With null
     * data a disconnected link queues nothing, and the version request is lost rather than
     * replayed.
     */
    @Override
    public void requestFwVersion(boolean isBackground, Context context) {
        Timber.d("getFwVersion - isBackground: " + isBackground);
        this.isBackground = isBackground;
        if (sendCommand(null)) {
            lorvevelLink.sendMmiCmdA();
        }
    }

    @Override
    public void enableVoiceNotification() {
        // no implement
    }

    @Override
    public void stopRightBeepSound() {
        // no implement
    }

    public void releaseOtaFlow() {
        mOtaFlowMgr = null;
    }

    /**
     * Each request is gated on its own. For example, while disconnected, both cmdKeyPressC and
     * then cmdKeyPressD are queued, and after a connect they are replayed in that order.
     */
    @Override
    public void initialize(Context context) {
        Timber.d("getBattery");

        //기본 정보 요청
        if (sendCommand(LorvevelMMICmd.cmdKeyPressC)) {
            lorvevelLink.sendMmiCmdC();
            Timber.d("mLorvevelLink.getBattery();");
        }

        if (sendCommand(LorvevelMMICmd.cmdKeyPressD)) {
            lorvevelLink.sendMmiCmdD();
            Timber.d("mLorvevelLink.getTwsSlaveBattery();");
        }
    }

    @Override
    public void getEq() {
        Timber.d("getEQ");
        if (sendCommand(LorvevelMMICmd.cmdKeyPressL)) {
            lorvevelLink.sendMmiCmdL();
        }
    }

    /**
     * Picks the layout set by substrings of the saved device name.
     */
    @Override
    public int[] getStatusFlags() {
        String strDeviceName = Preference.getInstance().getDeviceName(mContext);
        // The "835S" test is already covered by "835". For example, "LGHBS835S" contains "835" and
        // gets userGuideLayouts83, while "LGHBS930" matches none of the three tests and gets
        // userGuideLayouts.
        if (strDeviceName.contains("830") || strDeviceName.contains("835") || strDeviceName.contains("835S")) {
            return userGuideLayouts83;
        }
        return userGuideLayouts;
    }

    @Override
    public int getEarbudsImage() {
        Timber.d("getEarbudsImage");
        return R.drawable.img_product_plus;
    }

    @Override
    public void getEqCustomIndex() {
        // no implement
    }

    @Override
    public void setEqCustom(double[] bands, int groupID) {
        // no implement
    }

    @Override
    public int[] getVersionParts() {
        Timber.d("NeckBandLorvevelManager getHideMenus");
        return hideMenus;
    }

    @Override
    public void applySettings(Object settings, Context context) {
        // no implement
    }

    @Override
    public void loadSettings(Context context) {
        // no implement
    }

    @Override
    public void requestInfo(Context context) {
        // no implement
    }

    /**
     * The three items are returned in a fresh array on each call, in this order.
     */
    @Override
    public EtcSettingItem.Type[] getSettingItems() {
        return new EtcSettingItem.Type[]{
                EtcSettingItem.Type.SOUND_NOTIFICATION_SETTING,
                EtcSettingItem.Type.VIBRATION_NOTIFICATION_SETTING,
                EtcSettingItem.Type.INTELLIGENT_SORT
        };
    }

    @Override
    public void getAptGain() {
        // no implement
    }

    @Override
    public void getAptStatus() {
        // no implement
    }

    @Override
    public void getAptxAdMode() {
        // no implement
    }

    /**
     * Despite the name, this intent opens the neckband firmware-update activity.
     */
    @Override
    public Intent getSettingsIntent(Context context) {
        Timber.d("getFotaIntent");
        return new Intent(context, NeckBandLorvevelFotaActivity.class);
    }

    @Override
    public void restoreSettings(Object settings, Context context) {
        // no implement
    }

    @Override
    public void saveSettings() {
        // no implement
    }

    @Override
    public void setTouchPadItemSetting(int command, byte[] args) {
        // no implement
    }

    @Override
    public void sendRawData(byte[] data, int offset) {
        // no implement
    }

    @Override
    public void setAncMode(int mode) {
        // no implement
    }

    @Override
    public void setTouchPadLock(boolean enabled) {
        // no implement
    }

    @Override
    public void setChannel(int channel) {
        // no implement
    }

    @Override
    public void setEqCustomIndex(int mode) {
        // no implement
    }

    @Override
    public void setUniverse(boolean locked) {
        // no implement
    }

    @Override
    public void setGamingMode(int gain) {
        // no implement
    }

    @Override
    public void setAncControlMode(int level) {
        // no implement
    }

    /**
     * The gate packet and the sent value differ. The queued form is cmdKeyPressN followed by the
     * raw app index, but a live link gets the mapped Lorvevel byte through sendMmiCmdWithByte.
     */
    @Override
    public void setEq(int mode) {
        Timber.d("setEQ: " + mode);
        byte[] setEQ = {(byte) mode};

        if (sendCommand(Common.concat(LorvevelMMICmd.cmdKeyPressN, setEQ))) {
            // app equalizer index -> Lorvevel equalizer value
            byte lorvevelMode = 0x02;
            // This mapping is the inverse of the one in onGetPeq. For example, setEq(2) sends
            // 0x03, and a later report of 0x03 maps back to 2. Any mode other than 0, 1 or 2 keeps
            // the default 0x02, the same byte as mode 0.
            switch (mode) {
                case 0:
                    lorvevelMode = 0x02;
                    break;
                case 1:
                    lorvevelMode = 0x01;
                    break;
                case 2:
                    lorvevelMode = 0x03;
                    break;
            }
            lorvevelLink.sendMmiCmdWithByte(lorvevelMode);
            // The EQ response event is posted right after sending, without waiting for the device;
            // onGetPeq posts the same event again when the device reports its value.
            RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_EQ, mode));
            StateInfoManagementHelper stateInfoManagementHelper = StateInfoManagementHelper.INSTANCE;
            if (null != stateInfoManagementHelper.getBaseAndStateInfo()) {
                stateInfoManagementHelper.getBaseAndStateInfo().getState().getSound().setEq(StateSoundInfo.Equalizer.Companion.fromSmallCode(mode));
            }

            // The save is outside the null check, so it runs after every successful send, whether
            // or not state info is loaded.
            EncryptedPreferences.INSTANCE.setStateInfo(mContext, stateInfoManagementHelper.getBaseAndStateInfo());
        } else {
            Timber.d("setEQ: return");
        }
    }

    @Override
    public void setDspPassThrough(int action) {
        // no implement
    }

    @Override
    public void setUvNanoMode(int level) {
        // no implement
    }

    @Override
    public void setWhisperMode(int mode) {
        // no implement
    }

    @Override
    public void setAutoPlay(boolean enabled) {
        // no implement
    }

    @Override
    public void setAptGain(int level) {
        // no implement
    }

    @Override
    public void setAptDetailStatus(int preset) {
        // no implement
    }

    /**
     * Connection callbacks from the link. Both listener fields are attached to every link instance
     * this class creates.
     */
    private OnLorvevelSppStateListener mOnLorvevelSppStateListener = new OnLorvevelSppStateListener() {
        @Override
        public void onConnected() {
            Timber.d("OnConnected");

            // During an over-the-air update a reconnect is handed to the update manager alone. The
            // name and address are not saved, BT_CONNECTED is not posted, and nothing is logged.
            if (LorvevelFirmwareUpdateManager.getInstance().otaStarted) {
                LorvevelFirmwareUpdateManager.getInstance().notifyFirmwareUpdated();
            } else {
                // The name and address from the last connectDevice are saved only once the
                // connection really comes up, so a failed attempt does not overwrite the stored
                // device.
                Preference.getInstance().setDeviceName(mContext, mStrName);
                Preference.getInstance().setDeviceAddress(mContext, mStrAddress);
                RxBus.getInstance().postEvent(RxEvent.BT_CONNECTED);
                LgAlampInfoHelper.INSTANCE.initAlampInfo(mContext);
                // The device address goes into the debug log only as a Uuid5-derived string.
                AppDebugFileLogHelper.INSTANCE.writeLog(mContext, new AppDebugLog("NeckBandLorvevelManager", "OnLorvevelSppStateListener+OnConnected", new AppConnectionStatus(AppConnectionStatus.AppConnectionStatusMajorLog.CONNECTED, mStrName, Uuid5.INSTANCE.generateString(mStrAddress)), "Neckband Lorvevel - connected"));
            }
        }

        @Override
        public void onDisconnected() {
            Timber.d("OnDisconnected");
            // Mirrors enterPairingMode. Because disconnectLink clears the queue, packets queued
            // before the drop are never replayed.
            RxBus.getInstance().post(new RxMessage(RxEvent.BT_DISCONNECTED, 12));
            disconnectLink();
        }
    };

    /**
     * Attached in mRbConnect only after a successful connect; every callback here only logs.
     */
    private OnLorvevelCallerNameEventListener mOnLorvevelCallerNameListener = new OnLorvevelCallerNameEventListener() {

        @Override
        public void onCallerNameChunkFailed(byte data) {
            Timber.d("OnReportFailResp: " + data);
        }

        @Override
        public void onCallerNameChunkOk(byte data) {
            Timber.d("OnReportSuccessResp: " + data);
        }

        @Override
        public void onCallerNameEnabled() {
            Timber.d("OnReportEnterIncomingCall");
        }

        @Override
        public void onCallerNameEnd() {
            Timber.d("OnReportStopResp");
        }

        @Override
        public void onCallerNameDisabled() {
            Timber.d("OnReportExitIncomingCall");
        }
    };


    /**
     * Handles device replies and indications. Most callbacks only log or do nothing. The ones with
     * effects are onBatteryLevel, onGetFwVersion, onSetVibrationNotifCounterResp, onGetPeq and
     * onVolume.
     */
    private OnLorvevelMmiEventListener mMMIListener = new OnLorvevelMmiEventListener() {
        @Override
        public void onGetFwVersionResp(byte data) {
        }

        @Override
        public void onGetBatteryVoltageResp(byte batteryLevel) {
            Timber.d("OnGetBatteryVoltageResp: " + batteryLevel);
        }

        @Override
        public void onGetTwsSlaveFwVersionResp(byte data) {
            Timber.d("OnReportVoicePromptStatus: " + data);
        }

        @Override
        public void onVoicePromptLangChangeNextResp(byte data) {
            Timber.d("OnNextVoicePromptLangResp: " + data);
        }

        @Override
        public void onGetBatteryResp(byte data) {
        }

        @Override
        public void onPowerOffEvent() {
            Timber.d("OnFfKeyEvent");
        }

        @Override
        public void onGetRightBatteryResp(byte data) {
        }

        @Override
        public void onVoicePromptStatus(byte en, byte index, byte tot, byte[] enums) {
            Timber.d("enabled:" + en + "\nidx/count: " + index + "/" + tot + "\nenums:" + Converter.toHexString(enums, enums.length).concat(" "));
        }

        // The neckband reports a single level. It goes in the rightLevel field of the posted
        // BatteryInfo and is saved as both the left and right battery values, with the case value
        // set to -9999.
        @Override
        public void onBatteryLevel(byte level) {
            Timber.d("OnGetBatteryInd: " + level);
            BatteryInfo batteryInfo = new BatteryInfo();
            batteryInfo.rightLevel = level;

            RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_BATTERY, batteryInfo));
            StateInfoManagementHelper stateInfoManagementHelper = StateInfoManagementHelper.INSTANCE;
            if (null != stateInfoManagementHelper.getBaseAndStateInfo()) {
                stateInfoManagementHelper.getBaseAndStateInfo().getState().getHardware().setBatteryL(batteryInfo.rightLevel);
                stateInfoManagementHelper.getBaseAndStateInfo().getState().getHardware().setBatteryR(batteryInfo.rightLevel);
                stateInfoManagementHelper.getBaseAndStateInfo().getState().getHardware().setBatteryC(-9999);
                // Unlike setEq and onGetPeq, the battery save happens only when state info exists.
                EncryptedPreferences.INSTANCE.setStateInfo(mContext, stateInfoManagementHelper.getBaseAndStateInfo());
            }
        }

        @Override
        public void onGetVolumeResp(byte data) {
        }

        @Override
        public void onRightBatteryLevel(byte data) {
            Timber.d("OnGetTwsSlaveBatteryInd: " + data);
        }

        @Override
        public void onGetVoicePromptResp(byte data) {
        }

        @Override
        public void onSetCallerNameResp(byte data) {
            Timber.d("OnSetCallerNameResp: " + data);
        }

        @Override
        public void onBatteryVoltage(float data) {
            Timber.d("OnGetBatteryVoltageInd: " + data);
        }

        @Override
        public void onVibrationNotifCounter(byte data) {
            Timber.d("OnGetVibrationNotifCounterInd: " + data);
        }

        @Override
        public void onCallerNameStatus(byte data) {
            Timber.d("OnGetCallerNameStatusInd: " + data);
        }

        @Override
        public void onGetTwsSlaveFwVersion(String data) {
        }

        @Override
        public void onGetPeqResp(byte data) {
        }

        @Override
        public void onSetVolumeResp(byte data) {
        }

        @Override
        public void onVoicePromptEnableResp(byte data) {
        }

        @Override
        public void onVoicePromptDisableResp(byte data) {
            Timber.d("OnReadingMessageEvent: " + data);
        }

        // The route depends on the isBackground flag stored by the latest requestFwVersion. In
        // background mode only the background event is posted. Otherwise the update manager first
        // gets the context and version, and then RESPONSE_GET_FW_VERSION is posted.
        @Override
        public void onGetFwVersion(String version) {
            Timber.d("OnGetFwVersionInd: " + version);
            if (isBackground) {
                RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_FW_VERSION_FOR_BACKGROUND, version));
            } else {
                LorvevelFirmwareUpdateManager.getInstance().setContext(mContext);
                LorvevelFirmwareUpdateManager.getInstance().dispatchVersion(version);
                RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_FW_VERSION, version));
            }
        }

        @Override
        public void onSetVpLangResp(byte data) {
            Timber.d("OnSetVoicePromptLangResp: " + data);
        }

        @Override
        public void onVoiceCommandEnableResp(byte data) {
        }

        @Override
        public void onVoiceCommandDisableResp(byte data) {
            Timber.d("OnReportVoicePromptLangChanged: " + data);
        }

        @Override
        public void onFindMyAccessoryResp(byte data) {
        }

        @Override
        public void onTwsNotPaired() {
            Timber.d("OnFavoriteCallRecentlyNumEvent");
        }

        @Override
        public void onGetVibrationNotifCounterResp(byte data) {
            Timber.d("OnGetVibrationNotifCounterResp: " + data);
        }

        @Override
        public void onTwsPairing() {
            Timber.d("OnFavoriteCallEvent");
        }

        @Override
        public void onTwsPaired() {
            Timber.d("OnFavoriteCallRegisterNumEvent");
        }

        @Override
        public void onSendVibrationNotificationResp(byte data) {
        }

        @Override
        public void onGattServiceInitBegin() {
        }

        @Override
        public void onPeqModeChangeResp(byte data) {
        }

        @Override
        public void onSetVibrationNotifCounterResp(byte data) {
            Timber.d("OnSetVibrationNotifCounterResp: " + data);
            // The string comparison is equivalent to data == 0. The null check guards against a
            // disconnect that has already cleared the static link before this reply arrives.
            if (String.valueOf(data).equals("0")) {
                if (lorvevelLink != null) lorvevelLink.sendMmiCmdV();
            }
        }

        @Override
        public void onGetPeq(byte a2dpIndex, byte auxIndex, byte a2dpTotal, byte auxTotal, byte defIndex) {
            String log = "a2dp idx, total:" + a2dpIndex + "," + a2dpTotal + "\naux idx, total:" + auxIndex + "," + auxTotal + "\ndefault peq:" + defIndex;
            Timber.d(log);
            // Starts at 0 so that any a2dpIndex outside 0x01 to 0x03 is reported as app index 0,
            // the same as 0x02.
            int equalizerNum = 0;

            // Lorvevel equalizer value -> app equalizer index
            switch (a2dpIndex) {
                case 0x01:
                    equalizerNum = 1;
                    break;
                case 0x02:
                    equalizerNum = 0;
                    break;
                case 0x03:
                    equalizerNum = 2;
                    break;
            }

            RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_EQ, equalizerNum));
            StateInfoManagementHelper stateInfoManagementHelper = StateInfoManagementHelper.INSTANCE;
            if (null != stateInfoManagementHelper.getBaseAndStateInfo()) {
                stateInfoManagementHelper.getBaseAndStateInfo().getState().getSound().setEq(StateSoundInfo.Equalizer.Companion.fromSmallCode(equalizerNum));
            }
            // As in setEq, the save runs even when no state info is loaded.
            EncryptedPreferences.INSTANCE.setStateInfo(mContext, stateInfoManagementHelper.getBaseAndStateInfo());
        }

        @Override
        public void onSetPeqA2dpResp(byte data) {
        }

        @Override
        public void onVoiceCommandStatus(byte data) {
            Timber.d("OnGetVoiceCommandStatusInd: " + data);
        }

        @Override
        public void onSetPeqAuxResp(byte data) {
        }

        @Override
        public void onGetChgBatStatusResp(byte data) {
        }

        @Override
        public void onGetChgBatStatusFollowerResp(byte data) {
        }

        @Override
        public void onChgBatStatus(byte data) {
        }

        @Override
        public void onGattServiceInitFinal() {
            Timber.d("OnComboFfVolDownKeyEvent");
        }

        @Override
        public void onGattServiceInitBeginRight() {
            Timber.d("OnComboRewVolUpKeyEvent");
        }

        @Override
        public void onChgBatStatusFollower(byte data) {
            Timber.d("OnTimeAlertEvent: " + data);
        }

        @Override
        public void onGattServiceInitFinalRight() {
            Timber.d("OnRewKeyEvent");
        }

        @Override
        public void onVolume(byte data) {
            Timber.d("OnGetVolumeInd: " + data);
            // NeckBandLorvevelManager 에서 air에 요청중인 볼륨 값의 응답이 도착함.
            mIsPendingLorvevelReqVolumeLevel = false;
        }

        @Override
        public void onRightBatteryEvent(byte data) {
            // empty
        }

        @Override
        public void onCaseBatteryEvent(byte data) {
            // empty
        }

        @Override
        public void onDuomanBatteryEvent(byte data) {
            // empty
        }

        @Override
        public void onCaseIdEvent(byte data) {
            // empty
        }

        @Override
        public void onBleAdvGenResp(byte data) {
            // empty
        }

        @Override
        public void onNeckBatteryEvent(byte data) {
            // empty
        }
    };

    /**
     * The gate is passed once and then command T is sent count times, so count <= 0 sends nothing.
     * While disconnected, only one cmdKeyPressT packet is queued whatever the count, so vibrate(3)
     * replays as a single vibration.
     */
    @Override
    public void vibrate(int count) {
        Timber.d("vibrate");
        if (sendCommand(LorvevelMMICmd.cmdKeyPressT)) {
            for (int i = 0; i < count; i++) {
                lorvevelLink.sendMmiCmdT();
            }
        }
    }

    @Override
    public void getUvNanoMode() {
        // no implement
    }

    @Override
    public void getA2dpBarge() {
        // no implement
    }

    @Override
    public void release() {
        // no implement
    }

    @Override
    public void flushOtaBuffer() {
        // no implement
    }

    @Override
    public void getAncControlMode() {
        // no implement
    }

    /**
     * Clearing happens before the link is dropped, so nothing queued can be replayed by a connect
     * that rebuilds the link afterward.
     */
    public void disconnectLink() {
        Timber.d("disconnect");

        synchronized (mPendingLock) {
            mPendingPackets.clear();
        }

        // lorvevelLink is static, so nulling it affects every user of the class until a connect
        // rebuilds it.
        if (lorvevelLink != null) {
            lorvevelLink.disconnect();
            lorvevelLink = null;
        }
    }

    @Override
    public void startSync() {
        // no implement
    }

    public void stopSync() {
        // no implement
    }

    /**
     * Only applies the current flow. releaseOtaFlow is what drops the reference, and it does so
     * without calling apply.
     */
    public void stopOtaFlow() {
        if (mOtaFlowMgr != null) {
            mOtaFlowMgr.apply();
        }
    }
    /**
     * The flow receives whichever link object is current, null included. A link rebuilt later by
     * sendCommand or mRbConnect is not passed on to the flow by this class.
     */
    public void startOtaFlow(LorvevelOtaFlowMgr flow) {
        mOtaFlowMgr = flow;

        if (flow != null)
            flow.attachLink(lorvevelLink);
    }

    /**
     * Runs on the thread started by connectDevice and reads mStrAddress and mStrName as they are
     * when it runs.
     */
    private Runnable mRbConnect = new Runnable() {
        @Override
        public void run() {
            if (!StringUtil.hasText(mStrAddress)) {
                Timber.d("str Address is empty");
            } else {
                Timber.d("mLorvevelLink.connect");
                // disconnectLink leaves lorvevelLink null. The link is rebuilt here with both
                // listeners so connect events and MMI events still arrive.
                if (lorvevelLink == null) {
                    lorvevelLink = new LorvevelLink(mContext.getApplicationContext());
                    lorvevelLink.setMmiListener(mMMIListener);
                    lorvevelLink.setSppStateListener(mOnLorvevelSppStateListener);
                }

                // On success, the caller-name listener is attached first, and then the queue is
                // drained oldest-first by sending index 0 and removing it until empty. The lock is
                // held throughout, so sendCommand calls on other threads wait and cannot slip a
                // packet in mid-replay.
                if (lorvevelLink.connect(mStrAddress)) {
                    lorvevelLink.setCallerNameListener(mOnLorvevelCallerNameListener);
                    // send the packets queued while connecting
                    synchronized (mPendingLock) {
                        while (mPendingPackets.size() != 0) {
                            lorvevelLink.sendCommand(mPendingPackets.get(0));
                            mPendingPackets.remove(0);
                        }
                    }
                } else {
                    // On failure, an error entry is recorded with a foreground or background event
                    // name, the stored name, and a Uuid5 string in place of the raw address.
                    Uuid5 uuid5 = Uuid5.INSTANCE;
                    String uuid = uuid5.generateString(mStrAddress);
                    ErrorLogInfo errorLogInfo = new ErrorLogInfo();
                    errorLogInfo.setEventName(ToneFreeApplication.getInstance().isInForeground() ? ErrorEventName.CONNECT_FAIL_FOREGROUND : ErrorEventName.CONNECT_FAIL_BACKGROUND);
                    errorLogInfo.setA2dpDeviceName(mStrName);
                    errorLogInfo.setA2dpDeviceMac(uuid);
                    ErrorInfoManagementHelper errorInfoManagementHelper = ErrorInfoManagementHelper.INSTANCE;
                    if (null != errorInfoManagementHelper.getCurrentErrorInfo()) {
                        errorInfoManagementHelper.addErrorLog(mContext, errorLogInfo);
                    } else {
                        // With no current error record, one is created by reset. It is filled with
                        // the hashed address and the app id, the entry is added, and the
                        // application timer is started. If reset still leaves no record, the
                        // failure is only written to the debug log.
                        errorInfoManagementHelper.reset(mContext);
                        if (null != errorInfoManagementHelper.getCurrentErrorInfo()) {
                            errorInfoManagementHelper.getCurrentErrorInfo().setMacAddress(uuid);
                            errorInfoManagementHelper.getCurrentErrorInfo().setAppUniqueId(EncryptedPreferences.INSTANCE.getAppUniqueId(mContext));
                            errorInfoManagementHelper.addErrorLog(mContext, errorLogInfo);
                            ToneFreeApplication.getInstance().startTimer();
                        }
                    }

                    AppDebugFileLogHelper.INSTANCE.writeLog(mContext, new AppDebugLog("NeckBandLorvevelManager", "connect", new AppConnectionStatus(AppConnectionStatus.AppConnectionStatusMajorLog.CONNECTION_FAILED, mStrName, uuid5.generateString(mStrAddress)), "Neckband Lorvevel - connection failed"));
                }
            }

            // Only the thread that is still current clears the field. A thread left over from an
            // earlier connectDevice does not null out the newer thread's handle.
            if (mThreadConnect == Thread.currentThread()) {
                mThreadConnect = null;
            }
        }
    };


    @Override
    public void getTouchPadLock() {
        // no implement
    }

    @Override
    public void getTouchPadSetting() {
        // no implement
    }

    @Override
    public void getGamingMode() {
        // no implement
    }

    @Override
    public void startLeftBeepSound() {
        // no implement
    }

    public void requestLowerLatencyDevices(int value) {
        // no implement
    }

    @Override
    public void startRightBeepSound() {
        // no implement
    }

    /**
     * False both after disconnectLink has nulled the link and when a link exists but is not
     * connected; isConnected returns the same answer.
     */
    @Override
    public boolean isReady() {
        if (lorvevelLink == null) {
            return false;
        }

        return lorvevelLink.isConnected();
    }

    @Override
    public void resetDevice() {
        // no implement
    }

    @Override
    public void setLeftRightLevel(int leftLevel, int rightLevel) {
        // no implement
    }

    @Override
    public void setGainPair(int gainA, int gainB) {
        // no implement
    }

    @Override
    public void setTouchPadSetting(byte[] bytes) {
        // no implement
    }

    /**
     * Returns a fixed string rather than the device name saved in preferences.
     */
    @Override
    public String getDeviceName() {
        return "HomeEqualizerNeckBandFragment";
    }

    @Override
    public boolean supportsFirmwareUpdate() {
        Timber.d("isAvailableSwUpdate");
        return true;
    }

    @Override
    public byte[] buildPacket(byte flag, byte command, int payloadSize) {
        // no implement
        return new byte[0];
    }

    /**
     * A new fragment instance is created on each call.
     */
    @Override
    public Fragment getSettingsFragment() {
        return new HomeEqualizerNeckBandFragment();
    }

    /**
     * Any live connection is closed first, but the link object is kept and reused by mRbConnect.
     * The device type is set to 12 before the new connect thread starts.
     */
    @Override
    public void connectDevice(BluetoothDevice bDevice) {
        mStrAddress = bDevice.getAddress();
        mStrName = Preference.getInstance().getDeviceName(mContext);
        Timber.d("mStrName: " + mStrName + ", mStrAddress: " + mStrAddress);
        if (lorvevelLink != null && lorvevelLink.isConnected()) {
            lorvevelLink.disconnect();
        }
        BaseDeviceManager.setDeviceType(12);
        AppDebugFileLogHelper.INSTANCE.writeLog(mContext, new AppDebugLog("NeckBandLorvevelManager", "connect", new AppConnectionStatus(AppConnectionStatus.AppConnectionStatusMajorLog.TRY_TO_CONNECT, mStrName, Uuid5.INSTANCE.generateString(mStrAddress)), "Neckband Lorvevel - connect"));
        // Replacing the field does not stop an earlier connect thread that is still running;
        // thanks to the check at the end of mRbConnect, that older thread leaves this new handle
        // alone when it finishes.
        mThreadConnect = null;
        mThreadConnect = new Thread(mRbConnect);
        mThreadConnect.start();
    }

    @Override
    public void getAutoPlay() {
        // no implement
    }

    @Override
    public void destroySppDfuAdapter() {
        // no implement
    }

    @Override
    public void powerOff() {
        // no implement
    }

    @Override
    public void disableVoiceNotification() {
        // no implement
    }

    public void requestDeviceState() {
        // no implement
    }

    @Override
    public void refresh() {
        // no implement
    }

    /**
     * Delegates to isReady, so both report the live state of the static link.
     */
    @Override
    public boolean isConnected() {
        return isReady();
    }

    @Override
    public void getVolume() {
        // no implement
    }

    @Override
    public void setVolume(int volume) {
        // no implement
    }

    @Override
    public void getWhisperMode() {
        // no implement
    }

    @Override
    public void setLowLatency(boolean enabled) {
        // no implement
    }

    @Override
    public void onDeviceReady() {
        // no implement
    }

    @Override
    public boolean isLorvevelDevice() {
        return false;
    }
}
