/*
 * Carries the MTU for a SET_MTU task; GattTask.createSetMtu has already clamped it to 23..517.
 */
package com.lorvevel.liblinker.physical.gatt;

import android.bluetooth.BluetoothGatt;

class MtuParam extends GattTaskParam {
    private int mtu;

    public MtuParam(BluetoothGatt gatt, int mtu) {
        this.gatt = gatt;
        this.mtu = mtu;
    }

    public int getMtu() {
        return mtu;
    }
}
