/*
 * Callback contract for users of the GATT link: connection and disconnection, service discovery,
 * incoming characteristic values, notification and MTU results, failed or timed-out operations
 * named by task, scan start and the address of a matching found device.
 */
package com.lorvevel.liblinker.physical.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

public interface GattListener {
    void onNotificationStateChanged(BluetoothGatt g, BluetoothGattCharacteristic c, boolean isEnable, int status);
    void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c);
    void onMtuChanged(BluetoothGatt g, int mtu, int status);
    void onOperationFailed(BluetoothGatt g, String taskName, int status);
    void onTaskTimeout(BluetoothGatt g, String taskName, int timeout);
    void onConnected(BluetoothGatt g);
    void onServicesDiscovered(BluetoothGatt g, int status);
    void onDisconnected(BluetoothGatt g);
    void onDeviceFound(String bdAddr);
    void onScanStarted();
}
