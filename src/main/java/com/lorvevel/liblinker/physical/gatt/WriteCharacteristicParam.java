/*
 * Holds the target characteristic and payload for a WRITE_CHARACTERISTIC task, created by
 * GattTask.createWriteCharacteristic.
 */
package com.lorvevel.liblinker.physical.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

class WriteCharacteristicParam extends GattTaskParam
{
    private BluetoothGattCharacteristic characteristic;
    /**
     * Kept by reference, not copied, so changes the caller makes to the array after creating the
     * task are visible here.
     */
    private byte[] data;

    public WriteCharacteristicParam(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] data) {
        this.gatt = gatt;
        this.characteristic = characteristic;
        this.data = data;
    }

    public BluetoothGattCharacteristic getCharacteristic() {
        return characteristic;
    }

    public byte[] getData() {
        return data;
    }
}
