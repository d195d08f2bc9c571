// Stand-in for the Realtek bbpro SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.bbpro.internal;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lge.sdk.bbpro.BeeProParams;
import com.lge.sdk.bbpro.BumblebeeCallback;
import com.lge.sdk.bbpro.core.BeeError;
import com.lge.sdk.bbpro.model.DeviceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the link to one earbud (found by address among the attached stand-in earbuds) and tells
 * the manager callbacks about it. States: 0 disconnected, 512 connected, 264 data prepared.
 */
public class BaseBeeProManager {
    private static RtkEarbud connectedEarbud;

    protected final Context context;
    private final List<BumblebeeCallback> callbacks = new CopyOnWriteArrayList<>();
    private final List<ModelClient<?>> modelClients = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final DeviceControl deviceControl = new DeviceControl(this);
    private BeeProParams params = new BeeProParams();
    private BluetoothDevice connectedDevice;
    private int state = 0;

    protected BaseBeeProManager(Context context) {
        this.context = context;
        connectedEarbud = null;
    }

    static RtkEarbud getConnectedEarbud() {
        return connectedEarbud;
    }

    public void initialize(BeeProParams params) {
        this.params = params;
    }

    public void registerModelClient(ModelClient<?> client) {
        if (client != null && !modelClients.contains(client)) {
            modelClients.add(client);
        }
    }

    public void addManagerCallback(BumblebeeCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeManagerCallback(BumblebeeCallback callback) {
        callbacks.remove(callback);
    }

    public int getState() {
        return state;
    }

    public BluetoothDevice getConnectedDevice() {
        return connectedDevice;
    }

    public boolean checkAvailability() {
        return true;
    }

    public boolean isConnected() {
        return connectedEarbud != null && state != 0;
    }

    public boolean isConnected(int profile) {
        return isConnected();
    }

    public DeviceControl getDeviceControl() {
        return deviceControl;
    }

    public BeeError connect(BluetoothDevice device) {
        // No Bluetooth link is opened in this stub, unlike the SDK. The address is looked up among
        // the in-memory attached earbuds, and an address that was never attached gives error 1 at
        // once.
        RtkEarbud earbud = device != null ? RtkEarbud.find(device.getAddress()) : null;
        if (earbud == null) {
            return new BeeError(1, "device not reachable");
        }
        connectedEarbud = earbud;
        connectedDevice = device;
        state = 512;
        earbud.onLinkLost = () -> {
            if (connectedEarbud == earbud) {
                disconnect();
            }
        };
        handler.post(() -> {
            for (BumblebeeCallback callback : callbacks) {
                callback.onDeviceConnectionChanged(device, 1, 512);
            }
            if (params.syncDataWhenConnected) {
                reportDeviceInfo(15);
                for (BumblebeeCallback callback : callbacks) {
                    callback.onState(264);
                }
            }
        });
        return new BeeError(0);
    }

    public BeeError disconnect() {
        BluetoothDevice device = connectedDevice;
        connectedEarbud = null;
        connectedDevice = null;
        state = 0;
        handler.post(() -> {
            for (BumblebeeCallback callback : callbacks) {
                callback.onDeviceConnectionChanged(device, 1, 0);
            }
        });
        return new BeeError(0);
    }

    /** type 2 = battery, 3 = audio pass-through. */
    public BeeError requestStatus(byte type) {
        if (connectedEarbud == null) {
            return new BeeError(2, "not connected");
        }
        handler.post(() -> reportDeviceInfo(type == 2 ? 8 : 9));
        return new BeeError(0);
    }

    public BeeError toggleAudioPassthrough() {
        if (connectedEarbud == null) {
            return new BeeError(2, "not connected");
        }
        connectedEarbud.aptEnabled = !connectedEarbud.aptEnabled;
        handler.post(() -> reportDeviceInfo(9));
        return new BeeError(0);
    }

    /** A command: 16-bit little-endian opcode, then parameters; acknowledged with its opcode. */
    public BeeError sendData(byte[] data) {
        if (connectedEarbud == null) {
            return new BeeError(2, "not connected");
        }
        int opcode = data != null && data.length >= 2 ? (data[0] & 0xFF) | ((data[1] & 0xFF) << 8) : 0;
        // Nothing is sent over the air in this stub, while the SDK sends the command to the
        // device. The opcode is acknowledged with status 0 on the main thread, whatever the
        // payload holds.
        handler.post(() -> reportAck(opcode));
        return new BeeError(0);
    }

    public BeeError sendVendorCommand(byte[] data) {
        return sendData(data);
    }

    /** The device's state as the SDK reports it. */
    public DeviceInfo getDeviceInfo() {
        DeviceInfo info = new DeviceInfo();
        RtkEarbud earbud = connectedEarbud;
        if (earbud == null) {
            return info;
        }
        info.primaryBattery = earbud.rightBattery;
        info.secondaryBattery = earbud.leftBattery;
        info.caseStatus = (byte) earbud.caseBattery;
        info.aptState = (byte) (earbud.aptEnabled ? 1 : 0);
        info.llaptStatus = info.aptState;
        info.ancEnabled = earbud.ancEnabled;
        info.aptGainLeft = earbud.aptGain;
        info.aptGainRight = earbud.aptGain;
        info.aptMaxGain = earbud.aptMaxGain;
        info.volumeLeft = earbud.volume;
        info.volumeRight = earbud.volume;
        info.maxVolumeLevel = earbud.maxVolume;
        info.lockButtonStatus = earbud.lockButton;
        info.gamingModeEnabled = earbud.gamingMode;
        info.findMeLeft = earbud.findMeLeft;
        info.findMeRight = earbud.findMeRight;
        info.csvVersion = 1;
        info.keyMmiSettingsList = new ArrayList<>(earbud.keyMmiSettings);
        return info;
    }

    void reportDeviceInfo(int indicator) {
        DeviceInfo info = getDeviceInfo();
        for (BumblebeeCallback callback : callbacks) {
            callback.onDeviceInfo(info, indicator);
        }
    }

    void reportAck(int opcode) {
        for (BumblebeeCallback callback : callbacks) {
            callback.onStatusChanged(opcode, (byte) 0);
        }
    }
}
