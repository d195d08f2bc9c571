/*
 * Carries the Bluetooth device that a GATT connect task targets.
 */
package com.lorvevel.liblinker.physical.gatt;

import android.bluetooth.BluetoothDevice;

class ConnectParam extends GattTaskParam {
    private BluetoothDevice device;

    public ConnectParam(BluetoothDevice device) {
        // No inherited gatt is assigned here.
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }
}
