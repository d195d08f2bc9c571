/*
 * Runs an Android service that keeps Bluetooth links to audio devices, one ApplicationLayer per
 * integer connect type, and passes commands and events between bound clients and those layers.
 * Clients call the BumblebeeBind binder. Its methods forward to the service's public send and
 * query methods, which look up the layer in the layers map and return 32 when there is none. A
 * link starts in one of three ways: autoConnectDevice on the handler thread when onStartCommand
 * asks for it, a connectDevice call from a client, or the SPP server thread handing over an
 * accepted socket. The layerCallback then moves the shared mState between 0, 0x100, 0x200 and
 * 0x300, adds or removes the layer, stops or restarts the server, and relays each event to the
 * registered IBumblebeeCallback list.
 */
package com.realsil.sdk.bbpro;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.realsil.sdk.bbpro.applicationlayer.ApplicationLayer;
import com.realsil.sdk.bbpro.applicationlayer.ApplicationLayerCallback;
import com.realsil.sdk.bbpro.model.DeviceInfo;
import com.realsil.sdk.core.bluetooth.BluetoothHelper;
import com.realsil.sdk.core.bluetooth.BluetoothProfileManager;
import com.realsil.sdk.core.logger.ZLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * mState and connectedDevice are single values for the whole service, while layers are kept per
 * connect type. A report from any layer therefore overwrites the state that clients see for every
 * type.
 */
public class BumblebeeService extends BaseService {
    /**
     * The only message id the handler acts on; it logs any other what value and does nothing else.
     */
    private final static int MESSAGE_AUTO_CONNECT = 0x01;

    /**
     * Because the field is static, the params are shared by all instances in the process and
     * survive a destroyed service. getBeeParams creates them lazily.
     */
    private static BeeProParams beeParams;

    /**
     * Registered client callbacks. Every loop, add and remove locks on the list itself, and
     * registerCallback keeps out equal duplicates.
     */
    private ArrayList<IBumblebeeCallback> mCallbacks = new ArrayList<IBumblebeeCallback>();

    private BluetoothAdapter mBluetoothAdapter;

    /**
     * A layer is put here only after its callback reports state 512. A layer that is still
     * connecting is not in the map, so isConnected is false and the send methods return 32 until
     * then.
     */
    private ConcurrentHashMap<Integer, ApplicationLayer> layers = new ConcurrentHashMap<Integer, ApplicationLayer>();

    /**
     * Holds the most recent listening thread only. startServer overwrites it on each run, and
     * stopServer cancels just this one.
     */
    private SppServerThread serverThread = null;
    private HandlerThread handlerThread;
    private Handler mHandler;
    /**
     * Read when a link drops to state 0: when it is true, the service reconnects to the same
     * device on type 1 instead of restarting the server. It is cleared on reaching 512 and when it
     * is used.
     */
    private boolean reconnectPending;
    /**
     * Written by stopServer and by the state-0 path, and read by startServer, which can run from
     * the server thread's callback. volatile makes a write on one thread visible to the others.
     */
    private volatile boolean serverStopped = false;

    // connection states: 0 disconnected, 0x100 connecting, 0x200 connected, 0x300 disconnecting
    private int mState = 0;
    /**
     * The value mState held before its last change. The binder's getPreviousState and
     * isStateChanged read it directly.
     */
    private int mPreviousState = 0;

    /**
     * The device of the current or last attempted link. It is set when a connect starts or a layer
     * reports a nonzero state, cleared on state 0, and sent in every client state report.
     */
    public BluetoothDevice connectedDevice;

    /**
     * Order matters here: the handler thread must exist before onStartCommand posts the
     * auto-connect message, and the binder must exist before clients bind.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        ZLogger.debug(true, "onCreate");
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        initHandler();

        mBinder = new BumblebeeBind(this);
        // The flag is cleared before startServer because startServer returns at once while it is
        // set.
        serverStopped = false;
        startServer();
    }

    /**
     * Puts the service in the foreground, with the params' notification if one is set or a default
     * built from the params' pending intent otherwise. It then leaves the foreground again when
     * the params disable it. With auto connect on start, it queues autoConnectDevice on the
     * handler thread. START_STICKY asks the system to recreate the service after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        ZLogger.debug("beeParams:" + getBeeParams().toString());

        if (getBeeParams().getNotification() != null) {
            startForeground(getForegroundId(), getBeeParams().getNotification());
        } else {
            showForegroundNotification(getBeeParams().getPendingIntent());
        }
        // This runs after startForeground, so with foreground disabled the notification is first
        // shown and then removed by stopForeground(true).
        if (!getBeeParams().isForegroundEnabled()) {
            ZLogger.debug("stopForeground");
            stopForeground(true);
        }

        if (getBeeParams().isAutoConnectOnStart()) {
            ZLogger.debug("AUTO_CONNECT_ON_START");
            if (mHandler != null) {
                Message msg = mHandler.obtainMessage(MESSAGE_AUTO_CONNECT);
                mHandler.sendMessage(msg);
            } else {
                ZLogger.warn("mHandler == null");
                // Fallback when no handler exists: runs the connect on a new unnamed thread.
                // autoConnectDevice is synchronized, so it still waits for any connect in
                // progress.
                new Thread(this::runAutoConnect).start();
            }
        }
        ZLogger.verbose("onStartCommand--");
        return START_STICKY;
    }

    /**
     * Quitting the looper first drops any queued auto-connect message. Then every layer is
     * disconnected, the server is stopped, and a broadcast is sent with the KEEP_ALIVE action.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ZLogger.info("BumblebeeServiceonDestroy()");

        if (handlerThread != null) {
            handlerThread.quit();
        }

        disconnectAll();
        stopServer();

        ZLogger.info(true, "prepare to restart BumblebeeService when killed");
        Intent intent = new Intent("com.realsil.sdk.action.KEEP_ALIVE");
        sendBroadcast(intent);
    }

    /**
     * Creates a named HandlerThread and a Handler on its looper, so MESSAGE_AUTO_CONNECT runs
     * autoConnectDevice off the main thread.
     */
    private void initHandler() {
        handlerThread = new HandlerThread("BumbleBeeService-thread");
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MESSAGE_AUTO_CONNECT:
                        autoConnectDevice();
                        break;
                    default:
                        ZLogger.debug(true, "receive message : " + msg.what);
                }
            }
        };
    }

    /**
     * Runnable target for the fallback thread in onStartCommand; it has the same effect as the
     * handler message.
     */
    private void runAutoConnect() {
        autoConnectDevice();
    }

    /**
     * One callback object is shared by every ApplicationLayer this service creates. Most methods
     * pass the event to each registered client while holding the mCallbacks lock for the whole
     * loop. A RemoteException from one client is printed, and the loop goes on to the next.
     */
    private ApplicationLayerCallback layerCallback = new ApplicationLayerCallback() {

        // Passes the layer's connect type and multiple count unchanged to every client.
        @Override
        public void onMultipleCountChanged(int connectType, byte multipleCount) {
            super.onMultipleCountChanged(connectType, multipleCount);
            synchronized (mCallbacks) {
                for (IBumblebeeCallback callback : mCallbacks) {
                    try {
                        callback.onMultipleCountChanged(connectType, multipleCount);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // The layer's report decides the new shared state. A successful report with a nonzero
        // state becomes mState and sets the device; any other report forces 0 and clears the
        // device. The layer's transport mode then picks the map entry to add or remove.
        @Override
        public void onConnectionStateChanged(BluetoothDevice device, ApplicationLayer applicationLayer, boolean status, int newState) {
            super.onConnectionStateChanged(device, applicationLayer, status, newState);
            ZLogger.verbose(String.format(Locale.US, "status=%b, newState=%d", status, newState));
            // Example: status false with newState 512 still takes the else branch, so mState
            // becomes 0 and the layer is removed and destroyed below.
            if (status && (newState != 0)) {
                mPreviousState = mState;
                mState = newState;
                setConnectedDevice(device);
            } else {
                mPreviousState = mState;
                mState = 0;
                setConnectedDevice(null);
            }
            int connectType = applicationLayer.getTransportMode();
            // 512 is the connected state. Listening stops, and putting the layer in the map is
            // what makes isConnected and the send methods work for this connect type.
            if (mState == 512) {
                stopServer();
                reconnectPending = false;
                layers.put(connectType, applicationLayer);
            } else if (mState == 0) {
                layers.remove(connectType);
                applicationLayer.destroy();
                // The reconnect always uses connect type 1, whatever type just dropped.
                if (reconnectPending) {
                    reconnectPending = false;

                    ZLogger.debug(String.format(Locale.US,
                            "connectType=%d, state=0x%04X -> 0x%04X",
                            connectType, mPreviousState, mState));
                    //reconnect to peer device
                    connectDevice(device, 1);
                    // This return skips notifyStateChanged, so clients get no report of the drop
                    // to 0. The next report they see comes from a later state change.
                    return;
                } else {
                    // The server was stopped when the link came up; listen again.
                    serverStopped = false;
                    startServer();
                }
            }
            // Reached for every state except the reconnect case. That includes 256 and 768, which
            // leave both the map and the server unchanged.
            notifyStateChanged(connectType);
        }

        // When status is 1 and the global params enable TTS, the device's reported language is
        // sent back on connect type 1 before clients are told. setTtsLanguage returns 32 without
        // sending when type 1 has no layer in the map.
        @Override
        public void onDeviceInfoChanged(DeviceInfo deviceInfo, int status) {
            super.onDeviceInfoChanged(deviceInfo, status);

            if (status == 1) {
                if (BaseBeeProManager.getParams().isTtsEnabled()) {
                    setTtsLanguage(1, deviceInfo.getLanguage());
                } else {
                    ZLogger.verbose(true, "not supported TTS module");
                }
            }

            synchronized (mCallbacks) {
                for (IBumblebeeCallback callback : mCallbacks) {
                    try {
                        callback.onDeviceInfoChanged(deviceInfo, status);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // The type byte and the data array go to each client exactly as the layer gave them.
        @Override
        public void onDataReceived(byte type, byte[] data) {
            super.onDataReceived(type, data);
            synchronized (mCallbacks) {
                for (IBumblebeeCallback callback : mCallbacks) {
                    try {
                        callback.onDataReceived(type, data);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Only the base behavior runs; results are not passed on to clients.
        @Override
        public void onResult(int result) {
            super.onResult(result);
        }

        // Each client receives the error code and its data unchanged.
        @Override
        public void onError(int errorCode, byte[] data) {
            super.onError(errorCode, data);
            synchronized (mCallbacks) {
                for (IBumblebeeCallback callback : mCallbacks) {
                    try {
                        callback.onError(errorCode, data);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Passes the type and both version numbers through to every client.
        @Override
        public void onSettingVersionReceived(int type, int settingVersion, int pidSettingVersion) {
            super.onSettingVersionReceived(type, settingVersion, pidSettingVersion);
            synchronized (mCallbacks) {
                for (IBumblebeeCallback callback : mCallbacks) {
                    try {
                        callback.onSettingVersionReceived(type, settingVersion, pidSettingVersion);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onStatusChanged(boolean status) {
            super.onStatusChanged(status);
            synchronized (mCallbacks) {
                for (IBumblebeeCallback callback : mCallbacks) {
                    try {
                        callback.onStatusChanged(status);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onStatusReported(boolean status) {
            super.onStatusReported(status);
            synchronized (mCallbacks) {
                for (IBumblebeeCallback callback : mCallbacks) {
                    try {
                        callback.onStatusReported(status);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onMiscDataReceived(byte[] misc) {
            super.onMiscDataReceived(misc);
            synchronized (mCallbacks) {
                for (IBumblebeeCallback callback : mCallbacks) {
                    try {
                        callback.onMiscDataReceived(misc);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // This is the layer's own state callback, separate from onConnectionStateChanged. It does
        // not touch mState or the layers map.
        @Override
        public void onStateChanged(int state) {
            super.onStateChanged(state);
            synchronized (mCallbacks) {
                for (IBumblebeeCallback callback : mCallbacks) {
                    try {
                        callback.onStateChanged(state);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Sends the current connectedDevice and mState to every client, together with the given
     * connect type. It is synchronized on the service as well as on the list. Because the fields
     * are read at call time, clients get whatever the latest change left there.
     */
    private synchronized void notifyStateChanged(int connectType) {
        ZLogger.debug(String.format(Locale.US,
                "connectType=%d, state=0x%04X -> 0x%04X",
                connectType, mPreviousState, mState));
        synchronized (mCallbacks) {
            if (mCallbacks != null && mCallbacks.size() > 0) {
                for (IBumblebeeCallback callback : mCallbacks) {
                    try {
                        callback.onConnectionStateChanged(connectedDevice, connectType, mState);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                ZLogger.warn("no callback registered");
            }
        }
    }

    /**
     * Public field that the binder's getConnectedDevice reads; logging shows the address or that
     * it was cleared.
     */
    private void setConnectedDevice(BluetoothDevice device) {
        connectedDevice = device;
        ZLogger.debug(device == null ? "clear device info" :
                String.format(Locale.US, "address=%s", device.getAddress()));
    }

    /**
     * Picks a device to connect on type 1. It first tries devices connected on the headset
     * profile. If there are none and the adapter is on, it either reconnects the remembered
     * connectedDevice when state is 0, or, when no device is remembered, tries BluetoothHelper's
     * list. Devices that fail BeeProManager.isAudioDevice are skipped, and each loop stops at the
     * first connectDevice result of 0.
     */
    private synchronized void autoConnectDevice() {
        ZLogger.verbose(true, "autoConnectDevice++");
        List<BluetoothDevice> devices = BluetoothProfileManager.getInstance().getConnectedDevices(BluetoothProfile.HEADSET);
        // A null or empty headset list leads to the adapter checks. A non-empty one goes straight
        // to the loop at the end, without checking that the adapter is enabled.
        if (devices == null || devices.size() <= 0) {
            if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
                String responseCode;
                if (connectedDevice == null) {
                    // This second list is used only when no device is remembered. The argument is
                    // passed to the helper as it stands.
                    devices = BluetoothHelper.getProfileConnectedDevices(2);
                    if (devices != null && devices.size() > 0) {
                        for (BluetoothDevice d : devices) {
                            if (BeeProManager.isAudioDevice(d)) {
                                int rsp = connectDevice(d, 1);
                                responseCode = "connect rsponseCode= " + rsp;
                                ZLogger.debug(responseCode);
                                // connectDevice also returns 0 when a connect is already in
                                // progress (state 256), so that case ends the loop too.
                                if (rsp == 0) {
                                    break;
                                }
                            } else {
                                ZLogger.warn("is not a audio device: " + d.toString());
                            }
                        }
                    } else {
                        responseCode = "no connected device exist.";
                        ZLogger.debug(responseCode);
                    }
                } else {
                    ZLogger.verbose("curDevice: " + connectedDevice.toString());
                    // device connected
                    if (mState != 0) {
                        ZLogger.verbose("already connected");
                    } else {
                        // not connected
                        int rsp = connectDevice(connectedDevice, 1);
                        responseCode = "connect rsponseCode= " + rsp;
                        ZLogger.debug(responseCode);
                    }
                }
            } else {
                ZLogger.debug(true, "bt not enabled");
            }
        } else {
            // Same loop as above, applied to the headset profile list. A non-audio device is only
            // logged.
            for (BluetoothDevice device : devices) {
                if (BeeProManager.isAudioDevice(device)) {
                    int rsp = connectDevice(device, 1);
                    ZLogger.debug("connect rsponseCode= " + rsp);
                    if (rsp == 0) {
                        break;
                    }
                } else {
                    ZLogger.warn("is not a audio device: " + device.toString());
                }
            }
        }
    }

    /**
     * Default notification: the app name is the title, the app name followed by "is running" is
     * the text, and the same icon fills both icon arguments.
     */
    private void showForegroundNotification(PendingIntent pendingIntent) {
        startForegroundWithNotification(getString(R.string.app_name),
                getString(R.string.app_name) + " is running",
                pendingIntent,
                R.mipmap.ic_notification,
                R.mipmap.ic_notification);
    }

    @Override
    public String getServiceName() {
        return "BumblebeeService";
    }

    @Override
    public String getTag() {
        return "BumblebeeService";
    }

    /**
     * Fixed id passed to startForeground in onStartCommand.
     */
    @Override
    public int getForegroundId() {
        return 1112;
    }

    /**
     * Binder given to clients. Each call forwards to the held service, and on a null service the
     * call returns 16, or 0, false or null for the query methods. The state getters read the
     * enclosing service's fields directly.
     */
    private class BumblebeeBind extends IBumblebee.Stub implements IBinder {

        private BumblebeeService service;

        BumblebeeBind(BumblebeeService service) {
            this.service = service;
        }

        private BumblebeeService getService() {
            return service != null ? service : null;
        }

        // 16 is returned when the service is unavailable

        @Override
        public int sendByte(int connectType, byte pcb) throws RemoteException {
            BumblebeeService service = getService();
            if (service == null) return 16;
            return service.sendByte(connectType, pcb);
        }

        @Override
        public int sendControl(int connectType, byte type) throws RemoteException {
            BumblebeeService service = getService();
            if (service == null) return 16;
            return service.sendControl(connectType, type);
        }

        /**
         * Returns 0 both when the service is missing and when there is no layer, so a 0 result
         * cannot be told apart from a real indicator value of 0.
         */
        @Override
        public int queryStatus(int connectType) {
            BumblebeeService service = getService();
            if (service == null) return 0;
            return service.queryStatus(connectType);
        }

        @Override
        public boolean isConnected(int connectType) {
            BumblebeeService service = getService();
            if (service == null) return false;
            return service.isConnected(connectType);
        }

        @Override
        public void onFinishBind() {
            ZLogger.debug("onFinishBind");
        }

        @Override
        public int sendTone(int connectType, int tone) {
            BumblebeeService service = getService();
            if (service == null) return 16;
            return service.sendTone(connectType, tone);
        }

        @Override
        public int sendData(int connectType, byte[] data) {
            BumblebeeService service = getService();
            if (service == null) return 16;
            return service.sendData(connectType, data);
        }

        /**
         * Reads the enclosing service's field directly and does not go through getService.
         */
        @Override
        public int getPreviousState() throws RemoteException {
            return mPreviousState;
        }

        @Override
        public int setGain(int connectType, int gain) throws RemoteException {
            BumblebeeService service = getService();
            if (service == null) return 16;
            return service.setGain(connectType, gain);
        }

        /**
         * True when the last transition changed the value. Example: connectWithSocket on a type
         * that already has a layer sets previous to 512 and then state to 512, so this returns
         * false.
         */
        @Override
        public boolean isStateChanged() throws RemoteException {
            return mState != mPreviousState;
        }

        @Override
        public int sendVolume(int connectType, int vol) throws RemoteException {
            BumblebeeService service = getService();
            if (service == null) return 16;
            return service.sendVolume(connectType, vol);
        }

        @Override
        public int getState() {
            return mState;
        }

        @Override
        public int sendText(int connectType, byte type, String name) {
            BumblebeeService service = getService();
            if (service == null) return 16;
            return service.sendText(connectType, type, name);
        }

        /**
         * Has no connect type parameter and always asks about connect type 1.
         */
        @Override
        public boolean isReady() {
            BumblebeeService service = getService();
            if (service == null) return false;
            return service.isReady(1);
        }

        @Override
        public int sendSetting(int connectType, byte commandID) {
            BumblebeeService service = getService();
            if (service == null) return 16;
            return service.sendSetting(connectType, commandID);
        }

        @Override
        public int sendRequest(int connectType, byte event) {
            BumblebeeService service = getService();
            if (service == null) return 16;
            return service.sendRequest(connectType, event);
        }

        @Override
        public int disconnect(int connectType) {
            BumblebeeService service = getService();
            if (service == null) return 16;
            return service.disconnect(connectType);
        }

        @Override
        public int sendEffect(int connectType, int vibrationTimes, int duration, int delay) {
            BumblebeeService service = getService();
            if (service == null) return 16;
            return service.sendEffect(connectType, vibrationTimes, duration, delay);
        }

        @Override
        public int connectDevice(BluetoothDevice device, int connectType) {
            BumblebeeService service = getService();
            if (service == null) return 16;
            return service.connectDevice(device, connectType);
        }

        /**
         * The tag is unused. ArrayList.remove matches by equals, and a callback that is not in the
         * list is simply not removed.
         */
        @Override
        public void unregisterCallback(String tag, IBumblebeeCallback callback) {
            if (callback != null) {
                synchronized (mCallbacks) {
                    mCallbacks.remove(callback);
                    ZLogger.warn("mCallbacks's size=" + mCallbacks.size());
                }
            }
        }

        /**
         * An equal callback that is already registered is not added again. The tag is unused.
         */
        @Override
        public void registerCallback(String tag, IBumblebeeCallback callback) {
            if (callback != null) {
                synchronized (mCallbacks) {
                    if (!mCallbacks.contains(callback)) {
                        mCallbacks.add(callback);
                    }
                    ZLogger.verbose("mCallbacks's size=" + mCallbacks.size());
                }
            }
        }

        @Override
        public int sendPacket(int connectType, byte type, byte[] payload) throws RemoteException {
            BumblebeeService service = getService();
            if (service == null) return 16;
            return service.sendPacket(connectType, type, payload);
        }

        /**
         * Reads the public field directly. The value can be a device that is still connecting, or
         * null after a drop to 0.
         */
        @Override
        public BluetoothDevice getConnectedDevice() {
            return connectedDevice;
        }

        @Override
        public int selectPreset(int connectType, byte presetId) {
            BumblebeeService service = getService();
            if (service == null) return 16;
            return service.selectPreset(connectType, presetId);
        }

        /**
         * Logs and forwards. onDeviceInfoChanged calls the service method itself with type 1.
         */
        @Override
        public int setTtsLanguage(int connectType, byte state) {
            BumblebeeService service = getService();
            if (service == null) return 16;
            ZLogger.verbose("setTtsLanguage");
            return service.setTtsLanguage(connectType, state);
        }

        /**
         * Returns null only when the service is missing; with no layer, the service returns an
         * empty DeviceInfo.
         */
        @Override
        public DeviceInfo getDeviceInfo(int connectType) {
            BumblebeeService service = getService();
            if (service == null) {
                return null;
            }
            return service.getDeviceInfo(connectType);
        }

        @Override
        public int sendParam(int connectType, int presetId) {
            BumblebeeService service = getService();
            if (service == null) return 16;
            return service.sendParam(connectType, presetId);
        }

        @Override
        public int sendEqualizer(int connectType, byte channelId, byte[] data) {
            BumblebeeService service = getService();
            if (service == null) return 16;
            return service.sendEqualizer(connectType, channelId, data);
        }

        @Override
        public int sendMode(int connectType, byte action) {
            BumblebeeService service = getService();
            if (service == null) return 16;
            return service.sendMode(connectType, action);
        }
    }

    // The send methods return 32 when no connection exists for the connect type, 0 otherwise.

    public int sendByte(int connectType, byte pcb) {
        // The result starts at the no-connection code and becomes 0 once sendSwitchCommand has
        // been called. It does not show whether the device acted on the command.
        int responseCode = 32;

        ApplicationLayer applicationLayer = layers.get(connectType);
        if (applicationLayer == null) {
            ZLogger.warn("isConnected=false, connectType=" + connectType);
        } else {
            applicationLayer.sendSwitchCommand(pcb);
            responseCode = 0;
        }
        return responseCode;
    }

    /**
     * Unlike the send methods, returns the layer's function indicator, or 0 when there is no layer
     * for the connect type.
     */
    public int queryStatus(int connectType) {
        int responseCode = 0;
        ApplicationLayer applicationLayer = layers.get(connectType);
        if (applicationLayer == null) {
            ZLogger.warn("isConnected=false, connectType=" + connectType);
        } else {
            responseCode = applicationLayer.getFunctionIndicator();
        }
        return responseCode;
    }

    /**
     * Passes the byte to the layer's requestName and returns 0, or returns 32 with no layer.
     */
    public int sendControl(int connectType, byte controlCommandID) {
        int responseCode = 32;

        ApplicationLayer applicationLayer = layers.get(connectType);
        if (applicationLayer == null) {
            ZLogger.warn("isConnected=false, connectType=" + connectType);
        } else {
            applicationLayer.requestName(controlCommandID);
            responseCode = 0;
        }
        return responseCode;
    }

    /**
     * Passes the command id to the layer's sendStatusCommand.
     */
    public int sendSetting(int connectType, byte commandID) {
        int responseCode = 32;

        ApplicationLayer applicationLayer = layers.get(connectType);
        if (applicationLayer == null) {
            ZLogger.warn("isConnected=false, connectType=" + connectType);
        } else {
            applicationLayer.sendStatusCommand(commandID);
            responseCode = 0;
        }
        return responseCode;
    }

    /**
     * Passes the preset id byte to the layer's selectPreset.
     */
    public int selectPreset(int connectType, byte presetId) {
        int responseCode = 32;

        ApplicationLayer applicationLayer = layers.get(connectType);
        if (applicationLayer == null) {
            ZLogger.warn("isConnected=false, connectType=" + connectType);
        } else {
            applicationLayer.selectPreset(presetId);
            responseCode = 0;
        }
        return responseCode;
    }

    /**
     * return connect status
     */
    public boolean isConnected(int connectType) {
        // A layer is in the map only from its 512 report until disconnect or a drop to 0 removes
        // it, so this is false while connecting and from the moment disconnect starts.
        ApplicationLayer applicationLayer = layers.get(connectType);
        return applicationLayer != null;
    }

    /**
     * return device ready status
     */
    public boolean isReady(int connectType) {
        // Returns false when there is no layer; otherwise returns whatever the layer's isReady
        // reports.
        ApplicationLayer applicationLayer = layers.get(connectType);
        if (applicationLayer == null) {
            ZLogger.warn("isConnected=false, connectType=" + connectType);
            return false;
        }
        return applicationLayer.isReady();
    }

    /**
     * The value is sent with sendPresetCommand; the binder passes its gain argument into this
     * parameter.
     */
    public int setGain(int connectType, int presetId) {
        int responseCode = 32;

        ApplicationLayer applicationLayer = layers.get(connectType);
        if (applicationLayer == null) {
            ZLogger.warn("isConnected=false, connectType=" + connectType);
        } else {
            applicationLayer.sendPresetCommand(presetId);
            responseCode = 0;
        }
        return responseCode;
    }

    public int sendTone(int connectType, int toneId) {
        int responseCode = 32;

        ApplicationLayer applicationLayer = layers.get(connectType);
        if (applicationLayer == null) {
            ZLogger.warn("isConnected=false, connectType=" + connectType);
        } else {
            // The int is sent through sendSingleByteCommand.
            ZLogger.debug("sendATone");
            applicationLayer.sendSingleByteCommand(toneId);
            responseCode = 0;
        }
        return responseCode;
    }

    /**
     * The array goes to the layer as it is; there is no length or null check here.
     */
    public int sendData(int connectType, byte[] data) {
        int responseCode = 32;

        ApplicationLayer applicationLayer = layers.get(connectType);
        if (applicationLayer == null) {
            ZLogger.warn("isConnected=false, connectType=" + connectType);
        } else {
            applicationLayer.sendBytes(data);
            responseCode = 0;
        }
        return responseCode;
    }

    /**
     * The warning text differs from the other methods, but the no-layer result is the same 32.
     */
    public int sendParam(int connectType, int presetId) {
        int responseCode = 32;

        ApplicationLayer applicationLayer = layers.get(connectType);
        if (applicationLayer == null) {
            ZLogger.warn("not connect");
        } else {
            applicationLayer.sendEqSaveCommand(presetId);
            responseCode = 0;
        }

        return responseCode;
    }

    /**
     * send EQ data
     */
    public int sendEqualizer(int connectType, byte header, byte[] data) {
        // The header byte is logged in hex as the sample rate and passed, together with the data,
        // to sendEqCommand.
        ApplicationLayer applicationLayer = layers.get(connectType);
        if (applicationLayer == null) {
            ZLogger.warn("isConnected=false, connectType=" + connectType);
            return 32;
        }
        ZLogger.debug(String.format(Locale.US, "eqSampleRate=0x%02x", header));
        applicationLayer.sendEqCommand(header, data);
        return 0;
    }

    /**
     * The byte goes to sendEqQuery. Despite its name, it is not the return value, which is 32 or
     * 0.
     */
    public int sendRequest(int connectType, byte responseCode) {

        ApplicationLayer applicationLayer = layers.get(connectType);
        if (applicationLayer == null) {
            ZLogger.warn("isConnected=false, connectType=" + connectType);
            return 32;
        }
        applicationLayer.sendEqQuery(responseCode);
        return 0;
    }

    /**
     * Returns 32 before touching any layer; otherwise returns 0 after sendExtendedCommand.
     */
    public int sendPacket(int connectType, byte commandID, byte[] data) {

        ApplicationLayer applicationLayer = layers.get(connectType);
        if (applicationLayer == null) {
            ZLogger.warn("isConnected=false, connectType=" + connectType);
            return 32;
        }
        applicationLayer.sendExtendedCommand(commandID, data);
        return 0;
    }

    /**
     * The byte is passed to the layer's sendTalkKeyAction.
     */
    public int sendMode(int connectType, byte innerMode) {
        ApplicationLayer applicationLayer = layers.get(connectType);
        if (applicationLayer == null) {
            ZLogger.warn("isConnected=false, connectType=" + connectType);
            return 32;
        }
        applicationLayer.sendTalkKeyAction(innerMode);
        return 0;
    }

    /**
     * Called both from the binder and from onDeviceInfoChanged, which uses type 1 and the device's
     * reported language.
     */
    public int setTtsLanguage(int connectType, byte state) {

        ApplicationLayer applicationLayer = layers.get(connectType);
        if (applicationLayer == null) {
            ZLogger.warn("isConnected=false, connectType=" + connectType);
            return 32;
        }
        applicationLayer.updateTtsState(state);
        return 0;
    }

    /**
     * The three values go unchanged to sendMotorModeCommand.
     */
    public int sendEffect(int connectType, int vibrationTimes, int duration, int delay) {
        int responseCode = 32;

        ApplicationLayer applicationLayer = layers.get(connectType);
        if (applicationLayer == null) {
            ZLogger.warn("isConnected=false, connectType=" + connectType);
        } else {
            applicationLayer.sendMotorModeCommand(vibrationTimes, duration, delay);
            responseCode = 0;
        }
        return responseCode;
    }

    /**
     * connect device
     */
    public int connectDevice(BluetoothDevice device, int connectType) {
        // Outgoing connect with a null socket. The server path calls connectWithSocket with the
        // socket it accepted.
        return connectWithSocket(device, connectType, null);
    }

    /**
     * Synchronized on the service, so two connects cannot both pass the 256 check. Returns 48 for
     * a null device; 0 when a connect is in progress, has started, or a layer already exists; and
     * 1 when the new layer's connect returns false. Example: with mState 0 and no layer for type
     * 1, the state goes from 0 to 256, the device is stored, and a new layer connects. The map
     * gains that layer only when its callback later reports 512.
     */
    public synchronized int connectWithSocket(BluetoothDevice device, int connectType, BluetoothSocket socket) {
        int responseCode = 0;
        if (device == null) {
            ZLogger.warn("device is null");
            return 48;
        }

        ApplicationLayer applicationLayer = layers.get(connectType);
        if (applicationLayer == null) {
            ZLogger.debug(true, "address=" + device.getAddress() + ", connectType=" + connectType
                    + ", bondState=" + device.getBondState());
            // The check covers the single shared state, not each connect type. While any link is
            // at 256, a connect for a different type also returns 0 and does nothing.
            if (mState == 256) {
                ZLogger.debug("is already in connecting...");
                return 0;
            }

            mPreviousState = mState;
            mState = 256;
            ZLogger.debug(String.format(Locale.US, "connectState= 0x%04X->0x%04X", mPreviousState, mState));
            setConnectedDevice(device);

            applicationLayer = new ApplicationLayer(this, connectType, layerCallback);
            // A false result leaves mState at 256 with the device still set, and the new layer is
            // not kept in the map. Code 1 is what the caller sees.
            if (!applicationLayer.connect(device, socket)) {
                ZLogger.warn("applicationLayer.connect failed");
                responseCode = 1;
            }
        } else {
            // An existing layer counts as connected: the state is set to 512 and clients are told
            // at once, without a new connect.
            ZLogger.debug(true, "address=" + device.getAddress() + " already connected");
            mPreviousState = mState;
            mState = 512;
            setConnectedDevice(device);
            notifyStateChanged(connectType);
        }
        return responseCode;
    }

    public void startServer() {
        // Returns at once once stopServer has set the flag; onCreate and a link dropping to 0
        // clear it. It also does nothing when the server is disabled in the params. Exceptions
        // from creating or starting the thread are only logged.
        if (serverStopped) {
            return;
        }
        // Read from the params on each call, so a change to that setting applies at the next
        // startServer.
        if (!getBeeParams().isServerEnabled()) {
            return;
        }

        try {
            // Makes a new thread on each call and overwrites the field; no earlier thread is
            // cancelled here.
            serverThread = new SppServerThread(context, serverCallback);
            serverThread.start();
        } catch (Exception e) {
            ZLogger.error(e.toString());
        }
    }

    /**
     * The flag is set before cancel, so a failed-result callback that follows finds it set, and
     * startServer does not listen again.
     */
    public void stopServer() {
        serverStopped = true;
        if (serverThread != null) {
            serverThread.cancel();
        }
    }


    /**
     * A failed accept closes any socket it received and calls startServer again. A success hands
     * the socket to connectWithSocket on connect type 1, so links from this server always use type
     * 1.
     */
    private SppServerThreadCallback serverCallback = new SppServerThreadCallback() {
        @Override
        public void onConnectionResult(BluetoothDevice device, boolean success, BluetoothSocket socket) {
            if (!success) {
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Still guarded by serverStopped, so a failure after stopServer does not restart
                // listening.
                startServer();
            } else {
                if (socket != null && device != null) {
                    // connectWithSocket returns 0 without using this socket if a connect is
                    // already at 256, or if a type 1 layer exists.
                    connectWithSocket(device, 1, socket);
                } else {
                    ZLogger.warn(true, "something error");
                }
            }
        }
    };


    /**
     * The volume int goes to sendVolumeCommand; 32 is returned with no layer.
     */
    public int sendVolume(int connectType, int vol) {
        int responseCode = 32;

        ApplicationLayer applicationLayer = layers.get(connectType);
        if (applicationLayer == null) {
            ZLogger.warn("isConnected=false, connectType=" + connectType);
        } else {
            applicationLayer.sendVolumeCommand(vol);
            responseCode = 0;
        }
        return responseCode;
    }

    /**
     * The type byte and the string go to the layer's sendTextCommand, with no null check on the
     * string here.
     */
    public int sendText(int connectType, byte type, String name) {
        int responseCode = 32;

        ApplicationLayer applicationLayer = layers.get(connectType);
        if (applicationLayer == null) {
            ZLogger.warn("isConnected=false, connectType=" + connectType);
        } else {
            applicationLayer.sendTextCommand(type, name);
            responseCode = 0;
        }
        return responseCode;
    }


    /**
     * disconnect device
     */
    public int disconnect(int connectType) {
        // Always returns 0. With a layer, the state goes to 768 and the map entry is removed
        // before the layer's disconnect, so later sends see no layer. The drop to 0 is then left
        // to the layer callback. Without a layer, clients are sent the current state again.
        int responseCode = 0;

        ApplicationLayer applicationLayer = layers.get(connectType);
        if (applicationLayer != null) {
            mPreviousState = mState;
            mState = 768;
            ZLogger.debug(true, "connectType=" + connectType);
            layers.remove(connectType);
            applicationLayer.disconnect();
        } else {
            ZLogger.warn("connection already disconnected");
            // Example: disconnect(1) with no layer while mState is 0 sends state 0 for type 1 to
            // every client again.
            notifyStateChanged(connectType);
        }
        return responseCode;
    }

    public void disconnectAll() {
        if (layers != null) {
            // copy the keys, disconnect() removes entries from the map
            List<Integer> keys = new ArrayList<>(layers.keySet());
            for (Integer key : keys) {
                disconnect(key);
            }
        }
    }

    /**
     * Lazy creation of the static params without a lock. A default BeeProParams is used when
     * nothing has set one earlier.
     */
    public BeeProParams getBeeParams() {
        if (beeParams == null) {
            beeParams = new BeeProParams();
        }
        return beeParams;
    }

    /**
     * get connected device info
     */
    public DeviceInfo getDeviceInfo(int connectType) {
        // Returns a new empty DeviceInfo, not null, when there is no layer. Callers therefore
        // cannot detect a missing connection by a null result; isConnected tells them that.
        ApplicationLayer applicationLayer = layers.get(connectType);
        if (applicationLayer == null) {
            ZLogger.debug("isConnected=false, connectType=" + connectType);
            return new DeviceInfo();
        } else {
            return applicationLayer.getDeviceInfo();
        }
    }
}
