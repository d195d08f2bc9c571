/*
 * Bundles a characteristic, a descriptor UUID and the bytes to write for a WRITE_DESCRIPTOR task,
 * read back through GattTask.getWriteDescriptorParam.
 */
package com.lorvevel.liblinker.physical.gatt;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.UUID;

class WriteDescriptorParam extends GattTaskParam {
    private BluetoothGattCharacteristic characteristic;
    private UUID uuid;
    private byte[] data;


    public BluetoothGattCharacteristic getCharacteristic() {
        return characteristic;
    }

    public UUID getUuid() {
        return uuid;
    }

    public byte[] getData() {
        return data;
    }
}
