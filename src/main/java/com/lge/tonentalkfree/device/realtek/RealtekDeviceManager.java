/*
 * Drives the earbuds and neckbands handled by this manager through a vendor Bluetooth SDK. It
 * connects with up to five one-second attempts, then sends every request from screens, widgets and
 * background jobs through one FIFO queue of integer command ids. offerCommand enqueues an id and
 * sendCommand issues the head. The SDK callbacks call completeCommand with each id a response can
 * answer, which pops a matching head and sends the next, while a 500 ms ticker resends a head left
 * unanswered for over a second and drops it after a retry limit. Results go out as RxBus events
 * and are copied into widget preferences and the persisted state-info record. Two static flags set
 * at connect time, isNewDevice and isNeckBandDevice, switch command encodings and callback
 * handling, and firmware-version reads briefly hand the link to an SPP DFU adapter.
 */
package com.lge.tonentalkfree.device.realtek;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.lge.sdk.bbpro.BeeProManager;
import com.lge.sdk.bbpro.BeeProParams;
import com.lge.sdk.bbpro.BumblebeeCallback;
import com.lge.sdk.bbpro.RtkBbpro;
import com.lge.sdk.bbpro.core.BeeError;
import com.lge.sdk.bbpro.core.protocol.CommandContract;
import com.lge.sdk.bbpro.core.transportlayer.SppTransportLayer;
import com.lge.sdk.bbpro.core.transportlayer.TransportLayerPacket;
import com.lge.sdk.bbpro.customize.LgeDeviceInfo;
import com.lge.sdk.bbpro.customize.LgeModelCallback;
import com.lge.sdk.bbpro.customize.LgeModelClient;
import com.lge.sdk.bbpro.equalizer.AudioEq;
import com.lge.sdk.bbpro.equalizer.EqEntryIndex;
import com.lge.sdk.bbpro.equalizer.EqIndex;
import com.lge.sdk.bbpro.equalizer.EqModelCallback;
import com.lge.sdk.bbpro.equalizer.EqModelClient;
import com.lge.sdk.bbpro.equalizer.EqParameterInfo;
import com.lge.sdk.bbpro.equalizer.EqWrapper;
import com.lge.sdk.bbpro.equalizer.GetEqEntryIndexReq;
import com.lge.sdk.bbpro.equalizer.SetEqEntryIndexReq;
import com.lge.sdk.bbpro.equalizer.SetEqIndexParameterReq;
import com.lge.sdk.bbpro.model.DeviceInfo;
import com.lge.sdk.bbpro.model.KeyMmiSettings;
import com.lge.sdk.bbpro.vendor.VendorModelCallback;
import com.lge.sdk.bbpro.vendor.VendorModelClient;
import com.lge.sdk.core.RtkConfigure;
import com.lge.sdk.core.RtkCore;
import com.lge.sdk.core.utility.DataConverter;
import com.lge.sdk.dfu.RtkDfu;
import com.lge.sdk.dfu.model.DfuProgressInfo;
import com.lge.sdk.dfu.model.ImageVersionInfo;
import com.lge.sdk.dfu.model.OtaDeviceInfo;
import com.lge.sdk.dfu.model.Throughput;
import com.lge.sdk.dfu.utils.ConnectParams;
import com.lge.sdk.dfu.utils.DfuAdapter;
import com.lge.sdk.dfu.utils.SppDfuAdapter;
import com.lge.tonentalkfree.ToneFreeApplication;
import com.lge.tonentalkfree.activity.MainActivity;
import com.lge.tonentalkfree.applog.AppDebugFileLogHelper;
import com.lge.tonentalkfree.applog.AppDebugLog;
import com.lge.tonentalkfree.applog.type.AppConnectionStatus;
import com.lge.tonentalkfree.applog.type.MessageStatus;
import com.lge.tonentalkfree.bean.AptInfo;
import com.lge.tonentalkfree.bean.BatteryInfo;
import com.lge.tonentalkfree.bean.Volume;
import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.rx.RxMessage;
import com.lge.tonentalkfree.common.util.CommonUtils;
import com.lge.tonentalkfree.common.util.Uuid5;
import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lge.tonentalkfree.etcsetting.EtcSettingItem;
import com.lge.tonentalkfree.fragment.HomeEqualizerRealtekFragment;
import com.lge.tonentalkfree.lgalamp.LgAlampInfoHelper;
import com.lge.tonentalkfree.lgalamp.errorinfo.ErrorEventName;
import com.lge.tonentalkfree.lgalamp.errorinfo.ErrorInfoManagementHelper;
import com.lge.tonentalkfree.lgalamp.errorinfo.ErrorLogInfo;
import com.lge.tonentalkfree.lgalamp.stateinfo.StateAncInfo;
import com.lge.tonentalkfree.lgalamp.stateinfo.StateInfoManagementHelper;
import com.lge.tonentalkfree.lgalamp.stateinfo.StateItem;
import com.lge.tonentalkfree.lgalamp.stateinfo.StateLogInfo;
import com.lge.tonentalkfree.lgalamp.stateinfo.StateSoundInfo;
import com.lge.tonentalkfree.lgalamp.stateinfo.StateTouchpadInfo;
import com.lge.tonentalkfree.ota.realtek.RealtekFotaActivity;
import com.lge.tonentalkfree.preference.EncryptedPreferences;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkplus.tonentalkfree.R;
import com.lge.sdk.support.RtkSupport;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class RealtekDeviceManager extends BaseDeviceManager {

    public static final String[] supportedDeviceNames = new String[]{"LG HBS-FN6", "LG HBS-TFN6", "LG HBS-FN5W", "LG HBS-TFN5", "LG HBS-FN4", "LG HBS-FA4", "LG HBS-TFN4", "LG HBS-TFN5W", "LG HBS-FN5U", "LG TONE-FREE", "LG-TONE-FP3", "LG-TONE-TFP3", "LG-TONE-NP3", "LG-TONE-TNP3"};
    public static final String[] fp3DeviceNames = new String[]{"LG-TONE-FP3", "LG-TONE-TFP3"};
    public static final String[] np3DeviceNames = new String[]{"LG-TONE-NP3", "LG-TONE-TNP3"};
    /**
     * User-guide layout sets returned by getStatusFlags. fn7GuideLayouts is chosen for names
     * accepted by isRealtekModelL, neckbandGuideLayouts for isRealtekModelM, uvNanoGuideLayouts
     * for four exact names, and this default set for every other name.
     */
    private static final int[] defaultGuideLayouts = new int[]{R.layout.fragment_home_user_guide_ambient_sound_fn6, R.layout.fragment_home_user_guide_earbud_touch_fn6, R.layout.fragment_home_user_guide_battery_level_checking_fn6, R.layout.fragment_home_user_guide_case_charging_fn6, R.layout.fragment_home_user_guide_earbud_charging_fn6};
    private static final int[] fn7GuideLayouts = new int[]{R.layout.fragment_home_user_guide_ambient_sound_fn6, R.layout.fragment_home_user_guide_earbud_touch_fn6, R.layout.fragment_home_user_guide_battery_level_checking_fn7, R.layout.fragment_home_user_guide_earbud_cleaning};
    private static final int[] uvNanoGuideLayouts = new int[]{R.layout.fragment_home_user_guide_ambient_sound_fn6, R.layout.fragment_home_user_guide_earbud_touch_fn6, R.layout.fragment_home_user_guide_battery_level_checking_fn6, R.layout.fragment_home_user_guide_uvnano_fn6};
    /**
     * Setting-id arrays returned by getVersionParts. fp5SettingIds is chosen when isNewDevice is
     * set, np3SettingIds when isNeckBandDevice is set, and defaultSettingIds otherwise.
     */
    private static final int[] fp5SettingIds = new int[]{2, 6, 7, 8, 14};
    private static final int[] defaultSettingIds = new int[]{2, 10, 7, 8, 14};
    private static final int[] neckbandGuideLayouts = new int[]{R.layout.fragment_home_neckband_user_guide_realtek_standby_np3, R.layout.fragment_home_neckband_user_guide_realtek_music_np3, R.layout.fragment_home_neckband_user_guide_realtek_calling_np3};
    private static final int[] np3SettingIds = new int[]{3, 2, 10, 6, 5, 11, 7, 8, 14};
    /**
     * Model-family switches written by connectDevice before any connection attempt and read by
     * sendCommand, the setters and the callbacks. Because they are static, they keep the last
     * connected device's values until connectDevice runs again.
     */
    private static boolean isNewDevice = false;
    private static boolean isNeckBandDevice = false;
    /**
     * Process-wide singleton created by getInstance. It keeps the first Context it is given; only
     * applySettings and restoreSettings replace the stored context afterwards.
     */
    @SuppressLint("StaticFieldLeak")
    private static RealtekDeviceManager instance;
    /**
     * Argument holder for SET_AUTO_PLAY (command 36). setAutoPlay writes it, and sendCommand reads
     * it only when that command reaches the head of the queue.
     */
    private boolean autoPlayEnabled = true;
    private Context context;
    private BeeProManager beeProManager;
    private LgeModelClient lgeModelClient;
    private VendorModelClient vendorModelClient;
    private EqModelClient eqModelClient;
    private SppDfuAdapter sppDfuAdapter;
    /**
     * Set by handleConnected and cleared by handleDisconnected. checkConnectionState consults it
     * so that repeated connected-state reports do not rebuild the queue or post BT_CONNECTED
     * again.
     */
    private boolean connected;
    private String deviceName;
    private String deviceAddress;
    /**
     * volume, aptGain, eqIndex, customEqIndex and touchPadMmiMap carry setter arguments to
     * commands 7, 11, 2, 4 and 20. They are read at send time, so calling setVolume(5) and then
     * setVolume(8) before the first command goes out queues two SET_VOLUME commands that both send
     * 8.
     */
    private int volume;
    private int aptGain;
    private int eqIndex;
    private int customEqIndex;
    private byte[] touchPadMmiMap;
    /**
     * Last values reported by the device. SET_WHISPER_MODE (28) sends 1 when whisperMode is 0 and
     * 0 otherwise, so it toggles from the last report rather than from any caller argument.
     */
    private byte whisperMode, autoPlayState;
    /**
     * Last gains passed to setEqCustom. The neckband path reads them to build an offset copy and
     * leaves the stored array itself unchanged.
     */
    private double[] eqGains;
    /**
     * FIFO of pending command ids whose head is the request in flight. It stays null until the
     * first handleConnected, which is why offerCommand silently drops commands issued before then.
     */
    private Queue<Integer> commandQueue;
    private Disposable commandIntervalDisposable;
    /**
     * Id most recently issued by sendCommand, or -1 after a completion or a drop. Callbacks
     * compare it to decide which request a shared response belongs to, and sendCommand compares it
     * with the head to count resends.
     */
    private int currentCommand = -1;
    /**
     * Opcode of the most recent acknowledgement seen by onStatusChanged.
     */
    private int lastOpcode;
    /**
     * Wall-clock time of the last send in milliseconds. onCommandInterval resends the head only
     * once more than 1000 ms have passed since this time.
     */
    private long lastCommandTime;
    /**
     * Resends of the current head so far. It is reset to 0 whenever a command is popped by
     * completeCommand or pollHeadCommand.
     */
    private int retrySameCommandCount;
    /**
     * Subscription of the one-second connect-retry ticker, paired with connectionRetryCount, which
     * counts failed attempts. cancelConnectRetry clears both.
     */
    private Disposable connectDisposable;
    private int connectionRetryCount;
    /**
     * Fallback 15-second timer started when the DFU adapter reports state 258. If it fires, a null
     * firmware version is posted; each path that delivers or fails the version cancels it before
     * posting.
     */
    private Disposable fwVersionDisposable;

    /**
     * EQ replies. GET_EQ and SET_EQ on new devices share one report, so currentCommand decides
     * whether an entry-index report answers a read (1) or a write (2).
     */
    private EqModelCallback eqModelCallback = new EqModelCallback() {
        // For a GET_EQ read, entry indices 0 to 3 are posted unchanged as both the preset and the
        // custom index. Indices 4 and 5 become preset 4 or 5 with custom index 512 or 1024: index
        // 5, for example, posts RESPONSE_GET_EQ 5 and RESPONSE_SET_EQ_CUSTOM_INDEX 1024 and stores
        // EQ_CUSTOM2. Any other index returns before the state record is saved. Non-zero error
        // codes are ignored, so the command stays at the head until the ticker resends it.
        @Override
        public void onGetEqEntryIndexResponse(byte errorCode, EqEntryIndex eqEntryIndex) {
            super.onGetEqEntryIndexResponse(errorCode, eqEntryIndex);
            if (errorCode == 0) {
                if (currentCommand == 1) {
                    Timber.d("Callback Method - GET_EQ FP5 : eqIndex : " + eqEntryIndex);
                    // Popping here makes the next queued command go out synchronously, before the
                    // events below are posted.
                    completeCommand(1);
                    AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("RealtekDeviceManager", "EqModelCallback+onAudioEqEntryIndexReport", new MessageStatus(MessageStatus.MessageStatusMajorLog.RECEIVE, 1, new byte[]{(byte) eqEntryIndex.getIndex()}), "-"));

                    StateInfoManagementHelper baseAnsStateInfoManagementHelper = StateInfoManagementHelper.INSTANCE;

                    if (eqEntryIndex.getIndex() == 0) {
                        Timber.d("Callback GET_EQ : Immersive");
                        RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_EQ, 0, 0));
                        RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_SET_EQ_CUSTOM_INDEX, eqEntryIndex.getIndex()));
                        // The state record may not exist yet, so each branch updates it only when
                        // present; the save below still runs with whatever getBaseAndStateInfo
                        // returns.
                        if (baseAnsStateInfoManagementHelper.getBaseAndStateInfo() != null) {
                            baseAnsStateInfoManagementHelper.getBaseAndStateInfo().getState().getSound().setEq(StateSoundInfo.Equalizer.EQ_IMMERSIVE);
                        }
                    } else if (eqEntryIndex.getIndex() == 1) {
                        Timber.d("Callback GET_EQ : Bass Boost");
                        RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_EQ, 1, 0));
                        RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_SET_EQ_CUSTOM_INDEX, eqEntryIndex.getIndex()));
                        if (baseAnsStateInfoManagementHelper.getBaseAndStateInfo() != null) {
                            baseAnsStateInfoManagementHelper.getBaseAndStateInfo().getState().getSound().setEq(StateSoundInfo.Equalizer.EQ_BASS_BOOST);
                        }
                    } else if (eqEntryIndex.getIndex() == 2) {
                        Timber.d("Callback GET_EQ : Natural");
                        RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_EQ, 2, 0));
                        RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_SET_EQ_CUSTOM_INDEX, eqEntryIndex.getIndex()));
                        if (baseAnsStateInfoManagementHelper.getBaseAndStateInfo() != null) {
                            baseAnsStateInfoManagementHelper.getBaseAndStateInfo().getState().getSound().setEq(StateSoundInfo.Equalizer.EQ_NATURAL);
                        }
                    } else if (eqEntryIndex.getIndex() == 3) {
                        Timber.d("Callback GET_EQ : Trable Boost");
                        RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_EQ, 3, 0));
                        RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_SET_EQ_CUSTOM_INDEX, eqEntryIndex.getIndex()));
                        if (baseAnsStateInfoManagementHelper.getBaseAndStateInfo() != null) {
                            baseAnsStateInfoManagementHelper.getBaseAndStateInfo().getState().getSound().setEq(StateSoundInfo.Equalizer.EQ_TREBLE_BOOST);
                        }
                    } else if (eqEntryIndex.getIndex() == 4) {
                        Timber.d("Callback GET_EQ : Custom EQ 1");
                        RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_EQ, 4, 0));
                        RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_SET_EQ_CUSTOM_INDEX, 512));
                        if (baseAnsStateInfoManagementHelper.getBaseAndStateInfo() != null) {
                            baseAnsStateInfoManagementHelper.getBaseAndStateInfo().getState().getSound().setEq(StateSoundInfo.Equalizer.EQ_CUSTOM1);
                        }
                    } else if (eqEntryIndex.getIndex() == 5) {
                        Timber.d("Callback GET_EQ : Custom EQ 2");
                        RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_EQ, 5, 0));
                        RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_SET_EQ_CUSTOM_INDEX, 1024));
                        if (baseAnsStateInfoManagementHelper.getBaseAndStateInfo() != null) {
                            baseAnsStateInfoManagementHelper.getBaseAndStateInfo().getState().getSound().setEq(StateSoundInfo.Equalizer.EQ_CUSTOM2);
                        }
                    } else {
                        return;
                    }

                    // Persists the record updated above. This is reached only for indices 0 to 5.
                    EncryptedPreferences.INSTANCE.setStateInfo(context, baseAnsStateInfoManagementHelper.getBaseAndStateInfo());
                } else if (currentCommand == 2) {
                    Timber.d("Callback Method - onAudioEqEntryIndexReport SET_EQ FP5 : eqIndex : " + eqEntryIndex.getIndex());
                    completeCommand(2);
                    AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("RealtekDeviceManager", "EqModelCallback+onAudioEqEntryIndexReport", new MessageStatus(MessageStatus.MessageStatusMajorLog.RECEIVE, 2, new byte[]{(byte) eqEntryIndex.getIndex()}), "-"));
                    // Index 0 is the normal-preset case, so GET_EQ is queued to read back which
                    // preset is now active. 512 and 1024 are the two custom slots and are posted
                    // directly. Other values post nothing.
                    if (eqEntryIndex.getIndex() == 0) {
                        Timber.d("Callback SET_EQ : Normal index");
                        RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_SET_EQ_CUSTOM_INDEX, eqEntryIndex.getIndex()));
                        offerCommand(1);
                    } else if (eqEntryIndex.getIndex() == 512) {
                        Timber.d("Callback SET_EQ : Custom EQ 1");
                        RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_SET_EQ_CUSTOM_INDEX, 512));
                    } else if (eqEntryIndex.getIndex() == 1024) {
                        Timber.d("Callback SET_EQ : Custom EQ 2");
                        RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_SET_EQ_CUSTOM_INDEX, 1024));
                    } else {
                        return;
                    }

                }
            }
        }

        @Override
        public void onGetEqIndexResponse(byte errorCode, EqIndex eqIndex) {
            super.onGetEqIndexResponse(errorCode, eqIndex);
        }

        // Answers either GET_EQ_CUSTOM_INDEX (3), or GET_EQ/SET_EQ on older devices, whose preset
        // read falls through to this audio EQ query when the effect mode is 0. Index 2 is reported
        // as preset 0, 512 as preset 4 and 1024 as preset 5. Other values are only logged and
        // leave the state record unsaved.
        @Override
        public void onGetAudioEqIndexResponse(byte errorCode, int index, int customEqModeProfile) {
            super.onGetAudioEqIndexResponse(errorCode, index, customEqModeProfile);
            if (errorCode == 0) {
                Timber.d("Callback Method - GET_EQ FN6");
                if (currentCommand == 3) {
                    Timber.d("Callback GET_EQ_CUSTOM_INDEX : GET_EQ_CUSTOM_INDEX" + index);
                    completeCommand(3);
                    RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_SET_EQ_CUSTOM_INDEX, index));
                    AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("RealtekDeviceManager", "EqModelCallback+onAudioEqIndexReport", new MessageStatus(MessageStatus.MessageStatusMajorLog.RECEIVE, 3, new byte[]{(byte) index}), "-"));
                } else if (currentCommand == 1 || currentCommand == 2) {
                    // Both ids are tried because this report can answer either one.
                    // completeCommand ignores an id that is not at the head.
                    completeCommand(1);
                    completeCommand(2);
                    AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("RealtekDeviceManager", "EqModelCallback+onAudioEqIndexReport", new MessageStatus(MessageStatus.MessageStatusMajorLog.RECEIVE, 1, new byte[]{(byte) index}), "-"));
                    StateInfoManagementHelper baseAnsStateInfoManagementHelper = StateInfoManagementHelper.INSTANCE;
                    if (index == 2) {
                        Timber.d("Callback GET_EQ : Immersive");
                        RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_EQ, 0, 0));
                        if (baseAnsStateInfoManagementHelper.getBaseAndStateInfo() != null) {
                            baseAnsStateInfoManagementHelper.getBaseAndStateInfo().getState().getSound().setEq(StateSoundInfo.Equalizer.EQ_IMMERSIVE);
                        }
                    } else if (index == 512) {
                        Timber.d("Callback GET_EQ : custom1");
                        RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_EQ, 4, 0));
                        if (baseAnsStateInfoManagementHelper.getBaseAndStateInfo() != null) {
                            baseAnsStateInfoManagementHelper.getBaseAndStateInfo().getState().getSound().setEq(StateSoundInfo.Equalizer.EQ_CUSTOM1);
                        }
                    } else if (index == 1024) {
                        Timber.d("Callback GET_EQ : custom2");
                        RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_EQ, 5, 0));
                        if (baseAnsStateInfoManagementHelper.getBaseAndStateInfo() != null) {
                            baseAnsStateInfoManagementHelper.getBaseAndStateInfo().getState().getSound().setEq(StateSoundInfo.Equalizer.EQ_CUSTOM2);
                        }
                    } else {
                        Timber.d("Callback GET_EQ : else " + index);
                        return;
                    }

                    EncryptedPreferences.INSTANCE.setStateInfo(context, baseAnsStateInfoManagementHelper.getBaseAndStateInfo());
                } else {
                    Timber.d("Callback GET_EQ : previousCommand else " + index);
                }
            }
        }

        // Reports the active custom EQ slot. The reply closes GET_EQ_CUSTOM_INDEX (3) or
        // SET_EQ_CUSTOM_INDEX (4), whichever heads the queue, and the signed byte index is widened
        // to int for the event.
        @Override
        public void onGetEqCustomIndexResponse(byte errorCode, byte eqIndex, byte[] customEqModeProfile) {
            super.onGetEqCustomIndexResponse(errorCode, eqIndex, customEqModeProfile);
            if (errorCode == 0) {
                Timber.d("Callback Method - GET_EQ_CUSTOM_INDEX FN6");
                completeCommand(3);
                completeCommand(4);
                Timber.d("Callback RESPONSE_SET_EQ_CUSTOM_INDEX : " + eqIndex);
                RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_SET_EQ_CUSTOM_INDEX, (int) eqIndex));
                AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("RealtekDeviceManager", "EqModelCallback+onDspAudioEqReport", new MessageStatus(MessageStatus.MessageStatusMajorLog.RECEIVE, 4, new byte[]{eqIndex}), "-"));
            }
        }

        // A successful preset-info reply closes any of the four EQ commands at the head without
        // posting a result.
        @Override
        public void onGetEqPresetInfoResponse(byte errorCode, int distance, int bandNum, int cmdId) {
            super.onGetEqPresetInfoResponse(errorCode, distance, bandNum, cmdId);
            if (errorCode == 0) {
                completeCommand(3);
                completeCommand(4);
                completeCommand(1);
                completeCommand(2);
            }
        }

        // After a successful audio EQ write, this closes SET_EQ_CUSTOM_INDEX or SET_EQ. About 500
        // ms later, on the main thread, it queues GET_EQ so subscribers receive the preset the
        // device now reports. The timer is not kept, so it cannot be cancelled.
        @Override
        public void onSetAudioEqIndexResponse(byte errorCode, int actualRet) {
            super.onSetAudioEqIndexResponse(errorCode, actualRet);
            if (errorCode == 0) {
                Timber.d("Callback Method onSetAudioEqIndexResponse ACK_STATUS_COMPLETE ");
                Timber.d("Callback onSetAudioEqIndexResponse SET_EQ poll ");
                completeCommand(4);
                completeCommand(2);
                Timber.d("Callback onSetAudioEqIndexResponse GET_EQ offer ");
                Observable.timer(500L, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(x -> requestGetEq(x));
            }
        }

        // Timer consumer; the tick value is ignored.
        private void requestGetEq(Long x) throws Exception {
            offerCommand(1);
        }
    };
    /**
     * Vendor model replies: operation acknowledgements keyed by indicator, and device-info changes
     * carrying touch-pad lock, APT gain, gaming mode and the ANC/APT listening state.
     */
    private VendorModelCallback vendorModelCallback = new VendorModelCallback() {
        // Indicator 19 is only logged, because GET_TOUCH_PAD_SETTING closes when
        // onMmiSettingsReported delivers the map. Indicator 20 closes the write and posts
        // REQUEST_GET_TOUCH_PAD_SETTING so the new map is read back. Indicator 1 closes either
        // voice-notification command, 29 closes the lock toggle (13) and refreshes widgets, and 4
        // closes SET_VOLUME. Indicators 1, 29 and 4 are handled whatever the result byte is.
        @Override
        public void onOperationComplete(int indicator, byte result) {
            super.onOperationComplete(indicator, result);
            Timber.d("Callback vendorModelCallback onOperationComplete indicator : " + indicator);
            if (indicator == 19) {
                if (result == 0) {
                    Timber.d("Callback onOperationComplete GET_TOUCH_PAD_SETTING: ");
                }
            } else if (indicator == 20) {
                if (result == 0) {
                    Timber.d("Callback onOperationComplete SET_TOUCH_PAD_SETTING: ");
                    completeCommand(20);
                    RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_TOUCH_PAD_SETTING);
                    AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("RealtekDeviceManager", "VendorModelCallback+onOperationComplete", new MessageStatus(MessageStatus.MessageStatusMajorLog.RECEIVE, 20), "-"));
                }
            } else if (indicator == 1) {
                Timber.d("Callback onOperationComplete VOICE_NOTIFICATION CUSTOMIZED_FEATURE: " + result);
                completeCommand(21);
                completeCommand(22);
            } else if (indicator == 29) {
                Timber.d("Callback onOperationComplete SET_MMI: ");
                completeCommand(13);
                CommonUtils.updateAllWidgets(context);
                AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("RealtekDeviceManager", "VendorModelCallback+onOperationComplete", new MessageStatus(MessageStatus.MessageStatusMajorLog.RECEIVE, 13), "-"));
            } else if (indicator == 4) {
                Timber.d("Callback onOperationComplete SET_VOLUME: ");
                completeCommand(7);
            }
        }

        // Each indicator closes the commands its data answers and republishes the value. The three
        // listening-state indicators (52, 49 and 9) reduce the APT flag and the ANC byte to one
        // leftState code: 0 when both are off, 5 when APT is on, 1 when ANC is 1, and -1
        // otherwise. APT is checked before ANC, so APT on with ANC 1 yields 5.
        @Override
        public void onDeviceInfoChanged(int indicator, DeviceInfo deviceInfo) {
            super.onDeviceInfoChanged(indicator, deviceInfo);
            if (indicator == 12) {
                Timber.d("Callback onDeviceInfoChanged GET_TOUCH_PAD_SETTING: GET_TOUCH_PAD_LOCK");
            } else if (indicator == 68) {
                Timber.d("Callback onDeviceInfoChanged INDICATOR_VIBRATION_STATUS: SET_TOUCH_PAD_LOCK");
                // The toggle command (13) completes on this vibration-status report as well as on
                // the vendor acknowledgement with indicator 29.
                completeCommand(13);
                AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("RealtekDeviceManager", "VendorModelCallback+onDeviceInfoChanged", new MessageStatus(MessageStatus.MessageStatusMajorLog.RECEIVE, 13), "-"));
                RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_TOUCH_PAD_LOCK, deviceInfo.getLockButtonStatus()));
                StateInfoManagementHelper baseAnsStateInfoManagementHelper = StateInfoManagementHelper.INSTANCE;
                if (baseAnsStateInfoManagementHelper.getBaseAndStateInfo() != null) {
                    // Lock status 0 is stored as OFF; any other value is stored as ON.
                    baseAnsStateInfoManagementHelper.getBaseAndStateInfo().getState().getTouchpad().setLock(deviceInfo.getLockButtonStatus() != 0 ? StateLogInfo.OnOffState.ON : StateLogInfo.OnOffState.OFF);
                }
                EncryptedPreferences.INSTANCE.setStateInfo(context, baseAnsStateInfoManagementHelper.getBaseAndStateInfo());
            } else if (indicator == 74) {
                Timber.d("Callback onDeviceInfoChanged INDICATOR_APT_GAIN: GET_APT_GAIN");
                // aptStatus receives the maximum gain and aptGain the current gain.
                AptInfo aptInfo = new AptInfo();
                aptInfo.aptStatus = deviceInfo.getAptMaxGain();
                aptInfo.aptGain = deviceInfo.getAptCurGain();
                completeCommand(10);
                RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_APT_GAIN, aptInfo));
                AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("RealtekDeviceManager", "VendorModelCallback+onDeviceInfoChanged", new MessageStatus(MessageStatus.MessageStatusMajorLog.RECEIVE, 10, new byte[]{(byte) aptInfo.aptStatus, (byte) aptInfo.aptGain}), "-"));
            } else if (indicator == 78) {
                Timber.d("Callback onDeviceInfoChanged INDICATOR_LOCK_BUTTON_STATUS: GET_TOUCH_PAD_LOCK : " + deviceInfo.getLockButtonStatus());
                completeCommand(12);
                completeCommand(13);
                RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_TOUCH_PAD_LOCK, deviceInfo.getLockButtonStatus()));
                StateInfoManagementHelper baseAnsStateInfoManagementHelper = StateInfoManagementHelper.INSTANCE;
                if (baseAnsStateInfoManagementHelper.getBaseAndStateInfo() != null) {
                    baseAnsStateInfoManagementHelper.getBaseAndStateInfo().getState().getTouchpad().setLock(deviceInfo.getLockButtonStatus() != 0 ? StateLogInfo.OnOffState.ON : StateLogInfo.OnOffState.OFF);
                }
                EncryptedPreferences.INSTANCE.setStateInfo(context, baseAnsStateInfoManagementHelper.getBaseAndStateInfo());
                Timber.d("enableState : " + Preference.getInstance().getWidgetEnableState(context));
                // The right-hand widget state mirrors the lock status only while widgets are
                // enabled in preferences.
                if (Preference.getInstance().getWidgetEnableState(context)) {
                    Preference.getInstance().setRightState(context, String.valueOf(deviceInfo.getLockButtonStatus()));
                    CommonUtils.updateAllWidgets(context);
                }
                AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("RealtekDeviceManager", "VendorModelCallback+onDeviceInfoChanged", new MessageStatus(MessageStatus.MessageStatusMajorLog.RECEIVE, 12, new byte[]{deviceInfo.getLockButtonStatus()}), "-"));
            } else if (indicator == 69) {
                Timber.d("Callback onDeviceInfoChanged INDICATOR_GAMING_MODE: GET_GAMING_MODE : " + deviceInfo.isGamingModeEnabled());
                completeCommand(23);
                completeCommand(24);
                RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_GAMING_MODE, (byte) (deviceInfo.isGamingModeEnabled() ? 1 : 0)));
                StateInfoManagementHelper baseAnsStateInfoManagementHelper = StateInfoManagementHelper.INSTANCE;
                if (baseAnsStateInfoManagementHelper.getBaseAndStateInfo() != null) {
                    baseAnsStateInfoManagementHelper.getBaseAndStateInfo().getState().getLab().setGameMode(deviceInfo.isGamingModeEnabled() ? StateLogInfo.OnOffState.ON : StateLogInfo.OnOffState.OFF);
                }
                EncryptedPreferences.INSTANCE.setStateInfo(context, baseAnsStateInfoManagementHelper.getBaseAndStateInfo());
                AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("RealtekDeviceManager", "VendorModelCallback+onDeviceInfoChanged", new MessageStatus(MessageStatus.MessageStatusMajorLog.RECEIVE, 23, new byte[]{(byte) (deviceInfo.isGamingModeEnabled() ? 1 : 0)}), "-"));
            } else if (indicator == 52) {
                Timber.d("Callback onDeviceInfoChanged INDICATOR_LISTENING_MODE_BASIC_INFO: ANC_APT STATUS");
                Timber.d("Callback onDeviceInfoChanged privi : " + currentCommand);
                // Listening-mode reports that arrive outside GET_ANC_APT_STATUS (29),
                // SET_ANC_APT_OFF (30) or SET_APT_ON (32) are ignored entirely.
                if (currentCommand != 30 && currentCommand != 29 && currentCommand != 32) {
                    return;
                }
                // Closes SET_ANC_APT_OFF. GET_ANC_APT_STATUS is closed here only in the all-off
                // branch; with APT on, 29 and 32 are closed later by the APT-mode report in
                // lgeModelCallback indicator 3.
                completeCommand(30);
                Timber.d(" deviceInfo.isAptEnabled INDICATOR_LISTENING_MODE_BASIC_INFO: " + deviceInfo.isAptEnabled());
                Timber.d(" deviceInfo.ancStatus INDICATOR_LISTENING_MODE_BASIC_INFO: " + (int) deviceInfo.getAncEnabled());
                boolean aptState = deviceInfo.isAptEnabled();
                byte ancState = deviceInfo.getAncEnabled();
                int leftState;
                if (!aptState && ancState == 0) {
                    Timber.d("Callback ANC_APT_ALL_OFF ");
                    completeCommand(29);
                    leftState = 0;
                } else if (aptState) {
                    Timber.d("Callback APT_ON ");
                    // With APT on, the detailed APT mode is requested. Its reply arrives as
                    // lgeModelCallback indicator 3, which sets leftState 5 or 6 and closes the
                    // pending command.
                    BeeError beeError = getLgeModelClient().getAptMode();
                    if (beeError.code != 0) {
                        Timber.e("Callback APT_ON - error : " + beeError.message);
                    }
                    leftState = 5;
                } else if (ancState == 1) {
                    Timber.d("Callback ANC_ON ");
                    leftState = 1;
                } else {
                    leftState = -1;
                }
                if (context != null) {
                    Timber.d("setWidgetLeftState test1 - " + leftState);
                    // New devices write only leftState 0 to preferences and to the state record.
                    // Any other value is left to the APT-mode report, which tells 5 from 6; older
                    // devices store every code.
                    if ((isNewDevice && leftState == 0) || !isNewDevice) {
                        Preference.getInstance().setLeftState(context, Integer.toString(leftState));
                        updateAncAptState(leftState);
                    }
                } else {
                    Timber.d("context is null");
                }
                RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_APT_STATUS, leftState));
                CommonUtils.updateAllWidgets(context);
                AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("RealtekDeviceManager", "VendorModelCallback+onDeviceInfoChanged", new MessageStatus(MessageStatus.MessageStatusMajorLog.RECEIVE, 29, new byte[]{(byte) leftState}), "-"));
            } else if (indicator == 49) {
                Timber.d("Callback onDeviceInfoChanged INDICATOR_ANC_STATE: ANC STATUS : " + currentCommand);
                completeCommand(30);
                completeCommand(31);
                Timber.d(" deviceInfo.isAptEnabled DeviceInfo.INDICATOR_ANC_STATE: " + deviceInfo.isAptEnabled());
                Timber.d(" deviceInfo.ancStatus DeviceInfo.INDICATOR_ANC_STATE: " + (int) deviceInfo.getAncEnabled());
                boolean aptState = deviceInfo.isAptEnabled();
                byte ancState = deviceInfo.getAncEnabled();
                // Starts at 1 because the ANC-on branch below does not assign it, so an ANC byte
                // of 1 reports 1.
                int leftState = 1;
                if (!aptState && ancState == 0) {
                    Timber.d("Callback ANC_APT_ALL_OFF ");
                    leftState = 0;
                } else if (aptState) {
                    Timber.e("Callback APT_ON ");
                    BeeError beeError = getLgeModelClient().getAptMode();
                    if (beeError.code != 0) {
                        Timber.e("Callback APT_ON - error : " + beeError.message);
                    }
                    leftState = 5;
                } else if (ancState == 1) {
                    Timber.e("Callback ANC_ON ");
                } else {
                    leftState = -1;
                }
                if (context != null) {
                    Timber.d("setWidgetLeftState test3 - " + leftState);
                    if ((isNewDevice && leftState == 0) || !isNewDevice) {
                        Preference.getInstance().setLeftState(context, Integer.toString(leftState));
                        updateAncAptState(leftState);
                    }
                } else {
                    Timber.d("context is null");
                }
                RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_APT_STATUS, leftState));
                CommonUtils.updateAllWidgets(context);
            } else if (indicator == 9) {
                // Outside SET_ANC_APT_OFF and SET_APT_ON this is treated as an unsolicited APT
                // change. It closes nothing, reports only 0 or 5, and writes the off state to
                // preferences, widgets and the record directly.
                if (currentCommand != 30 && currentCommand != 32) {
                    Timber.d("Callback vendorModelCallback onDeviceInfoChanged indicator else : " + indicator);
                    Timber.d("Callback vendorModelCallback onDeviceInfoChanged previus else : " + currentCommand);
                    boolean aptState = deviceInfo.isAptEnabled();
                    Timber.d("Callback vendorModelCallback onDeviceInfoChanged aptState : " + aptState);
                    int aptStatus = 0;
                    if (aptState) {
                        Timber.d("Callback APT_ON ");
                        BeeError beeError = getLgeModelClient().getAptMode();
                        if (beeError.code != 0) {
                            Timber.e("Callback APT_ON - error : " + beeError.message);
                        }
                        aptStatus = 5;
                    } else {
                        Preference.getInstance().setLeftState(context, Integer.toString(0));
                        CommonUtils.updateAllWidgets(context);
                        updateAncAptState(0);
                    }
                    RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_APT_STATUS, aptStatus));
                    return;
                }
                Timber.d("Callback onDeviceInfoChanged INDICATOR_APT_STATUS: APT STATUS");
                Timber.d("Callback onDeviceInfoChanged INDICATOR_APT_STATUS: APT STATUS privi : " + currentCommand);
                completeCommand(30);
                Timber.d(" deviceInfo.isAptEnabled DeviceInfo.INDICATOR_APT_STATUS: " + deviceInfo.isAptEnabled());
                Timber.d(" deviceInfo.ancStatus DeviceInfo.INDICATOR_APT_STATUS: " + (int) deviceInfo.getAncEnabled());
                boolean aptState = deviceInfo.isAptEnabled();
                byte ancState = deviceInfo.getAncEnabled();
                int leftState = 1;
                if (!aptState && ancState == 0) {
                    Timber.d("Callback ANC_APT_ALL_OFF ");
                    leftState = 0;
                } else if (aptState) {
                    Timber.d("Callback APT_ON ");
                    BeeError beeError = getLgeModelClient().getAptMode();
                    if (beeError.code != 0) {
                        Timber.e("Callback APT_ON - error : " + beeError.message);
                    }
                    leftState = 5;
                } else if (ancState == 1) {
                    Timber.e("Callback ANC_ON ");
                } else {
                    leftState = -1;
                }
                if (context != null) {
                    Timber.d("setWidgetLeftState test2 - " + leftState);
                    if ((isNewDevice && leftState == 0) || !isNewDevice) {
                        Preference.getInstance().setLeftState(context, Integer.toString(leftState));
                        updateAncAptState(leftState);
                    }
                } else {
                    Timber.d("context is null");
                }
                RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_APT_STATUS, leftState));
                CommonUtils.updateAllWidgets(context);
            }
        }

        // Delivers the key MMI map that closes GET_TOUCH_PAD_SETTING. handleMessage2 must run
        // before the state record is filled, because the record is read back from the per-bud
        // preferences it writes, for click types 1 to 3 on each side.
        @Override
        public void onMmiSettingsReported(List<KeyMmiSettings> mmiSettings) {
            super.onMmiSettingsReported(mmiSettings);
            Timber.d("Callback onKeyMapSettingsReported GET_TOUCH_PAD_SETTING: ");
            Timber.d("onDeviceInfoChanged - INDICATOR_DSP_KEY_MMI_MAP - deviceInfo.getKeyMmiSettings() : " + mmiSettings);
            completeCommand(19);
            // One byte per list entry, in list order, holding each MMI index for the debug log.
            byte[] mmiSettingsArray = new byte[mmiSettings.size()];
            for (int i = 0; i < mmiSettings.size(); i++) {
                mmiSettingsArray[i] = mmiSettings.get(i).getMmiIndex();
            }
            AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("RealtekDeviceManager", "VendorModelCallback+onKeyMapSettingsReported", new MessageStatus(MessageStatus.MessageStatusMajorLog.RECEIVE, 19, mmiSettingsArray), "-"));

            RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_TOUCH_PAD_SETTING, mmiSettings));
            RealtekDeviceManager.this.handleMessage2(mmiSettings);
            StateInfoManagementHelper baseAnsStateInfoManagementHelper = StateInfoManagementHelper.INSTANCE;
            if (baseAnsStateInfoManagementHelper.getBaseAndStateInfo() != null) {
                baseAnsStateInfoManagementHelper.getBaseAndStateInfo().getState().getTouchpad().setSet1l(StateTouchpadInfo.TouchPadSetting.Companion.getSettingByIndex(Preference.getInstance().getTouchPadLeftCommand(context, 1)));
                baseAnsStateInfoManagementHelper.getBaseAndStateInfo().getState().getTouchpad().setSet2l(StateTouchpadInfo.TouchPadSetting.Companion.getSettingByIndex(Preference.getInstance().getTouchPadLeftCommand(context, 2)));
                baseAnsStateInfoManagementHelper.getBaseAndStateInfo().getState().getTouchpad().setSet3l(StateTouchpadInfo.TouchPadSetting.Companion.getSettingByIndex(Preference.getInstance().getTouchPadLeftCommand(context, 3)));
                baseAnsStateInfoManagementHelper.getBaseAndStateInfo().getState().getTouchpad().setSet1r(StateTouchpadInfo.TouchPadSetting.Companion.getSettingByIndex(Preference.getInstance().getTouchPadRightCommand(context, 1)));
                baseAnsStateInfoManagementHelper.getBaseAndStateInfo().getState().getTouchpad().setSet2r(StateTouchpadInfo.TouchPadSetting.Companion.getSettingByIndex(Preference.getInstance().getTouchPadRightCommand(context, 2)));
                baseAnsStateInfoManagementHelper.getBaseAndStateInfo().getState().getTouchpad().setSet3r(StateTouchpadInfo.TouchPadSetting.Companion.getSettingByIndex(Preference.getInstance().getTouchPadRightCommand(context, 3)));
                // The long-press slot depends on what the stored device name supports: the stored
                // both-bud command, or a fixed setting index of 7 or 9. If none applies, the slot
                // keeps its previous value.
                if (StateItem.Companion.containsStateItem(Preference.getInstance().getDeviceName(context), StateItem.TOUCHPAD_LONG)) {
                    baseAnsStateInfoManagementHelper.getBaseAndStateInfo().getState().getTouchpad().setSetLong(StateTouchpadInfo.TouchPadSetting.Companion.getSettingByIndex(Preference.getInstance().getTouchPadBothCommand(context)));
                } else if (StateItem.Companion.containsStateItem(Preference.getInstance().getDeviceName(context), StateItem.TOUCHPAD_LONG_DEFAULT_ANC_TO_AMB)) {
                    baseAnsStateInfoManagementHelper.getBaseAndStateInfo().getState().getTouchpad().setSetLong(StateTouchpadInfo.TouchPadSetting.Companion.getSettingByIndex(7));
                } else if (StateItem.Companion.containsStateItem(Preference.getInstance().getDeviceName(context), StateItem.TOUCHPAD_LONG_DEFAULT_AMB_TO_OFF)) {
                    baseAnsStateInfoManagementHelper.getBaseAndStateInfo().getState().getTouchpad().setSetLong(StateTouchpadInfo.TouchPadSetting.Companion.getSettingByIndex(9));
                }
                EncryptedPreferences.INSTANCE.setStateInfo(context, baseAnsStateInfoManagementHelper.getBaseAndStateInfo());
            }
        }

    };
    /**
     * Vendor-specific model replies: acknowledgements, EQ effect mode, firmware version, APT mode,
     * whisper mode, auto-play and serial-number reports.
     */
    private LgeModelCallback lgeModelCallback = new LgeModelCallback() {
        // Only successful results are handled. On new devices, opcode 2 closes the whisper
        // commands and republishes the mode read from the client, while opcode 1 closes whichever
        // of 36, 33, 34, 26, 21, 22 or 32 is current. Older devices act only on opcode 1 and also
        // accept 1 and 29. Command 32 is closed by the shared completeCommand(32) at the bottom,
        // which is reached only when currentCommand is 32.
        @Override
        public void onOperationComplete(int opcode, byte result) {
            super.onOperationComplete(opcode, result);
            if (result == 0) {
                if (RealtekDeviceManager.isNewDevice) {
                    if (opcode != 1) {
                        if (opcode == 2) {
                            completeCommand(27);
                            completeCommand(28);
                            LgeDeviceInfo lgeDeviceInfo = lgeModelClient.getLgeDeviceInfo();
                            Timber.d("Callback onDeviceInfoChanged INDICATOR_GET_WHISPER_MODE: GET_SET_WHISPER_MODE : " + lgeDeviceInfo.getWhisperMode());
                            whisperMode = lgeDeviceInfo.getWhisperMode();
                            RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_WHISPER_MODE, lgeDeviceInfo.getWhisperMode()));
                        }
                        return;
                    }
                    if (currentCommand == 36) {
                        Timber.d("onDeviceInfoChanged - LgeModelCallback SET_AUTO_PLAY finish");
                        completeCommand(36);
                        // After SET_AUTO_PLAY the value is read back by queueing GET_AUTO_PLAY;
                        // its report updates autoPlayState and the state record.
                        RealtekDeviceManager.this.getAutoPlay();
                        return;
                    }
                    if (currentCommand == 33) {
                        Timber.d("onDeviceInfoChanged - LgeModelCallback SET_APT_NORMAL_APT finish");
                        completeCommand(33);
                        return;
                    }
                    if (currentCommand == 34) {
                        Timber.d("onDeviceInfoChanged - LgeModelCallback SET_APT_TALK_THRU finish");
                        completeCommand(34);
                        return;
                    }
                    if (currentCommand == 26) {
                        completeCommand(26);
                        return;
                    }
                    if (currentCommand == 21) {
                        Timber.d("onDeviceInfoChanged - LgeModelCallback ENABLE_VOICE_NOTIFICATION finish");
                        completeCommand(21);
                        return;
                    }
                    if (currentCommand == 22) {
                        Timber.d("onDeviceInfoChanged - LgeModelCallback DISABLE_VOICE_NOTIFICATION finish");
                        completeCommand(22);
                        return;
                    }
                    if (currentCommand != 32) {
                        return;
                    }
                    Timber.d("onDeviceInfoChanged - LgeModelCallback SET_APT_ON finish");
                } else {
                    Timber.d("Callback lgeModelCallback onOperationComplete indeicator : " + opcode);
                    Timber.d("Callback lgeModelCallback onOperationComplete onOperationComplete previuse : " + currentCommand);
                    if (opcode != 1) {
                        return;
                    }
                    Timber.d("onDeviceInfoChanged - LgeModelCallback finish");
                    if (currentCommand == 33) {
                        completeCommand(33);
                        return;
                    }
                    if (currentCommand == 34) {
                        completeCommand(34);
                        return;
                    }
                    if (currentCommand == 26) {
                        completeCommand(26);
                        return;
                    }
                    if (currentCommand == 21) {
                        Timber.d("onDeviceInfoChanged - LgeModelCallback ENABLE_VOICE_NOTIFICATION finish");
                        completeCommand(21);
                        return;
                    }
                    if (currentCommand == 22) {
                        Timber.d("onDeviceInfoChanged - LgeModelCallback DISABLE_VOICE_NOTIFICATION finish");
                        completeCommand(22);
                        return;
                    }
                    if (currentCommand == 1) {
                        completeCommand(1);
                        return;
                    }
                    if (currentCommand == 29) {
                        completeCommand(29);
                        return;
                    }
                    if (currentCommand != 32) {
                        return;
                    }
                }
                completeCommand(32);
            }
        }

        @Override
        public void onDeviceEventsReported(byte result, byte[] bytes) {
            super.onDeviceEventsReported(result, bytes);
        }

        // Indicators follow the log labels: 1 is the EQ effect mode, 5 the firmware version, 3 the
        // APT mode, 2 the whisper mode and 4 the auto-play state.
        @Override
        public void onDeviceInfoChanged(int indicator, LgeDeviceInfo lgeDeviceInfo) {
            super.onDeviceInfoChanged(indicator, lgeDeviceInfo);
            if (indicator == 1) {
                if (!RealtekDeviceManager.isNewDevice) {
                    Timber.d("Callback GET_EQ : " + lgeDeviceInfo.getMeridianSoundEffectMode());
                    // On older devices, effect mode 0 means the preset must be read from the audio
                    // EQ. That answer arrives in onGetAudioEqIndexResponse and closes GET_EQ
                    // there; any other mode is closed here and posted directly as the preset.
                    if (lgeDeviceInfo.getMeridianSoundEffectMode() == 0) {
                        Timber.d("Callback deviceInfo.getMeridianSoundEffectMode() " + lgeDeviceInfo.getMeridianSoundEffectMode());
                        BeeError beeError = getEqModelClient().getAudioEq();
                        if (beeError.code != 0) {
                            Timber.e("GET_EQ - error : " + beeError.message);
                        }
                    } else {
                        completeCommand(1);
                        completeCommand(2);
                        RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_EQ, Integer.valueOf(lgeDeviceInfo.getMeridianSoundEffectMode()), 0));
                    }
                } else {
                    Timber.d("CALLBACK SET APT SETTING FOR FP5 ");
                    // On new devices this indicator only triggers a listening-state refresh, by
                    // queueing GET_ANC_APT_STATUS.
                    offerCommand(29);
                }
            } else if (indicator == 5) {
                Timber.d("Callback FW_VERSION : " + Arrays.toString(lgeDeviceInfo.getFwVersion()));
                // Hex-encodes the version bytes and, starting at character 18 (byte 9), turns each
                // byte into a decimal field, with dots between fields and none after the last. The
                // loop advances two characters per pass because of the extra i++ in the body.
                String str = DataConverter.bytesToHex(lgeDeviceInfo.getFwVersion());
                String version = "";
                StringBuilder stringBuilder = new StringBuilder();
                if (str.length() > 18) {
                    for (int i = 18; i < str.length(); i++) {
                        stringBuilder.append(Integer.parseInt(str.substring(i, i + 2), 16));
                        if (i < str.length() - 2) {
                            stringBuilder.append(".");
                        }
                        i++;
                    }
                }
                Timber.d("onHostPacketReceived - RESPONSE_GET_FW_VERSION_FOR_BACKGROUND - fwVersion : " + stringBuilder.toString());
                String[] split = stringBuilder.toString().split("\\.");
                if (split.length > 0) {
                    version += split[0] + ".";
                    version += split[2] + ".";
                    version += split[3];
                }
                Timber.d("onHostPacketReceived - RESPONSE_GET_FW_VERSION_FOR_BACKGROUND - fwVersion : " + version);
                // The version has arrived, so the 15-second null fallback is cancelled before
                // posting.
                cancelFwVersionTimer();
                RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_FW_VERSION_FOR_BACKGROUND, version));
            } else if (indicator == 3) {
                Timber.d("LgeDeviceInfo.INDICATOR_APT_MODE ---------------- : " + currentCommand);
                Timber.d("LgeDeviceInfo.INDICATOR_APT_MODE ---------------- : " + lgeDeviceInfo.getAptMode());
                long now = System.currentTimeMillis();
                // Reports that come within 500 ms of the previous one are ignored; the timestamp
                // is kept in preferences. Mode 1 becomes leftState 6 and any other mode becomes
                // leftState 5, and both close GET_ANC_APT_STATUS or SET_APT_ON.
                if (now - Preference.getInstance().getAptDetailInvalidTime(context) > 500L) {
                    Preference.getInstance().setAptDetailInvalidTime(context, now);
                    if (lgeDeviceInfo.getAptMode() == 1) {
                        completeCommand(29);
                        completeCommand(32);
                        Preference.getInstance().setLeftState(context, "6");
                        Timber.d("Callback now APT_MODE : Talk Thru");
                        RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_APT_DETAIL_STATUS, 1));
                        updateAncAptState(6);
                    } else {
                        completeCommand(29);
                        completeCommand(32);
                        Preference.getInstance().setLeftState(context, "5");
                        Timber.d("Callback now APT_MODE : normal Apt");
                        RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_APT_DETAIL_STATUS, 0));
                        updateAncAptState(5);
                    }
                    CommonUtils.updateAllWidgets(context);
                }
            } else if (indicator == 2) {
                completeCommand(27);
                completeCommand(28);
                whisperMode = lgeDeviceInfo.getWhisperMode();
                Timber.d("Callback whisperModeState - " + whisperMode);
                RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_WHISPER_MODE, lgeDeviceInfo.getWhisperMode()));
                StateInfoManagementHelper baseAnsStateInfoManagementHelper = StateInfoManagementHelper.INSTANCE;
                if (baseAnsStateInfoManagementHelper.getBaseAndStateInfo() != null) {
                    // Whisper mode 0 is stored as OFF; any other value is stored as ON.
                    baseAnsStateInfoManagementHelper.getBaseAndStateInfo().getState().getLab().setWhisperTalk(lgeDeviceInfo.getWhisperMode() == 0 ? StateLogInfo.OnOffState.OFF : StateLogInfo.OnOffState.ON);
                }
                EncryptedPreferences.INSTANCE.setStateInfo(context, baseAnsStateInfoManagementHelper.getBaseAndStateInfo());
            } else if (indicator == 4) {
                Timber.d("LgeDeviceInfo.INDICATOR_AUTO_PAY_STATUS ---------------- : " + currentCommand);
                // Auto-play reports are accepted only as the answer to GET_AUTO_PLAY (35).
                if (currentCommand != 35) {
                    return;
                }
                completeCommand(35);
                autoPlayState = lgeDeviceInfo.getAutoPlayState();
                Timber.d("Callback autoPlayState - " + autoPlayState);
                RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_AUTO_PLAY, autoPlayState));
                StateInfoManagementHelper baseAnsStateInfoManagementHelper = StateInfoManagementHelper.INSTANCE;
                if (baseAnsStateInfoManagementHelper.getBaseAndStateInfo() != null) {
                    // A state of 1 is stored as OFF; any other value is stored as ON.
                    baseAnsStateInfoManagementHelper.getBaseAndStateInfo().getState().getAutoPlay().setAutoPlay(autoPlayState != 1 ? StateLogInfo.OnOffState.ON : StateLogInfo.OnOffState.OFF);
                }
                EncryptedPreferences.INSTANCE.setStateInfo(context, baseAnsStateInfoManagementHelper.getBaseAndStateInfo());
            }
        }

        // Closes GET_SERIAL_NUMBER. Fewer than 14 bytes post an empty string. Otherwise the first
        // 28 bytes (or 14 for shorter payloads) are written as hex, with 0xFF bytes becoming two
        // spaces, and the hex is read back two characters at a time as characters: bytes 0x41 0x42
        // give hex 4142 and then AB.
        @Override
        public void onSerialNumberReported(byte[] serialNumber) {
            super.onSerialNumberReported(serialNumber);
            Timber.d("onSerialNumberReported");
            completeCommand(14);
            int dataBytesLength = serialNumber.length;
            if (dataBytesLength < 14) {
                RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_SERIAL_NUMBER, ""));
            } else {
                StringBuilder sn = new StringBuilder();
                StringBuilder value = new StringBuilder();
                String cradleVersion = null;
                if (serialNumber.length >= 28) {
                    for (int index = 0; index < 28; index++) {
                        Timber.d("onSerialNumberReported - dataBytes[" + index + "] : 0x" + Integer.toHexString(serialNumber[index]));
                        if (serialNumber[index] == -1) {
                            value.append("  ");
                        } else {
                            value.append(Integer.toHexString(serialNumber[index]));
                        }
                    }

                    // For long payloads, bytes 28 and 29 are appended as signed decimal text;
                    // values 1 and 2 give 12.
                    cradleVersion = "" + serialNumber[28] + serialNumber[29];
                    Timber.d("onSerialNumberReported - cradleVersion: " + cradleVersion);
                } else {
                    for (int index = 0; index < 14; index++) {
                        Timber.d("onSerialNumberReported - dataBytes[" + index + "] : 0x" + Integer.toHexString(serialNumber[index]));
                        value.append(Integer.toHexString(serialNumber[index]));
                    }
                }

                // The two-space marker written for 0xFF passes through unchanged as two spaces in
                // the result.
                for (int i = 0; i < value.length(); i += 2) {
                    String str = value.substring(i, i + 2);
                    if (str.equals("  ")) {
                        sn.append("  ");
                    } else {
                        sn.append((char) Integer.parseInt(str, 16));
                    }
                }

                if (cradleVersion != null) {
                    sn.append(cradleVersion);
                }

                Timber.d("onSerialNumberReported - serialNumber : " + sn.toString());
                RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_SERIAL_NUMBER, sn.toString()));
            }
        }

        // Only republishes the end of the voice notification as an event; no queued command is
        // closed here.
        @Override
        public void onVoiceNotificationTerminated() {
            super.onVoiceNotificationTerminated();
            Timber.d("enableVoiceNotification after onVoiceNotificationTerminated");

            RxBus.getInstance().postEvent(RxEvent.RESPONSE_STOP_VOICE_NOTIFICATION);
        }
    };
    /**
     * Core manager reports: battery, APT gain, volume, find-me beep acknowledgements and
     * connection changes.
     */
    private BumblebeeCallback bumblebeeCallback = new BumblebeeCallback() {
        // Type 8 carries battery levels, with the primary battery stored as right and the
        // secondary as left. A case status of 127 becomes -1 wherever it is stored or posted.
        // Which outputs are updated depends on which command asked: 26 (widget sync), 0 (battery
        // read), or neither for an unsolicited report.
        @Override
        public void onDeviceInfo(DeviceInfo deviceInfo, int type) {
            super.onDeviceInfo(deviceInfo, type);
            if (type == 8) {
                BatteryInfo batteryInfo = new BatteryInfo();
                batteryInfo.rightLevel = deviceInfo.getPrimaryBattery();
                batteryInfo.leftLevel = deviceInfo.getSecondaryBattery();
                // Widget sync path: preferences, the battery widget and the state record are
                // updated, but RESPONSE_GET_BATTERY is not posted.
                if (currentCommand == 26) {
                    completeCommand(26);

                    Timber.d("BroadcastReceiver Widget- GET_WIDGET_BATTERY_LEFT : " + batteryInfo.leftLevel);
                    Timber.d("BroadcastReceiver Widget- GET_WIDGET_BATTERY_RIGHT : " + batteryInfo.rightLevel);
                    Timber.d("DeviceInfo.INDICATOR_BATTERY_STATUS - GET_WIDGET_BATTERY_CRADLE : " + deviceInfo.getCaseStatus());
                    Preference.getInstance().setBatteryPercentLeft(context, batteryInfo.leftLevel);
                    Preference.getInstance().setBatteryPercentRight(context, batteryInfo.rightLevel);
                    Preference.getInstance().setCradleBatteryPercent(context, (deviceInfo.getCaseStatus() != 127 ? deviceInfo.getCaseStatus() : -1));
                    CommonUtils.updateBatteryWidget(context);

                    StateInfoManagementHelper baseAndStateInfoManagementHelper = StateInfoManagementHelper.INSTANCE;
                    if (baseAndStateInfoManagementHelper.getBaseAndStateInfo() == null) {
                        return;
                    }

                    baseAndStateInfoManagementHelper.getBaseAndStateInfo().getState().getHardware().setBatteryL(batteryInfo.leftLevel);
                    baseAndStateInfoManagementHelper.getBaseAndStateInfo().getState().getHardware().setBatteryR(batteryInfo.rightLevel);
                    if (deviceInfo.getCaseStatus() != 127) {
                        baseAndStateInfoManagementHelper.getBaseAndStateInfo().getState().getHardware().setBatteryC(deviceInfo.getCaseStatus());
                    }

                    EncryptedPreferences.INSTANCE.setStateInfo(context, baseAndStateInfoManagementHelper.getBaseAndStateInfo());
                    return;
                } else if (currentCommand == 0) {
                    completeCommand(0);
                    RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_BATTERY, batteryInfo));
                    RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_CRADLE_NOTIFICATION, (deviceInfo.getCaseStatus() == 127 ? -1 : deviceInfo.getCaseStatus())));

                    StateInfoManagementHelper baseAndStateInfoManagementHelper = StateInfoManagementHelper.INSTANCE;
                    if (baseAndStateInfoManagementHelper.getBaseAndStateInfo() != null) {
                        baseAndStateInfoManagementHelper.getBaseAndStateInfo().getState().getHardware().setBatteryL(batteryInfo.leftLevel);
                        baseAndStateInfoManagementHelper.getBaseAndStateInfo().getState().getHardware().setBatteryR(batteryInfo.rightLevel);
                        if (deviceInfo.getCaseStatus() != 127) {
                            baseAndStateInfoManagementHelper.getBaseAndStateInfo().getState().getHardware().setBatteryC(deviceInfo.getCaseStatus());
                        }
                        EncryptedPreferences.INSTANCE.setStateInfo(context, baseAndStateInfoManagementHelper.getBaseAndStateInfo());
                    }
                    if (Preference.getInstance().getWidgetEnableState(context)) {
                        Preference.getInstance().setBatteryPercentLeft(context, batteryInfo.leftLevel);
                        Preference.getInstance().setBatteryPercentRight(context, batteryInfo.rightLevel);
                        Preference.getInstance().setCradleBatteryPercent(context, (deviceInfo.getCaseStatus() != 127 ? deviceInfo.getCaseStatus() : -1));
                        CommonUtils.updateBatteryWidget(context);
                    }
                    return;
                } else {
                    // Unsolicited report: the stored levels are overwritten only when a bud reads
                    // 0. The battery and case events are then posted as for a read.
                    if ((batteryInfo.leftLevel == 0 || batteryInfo.rightLevel == 0)) {
                        Preference.getInstance().setBatteryPercentLeft(context, batteryInfo.leftLevel);
                        Preference.getInstance().setBatteryPercentRight(context, batteryInfo.rightLevel);
                    }
                }

                RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_BATTERY, batteryInfo));
                Preference.getInstance().setCradleBatteryPercent(context, (deviceInfo.getCaseStatus() == 127 ? -1 : deviceInfo.getCaseStatus()));
                RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_CRADLE_NOTIFICATION, (deviceInfo.getCaseStatus() != 127 ? deviceInfo.getCaseStatus() : -1)));

                StateInfoManagementHelper baseAndStateInfoManagementHelper = StateInfoManagementHelper.INSTANCE;
                if (baseAndStateInfoManagementHelper.getBaseAndStateInfo() == null) {
                    return;
                }

                baseAndStateInfoManagementHelper.getBaseAndStateInfo().getState().getHardware().setBatteryL(batteryInfo.leftLevel);
                baseAndStateInfoManagementHelper.getBaseAndStateInfo().getState().getHardware().setBatteryR(batteryInfo.rightLevel);
                if (deviceInfo.getCaseStatus() != 127) {
                    baseAndStateInfoManagementHelper.getBaseAndStateInfo().getState().getHardware().setBatteryC(deviceInfo.getCaseStatus());
                }
                EncryptedPreferences.INSTANCE.setStateInfo(context, baseAndStateInfoManagementHelper.getBaseAndStateInfo());

            } else if (type == 74) {
                // APT gain is taken from this type only on older devices, closing either the read
                // (10) or the write (11); the vendor callback's indicator 74 also closes the read.
                if (!isNewDevice) {
                    Timber.d("onDeviceInfoChanged - INDICATOR_STATUS_APT_MAX_GAIN - getAptGain - deviceInfo.getAptMaxGain() : " + deviceInfo.getAptMaxGain() + ", deviceInfo.getAptCurGain() : " + deviceInfo.getAptCurGain());
                    AptInfo aptInfo = new AptInfo();
                    aptInfo.aptStatus = deviceInfo.getAptMaxGain();
                    aptInfo.aptGain = deviceInfo.getAptCurGain();
                    completeCommand(10);
                    completeCommand(11);
                    RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_APT_GAIN, aptInfo));
                }
            } else if (type == 15) {
                Timber.d("onDeviceInfoChanged - INDICATOR_CMD_SET_VERSION - deviceInfo.getCmdSetVersion() : " + deviceInfo.getCsvVersion());
            } else if (type == 84) {
                Timber.d("onDeviceInfoChanged - INDICATOR_VOLUME - getVolume - deviceInfo.getMaxVolumeLevel() : " + deviceInfo.getMaxVolumeLevel() + ", deviceInfo.getCurVolumeLevel() : " + deviceInfo.getCurVolumeLevel());
                Volume volume = new Volume();
                volume.maxLevel = deviceInfo.getMaxVolumeLevel();
                volume.currentLevel = deviceInfo.getCurVolumeLevel();
                // Volume read reply; the maximum and current levels are posted together in one
                // Volume object.
                completeCommand(6);
                RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_VOLUME, volume, 0));
            } else if (type == 71) {
                // Find-me report; it closes whichever of the four beep commands heads the queue.
                completeCommand(15);
                completeCommand(16);
                completeCommand(17);
                completeCommand(18);
                RxBus.getInstance().postEvent(RxEvent.RESPONSE_LEFT_RIGHT_START_STOP_BEEP_SOUND);
            }
        }

        @Override
        public void onData(int action, byte[] data) {
            super.onData(action, data);
            Timber.d("onEventReported - eventId : " + action);
        }

        @Override
        public void onState(int status) {
            super.onState(status);
            if (status == 264) {
                Timber.d("STATE_DATA_PREPARED");
            }
        }

        // Acknowledgements arrive by opcode. Opcode 4 closes SET_VOLUME and opcode 71 closes a
        // beep command, so these commands complete on either this ack or the matching report,
        // whichever arrives first.
        @Override
        public void onStatusChanged(int opcode, byte status) {
            super.onStatusChanged(opcode, status);
            Timber.d("onAckReceived - opcode: " + opcode + ", status: " + status);
            lastOpcode = opcode;
            if (opcode == 4) {
                completeCommand(7);
                RxBus.getInstance().postEvent(RxEvent.RESPONSE_SET_VOLUME);
            } else if (opcode == 71) {
                completeCommand(15);
                completeCommand(16);
                completeCommand(17);
                completeCommand(18);
                RxBus.getInstance().postEvent(RxEvent.RESPONSE_LEFT_RIGHT_START_STOP_BEEP_SOUND);
            }
        }

        // The connection arguments are only logged; checkConnectionState re-reads the manager's
        // state instead.
        @Override
        public void onDeviceConnectionChanged(BluetoothDevice device, int connectType, int state) {
            super.onDeviceConnectionChanged(device, connectType, state);
            Timber.d("onConnectionStateChanged - connectType : " + connectType + ", state : " + state);
            checkConnectionState();
        }
    };
    /**
     * DFU adapter states while requestFwVersion owns the link. Preparation yields the firmware
     * version, disconnection or connection failure yields null, and init starts the fallback
     * timer.
     */
    private DfuAdapter.DfuHelperCallback dfuHelperCallback = new DfuAdapter.DfuHelperCallback() {
        @Override
        public void onProgressChanged(DfuProgressInfo dfuProgressInfo) {
            super.onProgressChanged(dfuProgressInfo);
        }

        @Override
        public void onProcessStateChanged(int state, Throughput throughput) {
            super.onProcessStateChanged(state, throughput);
        }

        @Override
        public void onError(int subState, int errorCode) {
            super.onError(subState, errorCode);
        }

        @Override
        public void onStateChanged(int state) {
            super.onStateChanged(state);
            // In the prepared state, older devices compute the version from the OTA image info.
            // New devices ask the vendor model client, and that answer arrives as lgeModelCallback
            // indicator 5, which cancels the timer there.
            if (state == 527) {
                Timber.d("dfuHelperCallback - DfuAdapter.STATE_PREPARED - getSppDfuAdapter().getOtaDeviceInfo() : " + getSppDfuAdapter2().getOtaDeviceInfo());
                if (isNewDevice) {
                    Timber.d("setEqCustom - newDeviceRealtek");
                    BeeError ret = getLgeModelClient().getFwVersion();
                    if (ret.code != 0) {
                        Timber.e("setEqCustom - fwVersion - error : " + ret.message);
                    }
                } else {
                    String fwVersion = getFirmwareVersion(getSppDfuAdapter2().getOtaDeviceInfo());
                    Timber.d("dfuHelperCallback - fwVersion : " + fwVersion);
                    cancelFwVersionTimer();
                    RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_FW_VERSION_FOR_BACKGROUND, fwVersion));
                }
            } else if (state == 4097) {
                Timber.d("dfuHelperCallback - DfuAdapter.STATE_DISCONNECTED");
                cancelFwVersionTimer();
                // Null tells subscribers that no version is available; the same happens on
                // connection failure and on fallback timeout.
                RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_FW_VERSION_FOR_BACKGROUND, null));
            } else if (state == 4098) {
                Timber.d("dfuHelperCallback - DfuAdapter.STATE_CONNECT_FAILED");
                cancelFwVersionTimer();
                RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_FW_VERSION_FOR_BACKGROUND, null));
            } else if (state == 258) {
                Timber.d("dfuHelperCallback - DfuAdapter.STATE_INIT_OK");
                cancelFwVersionTimer();
                // Fallback: if no version is reported within 15 seconds, null is posted. Any
                // earlier timer is cancelled first, so only one runs.
                fwVersionDisposable = Observable.timer(15000L, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(x -> requestFwVersionForBackground(x));
            }
        }

        private void requestFwVersionForBackground(Long x) throws Exception {
            RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_FW_VERSION_FOR_BACKGROUND, null));
        }
    };

    /**
     * Private so that getInstance controls creation; the SDK is initialized once, here.
     */
    private RealtekDeviceManager(Context context) {
        this.context = context;
        initRtkSdk();
    }

    private void registerBumblebeeCallback() {
        getBeeProManager().addManagerCallback(bumblebeeCallback);
    }

    /**
     * State 512 is handled as connected and triggers handleConnected once per connection, guarded
     * by the connected flag. A missing connected device or state 0 triggers handleDisconnected,
     * which is not guarded and can run on every such report. Exceptions from the manager are
     * logged and swallowed.
     */
    private synchronized void checkConnectionState() {
        try {
            int state = getBeeProManager().getState();
            if (state == 512) {
                Timber.d("STATE_CONNECTED");

                if (!connected) {
                    handleConnected();
                }
            } else if (getBeeProManager().getConnectedDevice() == null || getBeeProManager().getState() == 0) {
                Timber.d("STATE_DISCONNECTED");
                handleDisconnected();
            }
        } catch (Exception e) {
            Timber.e("checkState - Exception : " + e.getMessage());
        }
    }

    /**
     * Connects the DFU adapter to the address saved by handleConnected, without creating a bond,
     * with up to three reconnects, over the fixed SPP service UUID.
     */
    private void connectSppDfu() {
        ConnectParams.Builder builder = new ConnectParams.Builder()
                .address(Preference.getInstance().getDeviceAddress(context))
                .createBond(false)
                .reconnectTimes(3)
                .localName(null);

        if (!TextUtils.isEmpty("0000d0ff-3c17-d293-8e48-14fe2e4da212")) {
            builder.uuid(UUID.fromString("0000d0ff-3c17-d293-8e48-14fe2e4da212"));
        }

        getSppDfuAdapter2().connectDevice(builder.build());
    }

    /**
     * One connect attempt. It returns true only when the SDK reports error code 0, which
     * tryConnect treats as success.
     */
    private boolean connectBeeProDevice(BluetoothDevice device) {
        Timber.d("connectRtkBeePro - connectionRetryCount : " + connectionRetryCount);
        // The debug log records a name-based UUID of the address rather than the raw address.
        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("RealtekDeviceManager", "connectRtkBeePro", new AppConnectionStatus(AppConnectionStatus.AppConnectionStatusMajorLog.TRY_TO_CONNECT, deviceName, Uuid5.INSTANCE.generateString(deviceAddress)), String.format(Locale.getDefault(), "Realtek - connect, connectionRetryCount : %d", connectionRetryCount)));
        BeeError beeError = getBeeProManager().connect(device);
        Timber.d("connectRtkBeePro - beeError.code : " + beeError.code + ", beeError.message : " + beeError.message);

        return beeError.code == 0;
    }

    /**
     * A fresh, empty queue discards anything left from a previous connection. The ticker starts
     * before BT_CONNECTED is posted, so requests made by subscribers are accepted and paced. The
     * saved name and address are later read by connectSppDfu and the touch-pad state code.
     */
    private void handleConnected() {
        commandQueue = new LinkedList<>();
        startCommandInterval();
        BaseDeviceManager.setDeviceType(0);
        Preference.getInstance().setDeviceName(context, deviceName);
        Preference.getInstance().setDeviceAddress(context, deviceAddress);
        RxBus.getInstance().postEvent(RxEvent.BT_CONNECTED);
        connected = true;
        LgAlampInfoHelper.INSTANCE.initAlampInfo(context);
    }

    /**
     * close empties the queue but keeps the object; the ticker is then stopped before
     * BT_DISCONNECTED is posted. The collected info is written through LgAlampInfoHelper.
     */
    private void handleDisconnected() {
        close();
        stopCommandInterval();
        RxBus.getInstance().post(new RxMessage(RxEvent.BT_DISCONNECTED, 0));
        connected = false;
        LgAlampInfoHelper.INSTANCE.writeLogAlampInfo(context);
        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("RealtekDeviceManager", "disconnected", new AppConnectionStatus(AppConnectionStatus.AppConnectionStatusMajorLog.DISCONNECTED, deviceName, Uuid5.INSTANCE.generateString(deviceAddress)), "Realtek - disconnected"));
    }

    /**
     * Resets the attempt count and stops any retry ticker. It is called before a new retry series
     * and when an attempt succeeds or the limit is reached.
     */
    private void cancelConnectRetry() {
        connectionRetryCount = 0;
        if (connectDisposable != null) {
            connectDisposable.dispose();
            connectDisposable = null;
        }
    }

    private void cancelFwVersionTimer() {
        if (fwVersionDisposable != null) {
            fwVersionDisposable.dispose();
            fwVersionDisposable = null;
        }
    }

    /**
     * Lazily fetches the manager and registers bumblebeeCallback only on first creation.
     * Re-registration after requestFwVersion happens in destroySppDfuAdapter.
     */
    private BeeProManager getBeeProManager() {
        if (beeProManager == null) {
            beeProManager = BeeProManager.getInstance(context);
            registerBumblebeeCallback();
        }
        return beeProManager;
    }

    /**
     * Translates a device MMI code into the touch-pad setting index kept in preferences: 50→1,
     * 9→2, 48→3, 49→4, 53→5, 52→6, and any other code→0. buildPacket applies the reverse mapping.
     */
    private int mapKeyMmiCode(byte mmiCode) {
        switch (mmiCode) {
            case 9:
                return 2;
            case 48:
                return 3;
            case 49:
                return 4;
            case 50:
                return 1;
            case 52:
                return 6;
            case 53:
                return 5;
            default:
                return 0;
        }
    }

    /**
     * Creates the client on first use and registers eqModelCallback on every call. That is how
     * destroySppDfuAdapter restores the callback after requestFwVersion removed it.
     */
    private EqModelClient getEqModelClient() {
        if (eqModelClient == null) {
            EqModelClient.initialize(context);
            eqModelClient = EqModelClient.getInstance();
        }
        eqModelClient.registerCallback(eqModelCallback);
        return eqModelClient;
    }

    /**
     * Returns singleton class instance
     */
    public static synchronized RealtekDeviceManager getInstance(Context context) {
        // Only the first caller's context is kept; later contexts passed here are ignored.
        if (instance == null) {
            instance = new RealtekDeviceManager(context);
        }
        return instance;
    }

    /**
     * Same pattern as getEqModelClient: lazy creation, with lgeModelCallback registered on each
     * call.
     */
    private LgeModelClient getLgeModelClient() {
        if (lgeModelClient == null) {
            LgeModelClient.initialize(context);
            lgeModelClient = LgeModelClient.getInstance();
        }
        lgeModelClient.registerCallback(lgeModelCallback);
        return lgeModelClient;
    }

    /**
     * Lazily obtains the SPP DFU adapter. No callback is registered here; requestFwVersion passes
     * dfuHelperCallback to initialize.
     */
    private SppDfuAdapter getSppDfuAdapter2() {
        if (sppDfuAdapter == null) {
            sppDfuAdapter = SppDfuAdapter.getInstance(context);
        }
        return sppDfuAdapter;
    }

    /**
     * Same lazy pattern, registering vendorModelCallback on each call when the client exists.
     */
    private VendorModelClient getVendorModelClient() {
        if (vendorModelClient == null) {
            VendorModelClient.initialize(context);
            vendorModelClient = VendorModelClient.getInstance();
        }
        if (vendorModelClient != null) {
            vendorModelClient.registerCallback(vendorModelCallback);
        }
        return vendorModelClient;
    }

    /**
     * Builds the version from image ids 9 or 25 when the protocol type is 4. The 32-bit version is
     * split into bytes from high to low and printed as low byte, second byte padded to two digits,
     * then high byte: 0x03050001 gives parts 3, 5, 0, 1 and the text 1.05.3. No match gives an
     * empty string, and two matches are joined with no separator.
     */
    private String getFirmwareVersion(OtaDeviceInfo otaDeviceInfo) {
        List<ImageVersionInfo> imageVersionInfos = otaDeviceInfo.getImageVersionInfos();
        Timber.d("getVersion - imageVersionInfos : " + imageVersionInfos);
        String version = "";
        for (ImageVersionInfo imageVersionInfo : imageVersionInfos) {
            Timber.d("getVersion - imageVersionInfo : " + imageVersionInfo);

            if ((otaDeviceInfo.protocolType == 4) &&
                    ((imageVersionInfo.getImageId() == 9) || (imageVersionInfo.getImageId() == 25))) {
                Timber.d("getVersion - imageVersionInfo.getVersion() : " + imageVersionInfo.getVersion());
                String[] fwVersionParts = String.format(Locale.US, "%d/%d/%d/%d",
                        (imageVersionInfo.getVersion() >> 24) & 0xff, (imageVersionInfo.getVersion() >> 16) & 0xff,
                        (imageVersionInfo.getVersion() >> 8) & 0xff, (imageVersionInfo.getVersion()) & 0xff).split("/");
                fwVersionParts[1] = String.format("%02d",
                        Integer.parseInt(fwVersionParts[1]));

                version += fwVersionParts[3] + ".";
                version += fwVersionParts[1] + ".";
                version += fwVersionParts[0];
            }
        }
        Timber.d("getVersion - version : " + version);

        return version;
    }

    /**
     * Initializes the SDK layers in order: core configuration with debug logging, support, DFU,
     * then the bbpro layer. The manager is then set to auto-connect, sync data on connect, and
     * enable EQ, OTA and TTS. The model clients are created last, which registers their callbacks,
     * and the vendor-specific client is also registered with the manager.
     */
    private void initRtkSdk() {
        Timber.d("RealtekDeviceManager - initRtkSdk");
        RtkConfigure rtkCoreConfigure = new RtkConfigure.Builder()
                .debugEnabled(true)
                .printLog(true)
                .logLevel(1)
                .globalLogTag("Lge")
                .build();
        RtkCore.initialize(context, rtkCoreConfigure);
        RtkCore.DEBUG = true;
        RtkSupport.initSupport(context, true);

        RtkDfu.initialize(context, true);

        RtkBbpro.initialize(context);

        new Intent(context, MainActivity.class);
        BeeProParams.Builder beeProParams = new BeeProParams.Builder()
                .autoConnectOnStart(true)
                .syncDataWhenConnected(true)
                .connectA2dp(true)
                .listenHfp(true)
                .func(true)
                .ota(true)
                .tts(true)
                .eq(true);
        BeeProManager.getInstance(context).initialize(beeProParams.build());

        getEqModelClient();
        getLgeModelClient();
        BeeProManager.getInstance(context).registerModelClient(LgeModelClient.getInstance());
        getVendorModelClient();
    }

    /**
     * Runs on each tick of the one-second retry ticker, and each failed attempt increments
     * connectionRetryCount. On the tick that finds it at 5, after five failed attempts, it stops
     * retrying, runs the disconnect handling and records a foreground or background
     * connect-failure error. A successful attempt only stops the ticker; the connected state is
     * set later by checkConnectionState.
     */
    private void tryConnect(BluetoothDevice device, Long x) throws Exception {
        if (connectionRetryCount >= 5) {
            AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("RealtekDeviceManager", "connect", new AppConnectionStatus(AppConnectionStatus.AppConnectionStatusMajorLog.CONNECTION_FAILED, deviceName, Uuid5.INSTANCE.generateString(deviceAddress)), "Realtek - connectionRetryCount exceeded"));
            cancelConnectRetry();
            handleDisconnected();

            String deviceUUID = Uuid5.INSTANCE.generateString(deviceAddress);

            ErrorLogInfo errorLogInfo = new ErrorLogInfo();
            // The event name depends on whether the application is in the foreground when retries
            // run out.
            errorLogInfo.setEventName(ToneFreeApplication.getInstance().isInForeground() ? ErrorEventName.CONNECT_FAIL_FOREGROUND : ErrorEventName.CONNECT_FAIL_BACKGROUND);
            errorLogInfo.setA2dpDeviceName(deviceName);
            errorLogInfo.setA2dpDeviceMac(deviceUUID);

            ErrorInfoManagementHelper errorInfoManagementHelper = ErrorInfoManagementHelper.INSTANCE;
            // Appends to the current error record if one exists. Otherwise it resets the helper,
            // stamps the new record with the address UUID and the app id, and starts the
            // application timer, but only if reset produced a record.
            if (errorInfoManagementHelper.getCurrentErrorInfo() != null) {
                errorInfoManagementHelper.addErrorLog(context, errorLogInfo);
            } else {
                errorInfoManagementHelper.reset(context);
                if (errorInfoManagementHelper.getCurrentErrorInfo() != null) {
                    errorInfoManagementHelper.getCurrentErrorInfo().setMacAddress(deviceUUID);
                    errorInfoManagementHelper.getCurrentErrorInfo().setAppUniqueId(EncryptedPreferences.INSTANCE.getAppUniqueId(context));
                    errorInfoManagementHelper.addErrorLog(context, errorLogInfo);

                    ToneFreeApplication.getInstance().startTimer();
                }
            }
            return;
        }

        if (connectBeeProDevice(device)) {
            cancelConnectRetry();
            AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("RealtekDeviceManager", "connect", new AppConnectionStatus(AppConnectionStatus.AppConnectionStatusMajorLog.CONNECTED, deviceName, Uuid5.INSTANCE.generateString(deviceAddress)), "Realtek - connected"));
            return;
        }

        connectionRetryCount++;
    }

    private void connectDfuAdapter(Long x) throws Exception {
        connectSppDfu();
    }

    /**
     * Ticks every 500 ms and resends the head only when more than 1000 ms have passed since the
     * last send. An unanswered command is therefore retried roughly every 1 to 1.5 seconds.
     */
    private void onCommandInterval(Long x) throws Exception {
        if (System.currentTimeMillis() - lastCommandTime > 1000L && commandQueue != null && !commandQueue.isEmpty()) {
            Timber.d("startCommandInterval - sendCommand");
            sendCommand();
        }
    }

    /**
     * Commands are dropped before the first connection because the queue is still null. A new id
     * that is the only entry is sent at once; otherwise it waits until completeCommand,
     * pollHeadCommand or the ticker reaches it. Duplicate ids are queued again, not merged.
     */
    private synchronized void offerCommand(int command) {
        if (commandQueue == null) {
            return;
        }
        Timber.d("offer - command : " + command);
        commandQueue.offer(command);
        if (commandQueue.size() == 1) {
            sendCommand();
        }
    }

    /**
     * Discards the head whatever its id, which is how a command that has used up its retries is
     * dropped, then sends the next.
     */
    private void pollHeadCommand() {
        if (commandQueue == null || commandQueue.isEmpty()) {
            return;
        }

        Timber.d("poll - commandQueue.peek() : " + commandQueue.peek());
        retrySameCommandCount = 0;
        currentCommand = -1;
        commandQueue.poll();
        sendCommand();
    }

    /**
     * Pops the head only if it equals the given id, so callbacks may call this for every id a
     * response might answer; a mismatch does nothing. A pop resets the retry state and immediately
     * sends the next command.
     */
    private void completeCommand(int command) {
        if (commandQueue == null || commandQueue.isEmpty()) {
            return;
        }

        Timber.d("poll - command : " + command + ", commandQueue.peek() : " + commandQueue.peek());
        if ((commandQueue.peek() != command)) {
            return;
        }

        retrySameCommandCount = 0;
        currentCommand = -1;
        commandQueue.poll();
        sendCommand();
    }

    private void unregisterEqCallback() {
        eqModelClient.unregisterCallback(eqModelCallback);
    }

    private void unregisterLgeCallback() {
        lgeModelClient.unregisterCallback(lgeModelCallback);
    }

    private void unregisterBumblebeeCallback() {
        getBeeProManager().removeManagerCallback(bumblebeeCallback);
    }

    private void unregisterVendorCallback() {
        vendorModelClient.unregisterCallback(vendorModelCallback);
    }

    /**
     * Issues the head without removing it. If the head is the id already in flight, this is a
     * resend and counts toward the limit. After the first send, an ordinary command is resent five
     * times and dropped on the sixth timeout, while 29 to 32 are resent three times and dropped on
     * the fourth. SDK errors are only logged, so the command stays queued for the ticker.
     */
    private void sendCommand() {
        if (commandQueue == null || commandQueue.isEmpty()) {
            Timber.d("sendCommand - commandQueue is empty");
            return;
        }

        int command = commandQueue.peek();
        Timber.d("sendCommand - command : " + command);
        if (currentCommand == command) {
            retrySameCommandCount++;
            Timber.d("sendCommand - retrySendSameCommandCount : " + retrySameCommandCount);
        }

        // ANC/APT commands give up after fewer retries than the others
        if ((currentCommand == 29 || currentCommand == 30 || currentCommand == 31 || currentCommand == 32) && retrySameCommandCount >= 4) {
            pollHeadCommand();
            return;
        }
        if (retrySameCommandCount >= 6) {
            pollHeadCommand();
            return;
        }

        // Recorded before the SDK call, so the timeout is measured from this send and a callback
        // arriving during the call already sees the command in flight.
        currentCommand = command;
        lastCommandTime = System.currentTimeMillis();
        BeeError beeError = null;
        switch (command) {
            case 0:
                // requestStatus(2) asks for battery status. The answer is bumblebeeCallback type
                // 8, which tells commands 0 and 26 apart through currentCommand.
                beeError = getBeeProManager().requestStatus((byte) 2);
                if (beeError.code != 0) {
                    Timber.e("GET_BATTERY - error : " + beeError.message);
                }
                break;
            case 1:
                Timber.d("GET_EQ");
                // New devices read EQ entry index 0. Older ones read the effect mode, whose answer
                // arrives in lgeModelCallback indicator 1.
                if (isNewDevice) {
                    Timber.d("FP5");
                    beeError = getEqEntryIndex(0);
                    if (beeError.code != 0) {
                        Timber.e("GET_EQ - EQ_NORMAL_MODE_ERROR : " + beeError.message);
                    }
                } else {
                    beeError = getLgeModelClient().getMeridianSoundEffectMode();
                    if (beeError.code != 0) {
                        Timber.e("GET_EQ - error : " + beeError.message);
                    }
                }
                break;
            case 2:
                Timber.d("SET_EQ - eqIndex : " + eqIndex);
                if (isNewDevice) {
                    Timber.d("FP5" + " - " + eqIndex);
                    Timber.d("Callback Method Start_SET_EQ index : " + eqIndex);
                    // A null result returns early, but currentCommand is already set, so the
                    // ticker resends it later.
                    beeError = setEqEntryIndex(0, eqIndex);
                    if (beeError == null) {
                        Timber.e("SET_EQ - ret is null");
                        return;
                    } else {
                        if (beeError.code != 0) {
                            Timber.e("SET_EQ - error : " + beeError.message);
                        }
                    }
                } else {
                    Timber.d("FN6");
                    // Older devices map eqIndex 0 to 3 onto presets, and 0 also writes EQ entry
                    // index 2, so beeError then reflects the entry write. Any other eqIndex leaves
                    // beeError null and sends nothing.
                    if (eqIndex == 0) {
                        beeError = lgeModelClient.setEqPreset((byte) 0);
                        if (beeError.code != 0) {
                            Timber.e("SET_EQ - error : " + beeError.message);
                        }
                        beeError = setEqEntryIndex(0, 2);
                    } else if (eqIndex == 1) {
                        beeError = lgeModelClient.setEqPreset((byte) 1);
                    } else if (eqIndex == 2) {
                        beeError = lgeModelClient.setEqPreset((byte) 2);
                    } else if (eqIndex == 3) {
                        beeError = lgeModelClient.setEqPreset((byte) 3);
                    }

                    if (beeError == null) {
                        Timber.e("SET_EQ - ret is null");
                        return;
                    } else {
                        if (beeError.code != 0) {
                            Timber.e("SET_EQ - error : " + beeError.message);
                        }
                    }
                }
                break;
            case 3:
                Timber.d("GET_EQ_CUSTOM_INDEX ");
                beeError = getEqModelClient().getAudioEq();
                if (beeError.code != 0) {
                    Timber.e("GET_EQ_CUSTOM_INDEX - error : " + beeError.message);
                }
                break;
            case 4:
                Timber.d("customEqIndex :" + customEqIndex);
                // customEqIndex holds the value given to setEqCustomIndex, such as 512 or 1024,
                // and is written as the EQ entry index for ear order 0.
                beeError = setEqEntryIndex(0, customEqIndex);
                if (beeError.code != 0) {
                    Timber.e("SET_EQ_CUSTOM_INDEX - error : " + beeError.message);
                }
                break;
            case 6:
                beeError = getBeeProManager().getDeviceControl().getVolume();
                if (beeError.code != 0) {
                    Timber.e("GET_VOLUME - error : " + beeError.message);
                }
                break;
            case 7:
                Timber.d("SET_VOLUME - " + volume);
                beeError = getBeeProManager().getDeviceControl().setVolume(volume);
                if (beeError.code != 0) {
                    Timber.e("SET_VOLUME - error : " + beeError.message);
                }
                break;
            case 10:
                beeError = vendorModelClient.getAptGain();
                if (beeError.code != 0) {
                    Timber.e("GET_APT_GAIN - error : " + beeError.message);
                }
                break;
            case 11:
                // Unlike the APT gain read, the write goes through the manager's device control
                // with the value stored by setAptGain.
                beeError = getBeeProManager().getDeviceControl().setAptGain(aptGain);
                if (beeError.code != 0) {
                    Timber.e("SET_APT_GAIN - error : " + beeError.message);
                }
                break;
            case 12:
                beeError = getVendorModelClient().getLockButtonStatus();
                if (beeError.code != 0) {
                    Timber.e("GET_TOUCH_PAD_LOCK - error : " + beeError.message);
                }
                break;
            case 13:
                Timber.d("SET_TOUCH_PAD_LOCK");
                beeError = getVendorModelClient().toggleLockButton();
                if (beeError.code != 0) {
                    Timber.e("SET_TOUCH_PAD_LOCK - error : " + beeError.message);
                }
                break;
            case 26:
                beeError = getBeeProManager().requestStatus((byte) 2);
                if (beeError.code != 0) {
                    Timber.e("GET_BATTERY - error : " + beeError.message);
                }
                break;
            case 14:
                // The reply to this request arrives in onSerialNumberReported.
                beeError = getLgeModelClient().getSerialNumber((byte) 5);
                if (beeError.code != 0) {
                    Timber.e("GET_SERIAL_NUMBER - error : " + beeError.message);
                }
                break;
            case 15:
                // Per the log labels, the first setFindMe argument is the side (0 left, 1 right)
                // and the second is start (1) or stop (0): commands 15 to 18 are left start, left
                // stop, right start and right stop.
                beeError = getBeeProManager().getDeviceControl().setFindMe((byte) 0, (byte) 1);
                if (beeError.code != 0) {
                    Timber.e("START_LEFT_BEEP_SOUND - error : " + beeError.message);
                }
                break;
            case 16:
                beeError = getBeeProManager().getDeviceControl().setFindMe((byte) 0, (byte) 0);
                if (beeError.code != 0) {
                    Timber.e("STOP_LEFT_BEEP_SOUND - error : " + beeError.message);
                }
                break;
            case 17:
                beeError = getBeeProManager().getDeviceControl().setFindMe((byte) 1, (byte) 1);
                if (beeError.code != 0) {
                    Timber.e("START_RIGHT_BEEP_SOUND - error : " + beeError.message);
                }
                break;
            case 18:
                beeError = getBeeProManager().getDeviceControl().setFindMe((byte) 1, (byte) 0);
                if (beeError.code != 0) {
                    Timber.e("STOP_RIGHT_BEEP_SOUND - error : " + beeError.message);
                }
                break;
            // The pass-through toggle (9) and status read (8) act only on older devices; on new
            // devices neither command sends anything.
            case 9:
                if (!isNewDevice) {
                    Timber.e("WidgetProvider - Change Status");

                    beeError = getBeeProManager().toggleAudioPassthrough();
                    if (beeError.code != 0) {
                        Timber.e("SET_AUDIO_PASS_THROUGH_STATUS - error : " + beeError.message);
                    }
                }
                break;

            case 8:
                if (!isNewDevice) {
                    // Status request 3 is used here, while the battery commands use 2.
                    beeError = getBeeProManager().requestStatus((byte) 3);
                    if (beeError.code != 0) {
                        Timber.e("GET_AUDIO_PASS_THROUGH_STATUS - error : " + beeError.message);
                    }
                }
                break;
            case 19:
                beeError = vendorModelClient.getKeyMmiMap();
                if (beeError.code != 0) {
                    Timber.e("GET_TOUCH_PAD_SETTING - error : " + beeError.message);
                }
                break;
            case 20:
                beeError = vendorModelClient.setKeyMmiMap(touchPadMmiMap);
                if (beeError.code != 0) {
                    Timber.e("SET_TOUCH_PAD_SETTING - error : " + beeError.message);
                }

                break;
            case 21:
                beeError = getLgeModelClient().enableVoiceNotification();
                if (beeError.code != 0) {
                    Timber.e("ENABLE_VOICE_NOTIFICATION - error : " + beeError.message);
                }
                break;
            case 22:
                beeError = getLgeModelClient().disableVoiceNotification();
                if (beeError.code != 0) {
                    Timber.e("DISABLE_VOICE_NOTIFICATION - error : " + beeError.message);
                }
                break;
            case 23:
                beeError = getVendorModelClient().getGamingModeStatus();
                if (beeError.code != 0) {
                    Timber.e("GET_GAMING_MODE - error : " + beeError.message);
                }
                break;
            case 24:
                beeError = getVendorModelClient().toggleGamingMode();
                if (beeError.code != 0) {
                    Timber.e("SET_GAMING_MODE - error : " + beeError.message);
                }
                break;

            case 25:
                // Flush is fire-and-forget. The raw packet is sent, and the command is completed
                // at once, which pops it and sends the next head inside this call.
                byte[] payload = TransportLayerPacket.buildPacket((short) 1541, null);
                beeError = getBeeProManager().sendData(payload);
                if (beeError.code != 0) {
                    Timber.e("FLUSH_OTA_BUFFER - error : " + beeError.message);
                }
                completeCommand(25);
                break;
            case 27:
                Timber.d("GET_WHISPER_MODE - nowState : " + whisperMode);
                beeError = getLgeModelClient().getWhisperMode();

                if (beeError.code != 0) {
                    Timber.e("GET_WHISPER_MODE - error : " + beeError.message);
                }

                break;
            case 28:
                Timber.e("SET_WHISPER_MODE - nowState : " + whisperMode);
                // Toggles from the last reported whisperMode.
                if (whisperMode == 0) {
                    Timber.e("SET_WHISPER_MODE - WhisperMode Right");
                    beeError = getLgeModelClient().setWhisperMode((byte) 1);
                } else {
                    Timber.e("SET_WHISPER_MODE - WhisperMode OFF");
                    beeError = getLgeModelClient().setWhisperMode((byte) 0);
                }
                if (beeError.code != 0) {
                    Timber.e("SET_WHISPER_MODE - error : " + beeError.message);
                }
                break;
            case 29:
                beeError = getVendorModelClient().getListeningModeInfo();
                if (beeError.code != 0) {
                    Timber.e("GET_ANC_APT_STATUS - error : " + beeError.message);
                }
                break;
            case 30: {
                // Reads the cached device info and turns off only what is on. If both APT and ANC
                // are on, two requests are sent and beeError holds the second.
                DeviceInfo latestDevice = beeProManager.getDeviceInfo();

                if (latestDevice.isAptEnabled()) {
                    Timber.d("SET_ANC_APT_OFF - APT ON -> OFF : ");
                    beeError = getVendorModelClient().disableApt();
                    if (beeError.code != 0) {
                        Timber.e("SET_ANC_APT_OFF - error : " + beeError.message);
                    }
                }

                if (latestDevice.getAncEnabled() == 1) {
                    Timber.e("SET_ANC_APT_OFF - ANC_ON -> OFF : ");
                    beeError = getVendorModelClient().disableAnc();
                    if (beeError.code != 0) {
                        Timber.e("SET_ANC_APT_OFF - error : " + beeError.message);
                    }
                }

                break;
            }
            case 31:
                Timber.d("SET_ANC_ON");
                // ANC is enabled with mode byte 1 and a second argument of 0.
                beeError = getVendorModelClient().setAnc((byte) 1, 0);
                if (beeError.code != 0) {
                    Timber.e("SET_ANC_ON - error : " + beeError.message);
                }
                break;
            case 32:
                Timber.d("SET_APT_ON");
                // Enable is sent only when APT is not already on; otherwise nothing goes out and
                // the command closes only on a report or when retries run out.
                if (!beeProManager.getDeviceInfo().isAptEnabled()) {
                    beeError = getVendorModelClient().enableApt();
                    if (beeError.code != 0) {
                        Timber.e("SET_ANC_ON - error : " + beeError.message);
                    }
                }
                break;
            case 33:
                Timber.d("SET_APT_NORMAL_APT");
                // APT mode 0 is the normal mode (33) and 1 is talk-thru (34), matching the detail
                // values read back in lgeModelCallback indicator 3.
                beeError = getLgeModelClient().setAptMode((byte) 0);
                if (beeError.code != 0) {
                    Timber.e("SET_APT_NORMAL_APT - error : " + beeError.message);
                }
                break;
            case 34:
                Timber.d("SET_APT_NORMAL_APT");
                beeError = getLgeModelClient().setAptMode((byte) 1);
                if (beeError.code != 0) {
                    Timber.e("SET_APT_NORMAL_APT - error : " + beeError.message);
                }
                break;
            case 35:
                Timber.d("GET_AUTO_PLAY");
                beeError = getLgeModelClient().getAutoPlay();
                if (beeError.code != 0) {
                    Timber.e("GET_AUTO_PLAY - error : " + beeError.message);
                }
                break;
            case 36:
                Timber.d("SET_AUTO_PLAY");
                beeError = getLgeModelClient().setAutoPlay(autoPlayEnabled);
                if (beeError.code != 0) {
                    Timber.e("SET_AUTO_PLAY - error : " + beeError.message);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A second call while the ticker is running is ignored, so repeated handleConnected calls do
     * not stack timers.
     */
    private void startCommandInterval() {
        Timber.d("startCommandInterval");
        if (commandIntervalDisposable != null) {
            Timber.d("startCommandInterval - commandInterval != null - return");
            return;
        }
        commandIntervalDisposable = Observable.interval(500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(x -> onCommandInterval(x));
    }

    private void stopCommandInterval() {
        Timber.d("stopCommandInterval");
        if (commandIntervalDisposable != null) {
            commandIntervalDisposable.dispose();
            commandIntervalDisposable = null;
        }
    }

    /**
     * Maps a leftState code into the ANC part of the state record and saves it. 1 and 2 mean noise
     * cancelling with strong or soft power; 5 means ambient sound, with the listen state only if
     * the device name supports it; 6 means ambient talk; 0 means off. Other codes such as -1
     * change nothing but still trigger the save.
     */
    private void updateAncAptState(int status) {
        StateInfoManagementHelper baseAnsStateInfoManagementHelper = StateInfoManagementHelper.INSTANCE;
        if (baseAnsStateInfoManagementHelper.getBaseAndStateInfo() != null) {
            String leftStateId = Integer.toString(status);

            if (leftStateId.equals("1") || leftStateId.equals("2")) { // ANC
                baseAnsStateInfoManagementHelper.getBaseAndStateInfo()
                        .getState()
                        .getAnc()
                        .setMode(StateAncInfo.Mode.NOISE_CANCELLING);

                baseAnsStateInfoManagementHelper.getBaseAndStateInfo()
                        .getState()
                        .getAnc()
                        .setPower(leftStateId.equals("1") ? StateAncInfo.AncPower.STRONG : StateAncInfo.AncPower.SOFT);

                baseAnsStateInfoManagementHelper.getBaseAndStateInfo()
                        .getState()
                        .getAnc()
                        .setAmbientState(StateAncInfo.AmbientState.NULL);

            } else if (leftStateId.equals("5")) { // Listen
                baseAnsStateInfoManagementHelper.getBaseAndStateInfo()
                        .getState()
                        .getAnc()
                        .setMode(StateAncInfo.Mode.AMBIENT_SOUND);

                baseAnsStateInfoManagementHelper.getBaseAndStateInfo()
                        .getState()
                        .getAnc()
                        .setAmbientState(StateItem.Companion.containsStateItem(deviceName, StateItem.AMBIENT_STATE) ? StateAncInfo.AmbientState.LISTEN : StateAncInfo.AmbientState.NULL);

                baseAnsStateInfoManagementHelper.getBaseAndStateInfo()
                        .getState()
                        .getAnc()
                        .setPower(StateAncInfo.AncPower.NULL);

            } else if (leftStateId.equals("6")) { // Talk
                baseAnsStateInfoManagementHelper.getBaseAndStateInfo()
                        .getState()
                        .getAnc()
                        .setMode(StateAncInfo.Mode.AMBIENT_SOUND);

                baseAnsStateInfoManagementHelper.getBaseAndStateInfo()
                        .getState()
                        .getAnc()
                        .setAmbientState(StateAncInfo.AmbientState.TALK);

                baseAnsStateInfoManagementHelper.getBaseAndStateInfo()
                        .getState()
                        .getAnc()
                        .setPower(StateAncInfo.AncPower.NULL);

            } else if (leftStateId.equals("0")) { // Off
                baseAnsStateInfoManagementHelper.getBaseAndStateInfo()
                        .getState()
                        .getAnc()
                        .setMode(StateAncInfo.Mode.OFF);

                baseAnsStateInfoManagementHelper.getBaseAndStateInfo()
                        .getState()
                        .getAnc()
                        .setPower(StateAncInfo.AncPower.NULL);

                baseAnsStateInfoManagementHelper.getBaseAndStateInfo()
                        .getState()
                        .getAnc()
                        .setAmbientState(StateAncInfo.AmbientState.NULL);

            }

            EncryptedPreferences.INSTANCE.setStateInfo(context, baseAnsStateInfoManagementHelper.getBaseAndStateInfo());
        }
    }

    /**
     * Queues a battery read (command 0); the context argument is used only for the debug log.
     */
    @Override
    public void initialize(Context context) {
        Timber.d("getBattery");
        offerCommand(0);
        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("RealtekDeviceManager", "getBattery", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 0), "-"));
    }

    /**
     * The image depends on whether isRealtekModelL accepts the name captured by connectDevice.
     */
    @Override
    public int getCradleImage() {

        if (isRealtekModelL(deviceName)) {
            return R.drawable.img_cradle_fp_3;
        } else {
            return R.drawable.img_cradle;
        }
    }

    @Override
    public void getEq() {
        Timber.d("getEQ");
        offerCommand(1);
        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("RealtekDeviceManager", "getEQ", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 1), "-"));
    }

    /**
     * True when the name captured by connectDevice contains FP3.
     */
    @Override
    public boolean isExtraFeatureEnabled() {
        return deviceName.contains("FP3");
    }

    /**
     * Checks isRealtekModelL first, then isRealtekModelM, and falls back to the default earbuds
     * image.
     */
    @Override
    public int getEarbudsImage() {
        if (isRealtekModelL(deviceName)) {
            return R.drawable.img_product_fp_3;
        } else if (isRealtekModelM(deviceName)) {
            return R.drawable.img_product_plus;
        } else {
            return R.drawable.ic_main_earbuds_fn6;
        }
    }

    @Override
    public void setChannel(int channel) {

    }

    @Override
    public void sendRawData(byte[] data, int opcode) {

    }

    /**
     * Older devices only; new devices receive the custom slot through the GET_EQ entry-index
     * report.
     */
    @Override
    public void getEqCustomIndex() {
        Timber.d("getEqCustomIndex");
        if (!isNewDevice) {
            offerCommand(3);
            AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("RealtekDeviceManager", "getEqCustomIndex", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 3), "-"));
        }
    }

    @Override
    public void setUvNanoMode(int level) {

    }

    /**
     * New devices add the auto-play item, neckbands add the vibration item, and every variant
     * lists sound notification and sorting.
     */
    @Override
    public EtcSettingItem.Type[] getSettingItems() {
        if (isNewDevice) {
            return new EtcSettingItem.Type[]{
                    EtcSettingItem.Type.SOUND_NOTIFICATION_SETTING,
                    EtcSettingItem.Type.AUTO_PLAY,
                    EtcSettingItem.Type.INTELLIGENT_SORT
            };
        } else {
            if (isNeckBandDevice) {
                return new EtcSettingItem.Type[]{
                        EtcSettingItem.Type.SOUND_NOTIFICATION_SETTING,
                        EtcSettingItem.Type.VIBRATION_NOTIFICATION_SETTING,
                        EtcSettingItem.Type.INTELLIGENT_SORT
                };
            } else {
                return new EtcSettingItem.Type[]{
                        EtcSettingItem.Type.SOUND_NOTIFICATION_SETTING,
                        EtcSettingItem.Type.INTELLIGENT_SORT
                };
            }
        }
    }

    @Override
    public void setAncControlMode(int level) {

    }

    /**
     * The FOTA screen receives the currently connected Bluetooth device as the extra_bt_device
     * extra.
     */
    @Override
    public Intent getSettingsIntent(Context context) {
        Intent intent = new Intent(context, RealtekFotaActivity.class);

        intent.putExtra("extra_bt_device", RealtekDeviceManager.getInstance(context).getConnectedDevice());

        return intent;
    }

    /**
     * Only new devices act: 0 queues normal APT mode (33) and 1 queues talk-thru mode (34). Other
     * values, and all calls on older devices, queue nothing.
     */
    @Override
    public void setAptDetailStatus(int status) {
        Timber.d("setAptDetailStatus");
        if (isNewDevice) {
            Timber.d("setAptDetailStatus - status : " + status);
            switch (status) {
                case 0:
                    offerCommand(33);
                    AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("RealtekDeviceManager", "setAptDetailStatus", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 33), "-"));
                    break;
                case 1:
                    offerCommand(34);
                    AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("RealtekDeviceManager", "setAptDetailStatus", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 34), "-"));
                    break;
            }
        }
    }

    /**
     * Removes the manager callback and all three model callbacks so that replies during the DFU
     * session are not handled here. It then initializes the DFU adapter with dfuHelperCallback and
     * connects it 500 ms later. destroySppDfuAdapter restores the callbacks afterwards.
     */
    @Override
    public void requestFwVersion(boolean on, Context context) {
        Timber.d("getFwVersion");
        unregisterBumblebeeCallback();
        unregisterEqCallback();
        unregisterLgeCallback();
        unregisterVendorCallback();

        getSppDfuAdapter2().initialize(dfuHelperCallback);
        Observable.timer(500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(x -> connectDfuAdapter(x));
    }

    /**
     * Stores the gain for SET_APT_GAIN (11), which reads it when the command is sent.
     */
    @Override
    public void setAptGain(int status) {
        Timber.d("setAptGain");
        aptGain = status;
        offerCommand(11);
        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("RealtekDeviceManager", "setAptGain", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 11, new byte[]{(byte) status}), "-"));
    }

    @Override
    public void getGamingMode() {
        Timber.d("getGamingMode");
        offerCommand(23);
        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("RealtekDeviceManager", "disableVoiceNotification", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 22), "-"));
    }

    /**
     * 0 turns ANC and APT off (30), 1 turns ANC on (31) and 5 turns APT on (32); other statuses
     * queue nothing.
     */
    @Override
    public void setDspPassThrough(int status) {
        Timber.d("setAptStatus - status : " + status);
        switch (status) {
            case 0:
                offerCommand(30);
                AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("RealtekDeviceManager", "setAptStatus", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 30), "-"));
                break;
            case 1:
                offerCommand(31);
                AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("RealtekDeviceManager", "setAptStatus", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 31), "-"));
                break;
            case 5:
                offerCommand(32);
                AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("RealtekDeviceManager", "setAptStatus", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 32), "-"));
                break;
        }
    }

    /**
     * Chooses by the static flags, with isNewDevice checked before isNeckBandDevice.
     */
    @Override
    public int[] getVersionParts() {
        if (isNewDevice) {
            return fp5SettingIds;
        }
        if (isNeckBandDevice) {
            return np3SettingIds;
        }
        return defaultSettingIds;
    }

    @Override
    public void setLeftRightLevel(int left, int right) {

    }

    @Override
    public void setAncMode(int status) {

    }

    @Override
    public void refresh() {

    }

    /**
     * Treats the message as the key MMI list and stores each entry's mapped setting under its
     * click type: bud 1 goes to the left preferences and bud 2 to the right. Entries for other bud
     * values are skipped.
     */
    @Override
    public void handleMessage2(Object msg) {

        List<KeyMmiSettings> mmiSettings = (List<KeyMmiSettings>) msg;

        for (KeyMmiSettings info : mmiSettings) {
            switch (info.getBud()) {
                case 1:
                    Preference.getInstance().setTouchPadLeftCommand(context, info.getClickType(), mapKeyMmiCode(info.getMmiIndex()));
                    break;
                case 2:
                    Preference.getInstance().setTouchPadRightCommand(context, info.getClickType(), mapKeyMmiCode(info.getMmiIndex()));
                    break;
            }
        }

    }

    /**
     * Builds a four-byte touch-pad entry {command, 0, data, MMI code}, where mode is the setting
     * index: 1→50, 2→9, 3→48, 4→49, 5→53, 6→52, and 0 or any other mode→0, the reverse of
     * mapKeyMmiCode. For example, command 1, data 2 and mode 3 give {1, 0, 2, 48}.
     */
    @Override
    public byte[] buildPacket(byte command, byte data, int mode) {
        byte[] packet = null;
        switch (mode) {
            case 0:
                packet = new byte[]{command, 0, data, 0};
                break;
            case 1:
                packet = new byte[]{command, 0, data, 50};
                break;
            case 2:
                packet = new byte[]{command, 0, data, 9};
                break;
            case 3:
                packet = new byte[]{command, 0, data, 48};
                break;
            case 4:
                packet = new byte[]{command, 0, data, 49};
                break;
            case 5:
                packet = new byte[]{command, 0, data, 53};
                break;
            case 6:
                packet = new byte[]{command, 0, data, 52};
                break;
            default:
                packet = new byte[]{command, 0, data, 0};
        }

        return packet;
    }

    @Override
    public void release() {

    }

    /**
     * Stores the preset for SET_EQ (2); the write happens when that command reaches the head.
     */
    @Override
    public void setEq(int status) {
        Timber.d("setEQ - eqIndex : " + status);
        eqIndex = status;
        offerCommand(2);
        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("RealtekDeviceManager", "setEQ", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 2, new byte[]{(byte) status}), "-"));
    }

    /**
     * Queues GET_SERIAL_NUMBER (14); the result is posted from onSerialNumberReported.
     */
    @Override
    public void requestInfo(Context context) {
        Timber.d("getSerialNumber");
        offerCommand(14);
        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("RealtekDeviceManager", "getSerialNumber", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 14), "-"));
    }

    /**
     * Bands are cast to int and then byte only for the debug log, so fractional gains are
     * truncated there. Older devices write two calculated coefficient blocks, with modes 3 and 4,
     * to custom slot 512 (mode 4) or 1024 (mode 5). New devices write a fixed ten-band AudioEq to
     * EQ index 4 or 5, twice. Other modes write nothing, and none of this goes through the command
     * queue.
     */
    @Override
    public void setEqCustom(double[] bands, int mode) {
        Timber.d("setEqCustom - gains : " + Arrays.toString(bands));
        byte[] byteBands = new byte[bands.length];
        for (int i = 0; i < bands.length; i++) {
            byteBands[i] = (byte) (int) bands[i];
        }

        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("RealtekDeviceManager", "setEqCustom", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 5, byteBands), "-"));
        eqGains = bands;
        AudioEq audioEq = new AudioEq();
        Timber.e("setEqCustom - newNeckBandDeviceRealtek: " + isNeckBandDevice);
        List<EqWrapper> eqWrapper;
        // Neckbands lower every gain by 2.0 and use a global gain of -12.0 instead of -9.0, so a
        // band of 5.0 becomes 3.0. Sample rate, frequencies and Qs come from a default AudioEq.
        if (isNeckBandDevice) {
            double[] np3Gains = new double[eqGains.length];
            for (int i = 0; i < eqGains.length; i++) {
                np3Gains[i] = eqGains[i] - 2.0;
            }
            Timber.d("setEqCustom - np3Gains : " + Arrays.toString(np3Gains));
            eqWrapper = getEqModelClient().calculateEq(-12.0, audioEq.getSampleRate(), np3Gains, audioEq.getFrequencies(), audioEq.getQs());
        } else {
            eqWrapper = getEqModelClient().calculateEq(-9.0, audioEq.getSampleRate(), eqGains, audioEq.getFrequencies(), audioEq.getQs());
        }
        // A null calculation aborts before any write, on new devices too, even though they
        // recompute their data in setEqIndexParameter. Otherwise the list must hold at least two
        // blocks.
        if (eqWrapper == null) {
            Timber.e("setEqCustom - data is null");
            return;
        }
        byte[] eqData1 = eqWrapper.get(0).data;
        byte[] eqData2 = eqWrapper.get(1).data;
        if (isNewDevice) {
            // Fixed band centres from 32 Hz to 16 kHz, Q values of 2.0 (this second array is what
            // setQs receives) and biquad type 0 for every band. The caller's bands supply the ten
            // gains.
            double[] nBandEqFrequencyBandArray = new double[]{32.0, 64.0, 125.0, 250.0, 500.0, 1000.0, 2000.0, 4000.0, 8000.0, 16000.0};
            double[] nBandEqOverallGainArray = new double[]{2.0, 2.0, 2.0, 2.0, 2.0, 2.0, 2.0, 2.0, 2.0, 2.0};
            final int[] customBandGainsArray = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
            if (mode == 4) {
                Timber.d("SET_EQ_CUSTOM_FP5 meridianMode 4 Call");
                AudioEq audioEq1 = new AudioEq();
                audioEq1.setBandNumber(nBandEqFrequencyBandArray.length);
                audioEq1.setSampleRate(3);
                audioEq1.setFrequencies(nBandEqFrequencyBandArray);
                audioEq1.setGains(bands);
                audioEq1.setQs(nBandEqOverallGainArray);
                audioEq1.setBiquadTypes(customBandGainsArray);
                audioEq1.setGlobalGain(-11.0);
                Timber.d("SET_EQ_CUSTOM_FP5 audio : " + audioEq1);
                setEqIndexParameter(4, (byte) 3, audioEq1, 0);
                // The same object is reused with sample-rate code 4, and block 1 is sent for the
                // second write.
                audioEq1.setSampleRate(4);
                Timber.d("SET_EQ_CUSTOM_FP5 audio1 : " + audioEq1);
                setEqIndexParameter(4, (byte) 4, audioEq1, 1);
            } else if (mode == 5) {
                Timber.d("SET_EQ_CUSTOM_FP5 meridianMode 5 Call");
                AudioEq audioEq1 = new AudioEq();
                audioEq1.setBandNumber(nBandEqFrequencyBandArray.length);
                audioEq1.setSampleRate(3);
                audioEq1.setFrequencies(nBandEqFrequencyBandArray);
                audioEq1.setGains(bands);
                audioEq1.setQs(nBandEqOverallGainArray);
                audioEq1.setBiquadTypes(customBandGainsArray);
                audioEq1.setGlobalGain(-11.0);
                Timber.d("SET_EQ_CUSTOM_FP5 audio : " + audioEq1);
                setEqIndexParameter(5, (byte) 3, audioEq1, 0);
                audioEq1.setSampleRate(4);
                Timber.d("SET_EQ_CUSTOM_FP5 audio1 : " + audioEq1);
                setEqIndexParameter(5, (byte) 4, audioEq1, 1);
            }
        } else {
            if (mode == 4) {
                BeeError ret = getEqModelClient().setCustomEq(0, 512, (byte) 3, eqData1);
                Timber.d("setEqCustom - eqData1 =" + Arrays.toString(eqData1));
                if (ret.code != 0) {
                    Timber.e("setEqCustom - eqData1 - error : " + ret.message);
                }
                ret = getEqModelClient().setCustomEq(0, 512, (byte) 4, eqData2);
                Timber.d("setEqCustom - eqData2 =" + Arrays.toString(eqData2));
                if (ret.code != 0) {
                    Timber.e("setEqCustom - eqData2 - error : " + ret.message);
                }
            } else if (mode == 5) {
                BeeError lastBeeError = EqModelClient.getInstance().setCustomEq(0, 1024, (byte) 3, eqData1);
                if (lastBeeError.code != 0) {
                    Timber.e("setEqCustom - eqData1 - error : " + lastBeeError.message);
                }
                lastBeeError = EqModelClient.getInstance().setCustomEq(0, 1024, (byte) 4, eqData2);
                if (lastBeeError.code != 0) {
                    Timber.e("setEqCustom - eqData2 - error : " + lastBeeError.message);
                }
            }
        }
    }

    public BluetoothDevice getConnectedDevice() {
        return getBeeProManager().getConnectedDevice();
    }

    /**
     * The slot is always stored for SET_EQ_CUSTOM_INDEX. New devices instead post REQUEST_SET_EQ
     * with preset 4 for 512 or 5 for 1024 and ignore other modes; older devices queue command 4.
     */
    @Override
    public void setEqCustomIndex(int mode) {
        customEqIndex = mode;
        if (isNewDevice) {
            if (mode == 512) {
                Timber.d("setEqCustomIndex - customEqIndex : " + mode);
                RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_EQ, 4));
            } else if (mode == 1024) {
                Timber.d("setEqCustomIndex - customEqIndex : " + mode);
                RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_EQ, 5));
            }
        } else {
            offerCommand(4);
            AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("RealtekDeviceManager", "setEqCustomIndex", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 4, new byte[]{(byte) mode}), "-"));
        }
    }

    /**
     * Builds the read request with a leading 0 and the given ear order; GET_EQ always passes ear
     * order 0.
     */
    public BeeError getEqEntryIndex(int earOrder) {
        GetEqEntryIndexReq request = new GetEqEntryIndexReq.Builder(0, earOrder).build();
        BeeError ret = getEqModelClient().getEqEntryIndex(request);

        return ret;
    }

    /**
     * The status argument is ignored; command 24 toggles gaming mode on the device.
     */
    @Override
    public void setGamingMode(int status) {
        Timber.d("setGamingMode");
        offerCommand(24);
        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("RealtekDeviceManager", "setGamingMode", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 24), "-"));
    }

    @Override
    public void getTouchPadLock() {
        Timber.d("getTouchPadLock");
        offerCommand(12);
        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("RealtekDeviceManager", "getTouchPadLock", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 12), "-"));
    }

    @Override
    public void getTouchPadSetting() {
        Timber.d("getTouchPadSetting");
        offerCommand(19);
        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("RealtekDeviceManager", "getTouchPadSetting", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 19), "-"));
    }

    @Override
    public void resetDevice() {

    }

    @Override
    public void setGainPair(int left, int right) {

    }

    @Override
    public void setTouchPadItemSetting(int command, byte[] packet) {

    }

    /**
     * Returns the user-guide layout set for the name captured by connectDevice. The two model
     * predicates are checked before the four exact names.
     */
    @Override
    public int[] getStatusFlags() {
        if (isRealtekModelL(deviceName)) {
            return fn7GuideLayouts;
        } else if (isRealtekModelM(deviceName)) {
            return neckbandGuideLayouts;
        } else if ("LG HBS-FN6".equals(deviceName) || "LG HBS-TFN6".equals(deviceName) || "LG HBS-TFN5".equals(deviceName) || "LG HBS-FN5U".equals(deviceName)) {
            return uvNanoGuideLayouts;
        }
        return defaultGuideLayouts;
    }

    /**
     * Stores the MMI map for SET_TOUCH_PAD_SETTING (20). After the device acknowledges the write,
     * the map is read back through REQUEST_GET_TOUCH_PAD_SETTING.
     */
    @Override
    public void setTouchPadSetting(byte[] data) {
        Timber.d("setTouchPadSetting - mmiMap : " + Arrays.toString(data));
        touchPadMmiMap = data;
        offerCommand(20);
        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("RealtekDeviceManager", "setTouchPadSetting", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 20, data), "-"));
    }

    @Override
    public void getVolume() {
        Timber.d("getVolume");
        offerCommand(6);
        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("RealtekDeviceManager", "getVolume", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 6), "-"));
    }

    @Override
    public void setUniverse(boolean enabled) {

    }

    @Override
    public void getWhisperMode() {
        Timber.d("getWhisperMode");
        offerCommand(27);
        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("RealtekDeviceManager", "getWhisperMode", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 27), "-"));
    }

    /**
     * Stores the level for SET_VOLUME (7), which completes on either the opcode-4 acknowledgement
     * or the vendor indicator 4.
     */
    @Override
    public void setVolume(int status) {
        Timber.d("setVolume - volume : " + status);
        volume = status;
        offerCommand(7);
        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("RealtekDeviceManager", "setVolume", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 7, new byte[]{(byte) status}), "-"));
    }

    /**
     * Queues the widget battery read (26) unless an OTA restart is flagged in preferences.
     */
    @Override
    public void startSync() {
        Timber.d("getWidgetBattery");

        if (!Preference.getInstance().isOtaRestart(context)) {
            offerCommand(26);
        } else {
            Timber.d("now Processing OTA");
        }
    }

    /**
     * The mode argument is ignored; command 28 toggles from the last reported whisperMode.
     */
    @Override
    public void setWhisperMode(int mode) {
        Timber.d("setWhisperMode");
        offerCommand(28);
        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("RealtekDeviceManager", "setWhisperMode", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 28), "-"));
    }

    /**
     * Empties the queue but keeps the object, so offerCommand still accepts commands afterwards.
     * currentCommand and the retry count are left as they are.
     */
    @Override
    public void close() {
        if (commandQueue != null) {
            commandQueue.clear();
        }
    }

    @Override
    public void loadSettings(Context context) {

    }

    /**
     * Widget action whose string form must parse as an integer, or parseInt throws. New devices
     * map 0 to off (30), 5 to normal APT (33), 6 to talk-thru (34) and 7 to APT on (32). Older
     * devices map 0, 1 and 5 to 30, 31 and 32. The given context replaces the stored one.
     */
    @Override
    public void applySettings(Object action, Context context) {
        this.context = context;

        Timber.d("WIDGET_ACTION - setWidgetLeftAction");
        int status = Integer.parseInt(action.toString());
        if (isNewDevice) {
            Timber.d("setAptDetailStatus - status : " + status);
            switch (status) {
                case 0:
                    offerCommand(30);
                    break;
                case 5:
                    offerCommand(33);
                    break;
                case 6:
                    offerCommand(34);
                    break;
                case 7:
                    offerCommand(32);
                    break;
            }
        } else {
            switch (status) {
                case 0:
                    Timber.d("setAptStatus - SET_WIDGET_ANC_APT_OFF : " + status);
                    offerCommand(30);
                    break;
                case 1:
                    Timber.d("setAptStatus - SET_WIDGET_ANC_ON : " + status);
                    offerCommand(31);
                    break;
                case 5:
                    Timber.d("setAptStatus - SET_WIDGET_APT_ON : " + status);
                    offerCommand(32);
                    break;
            }
        }
    }

    /**
     * Captures the name and address and sets the model-family flags. Then it either handles an
     * existing link as connected or starts a retry series, with tryConnect running every second
     * from one second from now.
     */
    @Override
    public void connectDevice(BluetoothDevice bluetoothDevice) {
        Timber.d("Realtek Connect : " + bluetoothDevice);
        deviceName = bluetoothDevice.getName();
        deviceAddress = bluetoothDevice.getAddress();
        Timber.d("connect - deviceName : " + deviceName + ", deviceAddress : " + deviceAddress);

        if (isRealtekModelL(deviceName)) {
            isNewDevice = true;
            isNeckBandDevice = false;
        } else {
            isNewDevice = false;
            if (isRealtekModelM(deviceName)) {
                isNeckBandDevice = true;
            } else {
                isNeckBandDevice = false;
                // On Android 11 (API 30) and later, devices of neither family get a 10 ms delay
                // between SPP writes; this setting is static and is not cleared by the other
                // branches.
                if (Build.VERSION.SDK_INT >= 30) {
                    Timber.d("Android Version 11");
                    SppTransportLayer.delayWriteEnabled = true;
                    SppTransportLayer.writeDelay = 10L;
                }
            }
        }

        // An already open link skips the retry series and goes straight to handleConnected, which
        // rebuilds the queue.
        if (isReady()) {
            Timber.d("connect - already connected");
            handleConnected();
        } else {
            cancelConnectRetry();
            // cancelConnectRetry stops any earlier series and resets the attempt count to 0 before
            // the new ticker starts.
            connectDisposable = Observable.interval(1000L, 1000L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(x -> tryConnect(bluetoothDevice, x));
        }
    }

    /**
     * Queues GET_ANC_APT_STATUS (29) for the widget unless an OTA restart is flagged in
     * preferences.
     */
    @Override
    public void saveSettings() {
        Timber.d("getWidgetLeftState");

        if (!Preference.getInstance().isOtaRestart(context)) {
            offerCommand(29);
        } else {
            Timber.d("now Processing OTA");
        }
    }

    /**
     * Widget action: toggles the touch-pad lock (13) after storing the given context; the action
     * itself is not read.
     */
    @Override
    public void restoreSettings(Object action, Context context) {
        Timber.d("WIDGET_ACTION - setWidgetRightAction");
        this.context = context;
        offerCommand(13);
    }

    /**
     * Undoes requestFwVersion. It re-registers the manager callback and, through the getters, the
     * three model callbacks, cancels the fallback timer, disconnects the DFU adapter and queues a
     * battery read.
     */
    @Override
    public void destroySppDfuAdapter() {
        Timber.d("destroySppDfuAdapter");
        registerBumblebeeCallback();
        getEqModelClient();
        getLgeModelClient();
        getVendorModelClient();

        cancelFwVersionTimer();
        getSppDfuAdapter2().disconnect();

        offerCommand(0);
    }

    /**
     * Queues GET_TOUCH_PAD_LOCK (12) for the widget unless an OTA restart is flagged in
     * preferences.
     */
    @Override
    public void powerOff() {
        Timber.d("getWidgetRightState");
        if (!Preference.getInstance().isOtaRestart(context)) {
            offerCommand(12);
        } else {
            Timber.d("now Processing OTA");
        }
    }

    @Override
    public void startLeftBeepSound() {
        Timber.d("startLeftBeepSound");
        offerCommand(15);
        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("RealtekDeviceManager", "startLeftBeepSound", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 15), "-"));
    }

    @Override
    public void disableVoiceNotification() {
        Timber.d("disableVoiceNotification");
        offerCommand(22);
        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("RealtekDeviceManager", "disableVoiceNotification", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 22), "-"));
    }

    @Override
    public void startRightBeepSound() {
        Timber.d("startRightBeepSound");
        offerCommand(17);
        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("RealtekDeviceManager", "startRightBeepSound", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 17), "-"));
    }

    @Override
    public void enterPairingMode() {

    }

    @Override
    public void stopLeftBeepSound() {
        Timber.d("stopLeftBeepSound");
        offerCommand(16);
        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("RealtekDeviceManager", "stopLeftBeepSound", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 16), "-"));
    }

    @Override
    public void enableVoiceNotification() {
        Timber.d("enableVoiceNotification");
        offerCommand(21);
        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("RealtekDeviceManager", "enableVoiceNotification", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 21), "-"));
    }

    @Override
    public boolean isConnected() {
        return true;
    }

    @Override
    public void stopRightBeepSound() {
        Timber.d("stopRightBeepSound");
        offerCommand(18);
        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("RealtekDeviceManager", "stopRightBeepSound", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 18), "-"));
    }

    @Override
    public Fragment getSettingsFragment() {
        return new HomeEqualizerRealtekFragment();
    }

    /**
     * Stores the flag for SET_AUTO_PLAY (36). After the acknowledgement, lgeModelCallback queues
     * GET_AUTO_PLAY to read the value back.
     */
    @Override
    public void setAutoPlay(boolean enabled) {
        Timber.d("toggleAutoPlay");
        if (enabled) {
            Timber.d("toggleAutoPlay - AutoPlay On");
            autoPlayEnabled = true;
        } else {
            Timber.d("toggleAutoPlay - AutoPlay Off");
            autoPlayEnabled = false;
        }

        offerCommand(36);
    }

    @Override
    public String getDeviceName() {
        return "HomeEqualizerRealtekFragment";
    }

    /**
     * The argument is ignored; command 13 toggles the lock, and the new status arrives through
     * vendor indicators 68 or 78.
     */
    @Override
    public void setTouchPadLock(boolean enabled) {
        Timber.d("toggleTouchPadLock");
        offerCommand(13);
        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("RealtekDeviceManager", "toggleTouchPadLock", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 13), "-"));
    }

    /**
     * Queues FLUSH_OTA_BUFFER (25), which sendCommand completes as soon as it is sent.
     */
    @Override
    public void flushOtaBuffer() {
        Timber.d("flushOtaBuffer");
        offerCommand(25);
    }

    /**
     * Builds the write request with a leading 0, the ear order and the entry index, then sends it
     * through the EQ client; the reply arrives in onGetEqEntryIndexResponse.
     */
    public BeeError setEqEntryIndex(int earOrder, int index) {

        SetEqEntryIndexReq request = new SetEqEntryIndexReq.Builder(0, earOrder, index).build();
        return getEqModelClient().setEqEntryIndex(request);
    }

    @Override
    public void getA2dpBarge() {

    }

    @Override
    public boolean isReady() {
        return getBeeProManager().isConnected();
    }

    /**
     * Calculates coefficient blocks from the AudioEq's global gain, sample rate, gains,
     * frequencies, Qs and biquad types. It sends block modeIndex to EQ entry index, with the given
     * mode byte, for ear order 0, along with parameter info from the same AudioEq. modeIndex must
     * be within the calculated list.
     */
    public BeeError setEqIndexParameter(int index, byte mode, AudioEq audioEq, int modeIndex) {
        List<EqWrapper> eqWrapper = getEqModelClient().calculateEq(audioEq.getGlobalGain(), audioEq.getSampleRate(), audioEq.getGains(), audioEq.getFrequencies(), audioEq.getQs(), audioEq.getBiquadTypes());

        SetEqIndexParameterReq request =
                new SetEqIndexParameterReq.Builder(0, index, mode)
                        .setEarOrder(0)
                        .setEqData(eqWrapper.get(modeIndex).data)
                        .setParameterInfo(EqParameterInfo.fromAudioEq(audioEq))
                        .build();

        BeeError ret = getEqModelClient().setEqIndexParameter(request);

        return ret;
    }

    @Override
    public void getUvNanoMode() {

    }

    @Override
    public void getAncControlMode() {

    }

    /**
     * Queues GET_APT_GAIN (10); its result arrives as vendor indicator 74.
     */
    @Override
    public void getAptGain() {
        Timber.d("getAptGain");
        offerCommand(10);
        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("RealtekDeviceManager", "getAptGain", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 10), "-"));
    }

    /**
     * Queues GET_ANC_APT_STATUS (29), whose report is mapped to a leftState code in
     * vendorModelCallback.
     */
    @Override
    public void getAptStatus() {
        Timber.d("getAptStatus");
        offerCommand(29);
        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("RealtekDeviceManager", "getAptStatus", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 29), "-"));
    }

    /**
     * Sends vendor command 2564 directly, outside the queue, using the manager field. The six data
     * bytes are 84, the delay value 50 taken from its big-endian encoding (bytes 3 and 2, written
     * twice), and the level, so level 3 gives {84, 50, 0, 50, 0, 3}.
     */
    public void sendNp3CallVibrate(int levelVal) {
        Timber.d("NP3 - NOTIFICATION_CALL_VIBRATE_PATTERN: " + levelVal);
        byte[] arrivingCallDelayMs = ByteBuffer.allocate(4).putInt(50).array();
        byte[] data = new byte[6];
        data[0] = (byte) 84;
        data[1] = arrivingCallDelayMs[3];
        data[2] = arrivingCallDelayMs[2];
        data[3] = arrivingCallDelayMs[3];
        data[4] = arrivingCallDelayMs[2];
        data[5] = (byte) levelVal;

        byte[] packet = CommandContract.buildCommandWithParams((short) 2564, data);
        BeeError beeError = beeProManager.sendVendorCommand(packet);
        if (beeError.code != 0) {
            Timber.d("NP3 - sendVendorCommand ERROR : " + beeError.message);
        } else {
            Timber.d("NP3 - sendVendorCommand SUCCESS : " + beeError.message);
        }
    }

    @Override
    public void getAptxAdMode() {

    }

    /**
     * Queues GET_AUTO_PLAY (35); only the report answering this command updates autoPlayState.
     */
    @Override
    public void getAutoPlay() {
        Timber.d("getAutoPlay");
        offerCommand(35);
    }

    @Override
    public void setLowLatency(boolean enabled) {
    }

    @Override
    public boolean isLorvevelDevice() {
        return false;
    }

    @Override
    public void onDeviceReady() {
    }
}
