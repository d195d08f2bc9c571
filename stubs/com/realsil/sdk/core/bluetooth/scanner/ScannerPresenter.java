// Stand-in for the Realtek core SDK class (not served by any registry): only what the app calls.
package com.realsil.sdk.core.bluetooth.scanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.lge.sdk.core.bluetooth.scanner.ExtendedBluetoothDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists paired devices and runs a classic discovery while scanning.
 */
public class ScannerPresenter {
    private boolean scanning;

    public List<ExtendedBluetoothDevice> getPairedDevices() {
        List<ExtendedBluetoothDevice> devices = new ArrayList<>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                devices.add(new ExtendedBluetoothDevice(device, device.getName(), 0, true, null));
            }
        }
        return devices;
    }

    public boolean scanDevice(boolean enable) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return false;
        }
        scanning = enable && adapter.startDiscovery();
        if (!enable) {
            adapter.cancelDiscovery();
        }
        return true;
    }

    public void destroy() {
        scanDevice(false);
    }
}
