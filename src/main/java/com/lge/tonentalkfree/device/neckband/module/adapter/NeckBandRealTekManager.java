/*
 * Drives a Realtek-based neckband through the bbpro SDK and turns the app's device-manager calls
 * into a queue of integer command codes sent one at a time. The constructor sets up the SDK and
 * the EQ, LGE and vendor model clients. connectDevice retries the connect once per second.
 * Connection changes reported to the BumblebeeCallback go through checkState, which runs
 * connected() to create the queue and its one-second resend timer, or disconnected() to tear them
 * down. Public getters and setters only offer codes. sendCommand sends the head code, SDK
 * callbacks poll the head that matches the reply and post the result on RxBus, and
 * previousCommand, retrySameCommandCount and lastCommandTime track the command in flight.
 */
package com.lge.tonentalkfree.device.neckband.module.adapter;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.fragment.app.Fragment;

import com.lge.sdk.bbpro.BeeProManager;
import com.lge.sdk.bbpro.BeeProParams;
import com.lge.sdk.bbpro.BumblebeeCallback;
import com.lge.sdk.bbpro.RtkBbpro;
import com.lge.sdk.bbpro.core.BeeError;
import com.lge.sdk.bbpro.core.protocol.CommandContract;
import com.lge.sdk.bbpro.core.transportlayer.SppTransportLayer;
import com.lge.sdk.bbpro.customize.LgeDeviceInfo;
import com.lge.sdk.bbpro.customize.LgeModelCallback;
import com.lge.sdk.bbpro.customize.LgeModelClient;
import com.lge.sdk.bbpro.equalizer.EqEntryIndex;
import com.lge.sdk.bbpro.equalizer.EqIndex;
import com.lge.sdk.bbpro.equalizer.EqModelCallback;
import com.lge.sdk.bbpro.equalizer.EqModelClient;
import com.lge.sdk.bbpro.equalizer.SetEqEntryIndexReq;
import com.lge.sdk.bbpro.model.DeviceInfo;
import com.lge.sdk.bbpro.model.KeyMmiSettings;
import com.lge.sdk.bbpro.vendor.VendorModelCallback;
import com.lge.sdk.bbpro.vendor.VendorModelClient;
import com.lge.sdk.core.RtkConfigure;
import com.lge.sdk.core.RtkCore;
import com.lge.sdk.core.utility.DataConverter;
import com.lge.sdk.dfu.RtkDfu;
import com.lge.sdk.support.RtkSupport;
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
import com.lge.tonentalkfree.ota.neckband.NeckBandRealtekFotaActivity;
import com.lge.tonentalkfree.ota.neckband.firmware.RealtekFirmwareUpdateManager;
import com.lge.tonentalkfree.preference.EncryptedPreferences;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkplus.tonentalkfree.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Process-wide singleton that adapts NeckBandDeviceManager to the Realtek SDK. Every command flows
 * through commandQueue, so only one request is outstanding at a time, and a reply frees the queue
 * only when its callback polls the matching head code.
 */
public class NeckBandRealTekManager extends NeckBandDeviceManager {

    /**
     * Model names this Realtek path serves; getStatusFlags picks the L6 guide layouts when the
     * saved device name contains SL6S or PL6S, which matches the last two entries.
     */
    public static final String[] SUPPORTED_MODELS = {"LGHBS-SL5", "LGHBS-PL5", "LGHBS-SL6S", "LGHBS-PL6S"};
    /**
     * Holds the only instance together with the Context passed on the first getInstance call;
     * later calls ignore their Context argument.
     */
    private static @SuppressLint("StaticFieldLeak") NeckBandRealTekManager instance;

    private Context context;
    private BeeProManager beeProManager;
    private LgeModelClient lgeModelClient;
    private VendorModelClient vendorModelClient;
    private EqModelClient eqModelClient;
    private String deviceName;
    private String deviceAddress;
    /**
     * Replaced by every onDeviceInfo report, so it always holds the most recent DeviceInfo the SDK
     * delivered.
     */
    DeviceInfo deviceInfo;
    /**
     * One-second connect retry subscription; it is null whenever no retry loop is running, which
     * lets disposeConnectionInterval be called safely at any time.
     */
    private Disposable connectionInterval;
    /**
     * Failed connect attempts in the current retry loop; disposeConnectionInterval resets it to 0,
     * so every new loop starts fresh.
     */
    private int connectionRetryCount;
    /**
     * Set by connected() and cleared by disconnected(); checkState reads it so that repeated
     * connected-state reports do not rebuild the queue.
     */
    private boolean connected;
    /**
     * FIFO of command codes whose head is the request in flight. It stays null until the first
     * connected(), so offerCommand silently drops requests made before a connection exists.
     */
    private Queue<Integer> commandQueue;
    private Disposable commandInterval;
    /**
     * Code of the head that was last sent, or -1 right after a poll. Callbacks compare it with
     * their own code to decide whether a reply belongs to the current request.
     */
    private int previousCommand = -1;
    /**
     * Counts resends of the same head. At 3 the head is dropped without a reply, so each code is
     * sent at most three times.
     */
    private int retrySameCommandCount;
    /**
     * Time of the last send. onCommandInterval resends the head only after more than 2000 ms have
     * passed since this time.
     */
    private long lastCommandTime;
    /**
     * EQ choice kept by setEq and read later when SET_EQ is sent. Values 0, 1 and 2 map to entry
     * codes 2, 4 and 8.
     */
    private int eqIndex;
    private int volume;
    private int reservedValue = 0;

    /**
     * Private so that getInstance is the only way to build the object; the SDK is set up here
     * once, for the whole process.
     */
    private NeckBandRealTekManager(Context context) {
        this.context = context;
        initRtkSdk();
    }

    /**
     * Synchronized so that concurrent first calls cannot create two managers, and with them two
     * SDK setups.
     */
    public static synchronized NeckBandRealTekManager getInstance(Context context) {
        if (instance == null) {
            instance = new NeckBandRealTekManager(context);
        }
        return instance;
    }

    /**
     * Sets up the SDK layers (core logging, support, DFU, bbpro, then BeeProManager with
     * auto-connect, data sync on connect, A2DP connect and OTA enabled) before any model client is
     * fetched, since the clients are initialized against that same Context afterwards.
     */
    private void initRtkSdk() {
        Timber.e("initRtkSdk");

        //configuration for rtk core
        RtkConfigure rtkConfigure = new RtkConfigure.Builder().debugEnabled(true).printLog(true).logLevel(1).globalLogTag("BBPro").build();
        RtkCore.initialize(context, rtkConfigure);

        // initialize with debugging flag
        RtkSupport.initSupport(context, true);
        RtkDfu.initialize(context, true);

        RtkBbpro.initialize(context);
        BeeProParams beeProParams
                = new BeeProParams.Builder().autoConnectOnStart(true).syncDataWhenConnected(true).connectA2dp(true).listenA2dp(false).func(true).ota(true).tts(false).build();
        BeeProManager.getInstance(context).initialize(beeProParams);

        // register model client to BeeProManager
        getEqModelClient();
        getLgeModelClient();
        // Only the LGE client is registered with BeeProManager here; the EQ and vendor clients are
        // just initialized and given callbacks.
        BeeProManager.getInstance(context).registerModelClient(LgeModelClient.getInstance());
        getVendorModelClient();
    }

    /**
     * Initializes the EQ client lazily, but registers eqCallback on every call. sendCommand and
     * setEqEntryIndex go through this method each time they reach the EQ client.
     */
    private EqModelClient getEqModelClient() {
        if (eqModelClient == null) {
            EqModelClient.initialize(context);
            eqModelClient = EqModelClient.getInstance();
        }
        eqModelClient.registerCallback(eqCallback);
        return eqModelClient;
    }

    private LgeModelClient getLgeModelClient() {
        if (lgeModelClient == null) {
            LgeModelClient.initialize(context);
            lgeModelClient = LgeModelClient.getInstance();
        }
        lgeModelClient.registerCallback(lgeCallback);
        return lgeModelClient;
    }

    private VendorModelClient getVendorModelClient() {
        if (vendorModelClient == null) {
            VendorModelClient.initialize(context);
            vendorModelClient = VendorModelClient.getInstance();
        }
        // Guards the registration so that a null client from getInstance is returned as-is rather
        // than throwing here.
        if (vendorModelClient != null) {
            vendorModelClient.registerCallback(vendorCallback);
        }
        return vendorModelClient;
    }

    /**
     * Turns EQ replies into queue progress and RxBus events. The entry-index and EQ-index
     * responses only defer to the base class.
     */
    private EqModelCallback eqCallback = new EqModelCallback() {
        @Override
        public void onGetEqEntryIndexResponse(byte i, EqEntryIndex eqEntryIndex) {
            super.onGetEqEntryIndexResponse(i, eqEntryIndex);
        }

        @Override
        public void onGetEqIndexResponse(byte i, EqIndex eqIndex) {
            super.onGetEqIndexResponse(i, eqIndex);
        }

        // Handles the reply to GET_EQ (code 1) and the read-back that follows SET_EQ (code 2). A
        // non-zero status is ignored, so the head stays queued and is later resent by the timer.
        @Override
        public void onGetAudioEqIndexResponse(byte status, int operation, int access) {
            super.onGetAudioEqIndexResponse(status, operation, access);
            if (status == 0) {
                Timber.d("Callback Method - GET_EQ");
                // Acts only while GET_EQ or SET_EQ is the command in flight. Each poll removes the
                // head only if it matches, so the pair clears GET_EQ and then a SET_EQ that
                // follows it, and each poll starts the next entry.
                if (previousCommand == 1 || previousCommand == 2) {
                    pollCommand(1);
                    pollCommand(2);

                    // Maps the device's entry code back to the app's EQ index: 2 gives 0 (Normal),
                    // 4 gives 1 (Bass Boost) and 8 gives 2 (Treble Boost). These are the inverse
                    // of the codes that SET_EQ sends for the same index.
                    switch (operation) {
                        case 2:
                            Timber.d("Callback GET_EQ : Normal");
                            RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_EQ, 0, 10));
                            if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null)
                                StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo().getState().getSound().setEq(StateSoundInfo.Equalizer.Companion.fromSmallCode(0));
                            break;
                        case 8:
                            Timber.d("Callback GET_EQ : Treble Boost");
                            RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_EQ, 2, 10));
                            if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null)
                                StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo().getState().getSound().setEq(StateSoundInfo.Equalizer.Companion.fromSmallCode(2));
                            break;
                        case 4:
                            Timber.d("Callback GET_EQ : Bass Boost");
                            RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_EQ, 1, 10));
                            if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null)
                                StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo().getState().getSound().setEq(StateSoundInfo.Equalizer.Companion.fromSmallCode(1));
                            break;
                        // Any other entry code is overwritten with Normal (the same request as
                        // SET_EQ for index 0). The method then returns before the state is saved
                        // and without posting an RxBus result.
                        default:
                            Timber.d("Callback GET_EQ : else " + operation);
                            BeeError ret = setEqEntryIndex(0, 2);
                            if(ret == null){
                                Timber.e("SET_EQ - ret is null");
                            }else {
                                if (ret.code != 0) Timber.e("SET_EQ - error : " + ret.message);
                            }
                            return;
                    }
                    // Saves the updated state snapshot only after one of the three known codes has
                    // set the EQ on it.
                    EncryptedPreferences.INSTANCE.setStateInfo(context, StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo());
                } else {
                    Timber.d("Callback GET_EQ : previousCommand else " + operation);
                }
            }
        }

        @Override
        public void onGetEqCustomIndexResponse(byte status, byte eqCustomIndex, byte[] eqCustomName) {
            super.onGetEqCustomIndexResponse(status, eqCustomIndex, eqCustomName);
            if (status == 0) {
                Timber.d("Callback Method - GET_EQ_CUSTOM_INDEX FN6");
                pollCommand(3);
                pollCommand(4);
                Timber.d("Callback RESPONSE_SET_EQ_CUSTOM_INDEX : " + eqCustomIndex);
                RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_SET_EQ_CUSTOM_INDEX, (int) eqCustomIndex));
            }
        }

        @Override
        public void onGetEqPresetInfoResponse(byte status, int presetListSize, int eqPresetIndex, int eqCustomSize) {
            super.onGetEqPresetInfoResponse(status, presetListSize, eqPresetIndex, eqCustomSize);
            if (status == 0) {
                pollCommand(3);
                pollCommand(4);
                pollCommand(1);
                pollCommand(2);
            }
        }

        @Override
        public void onSetAudioEqIndexResponse(byte status, int operationListIndex) {
            super.onSetAudioEqIndexResponse(status, operationListIndex);
            if (status == 0) {
                Timber.d("Callback Method onSetAudioEqIndexResponse ACK_STATUS_COMPLETE ");
                Timber.d("Callback onSetAudioEqIndexResponse SET_EQ poll ");
                pollCommand(4);
                pollCommand(2);
                Timber.d("Callback onSetAudioEqIndexResponse GET_EQ offer ");
                // Delivered on the main thread. The delay gives the device time to apply the new
                // entry before it is read back.
                Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onEqDelayElapsed);
            }
        }

        private void onEqDelayElapsed(Long aLong) throws Exception {
            offerCommand(1);
        }
    };


    /**
     * Registered on the vendor client; its handlers only log or defer to the base class and never
     * touch the queue.
     */
    private VendorModelCallback vendorCallback = new VendorModelCallback() {
        @Override
        public void onOperationComplete(int i, byte b) {
            super.onOperationComplete(i, b);
            Timber.d("Callback vendorModelCallback onOperationComplete indicator : " + i);
        }

        @Override
        public void onDeviceInfoChanged(int i, DeviceInfo deviceInfo) {
            super.onDeviceInfoChanged(i, deviceInfo);
        }

        @Override
        public void onMmiSettingsReported(List<KeyMmiSettings> list) {
            super.onMmiSettingsReported(list);
        }

    };

    private LgeModelCallback lgeCallback = new LgeModelCallback() {
        // Completion with indicator 1 and value 0 ends the request in flight when it is one of
        // codes 1, 21, 22, 26, 29, 32, 33 or 34. Any other indicator or value leaves the head in
        // place for the timer to retry.
        @Override
        public void onOperationComplete(int indicator, byte value) {
            super.onOperationComplete(indicator, value);
            if (value == 0) {
                Timber.d("Callback lgeModelCallback onOperationComplete indeicator : " + indicator);
                Timber.d("Callback lgeModelCallback onOperationComplete onOperationComplete previuse : " + previousCommand);
                if (indicator == 1) {
                    Timber.d("onDeviceInfoChanged - LgeModelCallback finish");
                    if (previousCommand == 33 || previousCommand == 34 || previousCommand == 26) {
                        pollCommand(previousCommand);
                    } else if (previousCommand == 21) {
                        Timber.d("onDeviceInfoChanged - LgeModelCallback ENABLE_VOICE_NOTIFICATION finish");
                        pollCommand(21);
                    } else if (previousCommand == 22) {
                        Timber.d("onDeviceInfoChanged - LgeModelCallback DISABLE_VOICE_NOTIFICATION finish");
                        pollCommand(22);
                    } else if (previousCommand == 1 || previousCommand == 29 || previousCommand == 32) {
                        pollCommand(previousCommand);
                    }
                }
            }
        }

        @Override
        public void onDeviceEventsReported(byte status, byte[] deviceEventsEnabled) {
            super.onDeviceEventsReported(status, deviceEventsEnabled);
        }

        @Override
        public void onDeviceInfoChanged(int indicator, LgeDeviceInfo lgeDeviceInfo) {
            super.onDeviceInfoChanged(indicator, lgeDeviceInfo);
            Timber.d("LgeModelCallback onDeviceInfoChanged - indicator : " + indicator);
            if (indicator == 5) {
                Timber.d("Callback FW_VERSION : " + Arrays.toString(lgeDeviceInfo.getFwVersion()));
                String sMajorVersion = DataConverter.bytesToHex(lgeDeviceInfo.getFwVersion());
                StringBuilder version = new StringBuilder();;
                if (sMajorVersion.length() > 18) {
                    for (int i = 18; i < sMajorVersion.length(); i = i + 2) {
                        version.append(Integer.parseInt(sMajorVersion.substring(i, i + 2), 16));

                        // Adds a dot after every pair except the last, so the string has no
                        // trailing separator.
                        if (i < sMajorVersion.length() - 2) {
                            version.append(".");
                        }
                    }
                }

                Timber.d("onHostPacketReceived - RESPONSE_GET_FW_VERSION_FOR_BACKGROUND - fwVersion : " + version.toString());

                String[] fw = version.toString().split("\\.");

                // the reported version uses the first, third and fourth parts
                if(fw.length > 3) {
                    version = new StringBuilder();
                    version.append(fw[0]).append(".");
                    version.append(fw[2]).append(".");
                    version.append(fw[3]);
                } else {
                    version = new StringBuilder("");
                }

                Timber.d("onHostPacketReceived - RESPONSE_GET_FW_VERSION_FOR_BACKGROUND - fwVersion : " + version);
                // Notifies the update manager before the version is posted on RxBus.
                RealtekFirmwareUpdateManager.getInstance().onFwVersionReceived();

                RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_FW_VERSION_FOR_BACKGROUND, version.toString()));
            }
        }

        @Override
        public void onSerialNumberReported(byte[] dataBytes) {
            super.onSerialNumberReported(dataBytes);
            Timber.d("onSerialNumberReported");
            pollCommand(14);
            StringBuilder finalSb = new StringBuilder();
            String sVidInfoVersion = null;
            String sOriginSn = "";

            // Payloads shorter than 14 bytes post an empty serial number.
            if (dataBytes.length < 14) {
                RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_SERIAL_NUMBER, ""));
                return;
            }

            // Long payloads use 28 serial bytes, where a byte of 0xFF becomes two spaces. Shorter
            // payloads, from 14 to 27 bytes, use their first 14 bytes with no such check.
            if (dataBytes.length >= 28) {
                for (int i = 0; i < 28; i++) {
                    Timber.d("onSerialNumberReported - dataBytes[" + i + "] : 0x" + Integer.toHexString(dataBytes[i]));

                    // Two spaces are kept as one pair so that the decode loop below can pass them
                    // through as two spaces.
                    if (dataBytes[i] == -1) {
                        sOriginSn = sOriginSn + "  ";
                    } else {
                        sOriginSn = sOriginSn + Integer.toHexString(dataBytes[i]);
                    }
                }

                // Appends the next two bytes as signed decimal text; for example, bytes 1 and 2
                // give "12". This text is added after the decoded serial.
                sVidInfoVersion =  "" + dataBytes[28] + dataBytes[29];
                Timber.d("onSerialNumberReported - cradleVersion: " + sVidInfoVersion);

            } else {
                for (int i = 0; i < 14; i++) {
                    Timber.d("onSerialNumberReported - dataBytes[" + i + "] : 0x" + Integer.toHexString(dataBytes[i]));
                    sOriginSn = sOriginSn + Integer.toHexString(dataBytes[i]);
                }
            }

            // Decodes each two-character hex pair back to one character. For example, byte 0x41
            // was written as "41" and becomes 'A'.
            for (int i = 0; i < sOriginSn.length(); i = i + 2) {
                String sTemp = sOriginSn.substring(i, i + 2);
                if (sTemp.equals("  ")) {
                    finalSb.append("  ");
                } else {
                    finalSb.append((char) Integer.parseInt(sTemp, 16));
                }
            }

            if(sVidInfoVersion != null) {
                finalSb.append(sVidInfoVersion);
            }

            Timber.d("onSerialNumberReported - serialNumber : " + finalSb.toString());
            RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_SERIAL_NUMBER, finalSb.toString()));
        }

        @Override
        public void onVoiceNotificationTerminated() {
            super.onVoiceNotificationTerminated();
            Timber.d("enableVoiceNotification after onVoiceNotificationTerminated");
            RxBus.getInstance().postEvent(RxEvent.RESPONSE_STOP_VOICE_NOTIFICATION);
        }
    };

    /**
     * Receives connection, status and device-info reports from BeeProManager. It is attached once,
     * by getBeeProManager.
     */
    private BumblebeeCallback bumblebeeCallback = new BumblebeeCallback() {
        @Override
        public void onDeviceConnectionChanged(BluetoothDevice device, int profile, int connectionState) {
            super.onDeviceConnectionChanged(device, profile, connectionState);
            Timber.d("onConnectionStateChanged - connectType : " + profile + ", state : " + connectionState);
            checkState();
        }

        @Override
        public void onData(int contractId, byte[] param) {
            super.onData(contractId, param);
            Timber.d("onEventReported - eventId : " + contractId);
        }

        @Override
        public void onStatusChanged(int reportId, byte errorCode) {
            super.onStatusChanged(reportId, errorCode);
            Timber.d("onAckReceived - opcode: " + reportId + ", status: " + errorCode);
        }

        @Override
        public void onState(int state) {
            super.onState(state);
            Timber.d("onStateChanged");

            // The value 264 is only logged under the STATE_DATA_PREPARED label; it starts no
            // action.
            if (state == 264) {
                Timber.d("STATE_DATA_PREPARED");
            }
        }

        @Override
        public void onDeviceInfo(DeviceInfo deviceInfo, int indicator) {
            super.onDeviceInfo(deviceInfo, indicator);
            Timber.d(" onDeviceInfoChanged - indicator : " + indicator);
            NeckBandRealTekManager.this.deviceInfo = deviceInfo;

            switch (indicator) {
                // The primary battery goes to the right level and the secondary to the left.
                // Completing code 0 here lets the next queued command go out before the result is
                // posted.
                case 8: // battery status
                    Timber.d(" onDeviceInfoChanged - INDICATOR_STATUS_BATTERY_STATUS - getBattery - deviceInfo.getPrimaryBatStatus() : "
                            + deviceInfo.getPrimaryBattery() + ", deviceInfo.getSecondaryBatStatus() : " + deviceInfo.getSecondaryBattery());

                    BatteryInfo batteryInfo = new BatteryInfo();
                    batteryInfo.rightLevel = deviceInfo.getPrimaryBattery();
                    batteryInfo.leftLevel = deviceInfo.getSecondaryBattery();
                    pollCommand(0);
                    RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_BATTERY, batteryInfo));

                    if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
                        StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo().getState().getHardware().setBatteryL(batteryInfo.leftLevel);
                        StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo().getState().getHardware().setBatteryR(batteryInfo.rightLevel);
                        // No case is fed here, so its level is stored as -9999 and only the left
                        // and right values are real.
                        StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo().getState().getHardware().setBatteryC(-9999);
                        EncryptedPreferences.INSTANCE.setStateInfo(context, StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo());
                    }

                    break;

                // Any non-zero APT state counts as on. Both the status read (8) and the toggle (9)
                // are completed by this report, because the toggle receives no separate reply.
                case 9: // audio pass-through status
                    boolean apt = false;
                    if (deviceInfo.getAptState() != 0) {
                        apt = true;
                    }
                    Timber.d("onDeviceInfoChanged - INDICATOR_STATUS_AUDIO_PASS_THROUGH_STATUS - getAptStatus - deviceInfo.getAudioPassthroughStatus() : " + apt);
                    pollCommand(8);
                    pollCommand(9);
                    RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_APT_STATUS, apt));
                    break;

                // The command-set version is only logged.
                case 15: // command set version
                    Timber.d("onDeviceInfoChanged - INDICATOR_CMD_SET_VERSION - deviceInfo.getCmdSetVersion() : " + deviceInfo.getCsvVersion());
                    break;
            }

        }
    };

    /**
     * Called once, from getBeeProManager, when the manager is first cached, so the callback is not
     * added twice through this path.
     */
    private void addManagerCallback() {
        Timber.e("addManagerCallback");
        getBeeProManager().addManagerCallback(bumblebeeCallback);
    }

    /**
     * Caches the SDK manager lazily and attaches bumblebeeCallback on first use. Code paths that
     * use the getter therefore always have the callback in place.
     */
    public BeeProManager getBeeProManager() {
        Timber.e("getBeeProManager");
        if (beeProManager == null) {
            beeProManager = BeeProManager.getInstance(context);
            addManagerCallback();
        }
        return beeProManager;
    }

    /**
     * State 512 (logged as STATE_CONNECTED) runs connected() once per connection. A missing device
     * or state 0 runs disconnected(), which repeats its cleanup and broadcast on every such
     * report. Other states change nothing, and exceptions from the SDK are only logged.
     */
    private synchronized void checkState() {
        try {
            if (getBeeProManager().getState() == 512) {
                Timber.d("STATE_CONNECTED");
                if (!connected) connected();
            } else if (getBeeProManager().getConnectedDevice() == null || getBeeProManager().getState() == 0) {
                Timber.d("STATE_DISCONNECTED");
                disconnected();
            }
        } catch (Exception e) {
            Timber.e("checkState - Exception : " + e.getMessage());
        }
    }

    private boolean connectRtkBeePro(BluetoothDevice device) {
        Timber.e("connectRtkBeePro");

        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(
                NeckBandRealTekManager.class.getSimpleName(), "connectRtkBeePro",
                new AppConnectionStatus(AppConnectionStatus.AppConnectionStatusMajorLog.TRY_TO_CONNECT, deviceName, Uuid5.INSTANCE.generateString(deviceAddress)),
                String.format(Locale.getDefault(), "Neckband Realtek - connect, connectionRetryCount : %d", connectionRetryCount)
        ));

        // 연결
        BeeError beeError = getBeeProManager().connect(device);

        Timber.d("connectRtkBeePro - beeError.code : " + beeError.code + ", beeError.message : " + beeError.message);

        // True only means the SDK accepted the request. The connected state itself is set later,
        // when checkState sees the manager report it.
        return beeError.code == 0 ? true : false;
    }

    public void sendAction(int action) {

    }

    public void setAmbientOnOff(int on_off) {
    }

    public void setAmbientLevel(int level) {
    }

    @Override
    public void setAptDetailStatus(int preset) {
        Timber.e("setAptDetailStatus");
    }

    @Override
    public void setAptGain(int level) {
        Timber.e("setAptGain");
        offerCommand(11);
    }

    @Override
    public void setDspPassThrough(int status) {
        Timber.e("setAptStatus");
        offerCommand(9);
    }

    public void setDegreeSetting(int on_off, int degree) {
    }

    public void setBeepStatus(int status) {}

    @Override
    public void setTouchPadLock(boolean enable) {
        Timber.e("toggleTouchPadLock");
        offerCommand(13);
    }

    @Override
    public void setEqCustom(double[] eqGains, int state) {
        Timber.d("setEqCustom - gains : " + Arrays.toString(eqGains));
    }

    @Override
    public void setEqCustomIndex(int index) {
        Timber.e("setEqCustomIndex ");
    }

    /**
     * Stores the index first, because SET_EQ reads eqIndex only when it reaches the head of the
     * queue, which may happen after later setEq calls have changed it.
     */
    @Override
    public void setEq(int index) {
        Timber.d("setEQ - eqIndex : " + index);
        eqIndex = index;
        offerCommand(2);
    }

    @Override
    public void setGamingMode(int toggle_status) {
        Timber.e("setGamingMode");
        offerCommand(24);
    }

    public void setTouchPadToggle(boolean toggle_status) {}

    @Override
    public void sendRawData(byte[] CodeData, int toggle_status) {}

    @Override
    public void setTouchPadSetting(byte[] mmiMap) {
        Timber.e("setTouchPadSetting - mmiMap : " + Arrays.toString(mmiMap));
        offerCommand(20);
    }

    @Override
    public void setTouchPadItemSetting(int mode, byte[] rawData) {}

    public void getModelInfo() {}

    @Override
    public void setVolume(int progress) {
        Timber.d("setVolume - volume : " + progress);
        volume = progress;
        offerCommand(7);
    }

    @Override
    public void setWhisperMode(int mode) {
        Timber.e("setWhisperMode");
        offerCommand(28);
    }

    @Override
    public void handleMessage2(Object cnBudsNoti) {}

    public void setAwakingLevel(int awakingLevel, int advancedLevel) {}

    public void showNotification(Object objectNoti, Context context) {}

    /**
     * Returns the fixed HIDE_MENUS list whatever the model.
     */
    @Override
    public int[] getVersionParts() {
        Timber.e("getHideMenus");
        return HIDE_MENUS;
    }

    private static final int[] HIDE_MENUS = {3, 2, 10, 6, 5, 11, 7, 8, 14};

    /**
     * Guide pages in standby, music, calling order; the L6 array keeps the same order so that
     * callers can index either one alike.
     */
    private static final int[] USER_GUIDE_LAYOUTS = {
            R.layout.fragment_home_neckband_user_guide_realtek_standby,
            R.layout.fragment_home_neckband_user_guide_realtek_music,
            R.layout.fragment_home_neckband_user_guide_realtek_calling
    };

    private static final int[] USER_GUIDE_LAYOUTS_L6 = {
            R.layout.fragment_home_neckband_user_guide_realtek_standby_l6,
            R.layout.fragment_home_neckband_user_guide_realtek_music_l6,
            R.layout.fragment_home_neckband_user_guide_realtek_calling_l6
    };

    @Override
    public Fragment getSettingsFragment() {
        return new HomeEqualizerNeckBandFragment();
    }

    @Override
    public String getDeviceName() {
        return "HomeEqualizerNeckBandFragment";
    }

    /**
     * Chooses the guide layouts from the name saved in preferences rather than the connected
     * device, using a substring match on SL6S or PL6S.
     */
    @Override
    public int[] getStatusFlags() {
        Timber.e("getUserGuideLayouts");
        String deviceName = Preference.getInstance().getDeviceName(context);
        Timber.e("deviceName: " + deviceName);
        if (deviceName.contains("SL6S") || deviceName.contains("PL6S")) {
            return USER_GUIDE_LAYOUTS_L6;
        } else {
            return USER_GUIDE_LAYOUTS;
        }
    }

    @Override
    public int getEarbudsImage() {
        Timber.e("getEarbudsImage");
        return R.drawable.img_product_plus;
    }

    @Override
    public void disableVoiceNotification() {
        Timber.e("disableVoiceNotification");
        offerCommand(22);
    }

    @Override
    public void enableVoiceNotification() {
        Timber.e("enableVoiceNotification");
        offerCommand(21);
    }

    @Override
    public void startLeftBeepSound() {
        Timber.e("startLeftBeepSound");
        offerCommand(15);
    }

    public void initViews() {}

    @Override
    public void startRightBeepSound() {
        Timber.e("startRightBeepSound");
        offerCommand(17);
    }

    @Override
    public void stopLeftBeepSound() {
        Timber.e("stopLeftBeepSound");
        offerCommand(16);
    }

    @Override
    public void stopRightBeepSound() {
        Timber.e("stopRightBeepSound");
        offerCommand(18);
    }

    /**
     * Sends directly, bypassing the command queue, with the mode's low byte as the last byte of
     * the contract 0xB04 payload. It reads the beeProManager field rather than the getter, so
     * getBeeProManager must have run at least once before.
     */
    public void sendModeCommand(int mode) {
        byte[] payload = {(byte) 0x32, (byte) 0x00, (byte) 0x32, (byte) 0x00, (byte) (mode & 0xFF)};

        BeeError beeError = beeProManager.sendData(CommandContract.buildCommandWithParams((short) 0xB04, payload));
        if (beeError.code != 0) {
            Timber.d(beeError.message);
        }
    }

    @Override
    public Intent getSettingsIntent(Context context) {
        return new Intent(context, NeckBandRealtekFotaActivity.class);
    }

    @Override
    public void requestFwVersion(boolean isRemote, Context context) {
        Timber.e("getFwVersion");
        RealtekFirmwareUpdateManager.getInstance().setRemote(isRemote);
        RealtekFirmwareUpdateManager.getInstance().initialize(context);
        RealtekFirmwareUpdateManager.getInstance().registerCallback();
        // Waits 500 ms after initialize. If the update manager has no target yet, it is first
        // connected to the current device; otherwise that link is opened again. The version
        // comes back through STATE_PREPARED in the update manager's DFU callback.
        Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onFwDelayElapsed);
    }

    private void onFwDelayElapsed(Long aLong) throws Exception {
        if (RealtekFirmwareUpdateManager.getInstance().getDevice() == null) {
            RealtekFirmwareUpdateManager.getInstance().onDeviceConnected(getBeeProManager().getConnectedDevice());

        } else {
            RealtekFirmwareUpdateManager.getInstance().connectDevice(RealtekFirmwareUpdateManager.getInstance().getDevice());
        }
    }

    @Override
    public boolean supportsFirmwareUpdate() {
        Timber.e("isAvailableSwUpdate");
        return true;
    }

    @Override
    public void flushOtaBuffer() {
        Timber.e("flushOtaBuffer");
        offerCommand(25);
    }

    @Override
    public void getAncControlMode() {
    }

    public void getAptDetailStatus() {
    }

    @Override
    public void getAptStatus() {
        Timber.e("getAptStatus");
        offerCommand(8);
    }

    @Override
    public void getAptGain() {
        Timber.e("getAptGain");
        offerCommand(10);
    }

    public void getAutoPowerOff() {}

    public void getAwakingLevel() {}

    public void getRemoteInfo() {}

    @Override
    public void enterPairingMode() {
        Timber.e("disconnectedBluetoothA2dp");
    }

    @Override
    public void getVolume() {
        Timber.e("getVolume");
        offerCommand(6);
    }

    public void initSettings() {
    }

    @Override
    public void getEqCustomIndex() {
        Timber.d("getEqCustomIndex");
        offerCommand(3);
    }

    @Override
    public void getEq() {
        Timber.e("getEQ");
        offerCommand(1);
    }

    @Override
    public void initialize(Context context) {
        Timber.e("getBattery");
        offerCommand(0);
    }

    public void getAncLevel() {
    }

    public void showDialog(Object i, Context context) {}

    @Override
    public byte[] buildPacket(byte b, byte b1, int i) {
        return new byte[0];
    }

    @Override
    public void getTouchPadSetting() {
        Timber.e("getTouchPadSetting");
        offerCommand(19);
    }

    @Override
    public void requestInfo(Context context) {
        Timber.e("getSerialNumber");
        offerCommand(14);
    }

    @Override
    public void resetDevice() {}

    @Override
    public void close() {
        Timber.e("clearCommandQueue");
        if (commandQueue != null) commandQueue.clear();
    }

    public void switchMode(boolean toggle_status) {}

    @Override
    public void getTouchPadLock() {
        Timber.e("getTouchPadLock");
        offerCommand(12);
    }

    public void getTouchSensitivity() {}

    @Override
    public void getGamingMode() {
        Timber.e("getGamingMode");
        offerCommand(23);
    }

    @Override
    public void getWhisperMode() {
        Timber.e("getWhisperMode");
        offerCommand(27);
    }

    @Override
    public int getCradleImage() {
        return 0;
    }

    @Override
    public EtcSettingItem.Type[] getSettingItems() {
        return new EtcSettingItem.Type[]{
                EtcSettingItem.Type.SOUND_NOTIFICATION_SETTING,
                EtcSettingItem.Type.VIBRATION_NOTIFICATION_SETTING,
                EtcSettingItem.Type.INTELLIGENT_SORT
        };
    }

    @Override
    public boolean isConnected() {
        Timber.e("isConnected");
        return getBeeProManager().isConnected(1);
    }

    @Override
    public void destroySppDfuAdapter() {
        Timber.e("destroySppDfuAdapter");
    }

    /**
     * Always replaces the queue, which drops any entries left from an earlier connection. The flag
     * is set last, after the broadcast and preference writes.
     */
    private void connected() {
        Timber.e("connected");

        commandQueue = new LinkedList<>();
        startCommandInterval();

        // Device type 10 matches the value sent with BT_DISCONNECTED in disconnected().
        BaseDeviceManager.setDeviceType(10);
        Preference.getInstance().setDeviceName(context, deviceName);
        Preference.getInstance().setDeviceAddress(context, deviceAddress);

        RxBus.getInstance().postEvent(RxEvent.BT_CONNECTED);

        connected = true;

        LgAlampInfoHelper.INSTANCE.initAlampInfo(context);
    }

    private void disconnected() {
        Timber.e("disconnected");

        // Clears the queue before stopping the timer, so nothing queued can be sent after a
        // disconnect.
        close();
        stopCommandInterval();

        RxBus.getInstance().post(new RxMessage(RxEvent.BT_DISCONNECTED, 10));

        connected = false;

        LgAlampInfoHelper.INSTANCE.resetAlampInfo(context);

        // LOG
        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(
                NeckBandRealTekManager.class.getSimpleName(), "disconnected",
                new AppConnectionStatus(AppConnectionStatus.AppConnectionStatusMajorLog.DISCONNECTED, deviceName, Uuid5.INSTANCE.generateString(deviceAddress)),
                "Neckband Realtek - disconnected"
        ));
    }

    @Override
    public void connectDevice(final BluetoothDevice device) {
        Timber.e("connect");

        deviceName = Preference.getInstance().getDeviceName(context);
        deviceAddress = device.getAddress();
        Timber.d("connect - deviceName : " + deviceName + ", deviceAddress : " + deviceAddress);

        // From SDK level 30, SPP writes are spaced with a delay of 10 in the transport layer's own
        // units.
        if (Build.VERSION.SDK_INT >= 30) {
            Timber.d("Android Version 11");
            SppTransportLayer.delayWriteEnabled = true;
            SppTransportLayer.writeDelay = 10;
        }

        // While an OTA transfer is in progress no connect is attempted, so the update link is left
        // alone.
        boolean isUpdate = RealtekFirmwareUpdateManager.getInstance().isStartOta();
        Timber.e("isUpdate: " + isUpdate);
        if (isUpdate) return;

        // When the SDK already has a link, connected() runs directly without waiting for a state
        // report.
        if (isConnected()) {
            Timber.e("connect - already connected");
            Timber.d("connect - already connected");
            connected();
        } else {
            disposeConnectionInterval();
            // The first attempt runs one second after the call and then once per second, on the
            // main thread. Any previous loop is disposed first so that only one loop runs.
            connectionInterval = Observable.interval(1000, 1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(tick ->
                    onConnectionInterval(device, tick));
        }
    }

    /**
     * Also resets the retry count, so each loop stopped through this method leaves the next loop
     * starting at zero.
     */
    private void disposeConnectionInterval() {
        Timber.e("disposeConnectionInterval");
        connectionRetryCount = 0;
        if (connectionInterval != null) {
            connectionInterval.dispose();
            connectionInterval = null;
        }
    }

    /**
     * Each tick makes one connect attempt. Five failures take about five seconds, and the sixth
     * tick, seeing the count at 5, gives up.
     */
    private void onConnectionInterval(BluetoothDevice device, Long tick) throws Exception {
        Timber.e("interval");

        if (connectionRetryCount >= 5) {
            Timber.e("connectionRetryCount >= 5");
            // 실패 and write error log
            String appUniqueID = Uuid5.INSTANCE.generateString(deviceAddress);
            ErrorLogInfo logInfo = new ErrorLogInfo();
            logInfo.setEventName(ToneFreeApplication.getInstance().isInForeground() ? ErrorEventName.CONNECT_FAIL_FOREGROUND : ErrorEventName.CONNECT_FAIL_BACKGROUND);
            logInfo.setA2dpDeviceName(deviceName);
            logInfo.setA2dpDeviceMac(appUniqueID);

            // Adds to the current error record if one exists. Otherwise it resets the helper to
            // create one and, only if that succeeded, fills in the IDs, adds the entry and starts
            // the application timer.
            if (ErrorInfoManagementHelper.INSTANCE.getCurrentErrorInfo() != null) { // add and write
                ErrorInfoManagementHelper.INSTANCE.addErrorLog(context, logInfo);
            } else { // create and write
                ErrorInfoManagementHelper.INSTANCE.reset(context);
                if (ErrorInfoManagementHelper.INSTANCE.getCurrentErrorInfo() != null) {
                    ErrorInfoManagementHelper.INSTANCE.getCurrentErrorInfo().setMacAddress(appUniqueID);
                    ErrorInfoManagementHelper.INSTANCE.getCurrentErrorInfo().setAppUniqueId(EncryptedPreferences.INSTANCE.getAppUniqueId(context));
                    ErrorInfoManagementHelper.INSTANCE.addErrorLog(context, logInfo);
                    ToneFreeApplication.getInstance().startTimer();
                }
            }

            // LOG
            AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(
                    NeckBandRealTekManager.class.getSimpleName(), "connect",
                    new AppConnectionStatus(AppConnectionStatus.AppConnectionStatusMajorLog.CONNECTION_FAILED, deviceName, Uuid5.INSTANCE.generateString(deviceAddress)),
                    "Neckband Realtek - connectionRetryCount exceeded"
            ));

            // Stops the loop before disconnected(), so no further tick can try again after the
            // failure broadcast.
            disposeConnectionInterval();

            disconnected();
            return;
        }

        // The loop ends on the first accepted request; later state changes arrive through
        // bumblebeeCallback.
        boolean success = connectRtkBeePro(device);
        if (success) {
            Timber.e("connectRtkBeePro");
            disposeConnectionInterval();

            // LOG
            AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(
                    NeckBandRealTekManager.class.getSimpleName(), "connect",
                    new AppConnectionStatus(AppConnectionStatus.AppConnectionStatusMajorLog.CONNECTED, deviceName, Uuid5.INSTANCE.generateString(deviceAddress)),
                    "Neckband Realtek - connected"
            ));
        } else {
            connectionRetryCount++;
        }
    }

    /**
     * Keeps a single timer; a second connected() without disconnected() reuses the running one.
     */
    private void startCommandInterval() {
        Timber.d("startCommandInterval");

        if (commandInterval != null) {
            Timber.d("startCommandInterval - commandInterval != null - return");
            return;
        }
        commandInterval = Observable.interval(1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onCommandInterval);
    }

    /**
     * Fires once per second, on the main thread, as the resend path for a head whose reply never
     * came.
     */
    private void onCommandInterval(Long aLong) {
        long currentTime = System.currentTimeMillis();

        // resend the head command when 2s have passed since the last send
        if (currentTime - lastCommandTime > 2000) {
            // Because ticks are one second apart and the gap must exceed 2000 ms, a stuck head is
            // resent about every three seconds.
            if (commandQueue == null || commandQueue.isEmpty()) return;
            Timber.d("startCommandInterval - sendCommand");
            sendCommand();
        }
    }

    private void stopCommandInterval() {
        Timber.d("stopCommandInterval");
        if (commandInterval != null) {
            commandInterval.dispose();
            commandInterval = null;
        }
    }

    /**
     * Sends immediately only when the queue goes from empty to one entry. Later offers wait until
     * the head is polled, and duplicates are queued as separate entries.
     */
    private synchronized void offerCommand(int command) {
        if (commandQueue == null) return;
        Timber.d("offer - command : " + command);
        commandQueue.offer(command);

        if (commandQueue.size() == 1) {
            sendCommand();
        }
    }

    /**
     * Drops the head without a reply after the retry limit, resets the retry state and starts the
     * next entry.
     */
    private void forcePollCommand() {
        if (commandQueue == null || commandQueue.isEmpty()) return;
        Timber.d("poll - commandQueue.peek() : " + commandQueue.peek());
        retrySameCommandCount = 0;
        previousCommand = -1;
        commandQueue.poll();
        sendCommand();
    }

    /**
     * Completes a request only when the given code is at the head. A stale or unrelated reply
     * therefore leaves the queue unchanged. After polling, it sends the new head right away.
     */
    private void pollCommand(int command) {
        if (commandQueue == null || commandQueue.isEmpty()) return;
        Timber.d("poll - command : " + command + ", commandQueue.peek() : " + commandQueue.peek());
        if(commandQueue.peek() == command) {
            retrySameCommandCount = 0;
            previousCommand = -1;
            commandQueue.poll();
            sendCommand();
        }
    }

    /**
     * Sends the head without removing it; only pollCommand or forcePollCommand removes entries.
     */
    private void sendCommand() {
        if (commandQueue == null || commandQueue.isEmpty()) {
            Timber.d("sendCommand - commandQueue is empty");
            return;
        }
        int command = commandQueue.peek();
        Timber.d("sendCommand - command : " + command);

        // Counts only repeated sends of the same head; a new head keeps the count that the last
        // poll reset to 0.
        if (previousCommand == command) {
            retrySameCommandCount++;
            Timber.d("sendCommand - retrySendSameCommandCount : " + retrySameCommandCount);
        }
        // Trace: the first send sets previousCommand, resends bring the count to 1 and then 2, and
        // the fourth attempt reaches 3. The head is then dropped instead of being sent again.
        if (retrySameCommandCount >= 3)  {
            forcePollCommand();
            return;
        }

        // Recorded before the switch, so codes with no case below are also timed and retried, and
        // in the end dropped by the limit.
        previousCommand = command;
        lastCommandTime = System.currentTimeMillis();

        Timber.d("switch (command) : "+command);
        // Each case only starts the request. Completion comes from the callback that polls the
        // same code, except for code 25, which polls itself.
        switch (command) {
            case 0: // GET_BATTERY

                BeeError ret = getBeeProManager().requestStatus((byte) 2);
                if (ret.code != 0){
                    Timber.e("GET_BATTERY - error : " + ret.message);
                }
                break;

            case 1: // GET_EQ
                Timber.d("GET_EQ");
                BeeError beeError = getEqModelClient().getAudioEq();
                if (beeError.code != 0){
                    Timber.e("GET_EQ - error : " + beeError.message);
                }
                break;

            case 2: // SET_EQ

                Timber.d("SET_EQ - eqIndex : " + eqIndex);
                // Indices other than 0, 1 and 2 leave this null, so nothing is sent and the head
                // waits for the retry limit.
                BeeError beeErrorSet = null;
                switch (eqIndex) {
                    case 0:
                        beeErrorSet = setEqEntryIndex(0, 2);
                        break;
                    case 1:
                        beeErrorSet = setEqEntryIndex(0, 4);
                        break;
                    case 2:
                        beeErrorSet = setEqEntryIndex(0, 8);
                        break;
                }

                if(beeErrorSet  == null){
                    Timber.e("SET_EQ - ret is null");
                }else {
                    if (beeErrorSet != null && beeErrorSet.code != 0)
                        Timber.e("SET_EQ - error : " + beeErrorSet.message);
                }
                break;

            // Status type 3 is answered by onDeviceInfo indicator 9, which completes this code.
            case 8: // GET_AUDIO_PASS_THROUGH_STATUS
                ret = getBeeProManager().requestStatus((byte) 3);
                if (ret.code != 0){
                    Timber.e("GET_AUDIO_PASS_THROUGH_STATUS - error : " + ret.message);
                }
                break;

            // Toggles rather than setting a value, so a resend after a lost reply flips the state
            // again.
            case 9: // SET_AUDIO_PASS_THROUGH_STATUS
                Timber.d("WidgetProvider - Change Status");
                ret = getBeeProManager().toggleAudioPassthrough();
                if (ret.code != 0){
                    Timber.e("SET_AUDIO_PASS_THROUGH_STATUS - error : " + ret.message);
                }
                break;

            case 25: // flush OTA buffer
                int contractId = 1541;
                byte[] tmpData = CommandContract.buildCommand((short) contractId);
                BeeError ret2 = getBeeProManager().sendData(tmpData);
                if (ret2.code != 0) {
                    Timber.d(ret2.message);
                }
                // Completes itself straight away, because the device sends no reply to this data
                // command.
                pollCommand(25);
                break;

            // Sends the same battery request as code 0. It is completed by the LGE
            // onOperationComplete path, or by the retry limit, rather than by indicator 8.
            case 26:
                ret = getBeeProManager().requestStatus((byte) 2);
                if (ret.code != 0){
                    Timber.e("GET_BATTERY - error : " + ret.message);
                }
                break;
        }
    }


    /**
     * Builds the request with a fixed first argument of 0. SET_EQ and the GET_EQ fallback use it
     * with entry codes 2, 4 or 8.
     */
    public BeeError setEqEntryIndex(int defaultCode, int equalizerCode){
        SetEqEntryIndexReq req = new SetEqEntryIndexReq.Builder(0, defaultCode, equalizerCode).build();

        return getEqModelClient().setEqEntryIndex(req);

    }


    @Override
    public boolean isReady() {
        return isConnected();
    }

    @Override
    public boolean isLorvevelDevice() {
        return false;
    }

    @Override
    public void getA2dpBarge() {
    }

    @Override
    public void getAptxAdMode() {
    }

    @Override
    public void getUvNanoMode() {
    }

    @Override
    public void onDeviceReady() {
    }

    @Override
    public void powerOff() {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void saveSettings() {
    }

    @Override
    public void setAncControlMode(int level) {
    }

    @Override
    public void setAncMode(int mode) {
    }

    @Override
    public void setAutoPlay(boolean enabled) {
    }

    @Override
    public void setChannel(int channel) {
    }

    @Override
    public void setGainPair(int gainType, int value) {
    }

    @Override
    public void setLeftRightLevel(int left, int right) {
    }

    @Override
    public void setLowLatency(boolean enabled) {
    }

    @Override
    public void setUvNanoMode(int level) {
    }

    @Override
    public void startSync() {
    }

    @Override
    public void getAutoPlay() {
    }

    @Override
    public void applySettings(Object data, Context context) {
    }

    @Override
    public void restoreSettings(Object data, Context context) {
    }

    @Override
    public void loadSettings(Context context) {
    }

    @Override
    public void vibrate(int count) {
    }
}
