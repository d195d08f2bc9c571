/*
 * Holds the characteristic and on/off flag for a SET_NOTIFICATION task. It is built by
 * GattTask.createSetNotification, which rejects a null characteristic before this constructor
 * runs.
 */
package com.lorvevel.liblinker.physical.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

class NotificationParam extends GattTaskParam {
    private BluetoothGattCharacteristic characteristic;
    private boolean enable;

    public NotificationParam(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, boolean enable) {
        this.gatt = gatt;
        this.characteristic = characteristic;
        this.enable = enable;
    }

    public BluetoothGattCharacteristic getCharacteristic() {
        return characteristic;
    }

    /**
     * True requests notifications on, false requests them off.
     */
    public boolean isEnable() {
        return enable;
    }
}
