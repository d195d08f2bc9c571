/*
 * Carries the characteristic for a READ_CHARACTERISTIC task, read back through
 * GattTask.getReadCharacteristicParam.
 */
package com.lorvevel.liblinker.physical.gatt;

import android.bluetooth.BluetoothGattCharacteristic;

class ReadCharacteristicParam extends GattTaskParam {
    private BluetoothGattCharacteristic characteristic;

    public BluetoothGattCharacteristic getCharacteristic() {
        return characteristic;
    }
}
