/*
 * Base for task parameters, holding the connection handle that subclass constructors set.
 */
package com.lorvevel.liblinker.physical.gatt;

import android.bluetooth.BluetoothGatt;

class GattTaskParam {
    protected BluetoothGatt gatt;
}
