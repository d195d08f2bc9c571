// Stand-in for the Realtek core SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.core.bluetooth.scanner;

import android.bluetooth.BluetoothDevice;

public class ExtendedBluetoothDevice {
    public BluetoothDevice device;
    public SpecScanRecord scanRecord;
    public String name;
    public int rssi;
    public boolean isBonded;

    public ExtendedBluetoothDevice(BluetoothDevice device, String name, int rssi, boolean isBonded, SpecScanRecord scanRecord) {
        this.device = device;
        this.name = name;
        this.rssi = rssi;
        this.isBonded = isBonded;
        this.scanRecord = scanRecord;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public SpecScanRecord getScanRecord() {
        return scanRecord;
    }

    public String getName() {
        return name;
    }

    public int getRssi() {
        return rssi;
    }
}
