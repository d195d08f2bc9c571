/*
 * Manages a serial-port (SPP) earbud link and a paced request/reply command loop, connecting the
 * app's device-manager interface to the shared SppConnector and the PropertyObservable event bus.
 * A connection runs connectDevice → connectSpp, which registers onEvent for observedEvents and
 * fires BT_NEW_DEVICE_CONNECT, whose case makes the actual connect call. SppConnector then reports
 * through onConnectionStateChanged and onDataReceived. Once the link is up, public getters and
 * setters only queue EventIDs. A 500 ms timer re-dispatches the head of the queue as an event, and
 * its onEvent case encodes and writes a CmdInfo. The head leaves the queue only on a recognised
 * reply or after repeated identical sends. Replies become RxBus messages and persisted state, and
 * many interface methods here are empty.
 */
package com.lge.tonentalkfree.device.bes;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.bes_lib.bluetooth.SppConnector;
import com.bes_lib.bluetooth.callback.ConnectCallback;
import com.bes_lib.utils.ArrayUtil;
import com.bes_lib.utils.BlePreferenceUtil;
import com.lge.tonentalkfree.ToneFreeApplication;
import com.lge.tonentalkfree.applog.AppDebugFileLogHelper;
import com.lge.tonentalkfree.applog.AppDebugLog;
import com.lge.tonentalkfree.applog.type.AppConnectionStatus;
import com.lge.tonentalkfree.bean.BatteryInfo;
import com.lge.tonentalkfree.bean.Volume;
import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.rx.RxMessage;
import com.lge.tonentalkfree.common.util.CommonUtils;
import com.lge.tonentalkfree.common.util.Uuid5;
import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lge.tonentalkfree.device.bes.model.BaseInfo;
import com.lge.tonentalkfree.device.bes.model.CmdInfo;
import com.lge.tonentalkfree.device.bes.observable.Event;
import com.lge.tonentalkfree.device.bes.observable.EventID;
import com.lge.tonentalkfree.device.bes.observable.PropertyObservable;
import com.lge.tonentalkfree.etcsetting.EtcSettingItem;
import com.lge.tonentalkfree.fragment.HomeEqualizerBesFragment;
import com.lge.tonentalkfree.lgalamp.LgAlampInfoHelper;
import com.lge.tonentalkfree.lgalamp.errorinfo.ErrorEventName;
import com.lge.tonentalkfree.lgalamp.errorinfo.ErrorInfoManagementHelper;
import com.lge.tonentalkfree.lgalamp.errorinfo.ErrorLogInfo;
import com.lge.tonentalkfree.lgalamp.stateinfo.StateInfoManagementHelper;
import com.lge.tonentalkfree.lgalamp.stateinfo.StateSoundInfo;
import com.lge.tonentalkfree.preference.EncryptedPreferences;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkplus.tonentalkfree.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Collection;
import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Receives SppConnector connection state and raw data through ConnectCallback, and
 * PropertyObservable events through Event. Both paths end in onEvent, so the fields below change
 * from those callbacks and from timers observed on the Android main thread.
 */
public class BesDeviceManager extends BaseDeviceManager implements ConnectCallback, Event {

    /**
     * Public list of the model names handled here; nothing in this class reads it.
     */
    public static final String[] deviceNames = {"LG HBS-FL7","LG HBS-PFL7","LG HBS-PFL7P"};

    /**
     * The one shared instance, created by getInstance; it keeps the Context from its first
     * creation.
     */
    @SuppressLint("StaticFieldLeak")
    private static BesDeviceManager instance;

    /**
     * Returned as-is by getVersionParts, so callers get this same array object and not a copy.
     */
    private static final int[] supportedIds = {2, 3, 5, 12, 10, 7, 8, 14};
    /**
     * Layouts returned by getStatusFlags, in this order.
     */
    private static final int[] userGuideLayouts = {
            R.layout.fragment_home_user_guide_earbud_touch_fl7,
            R.layout.fragment_home_user_guide_battery_level_checking_fl7,
            R.layout.fragment_home_user_guide_case_charging_fl7
    };

    /**
     * The event list passed to addListener in connectSpp. Each entry has a case in onEvent, so
     * adding a command means adding it here and adding a case there.
     */
    private static final EventID[] observedEvents = {
            EventID.BT_DISCONNED,
            EventID.BT_CONNECTED,
            EventID.BT_CONNECT_ERROR,
            EventID.BT_CHANGE_DEVICE,
            EventID.BT_NEW_DEVICE_CONNECT,
            EventID.BT_SEND_CMD,
            EventID.CMD_OP_BATTERY_STATUS_DISPLAY,
            EventID.CMD_OP_MERIDIAN_EFFECT,
            EventID.CMD_OP_EQ_SELECT,
            EventID.CMD_OP_VOLUME_CONTROL_PLUS,
            EventID.CMD_OP_VOLUME_CONTROL_DEC,
            EventID.UPDATA_SEND_DATA,
            EventID.UPDATA_RECE_DATA,
            EventID.CMD_BT_SPP_DISCONNECT,
            EventID.CMD_OP_VOLUME_CONTROL_SET,
            EventID.CMD_OP_VOLUME_CONTROL_GET,
            EventID.CMD_OP_EQ_SET,
            EventID.CMD_OP_EQ_GET,
            EventID.CMD_OP_FIRMWARE_VERSION_SET,
            EventID.CMD_OP_RIGHT_BEEP_SOUND_START,
            EventID.CMD_OP_RIGHT_BEEP_SOUND_STOP,
            EventID.CMD_OP_LEFT_BEEP_SOUND_START,
            EventID.CMD_OP_LEFT_BEEP_SOUND_STOP,
            EventID.CMD_OP_ENABLE_VOICE_NOTIFICATION,
            EventID.CMD_OP_DISABLE_VOICE_NOTIFICATION
    };


    /**
     * The Context from the first getInstance call; used for preferences, state storage and debug
     * logs.
     */
    private Context context;
    /**
     * True for one second after connectDevice starts an attempt, which makes repeated
     * connectDevice calls return early; resetConnecting clears it.
     */
    private boolean connecting;
    /**
     * Set only when the connect call in BT_NEW_DEVICE_CONNECT returns true, and cleared on
     * teardown. onConnectionStateChanged uses it to choose between retrying and reporting a
     * disconnect.
     */
    private boolean connected;
    /**
     * Taken from the BluetoothDevice in connectDevice. The address is the target fired with
     * BT_NEW_DEVICE_CONNECT, and both values are saved to Preference once connected.
     */
    private String deviceName;
    private String deviceAddress;
    /**
     * Reconnect attempts since the last successful connection; onConnectionStateChanged retries
     * while it stays at 3 or below.
     */
    private int retryCount;
    private SppConnector sppConnector;
    /**
     * Hex string of the previous UPDATA_SEND_DATA and how many times in a row it repeated.
     * Together they limit how long an unanswered queue head keeps being resent.
     */
    private String lastSentData;
    private int sameDataRetryCount;
    /**
     * Non-null while the 500 ms command loop runs; startCmdInterval treats that as "already
     * running".
     */
    private Disposable cmdIntervalDisposable;

    /**
     * Pending commands, head first. It is null whenever the loop is stopped, and in that state
     * enqueueCommand drops requests until the next connect.
     */
    private Queue<EventID> commandQueue;
    /**
     * These values are read when a command is dispatched, not when it is queued. Calling
     * setVolume(5) and then setVolume(8) before the next tick queues two sets, and both send 8.
     */
    private int volumeLevel;
    private int eqIndex;
    /**
     * Last levels parsed from a battery reply: the reported value times ten.
     */
    private int batteryLeft;
    private int batteryRight;

    /**
     * Takes over the shared SppConnector by removing its callbacks and adding this one. If a
     * stored MAC containing ':' exists, it reconnects at once. No PropertyObservable listener is
     * added here; that only happens in connectSpp.
     */
    private BesDeviceManager(Context context) {
        this.context = context;
        sppConnector = SppConnector.getInstance();
        sppConnector.removeConnectCallbacks();
        sppConnector.addConnectCallback(this);

        String deviceAddress = (String) BlePreferenceUtil.get(context, "DEVICE_MAC", "");
        // A blank or missing stored value, such as the "" written by BT_CHANGE_DEVICE, skips the
        // automatic connect.
        if (deviceAddress != null && deviceAddress.contains(":")) {
            sppConnector.connect(deviceAddress);
        }
    }

    /**
     * Timer callback from connectDevice; the Long tick value is unused.
     */
    private void resetConnecting(Long aLong) throws Exception {
        connecting = false;
    }

    /**
     * Runs one second after enterPairingMode. If CommonUtils still reports the stored device as
     * connected, nothing is torn down. Otherwise it stops the link and the command loop inline,
     * posts BT_DISCONNECTED with 1 on RxBus, and writes the state and debug logs.
     */
    private void onDisconnectDelayed(Long aLong) throws Exception {
        String deviceName = Preference.getInstance().getDeviceName(context);
        String deviceAddress = Preference.getInstance().getDeviceAddress(context);
        Timber.d("disconnectedBluetoothA2dp - name : " + deviceName + ", address : " + deviceAddress);
        if (CommonUtils.isDeviceConnected(deviceName, deviceAddress)) {
            Timber.d("disconnectedBluetoothA2dp - BluetoothAdapter.STATE_DISCONNECTED - Other company device - return");
            return;
        }

        // With connected false, the retry branch of onConnectionStateChanged is skipped, so a
        // later drop report goes straight to BT_DISCONNED.
        retryCount = 3;
        connected = false;
        PropertyObservable.getInstance().removeListener(this);
        stopCmdInterval();

        if (sppConnector != null) {
            sppConnector.removeConnectCallbacks();
            sppConnector.disconnect();
        }

        RxBus.getInstance().post(new RxMessage(RxEvent.BT_DISCONNECTED,1));
        LgAlampInfoHelper.INSTANCE.writeLogAlampInfo(context);
        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("BesDeviceManager", "disconnectedBluetoothA2dp", new AppConnectionStatus(AppConnectionStatus.AppConnectionStatusMajorLog.DISCONNECTED, this.deviceName, Uuid5.INSTANCE.generateString(this.deviceAddress)), "Bes - disconnected"));
    }

    /**
     * Timer callback for the 2 s retry in onConnectionStateChanged. It re-runs the whole
     * connectSpp sequence toward deviceAddress.
     */
    private void retryConnectSpp(Long aLong) throws Exception {
        connectSpp();
    }

    /**
     * Each interval tick resends the queue head without removing it. A command therefore goes out
     * every 500 ms until a reply, or the repeat limit in UPDATA_SEND_DATA, polls it. An empty or
     * null queue gives null, which dispatchCommand ignores.
     */
    private void sendNextCommand(Long aLong) throws Exception {
        EventID eventId = peekCommand();
        dispatchCommand(eventId);
    }

    /**
     * Requests made while the link is down, or before startCmdInterval has created the queue, are
     * dropped, not saved. Duplicates are kept, and each one is sent in turn.
     */
    private void enqueueCommand(EventID eventId) {
        if (sppConnector == null || !sppConnector.isConnected()) {
            Timber.d("offer - sppConnector is null or disconnected - return");
            return;
        }

        if (commandQueue == null) {
            Timber.d("offer - commandQueue is null - return");
            return;
        }

        commandQueue.offer(eventId);
    }

    private EventID peekCommand() {
        if (commandQueue == null || commandQueue.isEmpty()) {
            return null;
        }

        Timber.d("peek - commandQueue size : " + commandQueue.size());
        return commandQueue.peek();
    }

    /**
     * Removes the head after it has been answered or given up on; does nothing on a null or empty
     * queue.
     */
    private void pollCommand() {
        if (commandQueue == null || commandQueue.isEmpty()) {
            return;
        }

        commandQueue.poll();
        Timber.d("poll - commandQueue size : " + commandQueue.size());
    }

    /**
     * Turns a queued EventID into a PropertyObservable event with a one-byte argument, and onEvent
     * then encodes it. Most commands pass 1, which their onEvent cases ignore in favour of a fixed
     * 0x00 payload.
     */
    private void dispatchCommand(EventID eventId) {
        if (eventId == null) {
            return;
        }

        Timber.d("sendCmd - eventId : " + eventId);
        switch (eventId) {
            case CMD_OP_BATTERY_STATUS_DISPLAY:
            case CMD_OP_FIRMWARE_VERSION_SET:
            case CMD_OP_EQ_GET:
            case CMD_OP_VOLUME_CONTROL_GET:
            case CMD_OP_RIGHT_BEEP_SOUND_START:
            case CMD_OP_RIGHT_BEEP_SOUND_STOP:
            case CMD_OP_LEFT_BEEP_SOUND_START:
            case CMD_OP_LEFT_BEEP_SOUND_STOP:
            case CMD_OP_ENABLE_VOICE_NOTIFICATION:
            case CMD_OP_DISABLE_VOICE_NOTIFICATION:
                PropertyObservable.getInstance().fireEvent(eventId, null, null, (byte) 1);
                break;
            case CMD_OP_EQ_SET:
                // Only the low two bits of eqIndex are sent, so index 5 goes out as 1 and index 4
                // as 0.
                PropertyObservable.getInstance().fireEvent(eventId, null, null, (byte) (eqIndex & 3));
                break;
            case CMD_OP_VOLUME_CONTROL_SET:
                Timber.d("volumeLevel: " + volumeLevel);

                // Clamps the level into 1..display level from CommonUtils and writes the result
                // back to volumeLevel. With a display level of 15, 0 is sent as 1 and 20 as 15,
                // and any later dispatch reuses the clamped value.
                int samsungDisplayLevel = CommonUtils.getSamsungDisplayLevel();
                if (volumeLevel == 0) {
                    volumeLevel = 1;
                } else if (volumeLevel > samsungDisplayLevel) {
                    volumeLevel = samsungDisplayLevel;
                }
                PropertyObservable.getInstance().fireEvent(eventId, null, null, (byte) volumeLevel);
                break;
        }
    }

    /**
     * Writes raw bytes to the SPP link. Null or empty data, or a dropped link, sends nothing, and
     * the result of write is only logged.
     */
    private void sendBytes(byte[] data) {
        if (sppConnector != null && sppConnector.isConnected() && data != null && data.length > 0) {
            Timber.d("sendMessage - send data : " + ArrayUtil.toHexString(data));
            Timber.d("sendMessage - write : " + sppConnector.write(data));
        }
    }

    /**
     * The guard means repeated onSppConnected calls, such as connectDevice on an open link, keep
     * the existing queue and timer. The queue must exist before initialize and getVolume run,
     * because enqueueCommand drops requests while it is null. The battery request is therefore
     * first in line, and the volume query follows once the battery request is polled.
     */
    private void startCmdInterval() {
        if (cmdIntervalDisposable != null) {
            return;
        }

        Timber.d("startCmdInterval");
        commandQueue = new LinkedList<>();
        initialize(context);
        getVolume();
        // The first tick comes 500 ms after start. Ticks are observed on the main thread, so
        // sendNextCommand runs there.
        cmdIntervalDisposable = Observable.interval(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::sendNextCommand);
    }

    /**
     * Clears and nulls the queue first, so requests arriving afterwards are dropped, then cancels
     * the timer. On an already stopped loop both steps are skipped.
     */
    private void stopCmdInterval() {
        Timber.d("stopCmdInterval");
        if (commandQueue != null) {
            commandQueue.clear();
            commandQueue = null;
        }

        if (cmdIntervalDisposable != null) {
            cmdIntervalDisposable.dispose();
            cmdIntervalDisposable = null;
        }
    }

    /**
     * Makes this the connector's only callback and re-registers the event listener (remove, then
     * add), then fires BLE_CHANGE_DEVICE and BT_NEW_DEVICE_CONNECT with deviceAddress. The actual
     * connect call happens in the BT_NEW_DEVICE_CONNECT case of onEvent.
     */
    private void connectSpp() {
        Timber.d("connectSpp");

        if (sppConnector == null) {
            sppConnector = SppConnector.getInstance();
        }
        sppConnector.removeConnectCallbacks();
        sppConnector.addConnectCallback(this);

        PropertyObservable.getInstance().removeListener(this);
        PropertyObservable.getInstance().addListener(this, observedEvents);
        PropertyObservable.getInstance().fireEvent(EventID.BLE_CHANGE_DEVICE, null, null);
        PropertyObservable.getInstance().fireEvent(EventID.BT_NEW_DEVICE_CONNECT, null, null, deviceAddress);
    }

    /**
     * Reached from BT_CONNECTED, or from connectDevice when the link is already open. It clears
     * the retry count, starts the command loop, sets device type 1 on BaseDeviceManager and
     * announces BT_CONNECTED on RxBus.
     */
    private void onSppConnected() {
        retryCount = 0;
        startCmdInterval();
        BaseDeviceManager.setDeviceType(1);
        // Preference therefore holds the last connected device, which onDisconnectDelayed reads
        // back to decide whether to tear down.
        Preference.getInstance().setDeviceName(context, deviceName);
        Preference.getInstance().setDeviceAddress(context, deviceAddress);

        RxBus.getInstance().postEvent(RxEvent.BT_CONNECTED);
        LgAlampInfoHelper.INSTANCE.initAlampInfo(context);
    }

    /**
     * Local teardown shared by BT_DISCONNED, BT_CHANGE_DEVICE, CMD_BT_SPP_DISCONNECT and an
     * unsuccessful BT_NEW_DEVICE_CONNECT. Afterwards onEvent gets no PropertyObservable events
     * until connectSpp registers again, and enqueueCommand drops everything because the queue is
     * null.
     */
    private void disconnectSpp() {
        Timber.d("disconnectSpp");
        connected = false;

        if (sppConnector != null) {
            sppConnector.removeConnectCallbacks();
            sppConnector.disconnect();
        }

        PropertyObservable.getInstance().removeListener(this);

        retryCount = 0;

        stopCmdInterval();
    }

    // --------------------------------
    // Method of Accessing
    // --------------------------------

    public static synchronized BesDeviceManager getInstance(Context context) {
        if (instance == null) {
            instance = new BesDeviceManager(context);
        }
        return instance;
    }

    // --------------------------------
    // Override
    // --------------------------------

    @Override
    public void initialize(Context context) {
        Timber.d("getBattery");
        enqueueCommand(EventID.CMD_OP_BATTERY_STATUS_DISPLAY);
    }

    @Override
    public int getCradleImage() {
        return 0;
    }

    @Override
    public void getEq() {
        Timber.d("getEQ");
        enqueueCommand(EventID.CMD_OP_EQ_GET);
    }

    @Override
    public int getEarbudsImage() {
        return R.drawable.ic_main_earbuds_fl7;
    }

    @Override
    public void setChannel(int id) {
    }

    @Override
    public void sendRawData(byte[] data, int deviceCode) {
    }

    @Override
    public void getEqCustomIndex() {
    }

    @Override
    public void setUvNanoMode(int percent) {
    }

    /**
     * Only these two setting entries are offered for this device.
     */
    @Override
    public EtcSettingItem.Type[] getSettingItems() {
        return new EtcSettingItem.Type[] {
                EtcSettingItem.Type.SOUND_NOTIFICATION_SETTING,
                EtcSettingItem.Type.INTELLIGENT_SORT
        };
    }

    @Override
    public void setAncControlMode(int level) {
    }

    @Override
    public Intent getSettingsIntent(Context context) {
        return null;
    }

    @Override
    public void setAptDetailStatus(int presetIndex) {
    }

    @Override
    public void requestFwVersion(boolean isCaseClosed, Context context) {
    }

    @Override
    public void setAptGain(int level) {
    }

    @Override
    public void getGamingMode() {
    }

    @Override
    public void setDspPassThrough(int action) {
    }

    @Override
    public int[] getVersionParts() {
        return supportedIds;
    }

    @Override
    public void setLeftRightLevel(int left, int right) {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void setAncMode(int mode) {
    }

    @Override
    public void handleMessage2(Object msg) {
    }

    @Override
    public byte[] buildPacket(byte command, byte subCommand, int value) {
        return null;
    }

    @Override
    public void release() {
    }

    /**
     * Stores the index and queues an EQ set. The value is read at dispatch time, when only its low
     * two bits are sent.
     */
    @Override
    public void setEq(int value) {
        Timber.d("setEQ - index : " + value);

        eqIndex = value;
        enqueueCommand(EventID.CMD_OP_EQ_SET);
    }


    @Override
    public void requestInfo(Context context) {
    }

    @Override
    public void setEqCustom(double[] bands, int channel) {
    }

    @Override
    public void setEqCustomIndex(int level) {
    }

    @Override
    public void setGamingMode(int value) {
    }

    /**
     * Single entry point for every subscribed event: connection lifecycle, the outgoing encoders,
     * send bookkeeping and reply parsing. Each encoder builds a CmdInfo with its own opcode,
     * announces its hex form through UPDATA_SEND_DATA, stores it under SEND_DATA, then writes it.
     */
    @Override
    public void onEvent(EventID eventId, BaseInfo baseInfo, Collection<? extends BaseInfo> collection, Object... args) {
        switch (eventId) {
            case BT_CONNECTED:
                Timber.d("BT_CONNECTED");
                onSppConnected();
                break;
            // Only logged; retries and teardown come from onConnectionStateChanged instead.
            case BT_CONNECT_ERROR:
                Timber.d("BT_CONNECT_ERROR");
                break;
            case BT_DISCONNED:
                Timber.d("BT_DISCONNED");

                disconnectSpp();
                // Posted after local teardown; onDisconnectDelayed posts the same message.
                RxBus.getInstance().post(new RxMessage(RxEvent.BT_DISCONNECTED,1));
                break;
            case BT_NEW_DEVICE_CONNECT:
                // Cleared before the attempt and set only on success, so a drop reported during
                // this attempt gets no retry.
                connected = false;
                if (sppConnector == null) {
                        Timber.d("BT_NEW_DEVICE_CONNECT sppConnector is null");
                } else if (args == null) {
                        Timber.d("BT_NEW_DEVICE_CONNECT connect RET FALSE OR OBJ == NULL");
                } else {
                    // A null address, or one without ':', skips the connect and reaches
                    // disconnectSpp below with no error log.
                    String address = (String) args[0];
                    if (address != null && address.contains(":")) {
                        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("BesDeviceManager", "updateView", new AppConnectionStatus(AppConnectionStatus.AppConnectionStatusMajorLog.TRY_TO_CONNECT, deviceName, Uuid5.INSTANCE.generateString(deviceAddress)), "Bes - connect"));
                        // Success returns at once and skips the teardown below. The command loop
                        // starts later, when onConnectionStateChanged(true) leads to BT_CONNECTED.
                        if (sppConnector.connect(address)) {
                            Timber.d("BT_NEW_DEVICE_CONNECT - connect success");
                            connected = true;
                            AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("BesDeviceManager", "updateView", new AppConnectionStatus(AppConnectionStatus.AppConnectionStatusMajorLog.CONNECTED, deviceName, Uuid5.INSTANCE.generateString(deviceAddress)), "Bes - connected"));
                            return;
                        } else {
                            Timber.d("BT_NEW_DEVICE_CONNECT - connect fail");
                            AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("BesDeviceManager", "updateView", new AppConnectionStatus(AppConnectionStatus.AppConnectionStatusMajorLog.CONNECTION_FAILED, deviceName, Uuid5.INSTANCE.generateString(deviceAddress)), "Bes - connection failed"));

                            ErrorLogInfo errorLogInfo = new ErrorLogInfo();
                            String id = Uuid5.INSTANCE.generateString(deviceAddress);
                            // The error event name depends on whether the app is in the foreground
                            // when the connect fails.
                            errorLogInfo.setEventName(ToneFreeApplication.getInstance().isInForeground() ? ErrorEventName.CONNECT_FAIL_FOREGROUND : ErrorEventName.CONNECT_FAIL_BACKGROUND);
                            errorLogInfo.setA2dpDeviceName(deviceName);
                            errorLogInfo.setA2dpDeviceMac(id);

                            ErrorInfoManagementHelper helper = ErrorInfoManagementHelper.INSTANCE;
                            // When no error session is active, reset starts one. It is stamped
                            // with the Uuid5 string of the address and the app id before the log
                            // is added and the app timer starts. If reset leaves no session, the
                            // failure is not recorded.
                            if (helper.getCurrentErrorInfo() != null) {
                                helper.addErrorLog(context, errorLogInfo);
                            } else {
                                helper.reset(context);
                                if (helper.getCurrentErrorInfo() != null) {
                                    helper.getCurrentErrorInfo().setMacAddress(id);
                                    helper.getCurrentErrorInfo().setAppUniqueId(EncryptedPreferences.INSTANCE.getAppUniqueId(context));
                                    helper.addErrorLog(context, errorLogInfo);
                                    ToneFreeApplication.getInstance().startTimer();
                                }
                            }

                        }
                    }
                    Timber.d("BT_NEW_DEVICE_CONNECT connect RET FALSE OR OBJ == NULL");
                }
                // Every path except a successful connect ends here, including the failure path
                // after its logging.
                disconnectSpp();
                break;
            case BT_CHANGE_DEVICE:
                Timber.d("BT_CHANGE_DEVICE");
                // Clearing the stored MAC also stops the constructor's automatic reconnect the
                // next time an instance is created.
                BlePreferenceUtil.put(context, "DEVICE_MAC", "");
                disconnectSpp();
                break;
            case BT_SEND_CMD:
                Timber.d("BT_SEND_CMD");

                // Direct send path that bypasses the queue: the CmdInfo in baseInfo is written at
                // once. args must be non-null, though it is not read.
                if (sppConnector != null && sppConnector.isConnected() && args != null && baseInfo instanceof CmdInfo) {
                    byte[] infoValue = ((CmdInfo) baseInfo).toBytes();
                    Timber.d("READY SEND DATA " + ArrayUtil.toHexString(infoValue));
                    sendBytes(infoValue);
                }
                break;
            case CMD_OP_BATTERY_STATUS_DISPLAY:
                // Sends a fixed 0x00 payload, whatever argument dispatchCommand passed.
                CmdInfo cmdInfo = new CmdInfo((short) 0x9001, new byte[]{0x00});
                if (sppConnector != null && sppConnector.isConnected()) {
                        Timber.d("CMD_OP_BATTERY_STATUS_DISPLAY", ArrayUtil.toHexString(cmdInfo.toBytes()));
                        PropertyObservable.getInstance().fireEvent(EventID.UPDATA_SEND_DATA, null, null, ArrayUtil.toHexString(cmdInfo.toBytes()));
                        BlePreferenceUtil.put(context, "SEND_DATA", ArrayUtil.toHexString(cmdInfo.toBytes()));
                        sendBytes(cmdInfo.toBytes());

                }
                break;
            case CMD_OP_MERIDIAN_EFFECT:
                // args[0] must hold a byte. dispatchCommand has no case for this event, so it
                // never goes out through the queue.
                CmdInfo cmdInfo1 = new CmdInfo((short) 0x9002, new byte[]{(byte) args[0]});
                if (sppConnector != null && sppConnector.isConnected()) {
                        Timber.d("CMD_OP_MERIDIAN_EFFECT", ArrayUtil.toHexString(cmdInfo1.toBytes()));
                        PropertyObservable.getInstance().fireEvent(EventID.UPDATA_SEND_DATA, null, null, ArrayUtil.toHexString(cmdInfo1.toBytes()));
                        BlePreferenceUtil.put(context, "SEND_DATA", ArrayUtil.toHexString(cmdInfo1.toBytes()));
                        sendBytes(cmdInfo1.toBytes());

                }
                break;
            // These three events are subscribed but have no effect.
            case CMD_OP_EQ_SELECT:
                break;
            case CMD_OP_VOLUME_CONTROL_PLUS:
                break;
            case CMD_OP_VOLUME_CONTROL_DEC:
                break;
            // Counts consecutive identical sends. A new string resets the count to 0, and each
            // repeat adds one up to 5; the repeat after that polls the head and restarts at 0. At
            // 500 ms per tick, an unanswered command goes out seven times, spanning 3 s, before it
            // is dropped.
            case UPDATA_SEND_DATA:
                Timber.d("UPDATA_SEND_DATA - " + args[0]);
                String data = (String) args[0];
                // lastSentData is neither cleared by a reply nor by the drop. A next command with
                // the same bytes, such as a second EQ query, therefore counts as a repeat and
                // continues from the current count.
                if (data != null && data.equals(lastSentData)) {
                    if (sameDataRetryCount < 5) {
                        sameDataRetryCount++;
                        Timber.d("UPDATA_SEND_DATA - sameDataRetrySendingCount : " + sameDataRetryCount);
                    } else {
                        // the same command was sent too often; drop it from the queue
                        pollCommand();
                        sameDataRetryCount = 0;
                    }
                } else {
                    sameDataRetryCount = 0;
                    lastSentData = data;
                }
                break;
            case UPDATA_RECE_DATA:
                Timber.d("UPDATA_RECE_DATA : " + args[0]);
                // Replies arrive as the hex string built in onDataReceived. group[0] is the first
                // comma-separated field after the four stripped bytes and selects the branch.
                String recvData = (String) args[0];
                if (TextUtils.isEmpty(recvData)) {
                    return;
                }

                String[] group = recvData.split(",");
                // A recognised code that breaks out of this switch acknowledges the head through
                // pollCommand below. "00" and unknown codes return without polling, so the head
                // keeps being resent.
                switch (group[0]) {
                    case "06":
                        // ignore
                        break;
                    case "01":
                        try {
                            // The last two fields are parsed as hex and multiplied by 10, so a
                            // reply ending in ",07,0a" gives 70 left and 100 right. A reply with
                            // fewer than two fields, or with a non-hex field, lands in the
                            // catch and no battery event is posted.
                            batteryLeft = Integer.parseInt(group[group.length - 2], 16) * 10;
                            batteryRight = Integer.parseInt(group[group.length - 1], 16) * 10;

                            BatteryInfo batteryInfo = new BatteryInfo();
                            batteryInfo.leftLevel = batteryLeft;
                            batteryInfo.rightLevel = batteryRight;

                            // Stored state is updated only when it exists, but the RxBus battery
                            // message is posted either way.
                            StateInfoManagementHelper helper = StateInfoManagementHelper.INSTANCE;
                            if (helper.getBaseAndStateInfo() != null) {
                                helper.getBaseAndStateInfo().getState().getHardware().setBatteryL(batteryInfo.leftLevel);
                                helper.getBaseAndStateInfo().getState().getHardware().setBatteryR(batteryInfo.rightLevel);
                                EncryptedPreferences.INSTANCE.setStateInfo(context, helper.getBaseAndStateInfo());
                            }

                            RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_BATTERY, batteryInfo));

                        } catch (Exception e) {
                            Timber.e("UPDATA_RECE_DATA - getBattery - Exception : " + e.getMessage());
                        }
                        break;

                    // Any of these four codes posts the same beep response event and then polls.
                    case "0b":
                    case "0c":
                    case "0d":
                    case "0e":
                        RxBus.getInstance().postEvent(RxEvent.RESPONSE_LEFT_RIGHT_START_STOP_BEEP_SOUND);
                        break;


                    case "07":
                        // The last field is parsed as hex, so "0a" gives 10; "01" does the same
                        // and "09" parses its field as decimal. A non-numeric field throws out of onEvent, because
                        // only the "01" branch catches parse errors.
                        int i = Integer.parseInt(group[group.length - 1], 16);

                        int dLevel = CommonUtils.getSamsungDisplayLevel();
                        int apiByte;
                        // A reported 1 maps to 0, the reverse of dispatchCommand sending 1 for a
                        // requested 0. Other values are capped at the display level: with level
                        // 15, 10 stays 10 and 20 becomes 15.
                        if (i == 0x01) {
                            apiByte = 0;
                        } else if (i > dLevel) {
                            apiByte = dLevel;
                        } else {
                            apiByte = i;
                        }

                        Volume volume = new Volume();
                        volume.currentLevel = apiByte;
                        volume.maxLevel = dLevel;
                        RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_VOLUME, volume, 1));
                        break;
                    // Nothing is parsed here. The stored eqIndex, the last value given to setEq,
                    // is posted and saved as the equalizer.
                    case "08":
                        RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_EQ, eqIndex, 1));
                        StateInfoManagementHelper helper = StateInfoManagementHelper.INSTANCE;
                        if (helper.getBaseAndStateInfo() != null) {
                            helper.getBaseAndStateInfo().getState().getSound().setEq(StateSoundInfo.Equalizer.Companion.fromShortCode(eqIndex));
                        }
                        EncryptedPreferences.INSTANCE.setStateInfo(context, helper.getBaseAndStateInfo());
                        break;
                    case "09":
                        // Reads the equalizer from the last field as decimal, so "12" posts 12;
                        // eqIndex is left unchanged.
                        int equalizerDataLS = Integer.parseInt(group[group.length - 1]);
                        RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_EQ, equalizerDataLS, 1));
                        StateInfoManagementHelper helperLS = StateInfoManagementHelper.INSTANCE;
                        if (helperLS.getBaseAndStateInfo() != null) {
                            helperLS.getBaseAndStateInfo().getState().getSound().setEq(StateSoundInfo.Equalizer.Companion.fromShortCode(Integer.parseInt(group[group.length - 1])));
                        }
                        EncryptedPreferences.INSTANCE.setStateInfo(context, helperLS.getBaseAndStateInfo());
                        break;
                    case "0f":
                        // ignore
                        break;
                    case "00":
                        Timber.d("UPDATA_RECE_DATA - RESPONSE_STOP_VOICE_NOTIFICATION");
                        RxBus.getInstance().postEvent(RxEvent.RESPONSE_STOP_VOICE_NOTIFICATION);
                        return;
                    case "10":
                        // ignore
                        break;

                    case "0a":
                        // ignore
                        break;

                    default:
                        return;
                }

                pollCommand();
                break;

            case CMD_BT_SPP_DISCONNECT:
                disconnectSpp();
                break;
            case CMD_OP_VOLUME_CONTROL_SET:
                // The single level byte from dispatchCommand fills both payload bytes.
                CmdInfo cmdInfoVolumeSet = new CmdInfo((short) 0x9006, new byte[]{(byte) args[0], (byte) args[0]});
                if (sppConnector != null && sppConnector.isConnected()) {
                        Timber.d("CMD_OP_VOLUME_CONTROL_SET", ArrayUtil.toHexString(cmdInfoVolumeSet.toBytes()));
                        PropertyObservable.getInstance().fireEvent(EventID.UPDATA_SEND_DATA, null, null, ArrayUtil.toHexString(cmdInfoVolumeSet.toBytes()));
                        BlePreferenceUtil.put(context, "SEND_DATA", ArrayUtil.toHexString(cmdInfoVolumeSet.toBytes()));
                        sendBytes(cmdInfoVolumeSet.toBytes());

                }
                break;
            case CMD_OP_VOLUME_CONTROL_GET:
                CmdInfo cmdInfo2 = new CmdInfo((short) 0x9007, new byte[]{0x00});
                if (sppConnector != null && sppConnector.isConnected()) {
                        Timber.d("CMD_OP_VOLUME_CONTROL_GET", ArrayUtil.toHexString(cmdInfo2.toBytes()));
                        PropertyObservable.getInstance().fireEvent(EventID.UPDATA_SEND_DATA, null, null, ArrayUtil.toHexString(cmdInfo2.toBytes()));
                        BlePreferenceUtil.put(context, "SEND_DATA", ArrayUtil.toHexString(cmdInfo2.toBytes()));
                        sendBytes(cmdInfo2.toBytes());

                }
                break;
            case CMD_OP_EQ_SET:
                // args[0] is eqIndex already masked to its low two bits by dispatchCommand.
                CmdInfo cmdInfo3 = new CmdInfo((short) 0x9008, new byte[]{(byte) args[0]});
                if (sppConnector != null && sppConnector.isConnected()) {
                        Timber.d("CMD_OP_EQ_SET", ArrayUtil.toHexString(cmdInfo3.toBytes()));
                        PropertyObservable.getInstance().fireEvent(EventID.UPDATA_SEND_DATA, null, null, ArrayUtil.toHexString(cmdInfo3.toBytes()));
                        BlePreferenceUtil.put(context, "SEND_DATA", ArrayUtil.toHexString(cmdInfo3.toBytes()));
                        sendBytes(cmdInfo3.toBytes());

                }

                break;
            case CMD_OP_EQ_GET:
                CmdInfo cmdInfo4 = new CmdInfo((short) 0x9009, new byte[]{0x00});
                if (sppConnector != null && sppConnector.isConnected()) {
                        Timber.d("CMD_OP_EQ_GET", ArrayUtil.toHexString(cmdInfo4.toBytes()));
                        PropertyObservable.getInstance().fireEvent(EventID.UPDATA_SEND_DATA, null, null, ArrayUtil.toHexString(cmdInfo4.toBytes()));
                        BlePreferenceUtil.put(context, "SEND_DATA", ArrayUtil.toHexString(cmdInfo4.toBytes()));
                        sendBytes(cmdInfo4.toBytes());

                }
                break;
            case CMD_OP_FIRMWARE_VERSION_SET:
                CmdInfo cmdInfo5 = new CmdInfo((short) 0x900a, new byte[]{0x00});
                if (sppConnector != null && sppConnector.isConnected()) {
                        Timber.d("CMD_OP_FIRMWARE_VERSION_SET", ArrayUtil.toHexString(cmdInfo5.toBytes()));
                        PropertyObservable.getInstance().fireEvent(EventID.UPDATA_SEND_DATA, null, null, ArrayUtil.toHexString(cmdInfo5.toBytes()));
                        BlePreferenceUtil.put(context, "SEND_DATA", ArrayUtil.toHexString(cmdInfo5.toBytes()));
                        sendBytes(cmdInfo5.toBytes());

                }
                break;
            case CMD_OP_RIGHT_BEEP_SOUND_START:
                CmdInfo cmdInfo6 = new CmdInfo((short) 0x900b, new byte[]{0x00});
                if (sppConnector != null && sppConnector.isConnected()) {
                        Timber.d("CMD_OP_RIGHT_BEEP_SOUND_START", ArrayUtil.toHexString(cmdInfo6.toBytes()));
                        PropertyObservable.getInstance().fireEvent(EventID.UPDATA_SEND_DATA, null, null, ArrayUtil.toHexString(cmdInfo6.toBytes()));
                        BlePreferenceUtil.put(context, "SEND_DATA", ArrayUtil.toHexString(cmdInfo6.toBytes()));
                        sendBytes(cmdInfo6.toBytes());

                }
                break;
            case CMD_OP_RIGHT_BEEP_SOUND_STOP:
                CmdInfo cmdInfo7 = new CmdInfo((short) 0x900c, new byte[]{0x00});
                if (sppConnector != null && sppConnector.isConnected()) {
                        Timber.d("CMD_OP_RIGHT_BEEP_SOUND_STOP", ArrayUtil.toHexString(cmdInfo7.toBytes()));
                        PropertyObservable.getInstance().fireEvent(EventID.UPDATA_SEND_DATA, null, null, ArrayUtil.toHexString(cmdInfo7.toBytes()));
                        BlePreferenceUtil.put(context, "SEND_DATA", ArrayUtil.toHexString(cmdInfo7.toBytes()));
                        sendBytes(cmdInfo7.toBytes());

                }
                break;
            case CMD_OP_LEFT_BEEP_SOUND_START:
                CmdInfo cmdInfo8 = new CmdInfo((short) 0x900d, new byte[]{0x00});
                if (sppConnector != null && sppConnector.isConnected()) {
                        Timber.d("CMD_OP_LEFT_BEEP_SOUND_START", ArrayUtil.toHexString(cmdInfo8.toBytes()));
                        PropertyObservable.getInstance().fireEvent(EventID.UPDATA_SEND_DATA, null, null, ArrayUtil.toHexString(cmdInfo8.toBytes()));
                        BlePreferenceUtil.put(context, "SEND_DATA", ArrayUtil.toHexString(cmdInfo8.toBytes()));
                        sendBytes(cmdInfo8.toBytes());

                }
                break;
            case CMD_OP_LEFT_BEEP_SOUND_STOP:
                CmdInfo cmdInfo9 = new CmdInfo((short) 0x900e, new byte[]{0x00});
                if (sppConnector != null && sppConnector.isConnected()) {
                        Timber.d("CMD_OP_LEFT_BEEP_SOUND_STOP", ArrayUtil.toHexString(cmdInfo9.toBytes()));
                        PropertyObservable.getInstance().fireEvent(EventID.UPDATA_SEND_DATA, null, null, ArrayUtil.toHexString(cmdInfo9.toBytes()));
                        BlePreferenceUtil.put(context, "SEND_DATA", ArrayUtil.toHexString(cmdInfo9.toBytes()));
                        sendBytes(cmdInfo9.toBytes());

                }
                break;

            case CMD_OP_ENABLE_VOICE_NOTIFICATION:
                CmdInfo cmdInfo10 = new CmdInfo((short) 0x900f, new byte[]{0x00});
                if (sppConnector != null && sppConnector.isConnected()) {
                    Timber.d("CMD_OP_ENABLE_VOICE_NOTIFICATION", ArrayUtil.toHexString(cmdInfo10.toBytes()));
                    PropertyObservable.getInstance().fireEvent(EventID.UPDATA_SEND_DATA, null, null, ArrayUtil.toHexString(cmdInfo10.toBytes()));
                    BlePreferenceUtil.put(context, "SEND_DATA", ArrayUtil.toHexString(cmdInfo10.toBytes()));
                    sendBytes(cmdInfo10.toBytes());

                }
                break;

            case CMD_OP_DISABLE_VOICE_NOTIFICATION:
                CmdInfo cmdInfo11 = new CmdInfo((short) 0x9010, new byte[]{0x00});
                if (sppConnector != null && sppConnector.isConnected()) {
                    Timber.d("CMD_OP_DISABLE_VOICE_NOTIFICATION", ArrayUtil.toHexString(cmdInfo11.toBytes()));
                    PropertyObservable.getInstance().fireEvent(EventID.UPDATA_SEND_DATA, null, null, ArrayUtil.toHexString(cmdInfo11.toBytes()));
                    BlePreferenceUtil.put(context, "SEND_DATA", ArrayUtil.toHexString(cmdInfo11.toBytes()));
                    sendBytes(cmdInfo11.toBytes());

                }
                break;

        }
    }

    @Override
    public void getTouchPadLock() {
    }

    @Override
    public void getTouchPadSetting() {
    }

    @Override
    public void resetDevice() {
    }

    @Override
    public void setGainPair(int left, int right) {
    }

    @Override
    public void setTouchPadItemSetting(int command, byte[] data) {
    }

    @Override
    public int[] getStatusFlags() {
        return userGuideLayouts;
    }

    @Override
    public void setTouchPadSetting(byte[] data) {
    }

    /**
     * Drops the first four bytes of each packet and forwards the rest as a hex string for the
     * UPDATA_RECE_DATA case. Packets of four bytes or fewer are ignored.
     */
    @Override
    public void onDataReceived(UUID uuid, byte[] data) {
        if (data.length > 4) {
            byte[] newData = new byte[data.length - 4];
            System.arraycopy(data, 4, newData, 0, data.length - 4);
            PropertyObservable.getInstance().fireEvent(EventID.UPDATA_RECE_DATA, null, null, ArrayUtil.toHexString(newData));
        }
    }

    @Override
    public void getVolume() {
        Timber.d("getVolume");

        enqueueCommand(EventID.CMD_OP_VOLUME_CONTROL_GET);
    }

    @Override
    public void setUniverse(boolean enable) {
    }

    @Override
    public void getWhisperMode() {
    }

    /**
     * Stores the value and queues a set. Clamping and writing back happen at dispatch, not here.
     */
    @Override
    public void setVolume(int value) {
        Timber.d("setVolume - volume : " + value);

        volumeLevel = value;
        enqueueCommand(EventID.CMD_OP_VOLUME_CONTROL_SET);
    }

    /**
     * Connection results from SppConnector. When the link comes up, BT_CONNECTED goes out through
     * PropertyObservable. When it drops after a successful connect, up to three retries run 2 s
     * apart, each through connectSpp; the fourth drop without a BT_CONNECTED in between resets the
     * counter and reports BT_DISCONNED. A drop while connected is false reports BT_DISCONNED at
     * once.
     */
    @Override
    public void onConnectionStateChanged(boolean isConnected) {
        Timber.d("onConnectionStateChanged connected  : " + isConnected);
        if (isConnected) {
            PropertyObservable.getInstance().fireEvent(EventID.BT_CONNECTED, null, null);
        } else {

            if (connected) {
                retryCount += 1;
                // retry
                if (retryCount <= 3) {
                    Observable.timer(2000, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::retryConnectSpp);
                    return;
                }
                retryCount = 0;
            }
            PropertyObservable.getInstance().fireEvent(EventID.BT_DISCONNED, null, null);
        }
    }

    @Override
    public void startSync() {
        Timber.d("getWidgetBattery");
    }

    @Override
    public void setWhisperMode(int index) {
    }

    /**
     * Empties the queue but leaves it and the timer in place, so new requests are still accepted
     * afterwards.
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

    @Override
    public void applySettings(Object source, Context context) {
        Timber.d("setWidgetLeftAction");
    }

    /**
     * Order matters here. An already open link counts as connected at once and re-runs
     * onSppConnected with the new name and address. An empty address, or an attempt started within
     * the last second, returns. Otherwise the flag is set, a 1 s timer clears it, and connectSpp
     * begins the attempt.
     */
    @Override
    public void connectDevice(BluetoothDevice device) {
        deviceName = device.getName();
        deviceAddress = device.getAddress();

        Timber.d("connect - deviceName : " + deviceName + ", deviceAddress : " + deviceAddress);

        if (isReady()) {
            Timber.d("connect - already connected");

            onSppConnected();
            return;
        }

        if (TextUtils.isEmpty(deviceAddress)) {
            Timber.d("connect - deviceAddress is empty - return");
            return;
        }

        if (connecting) {
            Timber.d("connect - sppConnector is connecting - return");
            return;
        }

        // The flag is set before the connector check below, so a return there still blocks further
        // calls for the next second.
        connecting = true;
        Observable.timer(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::resetConnecting);

        if (sppConnector != null && sppConnector.isConnected()) {
            Timber.d("connect - sppConnector is already connected - return");
            return;
        }

        connectSpp();
    }

    @Override
    public void saveSettings() {
        Timber.d("getWidgetLeftState");
    }

    @Override
    public void restoreSettings(Object target, Context context) {
        Timber.d("setWidgetRightAction");
    }

    @Override
    public void destroySppDfuAdapter() {
    }

    @Override
    public void powerOff() {
        Timber.d("getWidgetRightState");
    }

    /**
     * The beep and voice notification methods all queue an event whose encoder sends a fixed 0x00
     * payload on a later tick.
     */
    @Override
    public void startLeftBeepSound() {
        Timber.d("startLeftBeepSound");
        enqueueCommand(EventID.CMD_OP_LEFT_BEEP_SOUND_START);
    }

    @Override
    public void disableVoiceNotification() {
        Timber.d("disableVoiceNotification");
        enqueueCommand(EventID.CMD_OP_DISABLE_VOICE_NOTIFICATION);
    }

    @Override
    public void startRightBeepSound() {
        Timber.d("startRightBeepSound");
        enqueueCommand(EventID.CMD_OP_RIGHT_BEEP_SOUND_START);
    }

    /**
     * Only schedules onDisconnectDelayed after one second; this class sends nothing to the device
     * here.
     */
    @Override
    public void enterPairingMode() {
        Observable.timer(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDisconnectDelayed);
    }

    @Override
    public void stopLeftBeepSound() {
        Timber.d("stopLeftBeepSound");
        enqueueCommand(EventID.CMD_OP_LEFT_BEEP_SOUND_STOP);
    }

    @Override
    public void enableVoiceNotification() {
        Timber.d("enableVoiceNotification");
        enqueueCommand(EventID.CMD_OP_ENABLE_VOICE_NOTIFICATION);
    }

    /**
     * Reflects only the SppConnector link, not the connected field used for retries.
     */
    @Override
    public boolean isConnected() {
        return isReady();
    }

    @Override
    public void stopRightBeepSound() {
        Timber.d("stopRightBeepSound");
        enqueueCommand(EventID.CMD_OP_RIGHT_BEEP_SOUND_STOP);
    }

    @Override
    public Fragment getSettingsFragment() {
        return new HomeEqualizerBesFragment();
    }

    @Override
    public void setAutoPlay(boolean isEnable) {
    }

    @Override
    public String getDeviceName() {
        return "HomeEqualizerBesFragment";
    }

    @Override
    public void setTouchPadLock(boolean isEnable) {

    }

    @Override
    public void flushOtaBuffer() {

    }

    @Override
    public void getA2dpBarge() {

    }

    /**
     * Depends only on SppConnector.isConnected; the null check covers a connector that has not
     * been obtained.
     */
    @Override
    public boolean isReady() {
        if (sppConnector == null) {
            return false;
        }
        return sppConnector.isConnected();
    }

    @Override
    public void getUvNanoMode() {
    }

    @Override
    public void getAncControlMode() {
    }

    @Override
    public void getAptGain() {
    }

    @Override
    public void getAptStatus() {
    }

    @Override
    public void getAptxAdMode() {
    }

    @Override
    public void getAutoPlay() {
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
