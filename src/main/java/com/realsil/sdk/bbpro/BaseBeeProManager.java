/*
 * Binds to a local service exposed through IBumblebee, relays its binder callbacks to the
 * registered BumblebeeCallback listeners, and runs a background sync that reads a connected
 * device's details one request at a time. The constructor binds right away, onServiceConnected
 * registers the callback stub, and onServiceDisconnected rebinds. A connection event with state
 * 512 turns BeeProParams switches into loadFlags bits and may start SyncThread. SyncThread clears
 * one bit per pass, sends the matching query, and blocks on syncLock until an ack or report
 * callback calls releaseAckWaiter or five seconds pass. loadFlags, waitingAck, state and the
 * cached device are shared by the binder callbacks, callers and the sync thread.
 */
package com.realsil.sdk.bbpro;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.realsil.sdk.bbpro.core.BeeError;
import com.realsil.sdk.bbpro.model.DeviceInfo;
import com.realsil.sdk.bbpro.utilities.SettingsPref;
import com.realsil.sdk.core.bluetooth.BluetoothProfileManager;
import com.realsil.sdk.core.logger.ZLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaseBeeProManager {

    /**
     * Static, so every manager instance shares one service proxy. It is null until
     * onServiceConnected runs and is reset to null on disconnect. Most methods check it first and
     * return BeeError(16), logged as ERR_SERVICE_NOT_INITIALIZED, or false while it is null.
     */
    protected static IBumblebee bumblebeeService;
    /**
     * Created lazily by getParams and shared by all instances; its switches decide which sync
     * steps updateLoadFlags and applyVersion schedule.
     */
    private static BeeProParams params;
    protected Context context;
    protected BluetoothAdapter bluetoothAdapter;
    protected BluetoothDevice connectedDevice = null;
    /**
     * Passed as the device/profile index to most service calls; starts at 1 and is overwritten
     * with the profileType of each onConnectionChanged event.
     */
    protected int deviceIndex = 1;
    /**
     * Bit set of sync steps still to run, named in SyncThread's log lines, such as 0x4000
     * LOAD_CMD_SET_VERSION. It is volatile because SyncThread reads it while callbacks and callers
     * change it; the synchronized helpers do the read-modify-write updates.
     */
    protected volatile int loadFlags = 0;
    /**
     * Last state code passed to setState; startSync treats 7 as sync already in progress, and
     * SyncThread sets 7 at start and 8 at end.
     */
    protected int state = 1;
    protected int version;
    /**
     * Monitor shared by waitForAck and releaseAckWaiter; the sync thread waits on it and callback
     * threads notify it.
     */
    protected Object syncLock = new Object();
    /**
     * Set to true by SyncThread just before each request and cleared by releaseAckWaiter.
     * waitForAck only blocks while it is still true, so an ack that lands before the wait starts
     * does not cost the five-second timeout.
     */
    protected boolean waitingAck = false;
    /**
     * Used with pendingData by the 516 ack handler: a successful ack with pendingCmd set sends
     * pendingData as a raw type-4 command, and a failed ack drops both.
     */
    protected byte[] pendingCmd;
    protected byte[] pendingData;
    /**
     * Copy-on-write, so the listener loops in the callbacks can iterate while another thread adds
     * or removes a listener without a ConcurrentModificationException.
     */
    private List<BumblebeeCallback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Kept so startSync can tell whether a sync is still running, and replaced when a finished
     * thread has to be started again.
     */
    private SyncThread syncThread;
    private DspConfig dspConfig;
    /**
     * Set by SyncThread.run for the length of a sync; startSync skips starting a thread while it
     * is true.
     */
    boolean syncing = false;

    /**
     * Drives the service lifecycle: connect registers the callback stub and announces the tool as
     * ready, and disconnect clears the proxy and binds again.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            ZLogger.info(true, "onServiceConnected：" + name.getPackageName());
            // Wraps the raw binder in the IBumblebee proxy so the rest of the class can call the
            // service through its interface methods.
            bumblebeeService = IBumblebee.Stub.asInterface(service);

            if (bumblebeeService != null) {
                try {
                    // The BumblebeeTool class name is the registration key; onServiceDisconnected
                    // uses the same key to unregister.
                    bumblebeeService.registerCallback(BumblebeeTool.class.getName(), bumblebeeCallback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            // State 3 with notify, so listeners get onStateChanged before
            // onToolStateChanged(true).
            setState(3, true);
            // 通知服务启动情况
            if (callbacks != null && callbacks.size() > 0) {
                for (BumblebeeCallback callback : callbacks) {
                    callback.onToolStateChanged(true, null);
                }
            } else {
                ZLogger.log("no callback registed");
            }
            // If the service already reports profile 1 as connected, a 512 event is replayed. That
            // device then takes the same path as a fresh connection: the A2DP check, the load
            // flags and the optional sync.
            if (isConnected(1)) {
                notifyConnectionChanged(getConnectedDevice(), deviceIndex, 512);
            }
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            ZLogger.info(true, "onServiceDisconnected：" + name.getPackageName());
            try {
                // Unregistering is best effort; a RemoteException is ignored because the service
                // process is already gone.
                if (bumblebeeService != null) {
                    bumblebeeService.unregisterCallback(BumblebeeTool.class.getName(), bumblebeeCallback);
                }
            } catch (RemoteException ignored) {
            }
            // Clearing the static proxy makes every query return BeeError(16) until the rebind
            // completes.
            bumblebeeService = null;
            setState(1, true);
            // 通知服务启动情况
            if (callbacks != null && callbacks.size() > 0) {
                for (BumblebeeCallback callback : callbacks) {
                    callback.onToolStateChanged(false, null);
                }
            } else {
                ZLogger.log("no callback registed");
            }
            ZLogger.log("restart BumblebeeService...");
            // BIND_AUTO_CREATE in bindBumblebeeService lets this bind create the service again,
            // after which onServiceConnected runs again.
            bindBumblebeeService();//重连服务
        }
    };

    /**
     * Receives acks, reports and connection events from the service. Several branches end the sync
     * thread's current wait by calling releaseAckWaiter, and most branches then forward the event
     * to listeners.
     */
    private IBumblebeeCallback.Stub bumblebeeCallback = new IBumblebeeCallback.Stub() {

        @Override
        public void onReportOtaDeviceInfo(byte[] data) {
            ZLogger.debug(true, String.format("onReportOtaDeviceInfo"));
            // The OTA device info report ends the wait started by the LOAD_OTA_DEVICE_INFO step.
            releaseAckWaiter();
        }

        @Override
        public void onAckReceived(int type, byte result) {
            // Types 23, 24, 261, 517 and 519 release the waiter only on a nonzero result. On
            // success the waiter stays blocked until a later report releases it or the five-second
            // timeout ends the wait.
            switch (type) {
                case 4:
                    ZLogger.log("CMD_MMI");
                    break;
                case 11:
                    releaseAckWaiter();
                    break;
                case 22:
                    // A successful ack of type 22 is followed by a fresh language query, so
                    // listeners receive the updated value.
                    if (result == 0) {
                        queryLanguage();
                    }
                    break;
                // 不支持的指令直接结束等待
                case 23:
                    if (result != 0) {
                        ZLogger.log("CMD_GET_NAME not supported");
                        releaseAckWaiter();
                    }
                    break;
                case 24:
                    if (result != 0) {
                        ZLogger.log("CMD_GET_STATUS not supported");
                        releaseAckWaiter();
                    }
                    break;
                case 261:
                    if (result != 0) {
                        ZLogger.log("CMD_GET_LE_ADDR not supported");
                        releaseAckWaiter();
                    }
                    break;
                case 516:
                    // Trace: pendingCmd set, pendingData set, result 0, so pendingCmd is cleared
                    // and pendingData is sent with raw type 4, and a nonzero send code drops the
                    // data. If pendingCmd was already null, any leftover pendingData is discarded
                    // instead of sent. A nonzero result clears both.
                    if (result == 0) {
                        if (pendingCmd == null) {
                            if (pendingData != null) {
                                pendingData = null;
                            }
                            break;
                        }
                        pendingCmd = null;
                        // 发送剩余的数据，失败时丢弃
                        if (pendingData != null && sendRawCommand((byte) 4, pendingData).code != 0) {
                            pendingData = null;
                        }
                    } else {
                        pendingCmd = null;
                        pendingData = null;
                    }
                    break;
                case 517:
                    if (result != 0) {
                        ZLogger.log("CMD_DSP_GET_AUDIO_EQ not supported");
                        releaseAckWaiter();
                    }
                    break;
                case 518:
                    SettingsPref.getInstance();
                    throw null;
                case 519:
                    if (result != 0) {
                        ZLogger.log("CMD_DSP_GET_AUDIO_EQ_SETTING_IDX not supported");
                        releaseAckWaiter();
                    }
                    break;
                case 1536:
                    // For type 1536 the wait ends here only when no LE link is up.
                    if (!isLeConnected()) {
                        releaseAckWaiter();
                    }
                    break;
                case 2816:
                case 2817:
                case 2818:
                    // Types 2816 to 2818 share this branch; a successful ack triggers
                    // queryVibrator so the vibrator state is read back.
                    if (result == 0) {
                        queryVibrator();
                    }
                    break;
                case 2819:
                case 2823:
                    // Types 2819 and 2823 release the waiter only when SPP is not connected.
                    if (!isSppConnected()) {
                        releaseAckWaiter();
                    }
                    break;
                case 2820:
                    // A successful ack of type 2820 re-reads the vibrator parameters through
                    // queryVibratorParams.
                    if (result == 0) {
                        queryVibratorParams();
                    }
                    break;
                default:
                    break;
            }
            // Every ack type that leaves the switch through a break, including unlisted ones via
            // default, reaches listeners as onDataReceived(type, result).
            if (callbacks != null && callbacks.size() > 0) { //回调onDataReceived
                ZLogger.debug(true, String.format("onAckReceived: 0x%04X", type));
                for (BumblebeeCallback callback : callbacks) {
                    callback.onDataReceived(type, result);
                }
            } else {
                ZLogger.warn("no callback registed");
            }
        }

        @Override
        public void onRawPacket(byte type, byte[] payload) {
            SettingsPref.getInstance();
            throw null;
        }

        @Override
        public void onMotorVibrationStatusReport(boolean isVibrationing) {
            // The vibration status is forwarded to listeners through onServiceStateChanged.
            if (callbacks != null && callbacks.size() > 0) { //回调onServiceStateChanged
                ZLogger.debug(true, "onMotorVibrationStatusReport:" + isVibrationing);
                for (BumblebeeCallback callback : callbacks) {
                    callback.onServiceStateChanged(isVibrationing);
                }
            } else {
                ZLogger.warn("no callback registed");
            }
        }

        @Override
        public void onConnectionChanged(BluetoothDevice device, int profileType, int state) {
            // The device and index are cached before notifying, so notifyConnectionChanged and any
            // sync it starts query the device from this event.
            connectedDevice = device;
            deviceIndex = profileType;
            notifyConnectionChanged(device, profileType, state);

        }

        @Override
        public void onToneAndTalkKeyEvent(int event) {
            if (callbacks != null && callbacks.size() > 0) {
                ZLogger.debug(true, "onToneAndTalkKeyEventReport, keyevent=" + event);
                for (BumblebeeCallback callback : callbacks) {
                    callback.onEventReceived(event);
                }
            } else {
                ZLogger.warn("no callback registed");
            }
        }

        @Override
        public void onEventReported(int eventId, byte[] param) {
            ZLogger.debug(true, String.format("onEventReported: 0x%04X", eventId));
        }

        @Override
        public void onFlagReported(boolean v1) {
            SettingsPref.getInstance();
            throw null;
        }

        @Override
        public void onValuesReported(int state, int value, int value1) {
            SettingsPref.getInstance();
            throw null;
        }

        @Override
        public void onDeviceInfoReported(DeviceInfo deviceInfo, int type) throws RemoteException {
            // The report type selects what follows. Each listed type except 1 and 12 ends the
            // current wait, and the report is then passed to listeners with onDeviceInfoRead.
            switch (type) {
                case 1:
                    SettingsPref.getInstance();
                    deviceInfo.getBredrName();
                    throw null;
                case 2:
                case 3:
                case 5:
                case 6:
                case 7:
                case 8:
                case 14:
                    // These report types only end the wait started by the matching sync request.
                    releaseAckWaiter();
                    break;
                case 4:
                    // Clearing bit 0x200 (LE address) stops a sync pass from asking for an address
                    // that has just been reported. Example: loadFlags 0x0A00 becomes 0x0800 before
                    // the waiter is released.
                    clearLoadFlags(0x200);
                    ZLogger.log(String.format(">> INDICATOR_ADDR_LE,loadFlag=0x%04X", loadFlags));
                    releaseAckWaiter();
                    break;
                case 10:
                    // When the DSP status action is 4, which the log names A2DP decode,
                    // startA2dpDecode is called before the wait is released.
                    if (4 == deviceInfo.getDspStatusAction()) {
                        ZLogger.log("DSP_STATUS_ACTION_A2DP_DECODE");
                        startA2dpDecode();
                    }
                    releaseAckWaiter();
                    break;
                case 12:
                    SettingsPref.getInstance();
                    deviceInfo.isVibrating();
                    throw null;
                case 13:
                    // The reported command-set version reshapes the remaining TTS and EQ bits
                    // before the wait ends, so the sync loop's next pass picks the step that fits
                    // the version.
                    applyVersion(deviceInfo.getCmdSetVersion());
                    releaseAckWaiter();
                    break;
                default:
                    break;
            }
            if (callbacks != null && callbacks.size() > 0) {
                for (BumblebeeCallback callback : callbacks) {
                    callback.onDeviceInfoRead(deviceInfo, type);
                }
            } else {
                ZLogger.warn("no callback registed");
            }
        }
    };

    protected BaseBeeProManager(Context context) {
        // The application context is kept because this object binds a service and stays alive past
        // any one screen; a caller's Activity context would be retained with it.
        this.context = context.getApplicationContext();
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        loadFlags = 0;
        syncLock = new Object();
        getDspConfig();//初始化dspConfig
        // Binding is asynchronous, so service calls return BeeError(16) until onServiceConnected
        // has run.
        bindBumblebeeService();
    }

    /**
     * Scans up to 100 running services for an exact class-name match and returns false when the
     * ActivityManager is unavailable or the list is empty.
     */
    private boolean isServiceRunning(Context context, String serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        ArrayList<ActivityManager.RunningServiceInfo> runningServiceInfos = (ArrayList<ActivityManager.RunningServiceInfo>) manager
                .getRunningServices(100);
        if (runningServiceInfos != null && runningServiceInfos.size() > 0) {
            for (ActivityManager.RunningServiceInfo runningServiceInfo : runningServiceInfos) {
                if (runningServiceInfo.service.getClassName().equals(serviceClass)) {
                    ZLogger.info(true, "runningServiceInfo.service.getClassName()=" + runningServiceInfo.service.getClassName());
                    return true;
                }
            }
        } else {
            ZLogger.log("no RunningServiceInfo exist");
        }
        return false;
    }

    /**
     * Sets the state code from the connection state, does the connect-time work for state 512,
     * then tells every listener in all three branches. 512 moves the state to 6, 0 moves it to 4
     * and clears loadFlags, and any other value moves it to 5.
     */
    private void notifyConnectionChanged(BluetoothDevice device, int profileType, int connectionState) {

        // 设备连接
        if (connectionState == 512) {
            // When SPP listening is on and A2DP for the cached device reports STATE_DISCONNECTED,
            // A2DP is connected by address through BluetoothProfileManager.
            if ((connectedDevice != null) && getParams().isListenSpp()) {
                int a2dpConnState = BluetoothProfileManager.getInstance().getConnectionState(BluetoothProfile.A2DP, connectedDevice);
                ZLogger.verbose("a2dpState=" + a2dpConnState);
                if (a2dpConnState == BluetoothProfile.STATE_DISCONNECTED) {
                    ZLogger.log("auto connect a2dp");
                    BluetoothProfileManager.getInstance().connectA2dp(connectedDevice.getAddress());
                }
            }
            // No notify here; listeners learn of the connection through onDeviceConnectionChanged
            // below.
            setState(6, false);
            try {
                SettingsPref.getInstance();
                throw null;
            } catch (Exception e) {
                ZLogger.error(e.toString());
                // The catch block recomputes the load flags from BeeProParams. A sync starts only
                // when an ACL link is reported and the params ask for sync on connect.
                updateLoadFlags();
                if (isAclConnected()) {
                    if (getParams().isSyncDataWhenConnected()) {
                        startSync();
                    }
                } else {
                    ZLogger.log("connection state no changed");
                }
            }
        } else if (connectionState == 0) {
            // Clearing loadFlags on disconnect means the next connection rebuilds the step list
            // from the params instead of resuming old bits.
            setState(4, false);
            loadFlags = 0;
            ZLogger.log(String.format("loadFlag=0x%04X", 0));
        } else {
            setState(5, false);
        }
        // 通知设备连接情况
        if (callbacks != null && callbacks.size() > 0) {
            for (BumblebeeCallback callback : callbacks) {
                callback.onDeviceConnectionChanged(device, profileType, connectionState);
            }
        } else {
            ZLogger.log("no callback registed");
        }
    }

    /**
     * The flags are ORed in and never cleared here, so steps still pending from an earlier sync
     * are kept. Example: TTS and OTA enabled, EQ and function disabled, starting from 0, gives
     * 0x2000|0x20|0x200|0x400|0x4000 = 0x6620.
     */
    private synchronized void updateLoadFlags() {
        if (getParams().isTtsEnabled()) {
            // LOAD_TTS_CONNECTED | LOAD_LANGUAGE
            loadFlags |= 0x2000 | 0x20;
        }
        if (getParams().isOtaEnabled()) {
            // LOAD_LE_ADDR | LOAD_OTA_DEVICE_INFO
            loadFlags |= 0x200 | 0x400;
        }
        if (getParams().isEqEnabled()) {
            // LOAD_GET_AUDIO_EQ | V1_QUERY_EQ_STATE
            loadFlags |= 8 | 0x10;
        }
        // These seven bits combine to 0x09C7 and cover the name, status, battery, channel,
        // pass-through and vibrator steps.
        if (getParams().isFuncEnabled()) {
            // LE名称、BR/EDR名称、RWS状态、电量、声道、透传、振动
            loadFlags |= 1 | 2 | 0x40 | 4 | 0x80 | 0x100 | 0x800;
        }
        // LOAD_CMD_SET_VERSION
        loadFlags |= 0x4000;
        ZLogger.log(String.format("loadFlag=0x%04X", loadFlags));
    }

    /**
     * Chooses between the two TTS/EQ variants by command-set version. Example with EQ enabled and
     * loadFlags 0x18: version 0 gives (0x18|8)&~0x10 = 0x08, so the audio-EQ steps run. Version 2
     * gives (0x18&~8)|0x10 = 0x10, so the V1 EQ-state steps run, and bit 0x2000 is dropped.
     */
    private synchronized void applyVersion(final int cmdSetVersion) {
        if (cmdSetVersion < 1) {
            if (getParams().isTtsEnabled()) {
                loadFlags |= 0x2000;
            }
            if (getParams().isEqEnabled()) {
                loadFlags = (loadFlags | 8) & ~0x10;
            }
        } else {
            loadFlags &= ~0x2000;
            if (getParams().isEqEnabled()) {
                loadFlags = loadFlags & ~8 | 0x10;
            }
        }
        ZLogger.log(String.format(Locale.US,
                "cmdSetVersion=0x%02X, loadFlag=0x%04X", cmdSetVersion, loadFlags));
    }

    private synchronized void clearLoadFlags(int mask) {
        // Synchronized with the other writers on this, so a clear from a callback thread is not
        // lost against an OR from startSync.
        loadFlags &= ~mask;
    }

    /**
     * Uses an explicit intent for BumblebeeService, with the interface name as its action, and
     * returns bindService's result; false means the bind was not started and no connection
     * callback will follow.
     */
    private boolean bindBumblebeeService() {
        ZLogger.debug(true, "doBind");
        Intent intent = new Intent(context, BumblebeeService.class);
        intent.setAction(IBumblebee.class.getName());
        return context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    // ------外部接口----

    public static BeeProParams getParams() {
        // Created on first use and then shared by every caller.
        if (null == params) {
            params = new BeeProParams();
        }
        return params;
    }

    /**
     * 状态
     */
    public boolean isSppConnected() {
        if (bumblebeeService == null) {
            return false;
        }
        try {
            // Bit 4 of the profile mask the service returns for deviceIndex is the SPP bit tested
            // here; isLeConnected tests bit 2 of the same mask.
            return (bumblebeeService.getConnectedProfiles(deviceIndex) & 4) == 4;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The log line is written only when the code changes, but with notify set the listeners still
     * get onStateChanged when it is unchanged.
     */
    protected void setState(int state, boolean notify) {
        if (state != this.state) {
            ZLogger.log(String.format("state 0x%04X > 0x%04X", this.state, state));
            this.state = state;
        }
        if (notify) {
            // 通知启用情况
            if (callbacks != null && callbacks.size() > 0) {
                for (BumblebeeCallback callback : callbacks) {
                    callback.onStateChanged(this.state);
                }
            } else {
                ZLogger.log("no callback registed");
            }
        }
    }

    /**
     * Clears the flag and wakes the sync thread under the lock, so the wake-up cannot fall between
     * its check of waitingAck and its wait.
     */
    protected void releaseAckWaiter() {
        synchronized (syncLock) {
            waitingAck = false;
            syncLock.notifyAll();
        }
    }

    /**
     * The query methods below share one shape: the service's int code wrapped in BeeError,
     * BeeError(1, message) on RemoteException, and BeeError(16) while unbound. SyncThread's log
     * names this one V1_QUERY_EQ_ENTRY_NUMBER, compareValue code 3.
     */
    public BeeError queryEqEntryNumber() {
        if (bumblebeeService != null) {
            try {
                int result = bumblebeeService.compareValue(deviceIndex, 3);
                return new BeeError(result);
            } catch (RemoteException e) {
                e.printStackTrace();
                return new BeeError(1, e.getMessage());
            }
        } else {
            return new BeeError(16);
        }
    }

    /**
     * 查询eq状态,是否打开
     */
    public BeeError queryEqState() {
        // compareValue code 2; SyncThread runs it as V1_QUERY_EQ_STATE before the entry-number
        // query.
        if (bumblebeeService != null) {
            try {
                int result = bumblebeeService.compareValue(deviceIndex, 2);
                return new BeeError(result);
            } catch (RemoteException e) {
                e.printStackTrace();
                return new BeeError(1, e.getMessage());
            }
        } else {
            return new BeeError(16);
        }
    }

    /**
     * 获取服务版本号
     */

    public BeeError setVersion() {
        // Sends compareValue code 1 for the LOAD_CMD_SET_VERSION step; the resulting report of
        // type 13 feeds applyVersion.
        if (bumblebeeService != null) {
            try {
                int result = bumblebeeService.compareValue(deviceIndex, 1);
                return new BeeError(result);
            } catch (RemoteException e) {
                e.printStackTrace();
                return new BeeError(1, e.getMessage());
            }
        } else {
            ZLogger.warn("ERR_SERVICE_NOT_INITIALIZED");
            return new BeeError(16);
        }
    }

    /**
     * 获取设备名称
     *
     * @param deviceNameType 详情看DeviceInfo
     */

    public BeeError queryDeviceName(byte deviceNameType) {
        // The name type goes through setOption; SyncThread passes 1 for LOAD_BREDR_NAME and 0 for
        // LOAD_LE_NAME.
        if (bumblebeeService != null) {
            try {
                int result = bumblebeeService.setOption(deviceIndex, deviceNameType);
                return new BeeError(result);
            } catch (RemoteException e) {
                e.printStackTrace();
                return new BeeError(1, e.getMessage());
            }
        } else {
            ZLogger.warn("ERR_SERVICE_NOT_INITIALIZED");
            return new BeeError(16);
        }
    }

    /**
     * Returns the outcome, not a boolean; the 516 ack handler drops pendingData when the code is
     * nonzero.
     */
    public BeeError sendRawCommand(byte type, byte[] data) {
        BeeError error;
        if (bumblebeeService != null) {
            try {
                int result = bumblebeeService.sendRawData(deviceIndex, type, data);
                error = new BeeError(result);
            } catch (RemoteException e) {
                e.printStackTrace();
                error = new BeeError(1, e.getMessage());
            }
        } else {
            error = new BeeError(16);
        }
        return error;
    }

    /**
     * Uses queryRegisterWord with code 3 for the LOAD_TTS_CONNECTED step.
     */
    protected BeeError setTtsConnected() {
        if (bumblebeeService == null) {
            return new BeeError(16);
        }
        try {
            int result = bumblebeeService.queryRegisterWord(deviceIndex, 3);
            return new BeeError(result);
        } catch (RemoteException e) {
            e.printStackTrace();
            return new BeeError(1, e.getMessage());
        }
    }

    public void startService() {
        // Always forces the start, skipping the running-service check.
        startService(true);
    }

    public void startService(boolean force) {
        // With force false the start is skipped when isServiceRunning finds the class. A failed
        // start, such as one refused by the platform, is logged and not rethrown.
        if (force || !isServiceRunning(context, "com.realsil.sdk.bbpro.BumblebeeService")) {
            try {
                ZLogger.log("startForegroundService:com.realsil.sdk.bbpro.BumblebeeService");
                Intent intent = new Intent(context, BumblebeeService.class);
                ContextCompat.startForegroundService(context, intent);
            } catch (Exception e) {
                ZLogger.error(e.toString());
            }
        } else {
            ZLogger.verbose(String.format("%s is alredy running", "com.realsil.sdk.bbpro.BumblebeeService"));
        }
    }

    public BeeError startA2dpDecode() {
        throw null;
    }

    /**
     * 开始同步数据
     */

    public synchronized boolean startSync() {
        // Re-runs sync with the current flags, so it only resumes the steps still pending.
        return startSync(loadFlags);
    }

    /**
     * ORs the extra flags in first, so a caller can queue steps even while a sync is running; the
     * loop picks them up on its next pass. It returns false only while unbound, and true when a
     * thread is started or one is already running.
     */
    public synchronized boolean startSync(int flags) {
        if (null == bumblebeeService) {
            ZLogger.warn("mService == null");
            return false;
        } else {
            loadFlags |= flags;
            ZLogger.verbose(String.format("loadFlag=0x%04X", loadFlags));
            if (state == 7) {
                ZLogger.verbose("already STATE_DATA_SYNC_PROCESSING");
                return true;
            } else {
                ZLogger.log("isSyncProcess=" + syncing);

                if (!syncing) {
                    try {
                        // A Java Thread can be started once. A live thread is left alone; a
                        // finished one reaches start() again and throws
                        // IllegalThreadStateException, and the catch then builds a fresh
                        // SyncThread.
                        if (syncThread == null) {
                            syncThread = new SyncThread();
                        } else {
                            ZLogger.verbose("sync thread isAlive:" + syncThread.isAlive());
                            if (syncThread.isAlive()) {
                                ZLogger.log("sync thread is already started");
                                return true;
                            } else {
                                ZLogger.log("restart sync thread when it's dead");
                            }
                        }
                        syncThread.start();
                    } catch (Exception e) {
                        ZLogger.error(e.toString());
                        syncThread = new SyncThread();
                        syncThread.start();
                    }
                }
            }
        }
        return true;
    }

    protected void waitForAck() {
        // Waits at most 5000 ms, and only if the ack has not arrived yet. After a timeout the loop
        // goes on to the next step, so a silent device slows the sync but does not stall it.
        synchronized (syncLock) {
            if (waitingAck) {
                try {
                    syncLock.wait(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /*----------------------操作函数 -----------------*/
    public BeeError connect(int profileType, BluetoothDevice device) {
        // A disconnected service yields BeeError(16) without touching listeners.
        if (bumblebeeService == null) {
            ZLogger.warn("ERR_SERVICE_NOT_INITIALIZED");
            return new BeeError(16);
        }
        // An existing connection is reported to listeners as a 512 event and returns success
        // without asking the service to connect again.
        if (isConnected(profileType)) {
            ZLogger.log("already connected");
            if (callbacks != null && callbacks.size() > 0) {
                for (BumblebeeCallback callback : callbacks) {
                    callback.onDeviceConnectionChanged(device, profileType, 512);
                }
            } else {
                ZLogger.log("no callback registed");
            }
            return new BeeError(0);
        }

        try {
            int result = bumblebeeService.connectDevice(device, profileType);
            return new BeeError(result);
        } catch (RemoteException e) {
            e.printStackTrace();
            return new BeeError(1, e.getMessage());
        }
    }

    public BeeError disconnect(int profileType) {
        if (bumblebeeService != null) {
            try {
                // Success is reported whenever this service call completes without a
                // RemoteException.
                bumblebeeService.getFlag(profileType);
            } catch (RemoteException e) {
                e.printStackTrace();
                return new BeeError(1, e.getMessage());
            }
        } else {
            ZLogger.warn("ERR_SERVICE_NOT_INITIALIZED");
            return new BeeError(16);
        }
        return new BeeError(0);
    }

    /**
     * 获取AudioEq
     */
    public BeeError queryAudioEqIndex() {
        // compareValue code 10, run as the second half of the LOAD_GET_AUDIO_EQ step.
        if (bumblebeeService != null) {
            try {
                int result = bumblebeeService.compareValue(deviceIndex, 10);
                return new BeeError(result);
            } catch (RemoteException e) {
                e.printStackTrace();
                return new BeeError(1, e.getMessage());
            }
        } else {
            return new BeeError(16);
        }
    }

    public int getVersion() {
        if (bumblebeeService != null) {
            try {
                // On a RemoteException the previously cached version is returned; an unbound
                // service resets it to 0.
                version = bumblebeeService.getLastError();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            version = 0;
        }
        return version;
    }

    public BluetoothDevice getConnectedDevice() {
        if (bumblebeeService != null) {
            try {
                // The cached device is refreshed from the service; on a RemoteException the old
                // value is kept, and while unbound it becomes null.
                connectedDevice = bumblebeeService.getConnectedDevice();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            connectedDevice = null;
        }
        return connectedDevice;
    }

    public DeviceInfo getDeviceInfo() {
        if (null != bumblebeeService) {
            try {
                // Falls back to an empty DeviceInfo when unbound or on a RemoteException, so
                // callers such as SyncThread can read fields without a service check.
                return bumblebeeService.getDeviceInfo(deviceIndex);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return new DeviceInfo();
    }

    public String getLeAddress() {
        // An empty or missing address makes the LE address step in SyncThread send queryLeAddress.
        DeviceInfo item = getDeviceInfo();
        if (item != null) {
            return item.getLeAddr();
        }
        return null;
    }

    public BeeError queryAudioEq() {
        if (bumblebeeService != null) {
            try {
                int result = bumblebeeService.compareValue(deviceIndex, 9);
                return new BeeError(result);
            } catch (RemoteException e) {
                e.printStackTrace();
                return new BeeError(1, e.getMessage());
            }
        } else {
            return new BeeError(16);
        }
    }

    public DspConfig getDspConfig() {
        // Created on first call; the constructor calls this so the config exists before any
        // service event.
        if (dspConfig == null) {
            dspConfig = new DspConfig();
        }
        return dspConfig;
    }

    public BeeError queryEqParameter(byte eqIndex) {
        if (bumblebeeService != null) {
            try {
                // The EQ entry index goes straight to sendCommand; SyncThread calls this once per
                // entry from 0 up to the reported entry count.
                int result = bumblebeeService.sendCommand(deviceIndex, eqIndex);
                return new BeeError(result);
            } catch (RemoteException e) {
                e.printStackTrace();
                return new BeeError(1, e.getMessage());
            }
        } else {
            return new BeeError(16);
        }
    }

    public BeeError queryLanguage() {
        if (bumblebeeService != null) {
            try {
                // compareValue code 8; also sent after a successful ack of type 22.
                int result = bumblebeeService.compareValue(deviceIndex, 8);
                return new BeeError(result);
            } catch (RemoteException e) {
                e.printStackTrace();
                return new BeeError(1, e.getMessage());
            }
        } else {
            return new BeeError(16);
        }
    }

    public BeeError queryLeAddress() {

        if (bumblebeeService != null) {
            try {
                // compareValue code 5; its report of type 4 clears bit 0x200 and ends the wait.
                int result = bumblebeeService.compareValue(deviceIndex, 5);
                return new BeeError(result);
            } catch (RemoteException e) {
                e.printStackTrace();
                return new BeeError(1, e.getMessage());
            }
        } else {
            ZLogger.warn("ERR_SERVICE_NOT_INITIALIZED");
            return new BeeError(16);
        }
    }

    public BeeError queryOtaDeviceInfo() {
        if (bumblebeeService != null) {
            try {
                // compareValue code 12; the wait ends in onReportOtaDeviceInfo.
                int result = bumblebeeService.compareValue(deviceIndex, 12);
                return new BeeError(result);
            } catch (RemoteException e) {
                e.printStackTrace();
                return new BeeError(1, e.getMessage());
            }
        } else {
            return new BeeError(16);
        }
    }

    /**
     * @param deviceStatusType 详情看DeviceInfo
     */
    public BeeError setStatus(byte deviceStatusType) {
        // The status type goes through getOption; SyncThread uses 0 for RWS state, 2 for battery,
        // 1 for channel and 3 for audio pass-through.
        if (bumblebeeService != null) {
            try {
                int result = bumblebeeService.getOption(deviceIndex, deviceStatusType);
                return new BeeError(result);
            } catch (RemoteException e) {
                e.printStackTrace();
                return new BeeError(1, e.getMessage());
            }
        } else {
            return new BeeError(16);
        }
    }

    public BeeError queryVibratorParams() {
        if (bumblebeeService != null) {
            try {
                // compareValue code 6, run after queryVibrator in the vibrator step and after a
                // successful ack of type 2820.
                int result = bumblebeeService.compareValue(deviceIndex, 6);
                return new BeeError(result);
            } catch (RemoteException e) {
                e.printStackTrace();
                return new BeeError(1, e.getMessage());
            }
        } else {
            return new BeeError(16);
        }
    }

    /**
     * 振动开关
     */

    public BeeError queryVibrator() {
        if (bumblebeeService != null) {
            try {
                // compareValue code 11, also sent after successful acks of types 2816 to 2818.
                int result = bumblebeeService.compareValue(deviceIndex, 11);
                return new BeeError(result);
            } catch (RemoteException e) {
                e.printStackTrace();
                return new BeeError(1, e.getMessage());
            }
        } else {
            return new BeeError(16);
        }
    }

    /**
     * 连接状态
     */
    public boolean isConnected(int profileType) {
        try {
            // Answers through the service's isSupported for the given profile type; false while
            // unbound or on a RemoteException.
            return bumblebeeService != null && bumblebeeService.isSupported(profileType);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isAclConnected() {
        try {
            if (bumblebeeService != null) {
                // Reads the ACL link state through the service's isBusy; any exception, not only
                // RemoteException, gives false.
                return bumblebeeService.isBusy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isLeConnected() {
        if (bumblebeeService == null) {
            return false;
        }
        try {
            return (bumblebeeService.getConnectedProfiles(deviceIndex) & 2) == 2;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Works through loadFlags in a fixed order of priority: version, OTA info, TTS, BR/EDR name,
     * RWS, battery, LE address, audio EQ, V1 EQ, language, LE name, channel, pass-through,
     * vibrator. Each pass takes only the first set bit.
     */
    private class SyncThread extends Thread {
        private boolean isStillConnected() {
            // The link is checked with deviceIndex as the profile type; a lost link sets state 4
            // without notifying and ends the sync.
            if (!isConnected(deviceIndex)) {
                setState(4, false);
                ZLogger.log("sync interrupted, because of connection disconnected");
                return false;
            } else {
                return true;
            }
        }

        @Override
        public void run() {
            // State 7 is announced before the first request, so a concurrent startSync sees it and
            // returns without starting a second thread.
            setState(7, true);
            syncing = true;

            // Each branch clears its bit before sending, so a bit set again later by startSync or
            // applyVersion runs once more. A nonzero BeeError breaks out and ends the sync, and
            // bits not yet handled stay set for the next startSync.
            while (!Thread.interrupted()) {
                if (!isStillConnected()) {
                    syncing = false;
                    return;
                }

                BeeError error = null;
                if ((loadFlags & 0x4000) == 0x4000) {
                    clearLoadFlags(0x4000);
                    ZLogger.log(String.format(">> LOAD_CMD_SET_VERSION,loadFlag=0x%04X", loadFlags));
                    // The flag is raised before the request goes out, so an ack that arrives
                    // before waitForAck still counts and the wait returns at once.
                    waitingAck = true;
                    error = setVersion();
                    if (error.code != 0) {
                        ZLogger.warn(error.message);
                        break;
                    }
                    waitForAck();
                } else if ((loadFlags & 0x400) == 0x400) {
                    clearLoadFlags(0x400);
                    ZLogger.log(String.format(">> LOAD_OTA_DEVICE_INFO,loadFlag=0x%04X", loadFlags));
                    waitingAck = true;
                    error = queryOtaDeviceInfo();
                    if (error.code != 0) {
                        ZLogger.warn(error.message);
                        break;
                    }
                    waitForAck();
                } else if ((loadFlags & 0x2000) == 0x2000) {
                    clearLoadFlags(0x2000);
                    ZLogger.log(String.format(">> LOAD_TTS_CONNECTED,loadFlag=0x%04X", loadFlags));
                    waitingAck = true;
                    error = setTtsConnected();
                    if (error.code != 0) {
                        ZLogger.warn(error.message);
                        break;
                    }
                    waitForAck();
                } else if ((loadFlags & 2) == 2) {
                    clearLoadFlags(2);
                    waitingAck = true;
                    ZLogger.log(String.format(">> LOAD_BREDR_NAME,loadFlag=0x%04X", loadFlags));
                    error = queryDeviceName((byte) 1);
                    if (error.code != 0) {
                        ZLogger.warn(error.message);
                        break;
                    }
                    waitForAck();
                } else if ((loadFlags & 0x40) == 0x40) {
                    clearLoadFlags(0x40);
                    ZLogger.log(String.format(">> LOAD_STATUS_RWS_STATE,loadFlag=0x%04X", loadFlags));
                    waitingAck = true;
                    error = setStatus((byte) 0);
                    if (error.code != 0) {
                        ZLogger.warn(error.message);
                        break;
                    }
                    waitForAck();
                } else if ((loadFlags & 4) == 4) {
                    clearLoadFlags(4);
                    ZLogger.log(String.format(">> LOAD_STATUS_BATTERY,loadFlag=0x%04X", loadFlags));
                    waitingAck = true;
                    error = setStatus((byte) 2);
                    if (error.code != 0) {
                        ZLogger.warn(error.message);
                        break;
                    }
                    waitForAck();
                } else if ((loadFlags & 0x200) == 0x200) {
                    clearLoadFlags(0x200);
                    ZLogger.log(String.format(">> LOAD_LE_ADDR,loadFlag=0x%04X", loadFlags));
                    waitingAck = true;
                    // When DeviceInfo already holds an LE address, no request is sent and the loop
                    // moves on without waiting.
                    String leAddr = getLeAddress();
                    if (TextUtils.isEmpty(leAddr)) {
                        error = queryLeAddress();
                    } else {
                        ZLogger.verbose("leAddr: " + leAddr);
                        continue;
                    }
                    if (error.code != 0) {
                        ZLogger.warn(error.message);
                        break;
                    }
                    waitForAck();
                } else if ((loadFlags & 8) == 8) {
                    clearLoadFlags(8);
                    ZLogger.log(String.format(">> LOAD_GET_AUDIO_EQ,loadFlag=0x%04X", loadFlags));
                    waitingAck = true;
                    error = queryAudioEq();
                    if (error.code != 0) {
                        ZLogger.warn(error.message);
                        break;
                    }
                    waitForAck();

                    // The EQ step has two requests, each with its own wait: the EQ data first,
                    // then its index.
                    ZLogger.log(">> LOAD_GET_AUDIO_EQ_INDEX");
                    waitingAck = true;
                    error = queryAudioEqIndex();
                    if (error.code != 0) {
                        ZLogger.warn(error.message);
                        break;
                    }
                    waitForAck();
                } else if ((loadFlags & 0x10) == 0x10) {
                    clearLoadFlags(0x10);
                    ZLogger.log(String.format(">> V1_QUERY_EQ_STATE,loadFlag=0x%04X", loadFlags));
                    waitingAck = true;
                    error = queryEqState();
                    if (error.code != 0) {
                        ZLogger.warn(error.message);
                        break;
                    }
                    waitForAck();

                    ZLogger.log(">> V1_QUERY_EQ_ENTRY_NUMBER");
                    waitingAck = true;
                    error = queryEqEntryNumber();
                    if (error.code != 0) {
                        ZLogger.warn(error.message);
                        break;
                    }
                    waitForAck();
                    // The entry count is read from DeviceInfo only after its ack, so it reflects
                    // the device's reply. Example: a count of 3 sends parameter queries for
                    // indexes 0, 1 and 2, each followed by a wait. A failed parameter query leaves
                    // only this inner loop, and the outer loop continues.
                    byte eqEntryNumber = getDeviceInfo().getEqEntryNumber();
                    ZLogger.verbose("eqEntryNumber=" + eqEntryNumber);
                    if (eqEntryNumber > 0) {
                        for (int i = 0; i < eqEntryNumber; i++) {
                            ZLogger.log(">> V1_GET_EQ_INDEX_PARAMETER:" + i);
                            waitingAck = true;
                            error = queryEqParameter((byte) i);
                            if (error.code != 0) {
                                ZLogger.warn(error.message);
                                break;
                            }
                            waitForAck();
                        }
                    }
                } else if ((loadFlags & 0x20) == 0x20) {
                    clearLoadFlags(0x20);
                    ZLogger.log(String.format(">> LOAD_LANGUAGE,loadFlag=0x%04X", loadFlags));
                    waitingAck = true;
                    error = queryLanguage();
                    if (error.code != 0) {
                        ZLogger.warn(error.message);
                        break;
                    }
                    waitForAck();
                } else if ((loadFlags & 1) == 1) {
                    clearLoadFlags(1);
                    ZLogger.log(String.format(">> LOAD_LE_NAME,loadFlag=0x%04X", loadFlags));
                    waitingAck = true;
                    error = queryDeviceName((byte) 0);
                    if (error.code != 0) {
                        ZLogger.warn(error.message);
                        break;
                    }
                    waitForAck();
                } else if ((loadFlags & 0x80) == 0x80) {
                    clearLoadFlags(0x80);
                    ZLogger.log(String.format(">> LOAD_CHANNEL,loadFlag=0x%04X", loadFlags));
                    waitingAck = true;
                    error = setStatus((byte) 1);
                    if (error.code != 0) {
                        ZLogger.warn(error.message);
                        break;
                    }
                    waitForAck();
                } else if ((loadFlags & 0x100) == 0x100) {
                    clearLoadFlags(0x100);
                    ZLogger.log(String.format(">> LOAD_AUDIO_PASS_THROUGH,loadFlag=0x%04X", loadFlags));
                    waitingAck = true;
                    error = setStatus((byte) 3);
                    if (error.code != 0) {
                        ZLogger.warn(error.message);
                        break;
                    }
                    waitForAck();
                } else if ((loadFlags & 0x800) == 0x800) {
                    clearLoadFlags(0x800);
                    ZLogger.log(String.format(">> LOAD_STATUS_VIBRATOR,loadFlag=0x%04X", loadFlags));
                    waitingAck = true;
                    error = queryVibrator();
                    if (error.code != 0) {
                        ZLogger.warn(error.message);
                        break;
                    }
                    waitForAck();

                    ZLogger.log(">> LOAD_GET_VIBRATOR_PARAMS");
                    waitingAck = true;
                    error = queryVibratorParams();
                    if (error.code != 0) {
                        ZLogger.warn(error.message);
                        break;
                    }
                    waitForAck();
                } else {
                    // No bits are left, so the loop ends normally and the final state is set
                    // below.
                    ZLogger.log(String.format(">> no more data to sync,loadFlag=0x%04X", loadFlags));
                    break;
                }

            }

            // Reached after normal completion or an error break. The disconnect path returns
            // earlier, leaving state 4 instead of 8, and there the syncing flag is reset
            // separately.
            syncing = false;
            setState(8, true);
            ZLogger.debug(true, getDeviceInfo().toString());
        }
    }
}
