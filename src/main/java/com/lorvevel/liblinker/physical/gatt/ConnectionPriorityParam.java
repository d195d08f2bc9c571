/*
 * Bundles a BluetoothGatt with an int connection priority for a GATT task.
 */
package com.lorvevel.liblinker.physical.gatt;

import android.bluetooth.BluetoothGatt;

class ConnectionPriorityParam extends GattTaskParam {
    private int priority;

    public ConnectionPriorityParam(BluetoothGatt gatt, int priority) {
        // Sets the gatt field inherited from GattTaskParam.
        this.gatt = gatt;
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }
}
