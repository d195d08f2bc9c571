/*
 * Drives a GAIA link over Bluetooth SPP to a neckband headset, and turns its replies into app
 * events and stored state. connectDevice builds a GaiaLink whose messages arrive on gaiaHandler.
 * On CONNECTED it registers for user-action events and sends the first queries. UNHANDLED messages
 * send acknowledgements to handleCommandResponse and events to handleUserAction, and DISCONNECTED
 * or ERROR tear the link down and may reconnect. Commands go out through sendCommand2 and their
 * replies are matched by id plus 0x8000. Results are posted on RxBus, copied into
 * StateInfoManagementHelper and saved with EncryptedPreferences, while model-specific choices read
 * deviceName, which is loaded at connect and cleared on disconnect.
 */
package com.lge.tonentalkfree.device.neckband.module.adapter;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.csr.gaia.android.library.Gaia;
import com.csr.gaia.android.library.GaiaCommand;
import com.csr.gaia.android.library.GaiaLink;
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
import com.lge.tonentalkfree.preference.EncryptedPreferences;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkfree.voicenotification.util.StringUtil;
import com.lge.tonentalkplus.tonentalkfree.R;

import java.nio.ByteBuffer;

import timber.log.Timber;

/**
 * One instance serves the whole process. The Context from the first getInstance call is kept for
 * resources, preferences and logs, and contexts passed later are ignored.
 */
public class NeckBandGaiaManager extends NeckBandDeviceManager {
    /**
     * Model names exposed to other code; the model checks inside this class match against
     * model1100Group and model920Group instead.
     */
    public static final String[] modelNames = {"LGHBS1120", "LGHBS1125", "LGHBS2000", "LGHBS-XL7", "LGHBS-PL7"};
    /**
     * Three guide layouts in standby, music, calling order, returned by getStatusFlags when the
     * stored device name contains neither XL7 nor PL7.
     */
    private static final int[] userGuideLayouts = new int[]
            {
                    R.layout.fragment_home_neckband_user_guide_gaia_standby,
                    R.layout.fragment_home_neckband_user_guide_gaia_music,
                    R.layout.fragment_home_neckband_user_guide_gaia_calling
            };

    /**
     * The same three screens, returned for stored names containing XL7 or PL7.
     */
    private static final int[] userGuideLayoutsXl7 = new int[]
            {
                    R.layout.fragment_home_neckband_user_guide_gaia_standby_l7,
                    R.layout.fragment_home_neckband_user_guide_gaia_music_l7,
                    R.layout.fragment_home_neckband_user_guide_gaia_calling_l7
            };

    /**
     * Id list returned by getVersionParts for most names; the XL7/PL7 list below is identical
     * except that it leaves out 7.
     */
    private static final int[] hideMenuIdsDefault = new int[]
            {
                    3, 2, 10, 6, 5, 11, 12, 7, 8, 14
            };

    private static final int[] hideMenuIdsXl7 = new int[]
            {
                    3, 2, 10, 6, 5, 11, 12, 8, 14
            };

    /**
     * Matched as substrings of deviceName with its spaces removed, so a name such as "LG HBS1100"
     * still counts; read by isSeriesModel.
     */
    private static final String[] model1100Group = new String[]
            {
                    "LGHBS1100", "LGHBSA100", "LGHBSW120"
            };

    /**
     * Matched the same way as model1100Group, by isModel920.
     */
    private static final String[] model920Group = new String[]
            {
                    "LGHBS920"
            };

    @SuppressLint("StaticFieldLeak")
    private static NeckBandGaiaManager instance;
    private Context appContext;
    private GaiaLink gaiaLink;
    private Handler handler;
    /**
     * Static re-entry guard for disconnectGaia: it is set only while gaiaLink.disconnect runs, so
     * a nested call during that time returns at once.
     */
    private static boolean disconnecting = false;
    private BluetoothDevice bluetoothDevice;
    /**
     * Set true on CONNECTED, and false on DISCONNECTED or when connectDevice replaces an old link;
     * isReady and isConnected report only this flag.
     */
    public boolean connected = false;
    /**
     * Loaded from Preference in connectDevice and emptied by disconnectGaia; the model checks
     * return false while it is empty.
     */
    private String deviceName = "";
    private String deviceAddress = "";
    /**
     * Shared by the delayed retry in connectDevice and the ERROR branch, both of which stop once
     * it reaches 3; CONNECTED resets it to 0.
     */
    private int connectRetryCount = 0;

    /**
     * Stamped when the health status request is sent on CONNECTED, and again when its reply
     * reports success.
     */
    private long lastPedoTimeMillis = 0;

    /**
     * App-side index from the last setEq, reported back when that command's acknowledgement
     * arrives as 33300.
     */
    private int eqIndex = 0;

    /**
     * Handler() binds to the calling thread's Looper, as does gaiaHandler's field initializer, so
     * the instance has to be built on a thread that has one.
     */
    private NeckBandGaiaManager(Context context) {
        appContext = context;
        handler = new Handler();
    }

    /**
     * synchronized makes concurrent first calls create only one instance.
     */
    public static synchronized NeckBandGaiaManager getInstance(Context context) {
        if (instance == null) {
            instance = new NeckBandGaiaManager(context);
        }
        return instance;
    }

    public void requestSettings() {

    }

    @Override
    public void setEqCustom(double[] bands, int count) {}

    @Override
    public void setAptDetailStatus(int preset) {

    }

    @Override
    public void setWhisperMode(int index) {

    }

    @Override
    public void setChannel(int channel) {
    }

    @Override
    public void setDspPassThrough(int action) {

    }

    @Override
    public void applySettings(Object settings, Context context) {

    }

    @Override
    public void loadSettings(Context context) {

    }

    @Override
    public void requestFwVersion(boolean isOn, Context context) {
        Timber.d("getFwVersion: " + isOn);
    }

    @Override
    public void sendRawData(byte[] data, int cutCount) {

    }

    @Override
    public byte[] buildPacket(byte command, byte transactionId, int i) {
        return new byte[0];
    }

    @Override
    public int getCradleImage() {
        return 0;
    }

    @Override
    public void setGainPair(int left, int middle) {

    }

    @Override
    public void setAncMode(int mode) {
    }

    @Override
    public void setVolume(int ledLed) {

    }

    @Override
    public void setTouchPadLock(boolean isAutoOff) {
    }

    @Override
    public void setGamingMode(int micGain) {

    }

    @Override
    public void setLeftRightLevel(int left, int right) {

    }

    @Override
    public void setUvNanoMode(int volumeLevel) {

    }

    @Override
    public void setUniverse(boolean isLockEnabled) {
    }

    @Override
    public void setAptGain(int sidetoneStep) {

    }

    @Override
    public void setAncControlMode(int noiseCancelLevel) {

    }

    /**
     * Maps the app's index to the device's value: 0 to 2, 1 to 1, 2 to 3, and any other value
     * keeps the default 2. It is sent as one byte with command 532, whose acknowledgement arrives
     * as 33300 (0x8000 + 532).
     */
    @Override
    public void setEq(int pairingMode) {
        // Stored before sending because the reply handler reads only the status byte and reports
        // this index in its place.
        eqIndex = pairingMode;

        Timber.d("setEQ index:" + pairingMode);

        int gaiaCmdEqIndex = 2;

        switch (pairingMode) {
            case 0:
                gaiaCmdEqIndex = 2;
                break;

            case 1:
                gaiaCmdEqIndex = 1;
                break;

            case 2:
                gaiaCmdEqIndex = 3;
                break;
        }

        Timber.d("setEQ gaiaCmdEqIndex:" + gaiaCmdEqIndex);

        byte[] payload = new byte[1];
        payload[0] = (byte) gaiaCmdEqIndex;

        sendCommand2(532, payload);
    }

    @Override
    public void setEqCustomIndex(int mode) {

    }

    @Override
    public void setAutoPlay(boolean isSoundEnabled) {

    }

    @Override
    public void resetDevice() {

    }

    @Override
    public void enableVoiceNotification() {
    }

    @Override
    public void getGamingMode() {

    }

    /**
     * Handles a reply given its full id. The switch matches the id with the 0x8000 bit removed,
     * while the later blocks compare the full id. For example, 33538 is 0x8000 + 770, the battery
     * query from initialize; 33428 answers getEq's 660, 33426 answers requestVpLanguage's 658, and
     * 33300 answers setEq's 532.
     */
    private void handleCommandResponse(int commandId, byte[] payload) {
        Timber.d("commandId: " + commandId);

        // Acknowledgements carry the command id with the 0x8000 bit set.
        int cid = commandId - 0x8000;

        Timber.d("commandId=0x" + Integer.toHexString(cid));

        if (cid == 685) {
            Timber.d("get voice dial: " + payload[0]);
            Timber.d("get voice dial length: " + payload.length);
            Timber.d("get payload0=0x" + Integer.toHexString(payload[0]));
            Timber.d("get payload1=0x" + Integer.toHexString(payload[1]));
        }

        // Replies to the health requests, matched on the stripped id; 24576 is the request sent on
        // CONNECTED.
        switch (cid) {
            case 24576:
                int ret = payload[0];
                // Success only when the first byte equals 1; the detour through strings gives the
                // same result as ret == 0x01.
                boolean success = "true".equals(ret == 0x01 ? "true" : "false") ? true : false;
                Timber.i("[Health] COMMAND_GET_PEDO_STATUS ret=" + ret);

                // Only a successful reply refreshes the timestamp stamped when the request was
                // sent.
                if (success) {
                    lastPedoTimeMillis = System.currentTimeMillis();
                }

                break;
            case 24577: {
                int ret1 = payload[0];
                Timber.i("[Health] COMMAND_SET_TRANSFER_INTERVAL_PEDO_DATA_REQ ret=" + ret1);
                break;
            }
            case 24578: {
                int ret1 = payload[0];
                Timber.i("[Health] COMMAND_SET_GOAL_VIB_REQ ret=" + ret1);
                break;
            }
        }

        // Reply to command 771. The two-byte id is read big-endian, ByteBuffer's default. It
        // starts at offset 3 for model1100Group and LGHBS920 names and at offset 5 for others, and
        // the value is only logged.
        if (commandId == 33539) {
            Timber.d("COMMAND_GET_MODULE_ID");
            ByteBuffer byteBuffer = null;

            if (isSeriesModel() || isModel920()) {
                byteBuffer = ByteBuffer.wrap(payload, 3, 2);
            } else {
                byteBuffer = ByteBuffer.wrap(payload, 5, 2);
            }

            short value = byteBuffer.getShort();
            Timber.d("moduleId=" + String.valueOf(value));
        } else if (commandId == 33426) {
            Timber.d("COMMAND_GET_TTS_LANGUAGE");

            // Byte 0 is the status. Byte 1 is posted as the current language only when the status
            // is 0 and the byte is present.
            if (payload.length > 1 && payload[0] == 0) {
                RxBus.getInstance().post(new RxMessage(RxEvent.GET_VOICE_PROMPT_CURRENT_LANGUAGE, (int) payload[1]));
            }
        } else if (commandId == 33298) {
            Timber.d("COMMAND_SET_TTS_LANGUAGE");
        } else if (commandId == 33291) {
            Timber.d("COMMAND_CHANGE_TTS_LANGUAGE");
        }

        // Reply to initialize's 770, taken only when byte 0, the status, is 0. Bytes 1 and 2 give
        // a big-endian value; 3100 is subtracted, negatives are clamped to 0, and the rest is
        // scaled over 1100. For example, a reading of 3650 gives 550, and 550 * 100 / 1100 = 50.
        if (commandId == 33538 && payload[0] == 0) {
            ByteBuffer bb = ByteBuffer.wrap(payload, 1, 2);
            int batteryVoltage = bb.getShort();

            // The difference is cast back to a signed 16-bit value before the clamp, so a value
            // that wraps negative also ends up as 0.
            batteryVoltage = (short) (batteryVoltage - 3100);

            if (batteryVoltage < 0) {
                batteryVoltage = 0;
            }

            int batteryLevel = batteryVoltage * 100 / 1100;

            BatteryInfo batteryInfo = new BatteryInfo();
            // Only rightLevel is filled; the same level is written to both L and R in the stored
            // hardware state below.
            batteryInfo.rightLevel = batteryLevel;

            RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_BATTERY, batteryInfo));

            Timber.d("Battery CSR:" + batteryVoltage + "/1100");

            StateInfoManagementHelper stateInfoManagementHelper = StateInfoManagementHelper.INSTANCE;

            // The stored state is updated and saved only when state info already exists.
            if (stateInfoManagementHelper.getBaseAndStateInfo() != null) {
                stateInfoManagementHelper.getBaseAndStateInfo().getState().getHardware().setBatteryL(batteryInfo.rightLevel);
                stateInfoManagementHelper.getBaseAndStateInfo().getState().getHardware().setBatteryR(batteryInfo.rightLevel);
                stateInfoManagementHelper.getBaseAndStateInfo().getState().getHardware().setBatteryC(-9999);

                EncryptedPreferences.INSTANCE.setStateInfo(appContext, stateInfoManagementHelper.getBaseAndStateInfo());
            }

        }


        // Logs the payload only; nothing is posted or stored.
        if (commandId == 33155 && payload[0] == 0) {
            Timber.d("Volume CSR:");
            for (byte b : payload) {
                Timber.d("  " + b);
            }
        }

        // Reply to getEq's 660. With status 0, the device byte is mapped back to the app index: 1
        // to 1, 2 to 0 and 3 to 2, the inverse of setEq. Any other byte stays 0.
        if (commandId == 33428) {
            Timber.d("EQ - payload[0]: " + payload[0]);

            if (payload[0] == 0x00) {
                int eqStep = 0;

                switch (payload[1]) {
                    case 0x01:
                        eqStep = 1;
                        break;

                    case 0x02:
                        eqStep = 0;
                        break;

                    case 0x03:
                        eqStep = 2;
                        break;
                }

                RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_EQ, eqStep));

                Timber.d("EQ Mode CSR:" + payload[1]);

                StateInfoManagementHelper stateInfoManagementHelper = StateInfoManagementHelper.INSTANCE;

                if (stateInfoManagementHelper.getBaseAndStateInfo() != null) {
                    stateInfoManagementHelper.getBaseAndStateInfo().getState().getSound().setEq(StateSoundInfo.Equalizer.Companion.fromSmallCode(eqStep));
                }

                EncryptedPreferences.INSTANCE.setStateInfo(appContext, stateInfoManagementHelper.getBaseAndStateInfo());
            } else {
                // A non-zero status posts -1 and stores it through fromSmallCode, a value outside
                // the 0 to 2 range of the success branch.
                int eqStep = -1;
                RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_EQ, eqStep));

                StateInfoManagementHelper stateInfoManagementHelper = StateInfoManagementHelper.INSTANCE;

                if (stateInfoManagementHelper.getBaseAndStateInfo() != null) {
                    stateInfoManagementHelper.getBaseAndStateInfo().getState().getSound().setEq(StateSoundInfo.Equalizer.Companion.fromSmallCode(eqStep));
                }

                EncryptedPreferences.INSTANCE.setStateInfo(appContext, stateInfoManagementHelper.getBaseAndStateInfo());
            }
        }

        // Acknowledgement of setEq's 532. Only a status 0 reply is reflected, and the reported
        // value is eqIndex, so two setEq calls in flight both report the index of the later call.
        if (commandId == 33300) {
            Timber.d("SET EQ - payload[0]: " + payload[0]);

            if (payload[0] == 0x00) {
                int eqStep = eqIndex;
                RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_EQ, eqStep));

                StateInfoManagementHelper stateInfoManagementHelper = StateInfoManagementHelper.INSTANCE;

                if (stateInfoManagementHelper.getBaseAndStateInfo() != null) {
                    stateInfoManagementHelper.getBaseAndStateInfo().getState().getSound().setEq(StateSoundInfo.Equalizer.Companion.fromSmallCode(eqStep));
                }

                EncryptedPreferences.INSTANCE.setStateInfo(appContext, stateInfoManagementHelper.getBaseAndStateInfo());
            }
        }
    }

    /**
     * Sorts messages the link did not handle itself. msg.obj is cast to GaiaCommand.
     * Acknowledgements go to handleCommandResponse, id 16387 carries event notifications, and any
     * other id is dropped without an answer.
     */
    private void handleUnhandledMessage(Message msg) {
        GaiaCommand command = (GaiaCommand) msg.obj;
        Timber.d("  - Acknowledgement=" + command.isAcknowledgement());
        Timber.d("  - CommandId=" + command.getCommandId());
        Timber.d("  - EventId=" + command.getEventId());
        Timber.d("  - userAction=" + command.getPayloadUint16(1));

        int cmdID = command.getCommandId();

        if (cmdID != 16387) {
            Timber.d("> CommandId=0x" + Integer.toHexString(cmdID));
        }

        if (command.isAcknowledgement()) {
            handleCommandResponse(command.getCommandId(), command.getPayload());
            return;
        }

        // Only event notifications are handled and acknowledged below.
        if (command.getCommandId() != 16387) {
            return;
        }
        Gaia.EventId eventId = command.getEventId();
        int userAction = command.getPayloadUint16(1);

        if (command.getEventId() == Gaia.EventId.USER_ACTION) {
            handleUserAction(userAction);
        }

        // For 24698, handleUserAction has already called disconnectGaia, so no acknowledgement is
        // sent on the link being closed.
        if (userAction == 24698)
            return;

        // Events without a known id get a bare success acknowledgement; others echo the event's
        // ordinal as the payload value.
        if (eventId == null) {
            sendAcknowledgement(command, Gaia.Status.SUCCESS);
        } else {
            sendAcknowledgement(command, Gaia.Status.SUCCESS, eventId.ordinal());
        }
    }

    /**
     * Each code is logged. 24698 is the only one with an effect, disconnecting the link; codes
     * without a case reach the default log.
     */
    private void handleUserAction(int userAction) {
        Timber.d("GaiaManager|parseUserAction|" + "user action : " + userAction + "|0x" + Integer.toHexString(userAction));
        switch (userAction) {

            case 16496:
            case 24768:
                Timber.d("action=speed_dial");
                break;
            case 16497:
            case 16578:
            case 24769:
                Timber.d("action=next");
                break;
            case 16498:
            case 24770:
                Timber.d("action=prev");
                break;
            case 16499:
            case 24771:
                Timber.d("action=USER_ACTION4");
                break;
            case 16500:
            case 24772:
                Timber.d("action=USER_ACTION5");
                break;
            case 24773:
                Timber.d("action=USER_ACTION6");
                break;
            case 24725:
            case 24726:
                Timber.d("action=ignore");
                break;
            case 24698:
                Timber.d("action=power_off");
                disconnectGaia();
                break;
            case 16579:
                Timber.d("action=prev");

                if (userAction == 16579 && isModel1100()) {
                    Timber.d("handlingUserAction - action == USER_ACTION20 && isLGHBS1100() - return");
                    break;
                }
                break;

            case 16571:
                Timber.d("action=USER_ACTION12");
                Timber.d("Share me connected");
                break;

            case 16572:
                Timber.d("action=USER_ACTION13");
                Timber.d("Share me disconnected");
                break;
            default:
                Timber.d("Invalid action: commandId=0x" + Integer.toHexString(userAction));
        }
    }


    /**
     * Connects to the device. If a ready link to the same address already exists, it is dropped
     * and connectDevice runs again after one second. Each delayed retry adds one to
     * connectRetryCount: at 1 and 2 it reconnects, at 3 it writes a connect-failure error log and
     * a debug log instead. A fresh connect only starts the attempt; its outcome arrives later on
     * gaiaHandler.
     */
    @Override
    public void connectDevice(BluetoothDevice device) {
        Timber.e("connect - bluetoothDevice: " + device.getName());

        bluetoothDevice = device;
        deviceAddress = bluetoothDevice.getAddress();
        // The name comes from stored preferences, not from the BluetoothDevice, and drives the
        // model checks until disconnectGaia clears it.
        this.deviceName = Preference.getInstance().getDeviceName(appContext);

        // The same type 11 is posted with BT_DISCONNECTED in gaiaHandler.
        BaseDeviceManager.setDeviceType(11);

        try {
            if (gaiaLink != null
                    && !TextUtils.isEmpty(deviceAddress)
                    && isReady()
                    && deviceAddress.equals(gaiaLink.getBluetoothAddress())) {

                // disconnectGaia leaves connected unchanged. It turns false only when DISCONNECTED
                // arrives, which also drops gaiaLink, so the retry then takes the else branch and
                // builds a new link.
                disconnectGaia();

                // A new Handler on the calling thread's Looper runs the retry after 1000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        connectRetryCount++;
                        if (connectRetryCount < 3) {
                            connectDevice(device);
                        } else {

                            // The error and debug logs carry the Uuid5 string derived from the
                            // address rather than the address itself.
                            Uuid5 instance = Uuid5.INSTANCE;
                            String uuid5String = instance.generateString(deviceAddress);
                            ErrorLogInfo errorLogInfo = new ErrorLogInfo();

                            if (ToneFreeApplication.getInstance().isInForeground()) {
                                errorLogInfo.setEventName(ErrorEventName.CONNECT_FAIL_FOREGROUND);
                            } else {
                                errorLogInfo.setEventName(ErrorEventName.CONNECT_FAIL_BACKGROUND);
                            }

                            errorLogInfo.setA2dpDeviceName(deviceName);
                            errorLogInfo.setA2dpDeviceMac(uuid5String);

                            ErrorInfoManagementHelper errorInfoManagementHelper = ErrorInfoManagementHelper.INSTANCE;

                            // With no current error record, reset is called. Only if a record
                            // exists afterwards is it stamped with the id strings, given the log,
                            // and the timer started; otherwise the failure is not added.
                            if (errorInfoManagementHelper.getCurrentErrorInfo() != null) {
                                errorInfoManagementHelper.addErrorLog(appContext, errorLogInfo);
                            } else {
                                errorInfoManagementHelper.reset(appContext);

                                if (errorInfoManagementHelper.getCurrentErrorInfo() != null) {
                                    errorInfoManagementHelper.getCurrentErrorInfo().setMacAddress(uuid5String);
                                    errorInfoManagementHelper.getCurrentErrorInfo().setAppUniqueId(EncryptedPreferences.INSTANCE.getAppUniqueId(appContext));

                                    errorInfoManagementHelper.addErrorLog(appContext, errorLogInfo);

                                    ToneFreeApplication.getInstance().startTimer();
                                }
                            }

                            AppDebugFileLogHelper.INSTANCE.writeLog(appContext, new AppDebugLog("NeckBandGaiaManager", "connect", new AppConnectionStatus(AppConnectionStatus.AppConnectionStatusMajorLog.CONNECTION_FAILED, deviceName, Uuid5.INSTANCE.generateString(deviceAddress)), "Neckband GAIA - retry count exceeded"));
                        }
                    }
                }, 1000);

            } else {

                Timber.d("GaiaManager|connect|"
                        + "try to : " + (!TextUtils.isEmpty(deviceAddress) ? "Gaia Connection" : "")
                        + "|");

                // Each connect here builds a fresh link. DISCONNECTED sets gaiaLink to null, so
                // the next call lands in this branch. Any previous link is detached and closed
                // first.
                if (gaiaLink != null) {
                    gaiaLink.setReceiveHandler(null);
                    try {
                        gaiaLink.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    connected = false;
                }
                // Each link uses SPP and delivers its messages to gaiaHandler.
                gaiaLink = new GaiaLink(GaiaLink.Transport.BT_SPP);
                gaiaLink.setReceiveHandler(gaiaHandler);
                gaiaLink.connect(deviceAddress);

                AppDebugFileLogHelper.INSTANCE.writeLog(appContext, new AppDebugLog("NeckBandGaiaManager", "connect", new AppConnectionStatus(AppConnectionStatus.AppConnectionStatusMajorLog.TRY_TO_CONNECT, deviceName, Uuid5.INSTANCE.generateString(deviceAddress)), "Neckband Gaia - connect"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Timber.e("GaiaManager|connect|Exception: " + e.getMessage());
        }
    }

    @Override
    public void getEqCustomIndex() {
    }

    /**
     * Asks the link to disconnect and clears deviceName once that returns. connected and gaiaLink
     * are left for the DISCONNECTED message to reset, and with no link nothing is done.
     */
    public void disconnectGaia() {
        Timber.e("disconnect");

        if (disconnecting)
            return;

        disconnecting = true;

        try {
            if (gaiaLink != null) {
                gaiaLink.disconnect();
                deviceName = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cleared even after an exception, so later calls are not blocked.
        disconnecting = false;

        Timber.e("disconnect complete");
    }

    @Override
    public void disableVoiceNotification() {
    }

    /**
     * Runs on each CONNECTED. It sends 770 with no payload, and the 33538 reply is turned into
     * battery levels in handleCommandResponse.
     */
    @Override
    public void initialize(Context context) {
        Timber.e("getBattery");
        sendCommand2(770, null);
    }

    @Override
    public void getUvNanoMode() {
    }

    @Override
    public void getA2dpBarge() {

    }

    @Override
    public void getAutoPlay() {

    }

    @Override
    public void getAptGain() {

    }

    @Override
    public void getAptStatus() {

    }

    /**
     * The 33428 reply posts RESPONSE_GET_EQ with the mapped index.
     */
    @Override
    public void getEq() {
        Timber.d("getEQ");
        sendCommand2(660, null);
    }


    @Override
    public void requestInfo(Context context) {

    }

    @Override
    public void getAptxAdMode() {

    }

    @Override
    public void stopLeftBeepSound() {
    }

    @Override
    public void stopRightBeepSound() {
    }

    @Override
    public void setTouchPadItemSetting(int a, byte[] b) {

    }

    /**
     * Reflects only the connected flag, which can stay true briefly after disconnectGaia until
     * DISCONNECTED arrives.
     */
    @Override
    public boolean isReady() {
        Timber.e("isConnected: " + connected);
        return connected;
    }

    /**
     * Copies deviceName before disconnectGaia empties it, so the disconnect log still carries the
     * name.
     */
    @Override
    public void enterPairingMode() {
        Timber.d("disconnectedBluetoothA2dp");
        String name = deviceName;
        disconnectGaia();

        LgAlampInfoHelper.INSTANCE.writeLogAlampInfo(appContext);

        AppDebugFileLogHelper.INSTANCE.writeLog(appContext, new AppDebugLog("NeckBandGaiaManager", "disconnectedBluetoothA2dp", new AppConnectionStatus(AppConnectionStatus.AppConnectionStatusMajorLog.DISCONNECTED, name, Uuid5.INSTANCE.generateString(deviceAddress)), "Neckband GAIA - disconnected"));
    }

    @Override
    public void restoreSettings(Object a, Context b) {

    }

    public void start_communication() {
    }

    public void start_sync() {

    }

    @Override
    public boolean isConnected() {
        return isReady();
    }

    /**
     * Chooses the id list by the stored device name, giving names containing XL7 or PL7
     * hideMenuIdsXl7. The static array itself is returned, so a change by a caller shows in every
     * later call.
     */
    @Override
    public int[] getVersionParts() {
        Timber.e("getHideMenus");

        String Model = Preference.getInstance().getDeviceName(appContext);

        if (Model.contains("XL7") || Model.contains("PL7")) {
            return hideMenuIdsXl7;
        } else {
            return hideMenuIdsDefault;
        }
    }

    /**
     * Chooses the guide layouts by the same name test as getVersionParts, and also returns the
     * shared static array.
     */
    @Override
    public int[] getStatusFlags() {
        Timber.e("getUserGuideLayouts");

        String Model = Preference.getInstance().getDeviceName(appContext);

        if (Model.contains("XL7") || Model.contains("PL7")) {
            return userGuideLayoutsXl7;
        } else {
            return userGuideLayouts;
        }
    }

    /**
     * Sends command 525 with the payload from buildVibratePayload; nothing is sent for the zero
     * pattern.
     */
    @Override
    public void vibrate(int vibrateType) {
        Timber.d("vibrate - pattern: " + vibrateType);

        byte[] payload = buildVibratePayload(vibrateType);

        if (payload != null) {
            sendCommand2(525, payload);
        }
    }

    /**
     * Builds a 13-byte payload with the pattern in byte 8, keeping only its low 8 bits. The
     * LGHBS920 group differs only in byte 10, 0x0C in place of 0x0A.
     */
    private byte[] buildVibratePayload(int vibrateType) {
        // The zero pattern means no vibration is sent.
        if (vibrateType == appContext.getResources().getInteger(R.integer.vibrate_pattern_zero)) {
            return null;
        }

        if (isModel920()) {
            return new byte[]{
                    0x02, 0x00, 0x01, 0x00,
                    0x00, 0x00, 0x00, 0x00,
                    (byte) vibrateType, 0x00,
                    0x0C, 0x08, 0x04
            };
        }
        return new byte[]{
                0x02, 0x00, 0x01, 0x00,
                0x00, 0x00, 0x00, 0x00,
                (byte) vibrateType, 0x00,
                0x0A, 0x08, 0x04
        };
    }


    @Override
    public void getTouchPadLock() {

    }

    @Override
    public void getTouchPadSetting() {

    }

    /**
     * Receives every GaiaLink message and always returns false. Ids that GaiaLink.Message.valueOf
     * does not map are dropped before the switch.
     */
    private Handler gaiaHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            Timber.d("handleMessage: " + GaiaLink.Message.valueOf(msg.what));

            if (GaiaLink.Message.valueOf(msg.what) == null) {
                return false;
            }

            switch (GaiaLink.Message.valueOf(msg.what)) {
                case CONNECTED:
                    Timber.d("GaiaManager|handleMessage|"
                            + " +++++++++++++++++++ GAIA connected +++++++++++++++++++|");

                    // A successful connection resets the retry count shared by connectDevice and
                    // ERROR.
                    connectRetryCount = 0;

                    connected = true;

                    // Registers for USER_ACTION events, which are then handled in
                    // handleUnhandledMessage.
                    sendUserActionRequest();
                    RxBus.getInstance().postEvent(RxEvent.BT_CONNECTED);

                    lastPedoTimeMillis = System.currentTimeMillis();
                    Timber.i("[Health] GET_PEDO_STATUS");
                    // Health status request; its reply is matched as 24576 once the 0x8000 bit is
                    // removed.
                    sendCommand2(24576, null);

                    initialize(appContext);
                    LgAlampInfoHelper.INSTANCE.initAlampInfo(appContext);

                    AppDebugFileLogHelper.INSTANCE.writeLog(appContext, new AppDebugLog("NeckBandGaiaManager", "Handler.Callback+handleMessage", new AppConnectionStatus(AppConnectionStatus.AppConnectionStatusMajorLog.CONNECTED, deviceName, Uuid5.INSTANCE.generateString(deviceAddress)), "Neckband Gaia - connected"));
                    break;
                case UNHANDLED:
                    handleUnhandledMessage(msg);
                    break;
                case DISCONNECTED:
                    Timber.d("GaiaManager|handleMessage|"
                            + " ------------------- GAIA disconnected ------------------|");
                    connected = false;
                    // Listeners get BT_DISCONNECTED with the same type 11 set in connectDevice.
                    RxBus.getInstance().post(new RxMessage(RxEvent.BT_DISCONNECTED, 11));
                    disconnectGaia();

                    // The receive handler is detached before the reference is dropped, so the old
                    // link no longer delivers to gaiaHandler.
                    if (NeckBandGaiaManager.this.gaiaLink != null) {
                        NeckBandGaiaManager.this.gaiaLink.setReceiveHandler(null);
                        NeckBandGaiaManager.this.gaiaLink = null;
                    }
                    break;
                case ERROR:
                    Timber.d("GaiaManager|handleMessage|"
                            + " ------------------- GAIA ERROR ------------------| msg: " + msg);

                    // The link is disconnected before any reconnect, which starts from
                    // connectDevice with the last device it was given.
                    disconnectGaia();

                    // An error on a link still marked connected does not reconnect. A reconnect
                    // reuses the last device passed to connectDevice, and shares the retry count
                    // that CONNECTED resets.
                    if (!connected && connectRetryCount < 3) {
                        connectRetryCount++;
                        connectDevice(bluetoothDevice);
                    }

                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Errors are only logged, so the app then gets no user-action events and no signal of the
     * failure.
     */
    private void sendUserActionRequest() {
        try {
            if (gaiaLink != null) {
                gaiaLink.registerNotification(Gaia.EventId.USER_ACTION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no payload values, the varargs pass an empty array to the link.
     */
    private void sendAcknowledgement(GaiaCommand command, Gaia.Status status, int... payloads) {
        try {
            if (gaiaLink != null) {
                gaiaLink.sendAcknowledgement(command, status, payloads);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exact match on "LGHBS1100" after removing spaces. Names that only contain it, which
     * isSeriesModel accepts, return false here.
     */
    private boolean isModel1100() {

        Timber.d("isLGHBS1100 - mStrBTname : " + deviceName);

        if (TextUtils.isEmpty(deviceName)) {
            return false;
        }

        String phraseWithoutSpace = deviceName.replace(" ", "");

        // LGHBS1100에 대해서만 별도의 로직 처리가 필요하다
        if (phraseWithoutSpace.equals("LGHBS1100")) {
            return true;
        }

        return false;
    }

    /**
     * The 33426 reply posts byte 1 as the current language when its status byte is 0.
     */
    public void requestVpLanguage() {
        Timber.d("getVPLanguage");
        sendCommand2(658, null);
    }

    /**
     * Every command goes out with the same fixed value 10 ahead of its id, and a null payload is
     * passed as is. With no link the command is dropped silently, and send errors are only logged,
     * so callers get no signal of failure.
     */
    public void sendCommand2(int commandId, byte[] payload) {
        Timber.d("sendCommand: commandId: " + commandId + ", payload: " + payload);
        try {
            if (gaiaLink != null) {
                gaiaLink.sendCommand(10, commandId, payload);
            }
        } catch (Exception e) {
            Timber.d("sendCommand: Exception: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void handleMessage2(Object a) {

    }

    /**
     * Sends the low 8 bits of the argument as a one-byte payload under command 530; for example,
     * 300 goes out as 44.
     */
    public void sendSingleByteCommand(int commandId) {
        byte[] data = new byte[1];
        data[0] = (byte) commandId;
        sendCommand2(530, data);
    }

    /**
     * Substring match against model1100Group, so any name containing one of those models, spaces
     * ignored, counts.
     */
    public boolean isSeriesModel() {
        if (!StringUtil.hasText(deviceName)) {
            return false;
        }

        String phraseWithoutSpace = deviceName.replace(" ", "");

        return StringUtil.containsAny(phraseWithoutSpace, model1100Group);
    }

    /**
     * A new array is built on each call.
     */
    @Override
    public EtcSettingItem.Type[] getSettingItems() {
        return new EtcSettingItem.Type[]{
                EtcSettingItem.Type.SOUND_NOTIFICATION_SETTING,
                EtcSettingItem.Type.VIBRATION_NOTIFICATION_SETTING,
                EtcSettingItem.Type.INTELLIGENT_SORT};
    }

    public boolean isModel920() {
        if (!StringUtil.hasText(deviceName)) {
            return false;
        }

        String phraseWithoutSpace = deviceName.replace(" ", "");

        return StringUtil.containsAny(phraseWithoutSpace, model920Group);
    }

    @Override
    public void startSync() {

    }

    @Override
    public void getVolume() {

    }

    @Override
    public void getWhisperMode() {

    }

    public void requestDeviceState() {

    }

    public void requestTouchState() {

    }

    public void requestSoundState() {

    }

    public void requestConnectionState() {

    }

    /**
     * A new fragment is created on each call.
     */
    @Override
    public Fragment getSettingsFragment() {
        Fragment fragment = new HomeEqualizerNeckBandFragment();
        return fragment;
    }

    /**
     * Returns a fixed string whatever device is connected; the connected name is kept in
     * deviceName.
     */
    @Override
    public String getDeviceName() {
        return "HomeEqualizerNeckBandFragment";
    }

    /**
     * The same drawable is returned for every model.
     */
    @Override
    public int getEarbudsImage() {
        Timber.e("getEarbudsImage");
        return R.drawable.img_product_plus;
    }

    @Override
    public void setTouchPadSetting(byte[] byteArray) {

    }

    @Override
    public void close() {

    }

    public void startFirmwareUpgrade() {

    }

    @Override
    public Intent getSettingsIntent(Context context) {
        return null;
    }

    @Override
    public void release() {

    }

    @Override
    public void destroySppDfuAdapter() {
    }

    @Override
    public void flushOtaBuffer() {
    }

    @Override
    public void getAncControlMode() {
    }

    @Override
    public boolean isLorvevelDevice() {
        return false;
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
    public void setLowLatency(boolean enabled) {
    }

    @Override
    public void startLeftBeepSound() {
    }

    @Override
    public void startRightBeepSound() {
    }
}
