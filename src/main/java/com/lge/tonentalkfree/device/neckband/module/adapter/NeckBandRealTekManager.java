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

public class NeckBandRealTekManager extends NeckBandDeviceManager {

    public static final String[] SUPPORTED_MODELS = {"LGHBS-SL5", "LGHBS-PL5", "LGHBS-SL6S", "LGHBS-PL6S"};
    private static @SuppressLint("StaticFieldLeak") NeckBandRealTekManager instance;

    private Context context;
    private BeeProManager beeProManager;
    private LgeModelClient lgeModelClient;
    private VendorModelClient vendorModelClient;
    private EqModelClient eqModelClient;
    private String deviceName;
    private String deviceAddress;
    DeviceInfo deviceInfo;
    private Disposable connectionInterval;
    private int connectionRetryCount;
    private boolean connected;
    private Queue<Integer> commandQueue;
    private Disposable commandInterval;
    private int previousCommand = -1;
    private int retrySameCommandCount;
    private long lastCommandTime;
    private int eqIndex;
    private int volume;
    private int reservedValue = 0;

    private NeckBandRealTekManager(Context context) {
        this.context = context;
        initRtkSdk();
    }

    /**
     * The first context passed in is kept. Contexts passed to later calls are ignored.
     */
    public static synchronized NeckBandRealTekManager getInstance(Context context) {
        if (instance == null) {
            instance = new NeckBandRealTekManager(context);
        }
        return instance;
    }

    /**
     * RtkCore is initialized first, before the support, DFU and bbpro modules and the
     * BeeProManager that are set up after it. Of the model clients, only LgeModelClient is
     * registered with BeeProManager here.
     */
    private void initRtkSdk() {
        Timber.b("initRtkSdk");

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
        BeeProManager.getInstance(context).registerModelClient(LgeModelClient.getInstance());
        getVendorModelClient();
    }

    private EqModelClient getEqModelClient() {
        if (eqModelClient == null) {
            EqModelClient.initialize(context);
            eqModelClient = EqModelClient.getInstance();
        }
        // registerCallback runs on every call, not only when the client is created. sendCommand
        // and setEqEntryIndex call this each time.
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
        if (vendorModelClient != null) {
            vendorModelClient.registerCallback(vendorCallback);
        }
        return vendorModelClient;
    }

    private EqModelCallback eqCallback = new EqModelCallback() {
        @Override
        public void onGetEqEntryIndexResponse(byte i, EqEntryIndex eqEntryIndex) {
            super.onGetEqEntryIndexResponse(i, eqEntryIndex);
        }

        @Override
        public void onGetEqIndexResponse(byte i, EqIndex eqIndex) {
            super.onGetEqIndexResponse(i, eqIndex);
        }

        @Override
        public void onGetAudioEqIndexResponse(byte status, int operation, int access) {
            super.onGetAudioEqIndexResponse(status, operation, access);
            if (status == 0) {
                Timber.a("Callback Method - GET_EQ");
                // Only a GET_EQ or SET_EQ at the head accepts this response. Polling both lets one
                // response retire whichever of the two is waiting.
                if (previousCommand == 1 || previousCommand == 2) {
                    pollCommand(1);
                    pollCommand(2);

                    switch (operation) {
                        case 2:
                            Timber.a("Callback GET_EQ : Normal");
                            // The last argument, 10, is the same device type that connected() sets
                            // and that BT_DISCONNECTED carries.
                            RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_EQ, 0, 10));
                            if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null)
                                StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo().getStateInfo().getSoundInfo().setEqualizer(StateSoundInfo.Equalizer.Companion.fromIndex(0));
                            break;
                        case 8:
                            Timber.a("Callback GET_EQ : Treble Boost");
                            RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_EQ, 2, 10));
                            if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null)
                                StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo().getStateInfo().getSoundInfo().setEqualizer(StateSoundInfo.Equalizer.Companion.fromIndex(2));
                            break;
                        case 4:
                            Timber.a("Callback GET_EQ : Bass Boost");
                            RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_EQ, 1, 10));
                            if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null)
                                StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo().getStateInfo().getSoundInfo().setEqualizer(StateSoundInfo.Equalizer.Companion.fromIndex(1));
                            break;
                        // An operation code outside 2, 4 and 8 makes the device reset to Normal
                        // (code 2) directly, outside the queue. Its SET response then schedules a
                        // new GET_EQ. The return skips saving the state info for this unknown
                        // value.
                        default:
                            Timber.a("Callback GET_EQ : else " + operation);
                            BeeError ret = setEqEntryIndex(0, 2);
                            if(ret == null){
                                Timber.b("SET_EQ - ret is null");
                            }else {
                                if (ret.code != 0) Timber.b("SET_EQ - error : " + ret.message);
                            }
                            return;
                    }
                    EncryptedPreferences.instance.setStateInfo(context, StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo());
                } else {
                    Timber.a("Callback GET_EQ : previousCommand else " + operation);
                }
            }
        }

        @Override
        public void onGetEqCustomIndexResponse(byte status, byte eqCustomIndex, byte[] eqCustomName) {
            super.onGetEqCustomIndexResponse(status, eqCustomIndex, eqCustomName);
            if (status == 0) {
                Timber.a("Callback Method - GET_EQ_CUSTOM_INDEX FN6");
                pollCommand(3);
                pollCommand(4);
                Timber.a("Callback RESPONSE_SET_EQ_CUSTOM_INDEX : " + eqCustomIndex);
                RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_SET_EQ_CUSTOM_INDEX, (int) eqCustomIndex));
            }
        }

        @Override
        public void onGetEqPresetInfoResponse(byte status, int presetListSize, int eqPresetIndex, int eqCustomSize) {
            super.onGetEqPresetInfoResponse(status, presetListSize, eqPresetIndex, eqCustomSize);
            if (status == 0) {
                // A preset-info reply retires any of the custom-index or EQ commands that is at
                // the head.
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
                Timber.a("Callback Method onSetAudioEqIndexResponse ACK_STATUS_COMPLETE ");
                Timber.a("Callback onSetAudioEqIndexResponse SET_EQ poll ");
                pollCommand(4);
                pollCommand(2);
                Timber.a("Callback onSetAudioEqIndexResponse GET_EQ offer ");
                // Retires the SET_EQ at the head. After 500 ms it queues a GET_EQ, so the applied
                // value is read back and posted as RESPONSE_GET_EQ like any other read.
                Observable.M(500, TimeUnit.MILLISECONDS).w(AndroidSchedulers.mainThread()).D(this::onEqDelayElapsed);
            }
        }

        private void onEqDelayElapsed(Long aLong) throws Exception {
            offerCommand(1);
        }
    };


    private VendorModelCallback vendorCallback = new VendorModelCallback() {
        @Override
        public void onOperationComplete(int i, byte b) {
            super.onOperationComplete(i, b);
            Timber.a("Callback vendorModelCallback onOperationComplete indicator : " + i);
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
        @Override
        public void onOperationComplete(int indicator, byte value) {
            super.onOperationComplete(indicator, value);
            if (value == 0) {
                Timber.a("Callback lgeModelCallback onOperationComplete indeicator : " + indicator);
                Timber.a("Callback lgeModelCallback onOperationComplete onOperationComplete previuse : " + previousCommand);
                if (indicator == 1) {
                    Timber.a("onDeviceInfoChanged - LgeModelCallback finish");
                    // Only operation indicator 1 with value 0 retires a command, and only if
                    // previousCommand is one of these numbers. pollCommand still checks that the
                    // number is at the head.
                    if (previousCommand == 33 || previousCommand == 34 || previousCommand == 26) {
                        pollCommand(previousCommand);
                    } else if (previousCommand == 21) {
                        Timber.a("onDeviceInfoChanged - LgeModelCallback ENABLE_VOICE_NOTIFICATION finish");
                        pollCommand(21);
                    } else if (previousCommand == 22) {
                        Timber.a("onDeviceInfoChanged - LgeModelCallback DISABLE_VOICE_NOTIFICATION finish");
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
            Timber.a("LgeModelCallback onDeviceInfoChanged - indicator : " + indicator);
            if (indicator == 5) {
                Timber.a("Callback FW_VERSION : " + Arrays.toString(lgeDeviceInfo.getFwVersion()));
                String sMajorVersion = DataConverter.bytesToHex(lgeDeviceInfo.getFwVersion());
                StringBuilder version = new StringBuilder();;
                // A hex string of 18 characters or fewer gives an empty version. Fewer than four
                // dotted parts also end in an empty string.
                if (sMajorVersion.length() > 18) {
                    for (int i = 18; i < sMajorVersion.length(); i = i + 2) {
                        version.append(Integer.parseInt(sMajorVersion.substring(i, i + 2), 16));

                        if (i < sMajorVersion.length() - 2) {
                            version.append(".");
                        }
                    }
                }

                Timber.a("onHostPacketReceived - RESPONSE_GET_FW_VERSION_FOR_BACKGROUND - fwVersion : " + version.toString());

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

                Timber.a("onHostPacketReceived - RESPONSE_GET_FW_VERSION_FOR_BACKGROUND - fwVersion : " + version);
                RealtekFirmwareUpdateManager.getInstance().onFwVersionReceived();

                RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_FW_VERSION_FOR_BACKGROUND, version.toString()));
            }
        }

        @Override
        public void onSerialNumberReported(byte[] dataBytes) {
            super.onSerialNumberReported(dataBytes);
            Timber.a("onSerialNumberReported");
            // Retired before the length check, so every reply frees the queue, whatever its size.
            pollCommand(14);
            StringBuilder finalSb = new StringBuilder();
            String sVidInfoVersion = null;
            String sOriginSn = "";

            // Data shorter than 14 bytes is reported as an empty serial number. The head was
            // already retired above, so a short reply still frees the queue.
            if (dataBytes.length < 14) {
                RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_SERIAL_NUMBER, ""));
                return;
            }

            // The long form uses 28 bytes. In it, a 0xFF byte stands for a gap and ends up as two
            // spaces in the result. The short form converts 14 bytes without that check.
            if (dataBytes.length >= 28) {
                for (int i = 0; i < 28; i++) {
                    Timber.a("onSerialNumberReported - dataBytes[" + i + "] : 0x" + Integer.toHexString(dataBytes[i]));

                    if (dataBytes[i] == -1) {
                        sOriginSn = sOriginSn + "  ";
                    } else {
                        sOriginSn = sOriginSn + Integer.toHexString(dataBytes[i]);
                    }
                }

                // The two bytes are appended as signed decimal numbers with no separator. For
                // example, bytes 1 and 5 give "15", which is added after the serial characters.
                sVidInfoVersion =  "" + dataBytes[28] + dataBytes[29];
                Timber.a("onSerialNumberReported - cradleVersion: " + sVidInfoVersion);

            } else {
                for (int i = 0; i < 14; i++) {
                    Timber.a("onSerialNumberReported - dataBytes[" + i + "] : 0x" + Integer.toHexString(dataBytes[i]));
                    sOriginSn = sOriginSn + Integer.toHexString(dataBytes[i]);
                }
            }

            // Each two-character hex pair is turned back into one character. For example, bytes
            // 0x41 0x31 become "4131" and then "A1".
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

            Timber.a("onSerialNumberReported - serialNumber : " + finalSb.toString());
            RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_SERIAL_NUMBER, finalSb.toString()));
        }

        @Override
        public void onVoiceNotificationTerminated() {
            super.onVoiceNotificationTerminated();
            Timber.a("enableVoiceNotification after onVoiceNotificationTerminated");
            RxBus.getInstance().postEvent(RxEvent.RESPONSE_STOP_VOICE_NOTIFICATION);
        }
    };

    private BumblebeeCallback bumblebeeCallback = new BumblebeeCallback() {
        @Override
        public void onDeviceConnectionChanged(BluetoothDevice device, int profile, int connectionState) {
            super.onDeviceConnectionChanged(device, profile, connectionState);
            Timber.a("onConnectionStateChanged - connectType : " + profile + ", state : " + connectionState);
            checkState();
        }

        @Override
        public void onData(int contractId, byte[] param) {
            super.onData(contractId, param);
            Timber.a("onEventReported - eventId : " + contractId);
        }

        @Override
        public void onStatusChanged(int reportId, byte errorCode) {
            super.onStatusChanged(reportId, errorCode);
            Timber.a("onAckReceived - opcode: " + reportId + ", status: " + errorCode);
        }

        @Override
        public void onState(int state) {
            super.onState(state);
            Timber.a("onStateChanged");

            if (state == 264) {
                Timber.a("STATE_DATA_PREPARED");
            }
        }

        @Override
        public void onDeviceInfo(DeviceInfo deviceInfo, int indicator) {
            super.onDeviceInfo(deviceInfo, indicator);
            Timber.a(" onDeviceInfoChanged - indicator : " + indicator);
            // Stored for every indicator, including ones this switch does not handle.
            NeckBandRealTekManager.this.deviceInfo = deviceInfo;

            switch (indicator) {
                case 8: // battery status
                    Timber.a(" onDeviceInfoChanged - INDICATOR_STATUS_BATTERY_STATUS - getBattery - deviceInfo.getPrimaryBatStatus() : "
                            + deviceInfo.getPrimaryBattery() + ", deviceInfo.getSecondaryBatStatus() : " + deviceInfo.getSecondaryBattery());

                    BatteryInfo batteryInfo = new BatteryInfo();
                    // The primary battery is reported as the right level and the secondary as the
                    // left level.
                    batteryInfo.rightLevel = deviceInfo.getPrimaryBattery();
                    batteryInfo.leftLevel = deviceInfo.getSecondaryBattery();
                    pollCommand(0);
                    RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_BATTERY, batteryInfo));

                    if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
                        StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo().getStateInfo().getBatteryInfo().setLeftLevel(batteryInfo.leftLevel);
                        StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo().getStateInfo().getBatteryInfo().setRightLevel(batteryInfo.rightLevel);
                        StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo().getStateInfo().getBatteryInfo().setCaseLevel(-9999);
                        EncryptedPreferences.instance.setStateInfo(context, StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo());
                    }

                    break;

                case 9: // audio pass-through status
                    boolean apt = false;
                    // Any nonzero pass-through status counts as on.
                    if (deviceInfo.getAptState() != 0) {
                        apt = true;
                    }
                    Timber.a("onDeviceInfoChanged - INDICATOR_STATUS_AUDIO_PASS_THROUGH_STATUS - getAptStatus - deviceInfo.getAudioPassthroughStatus() : " + apt);
                    pollCommand(8);
                    pollCommand(9);
                    RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_APT_STATUS, apt));
                    break;

                case 15: // command set version
                    Timber.a("onDeviceInfoChanged - INDICATOR_CMD_SET_VERSION - deviceInfo.getCmdSetVersion() : " + deviceInfo.getCsvVersion());
                    break;
            }

        }
    };

    private void addManagerCallback() {
        Timber.b("addManagerCallback");
        getBeeProManager().addManagerCallback(bumblebeeCallback);
    }

    public BeeProManager getBeeProManager() {
        Timber.b("getBeeProManager");
        // The manager callback is added only when the field is first filled, so it is registered
        // once per instance.
        if (beeProManager == null) {
            beeProManager = BeeProManager.getInstance(context);
            addManagerCallback();
        }
        return beeProManager;
    }

    /**
     * 512 is the state logged as connected. connected() runs only on the change from not
     * connected, but disconnected() has no such guard, so each matching event posts
     * BT_DISCONNECTED and writes a log again. Other states change nothing, and exceptions are only
     * logged.
     */
    private synchronized void checkState() {
        try {
            if (getBeeProManager().getState() == 512) {
                Timber.a("STATE_CONNECTED");
                if (!connected) connected();
            } else if (getBeeProManager().getConnectedDevice() == null || getBeeProManager().getState() == 0) {
                Timber.a("STATE_DISCONNECTED");
                disconnected();
            }
        } catch (Exception e) {
            Timber.b("checkState - Exception : " + e.getMessage());
        }
    }

    private boolean connectRtkBeePro(BluetoothDevice device) {
        Timber.b("connectRtkBeePro");

        AppDebugFileLogHelper.instance.writeLog(context, new AppDebugLog(
                NeckBandRealTekManager.class.getSimpleName(), "connectRtkBeePro",
                new AppConnectionStatus(AppConnectionStatus.AppConnectionStatusMajorLog.TRY_TO_CONNECT, deviceName, Uuid5.INSTANCE.generateString(deviceAddress)),
                String.format(Locale.getDefault(), "Neckband Realtek - connect, connectionRetryCount : %d", connectionRetryCount)
        ));

        // 연결
        BeeError beeError = getBeeProManager().connect(device);

        Timber.a("connectRtkBeePro - beeError.code : " + beeError.code + ", beeError.message : " + beeError.message);

        return beeError.code == 0 ? true : false;
    }

    @Override
    public void sendAction(int action) {

    }

    @Override
    public void setAmbientOnOff(int on_off) {
    }

    @Override
    public void setAmbientLevel(int level) {
    }

    @Override
    public void setAptDetailStatus(int preset) {
        Timber.b("setAptDetailStatus");
    }

    @Override
    public void setAptGain(int level) {
        Timber.b("setAptGain");
        offerCommand(11);
    }

    @Override
    public void setAptStatus(int status) {
        Timber.b("setAptStatus");
        offerCommand(9);
    }

    @Override
    public void setDegreeSetting(int on_off, int degree) {
    }

    @Override
    public void setBeepStatus(int status) {}

    @Override
    public void toggleTouchPadLock(boolean enable) {
        Timber.b("toggleTouchPadLock");
        offerCommand(13);
    }

    @Override
    public void setEqCustom(double[] eqGains, int state) {
        Timber.a("setEqCustom - gains : " + Arrays.toString(eqGains));
    }

    @Override
    public void setEqCustomIndex(int index) {
        Timber.b("setEqCustomIndex ");
    }

    @Override
    public void setEQ(int index) {
        Timber.a("setEQ - eqIndex : " + index);
        // Stored for SET_EQ to read when the command reaches the head, so a later setEQ before
        // then replaces the value that gets sent.
        eqIndex = index;
        offerCommand(2);
    }

    @Override
    public void setGamingMode(int toggle_status) {
        Timber.b("setGamingMode");
        offerCommand(24);
    }

    @Override
    public void setTouchPadToggle(boolean toggle_status) {}

    @Override
    public void sendCodeData(byte[] CodeData, int toggle_status) {}

    @Override
    public void setTouchPadSetting(byte[] mmiMap) {
        Timber.b("setTouchPadSetting - mmiMap : " + Arrays.toString(mmiMap));
        offerCommand(20);
    }

    @Override
    public void setRawData(int mode, byte[] rawData) {}

    @Override
    public void getModelInfo() {}

    @Override
    public void setVolume(int progress) {
        Timber.a("setVolume - volume : " + progress);
        volume = progress;
        offerCommand(7);
    }

    @Override
    public void setWhisperMode(int mode) {
        Timber.b("setWhisperMode");
        offerCommand(28);
    }

    @Override
    public void handleBudsNotification(Object cnBudsNoti) {}

    @Override
    public void setAwakingLevel(int awakingLevel, int advancedLevel) {}

    @Override
    public void showNotification(Object objectNoti, Context context) {}

    @Override
    public int[] getHideMenus() {
        Timber.b("getHideMenus");
        return HIDE_MENUS;
    }

    private static final int[] HIDE_MENUS = {3, 2, 10, 6, 5, 11, 7, 8, 14};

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
    public Fragment getEqualizerFragment() {
        return new HomeEqualizerNeckBandFragment();
    }

    @Override
    public String getEqualizerFragmentTag() {
        return "HomeEqualizerNeckBandFragment";
    }

    @Override
    public int[] getUserGuideLayouts() {
        Timber.b("getUserGuideLayouts");
        String deviceName = Preference.getInstance().getDeviceName(context);
        Timber.b("deviceName: " + deviceName);
        // Names that contain SL6S or PL6S get the L6 layouts. Every other name gets the default
        // set.
        if (deviceName.contains("SL6S") || deviceName.contains("PL6S")) {
            return USER_GUIDE_LAYOUTS_L6;
        } else {
            return USER_GUIDE_LAYOUTS;
        }
    }

    @Override
    public int getEarbudsImage() {
        Timber.b("getEarbudsImage");
        return R.drawable.img_product_plus;
    }

    @Override
    public void disableVoiceNotification() {
        Timber.b("disableVoiceNotification");
        offerCommand(22);
    }

    @Override
    public void enableVoiceNotification() {
        Timber.b("enableVoiceNotification");
        offerCommand(21);
    }

    @Override
    public void startLeftBeepSound() {
        Timber.b("startLeftBeepSound");
        offerCommand(15);
    }

    @Override
    public void initViews() {}

    @Override
    public void startRightBeepSound() {
        Timber.b("startRightBeepSound");
        offerCommand(17);
    }

    @Override
    public void stopLeftBeepSound() {
        Timber.b("stopLeftBeepSound");
        offerCommand(16);
    }

    @Override
    public void stopRightBeepSound() {
        Timber.b("stopRightBeepSound");
        offerCommand(18);
    }

    @Override
    public void sendModeCommand(int mode) {
        // Payload: 0x32 0x00 0x32 0x00, then the low byte of mode. For example, mode 3 gives 32 00
        // 32 00 03, and mode 259 also ends in 03.
        byte[] payload = {(byte) 0x32, (byte) 0x00, (byte) 0x32, (byte) 0x00, (byte) (mode & 0xFF)};

        // Uses the field directly, so getBeeProManager must have run before, for example through
        // isConnected in connect.
        BeeError beeError = beeProManager.sendData(CommandContract.buildCommandWithParams((short) 0xB04, payload));
        if (beeError.code != 0) {
            Timber.a(beeError.message);
        }
    }

    @Override
    public Intent getFotaIntent(Context context) {
        return new Intent(context, NeckBandRealtekFotaActivity.class);
    }

    @Override
    public void getFwVersion(boolean isRemote, Context context) {
        Timber.b("getFwVersion");
        RealtekFirmwareUpdateManager.getInstance().setRemote(isRemote);
        RealtekFirmwareUpdateManager.getInstance().initialize();
        // Waits 500 ms after initialize. If the update manager has no target yet, it is first
        // connected to the current device; otherwise the version is requested directly. The
        // version comes back through indicator 5 in lgeCallback.
        Observable.M(500, TimeUnit.MILLISECONDS).w(AndroidSchedulers.mainThread()).D(this::onFwDelayElapsed);
    }

    private void onFwDelayElapsed(Long aLong) throws Exception {
        if (RealtekFirmwareUpdateManager.getInstance().getTargetDevice() == null) {
            RealtekFirmwareUpdateManager.getInstance().connectDevice(getBeeProManager().getConnectedDevice());

        } else {
            RealtekFirmwareUpdateManager.getInstance().requestFwVersion();
        }
    }

    @Override
    public boolean isAvailableSwUpdate() {
        Timber.b("isAvailableSwUpdate");
        return true;
    }

    @Override
    public void flushOtaBuffer() {
        Timber.b("flushOtaBuffer");
        offerCommand(25);
    }

    @Override
    public void getAncMode() {
    }

    @Override
    public void getAptDetailStatus() {
    }

    @Override
    public void getAptStatus() {
        Timber.b("getAptStatus");
        offerCommand(8);
    }

    @Override
    public void getAptGain() {
        Timber.b("getAptGain");
        offerCommand(10);
    }

    @Override
    public void getAutoPowerOff() {}

    @Override
    public void getAwakingLevel() {}

    @Override
    public void getRemoteInfo() {}

    @Override
    public void disconnectedBluetoothA2dp() {
        Timber.b("disconnectedBluetoothA2dp");
    }

    @Override
    public void getVolume() {
        Timber.b("getVolume");
        offerCommand(6);
    }

    @Override
    public void initSettings() {
    }

    @Override
    public void initialize(Context context) {}

    @Override
    public void getEqCustomIndex() {
        Timber.a("getEqCustomIndex");
        offerCommand(3);
    }

    @Override
    public void getEQ() {
        Timber.b("getEQ");
        offerCommand(1);
    }

    @Override
    public void getBattery(Context context) {
        Timber.b("getBattery");
        offerCommand(0);
    }

    @Override
    public void getAncLevel() {
    }

    @Override
    public void showDialog(Object i, Context context) {}

    @Override
    public byte[] getPacketData(byte b, byte b1, int i) {
        return new byte[0];
    }

    @Override
    public void getTouchPadSetting() {
        Timber.b("getTouchPadSetting");
        offerCommand(19);
    }

    @Override
    public void getSerialNumber(Context context) {
        Timber.b("getSerialNumber");
        offerCommand(14);
    }

    @Override
    public void handleReset() {}

    @Override
    public void clearCommandQueue() {
        Timber.b("clearCommandQueue");
        if (commandQueue != null) commandQueue.clear();
    }

    @Override
    public void switchMode(boolean toggle_status) {}

    @Override
    public void getTouchPadLock() {
        Timber.b("getTouchPadLock");
        offerCommand(12);
    }

    @Override
    public void getTouchSensitivity() {}

    @Override
    public void getGamingMode() {
        Timber.b("getGamingMode");
        offerCommand(23);
    }

    @Override
    public void getWhisperMode() {
        Timber.b("getWhisperMode");
        offerCommand(27);
    }

    @Override
    public int getCustomEqCount() {
        return 0;
    }

    @Override
    public EtcSettingItem.Type[] getEtcSettingItems() {
        return new EtcSettingItem.Type[]{
                EtcSettingItem.Type.SOUND_NOTIFICATION_SETTING,
                EtcSettingItem.Type.VIBRATION_NOTIFICATION_SETTING,
                EtcSettingItem.Type.INTELLIGENT_SORT
        };
    }

    @Override
    public boolean isConnected() {
        Timber.b("isConnected");
        return getBeeProManager().isConnected(1);
    }

    @Override
    public void destroySppDfuAdapter() {
        Timber.b("destroySppDfuAdapter");
    }

    private void connected() {
        Timber.b("connected");

        // A new empty queue replaces any old one, so commands still pending are dropped. The
        // interval is started only if it is not already running.
        commandQueue = new LinkedList<>();
        startCommandInterval();

        BaseDeviceManager.setDeviceType(10);
        Preference.getInstance().setDeviceName(context, deviceName);
        Preference.getInstance().setDeviceAddress(context, deviceAddress);

        RxBus.getInstance().postEvent(RxEvent.BT_CONNECTED);

        connected = true;

        LgAlampInfoHelper.instance.initAlampInfo(context);
    }

    private void disconnected() {
        Timber.b("disconnected");

        // The queue is emptied but kept. Offers made after this still send when the queue is
        // empty, but nothing is resent until connected() starts the interval again.
        clearCommandQueue();
        stopCommandInterval();

        RxBus.getInstance().post(new RxMessage(RxEvent.BT_DISCONNECTED, 10));

        connected = false;

        LgAlampInfoHelper.instance.clearAlampInfo(context);

        // LOG
        AppDebugFileLogHelper.instance.writeLog(context, new AppDebugLog(
                NeckBandRealTekManager.class.getSimpleName(), "disconnected",
                new AppConnectionStatus(AppConnectionStatus.AppConnectionStatusMajorLog.DISCONNECTED, deviceName, Uuid5.INSTANCE.generateString(deviceAddress)),
                "Neckband Realtek - disconnected"
        ));
    }

    @Override
    public void connect(final BluetoothDevice device) {
        Timber.b("connect");

        deviceName = Preference.getInstance().getDeviceName(context);
        deviceAddress = device.getAddress();
        Timber.a("connect - deviceName : " + deviceName + ", deviceAddress : " + deviceAddress);

        // On SDK 30 and above, SPP writes are sent with a write delay of 10.
        if (Build.VERSION.SDK_INT >= 30) {
            Timber.a("Android Version 11");
            SppTransportLayer.delayWriteEnabled = true;
            SppTransportLayer.writeDelay = 10;
        }

        boolean isUpdate = RealtekFirmwareUpdateManager.getInstance().isUpdating();
        Timber.b("isUpdate: " + isUpdate);
        // While a firmware update is running, connect does nothing at all.
        if (isUpdate) return;

        if (isConnected()) {
            Timber.b("connect - already connected");
            Timber.a("connect - already connected");
            connected();
        } else {
            disposeConnectionInterval();
            // Tries once per second, starting after one second. The retry count is reset to zero
            // by disposeConnectionInterval, which must run before a new interval starts.
            connectionInterval = Observable.p(1000, 1000, TimeUnit.MILLISECONDS).w(AndroidSchedulers.mainThread()).D(tick ->
                    onConnectionInterval(device, tick));
        }
    }

    private void disposeConnectionInterval() {
        Timber.b("disposeConnectionInterval");
        connectionRetryCount = 0;
        if (connectionInterval != null) {
            connectionInterval.dispose();
            connectionInterval = null;
        }
    }

    private void onConnectionInterval(BluetoothDevice device, Long tick) throws Exception {
        Timber.b("interval");

        // Five failed attempts, at about 1 s to 5 s, lead to this branch on the sixth tick, at
        // about 6 s. The tick only records the failure and does not try again.
        if (connectionRetryCount >= 5) {
            Timber.b("connectionRetryCount >= 5");
            // 실패 and write error log
            String appUniqueID = Uuid5.INSTANCE.generateString(deviceAddress);
            ErrorLogInfo logInfo = new ErrorLogInfo();
            logInfo.setEventName(ToneFreeApplication.getInstance().isInForeground() ? ErrorEventName.CONNECT_FAIL_FOREGROUND : ErrorEventName.CONNECT_FAIL_BACKGROUND);
            logInfo.setA2dpDeviceName(deviceName);
            logInfo.setA2dpDeviceMac(appUniqueID);

            if (ErrorInfoManagementHelper.INSTANCE.getCurrentErrorInfo() != null) { // add and write
                ErrorInfoManagementHelper.INSTANCE.addErrorLog(context, logInfo);
            } else { // create and write
                // If reset still leaves no current error info, this failure is not recorded and
                // the timer is not started.
                ErrorInfoManagementHelper.INSTANCE.reset(context);
                if (ErrorInfoManagementHelper.INSTANCE.getCurrentErrorInfo() != null) {
                    ErrorInfoManagementHelper.INSTANCE.getCurrentErrorInfo().setDeviceUuid(appUniqueID);
                    ErrorInfoManagementHelper.INSTANCE.getCurrentErrorInfo().setAppUniqueId(EncryptedPreferences.instance.getAppUniqueId(context));
                    ErrorInfoManagementHelper.INSTANCE.addErrorLog(context, logInfo);
                    ToneFreeApplication.getInstance().startTimer();
                }
            }

            // LOG
            AppDebugFileLogHelper.instance.writeLog(context, new AppDebugLog(
                    NeckBandRealTekManager.class.getSimpleName(), "connect",
                    new AppConnectionStatus(AppConnectionStatus.AppConnectionStatusMajorLog.CONNECTION_FAILED, deviceName, Uuid5.INSTANCE.generateString(deviceAddress)),
                    "Neckband Realtek - connectionRetryCount exceeded"
            ));

            // Disposed before disconnected() so no further tick can try to connect again.
            disposeConnectionInterval();

            disconnected();
            return;
        }

        boolean success = connectRtkBeePro(device);
        if (success) {
            Timber.b("connectRtkBeePro");
            disposeConnectionInterval();

            // LOG
            AppDebugFileLogHelper.instance.writeLog(context, new AppDebugLog(
                    NeckBandRealTekManager.class.getSimpleName(), "connect",
                    new AppConnectionStatus(AppConnectionStatus.AppConnectionStatusMajorLog.CONNECTED, deviceName, Uuid5.INSTANCE.generateString(deviceAddress)),
                    "Neckband Realtek - connected"
            ));
        } else {
            connectionRetryCount++;
        }
    }

    private void startCommandInterval() {
        Timber.a("startCommandInterval");

        if (commandInterval != null) {
            Timber.a("startCommandInterval - commandInterval != null - return");
            return;
        }
        commandInterval = Observable.r(1000, TimeUnit.MILLISECONDS).w(AndroidSchedulers.mainThread()).D(this::onCommandInterval);
    }

    /**
     * Runs every second, but it resends only after more than 2000 ms of silence. If a command is
     * sent at t=0, the ticks at about 1 s and 2 s do nothing, and the first resend comes at the
     * first tick past 2 s, around 3 s. With the retry limit, a head that never gets an answer is
     * dropped after roughly 7 s.
     */
    private void onCommandInterval(Long aLong) {
        long currentTime = System.currentTimeMillis();

        // resend the head command when 2s have passed since the last send
        if (currentTime - lastCommandTime > 2000) {
            // The time check comes first, so an empty queue is seen only once the 2 s have passed.
            if (commandQueue == null || commandQueue.isEmpty()) return;
            Timber.a("startCommandInterval - sendCommand");
            sendCommand();
        }
    }

    private void stopCommandInterval() {
        Timber.a("stopCommandInterval");
        if (commandInterval != null) {
            commandInterval.dispose();
            commandInterval = null;
        }
    }

    /**
     * The command is sent straight away only when it is the sole entry, meaning the queue was
     * empty. Otherwise it waits behind the head. Offers made before the first connected() are
     * dropped, because the queue does not exist yet. Duplicates are queued as separate entries.
     */
    private synchronized void offerCommand(int command) {
        if (commandQueue == null) return;
        Timber.a("offer - command : " + command);
        commandQueue.offer(command);

        if (commandQueue.size() == 1) {
            sendCommand();
        }
    }

    /**
     * Drops the head whatever it is. Only sendCommand uses this, when the retry limit is reached.
     */
    private void forcePollCommand() {
        if (commandQueue == null || commandQueue.isEmpty()) return;
        Timber.a("poll - commandQueue.peek() : " + commandQueue.peek());
        retrySameCommandCount = 0;
        previousCommand = -1;
        commandQueue.poll();
        sendCommand();
    }

    /**
     * Removes the head only if it matches the given number, so a response that arrives for any
     * other command is ignored. Removing the head sends the next command at once.
     */
    private void pollCommand(int command) {
        if (commandQueue == null || commandQueue.isEmpty()) return;
        Timber.a("poll - command : " + command + ", commandQueue.peek() : " + commandQueue.peek());
        if(commandQueue.peek() == command) {
            retrySameCommandCount = 0;
            previousCommand = -1;
            commandQueue.poll();
            sendCommand();
        }
    }

    /**
     * Sends the command at the head of the queue and leaves it there. The head is removed only
     * when a response callback calls pollCommand with the same number, or by forcePollCommand once
     * the retry limit is reached. A command number with no case below sends nothing, but it still
     * holds the head until one of those two things happens.
     */
    private void sendCommand() {
        if (commandQueue == null || commandQueue.isEmpty()) {
            Timber.a("sendCommand - commandQueue is empty");
            return;
        }
        int command = commandQueue.peek();
        Timber.a("sendCommand - command : " + command);

        // The count rises only when the same head is sent again. pollCommand and forcePollCommand
        // reset previousCommand to -1, so the next command, even one with the same number, starts
        // from zero.
        if (previousCommand == command) {
            retrySameCommandCount++;
            Timber.a("sendCommand - retrySendSameCommandCount : " + retrySameCommandCount);
        }
        // Together with the check above, this limits a command to three sends in total: the first
        // send plus two resends. On the fourth attempt the count reaches 3 and the command is
        // dropped.
        if (retrySameCommandCount >= 3)  {
            forcePollCommand();
            return;
        }

        previousCommand = command;
        lastCommandTime = System.currentTimeMillis();

        Timber.a("switch (command) : "+command);
        switch (command) {
            case 0: // GET_BATTERY

                BeeError ret = getBeeProManager().requestStatus((byte) 2);
                if (ret.code != 0){
                    Timber.b("GET_BATTERY - error : " + ret.message);
                }
                break;

            case 1: // GET_EQ
                Timber.a("GET_EQ");
                BeeError beeError = getEqModelClient().getAudioEq();
                if (beeError.code != 0){
                    Timber.b("GET_EQ - error : " + beeError.message);
                }
                break;

            case 2: // SET_EQ

                Timber.a("SET_EQ - eqIndex : " + eqIndex);
                BeeError beeErrorSet = null;
                // These values map the app's equalizer index to the device's operation code: 0→2,
                // 1→4, 2→8. Any other index sends nothing, and the head stays until the retry
                // limit drops it. onGetAudioEqIndexResponse reverses this mapping.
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
                    Timber.b("SET_EQ - ret is null");
                }else {
                    if (beeErrorSet != null && beeErrorSet.code != 0)
                        Timber.b("SET_EQ - error : " + beeErrorSet.message);
                }
                break;

            case 8: // GET_AUDIO_PASS_THROUGH_STATUS
                ret = getBeeProManager().requestStatus((byte) 3);
                if (ret.code != 0){
                    Timber.b("GET_AUDIO_PASS_THROUGH_STATUS - error : " + ret.message);
                }
                break;

            case 9: // SET_AUDIO_PASS_THROUGH_STATUS
                Timber.a("WidgetProvider - Change Status");
                ret = getBeeProManager().toggleAudioPassthrough();
                if (ret.code != 0){
                    Timber.b("SET_AUDIO_PASS_THROUGH_STATUS - error : " + ret.message);
                }
                break;

            case 25: // flush OTA buffer
                int contractId = 1541;
                byte[] tmpData = CommandContract.buildCommand((short) contractId);
                BeeError ret2 = getBeeProManager().sendData(tmpData);
                if (ret2.code != 0) {
                    Timber.a(ret2.message);
                }
                // No response is awaited for this command, so it retires itself right after
                // sending. Through pollCommand this also sends the next queued command from inside
                // this call.
                pollCommand(25);
                break;

            // Sends the same status request as case 0. The battery callback polls only 0, so this
            // one is retired through LgeModelCallback.onOperationComplete, which polls 26.
            case 26:
                ret = getBeeProManager().requestStatus((byte) 2);
                if (ret.code != 0){
                    Timber.b("GET_BATTERY - error : " + ret.message);
                }
                break;
        }
    }


    /**
     * The first builder argument is always 0. Every caller also passes 0 as defaultCode.
     */
    public BeeError setEqEntryIndex(int defaultCode, int equalizerCode){
        SetEqEntryIndexReq req = new SetEqEntryIndexReq.Builder(0, defaultCode, equalizerCode).build();

        return getEqModelClient().setEqEntryIndex(req);

    }

}
