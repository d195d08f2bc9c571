/*
 * Describes one GATT operation: a TaskType, the connection it applies to, a type-specific
 * parameter object, and retry and timeout bookkeeping. Static factories build each supported kind
 * and pick the matching GattTaskParam subclass. The typed getters cast the stored parameter back,
 * so a caller must use the getter that matches getTaskType. Retry state starts at count 0 with a
 * limit of 1 and changes only through increaseRetryCount.
 */
package com.lorvevel.liblinker.physical.gatt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

class GattTask<T> {
    private int retryLimit;
    private int retryCount;
    private int timeout;

    private TaskType taskType;
    private BluetoothGatt gatt;
    private T param;

    /**
     * Defaults are a timeout of 3000, one retry allowed and none used yet; setTimeout can replace
     * the timeout afterwards.
     */
    public GattTask(TaskType taskType, BluetoothGatt gatt, T param) {
        this.taskType = taskType;
        this.gatt = gatt;
        this.param = param;

        this.timeout = 3000;
        this.retryLimit = 1;
        this.retryCount = 0;
    }

    /**
     * Returns null for a null device. The task carries no gatt because no connection exists yet,
     * and the device travels in ConnectParam instead.
     */
    public static GattTask createConnect(BluetoothDevice bd) {
        if (bd != null) {
            return new GattTask<>(GattTask.TaskType.CONNECT, null, new ConnectParam(bd));
        } else {
            return null;
        }
    }

    public static GattTask createDisconnect(BluetoothGatt gatt) {
        return new GattTask<>(TaskType.DISCONNECT, gatt, null);
    }

    public static GattTask createSetConnectionPriority(BluetoothGatt gatt, int priority) {
        return new GattTask<>(TaskType.SET_CONNECTION_PRIORITY, gatt, new ConnectionPriorityParam(gatt, priority));
    }

    /**
     * Clamps the requested value into 23..517 before storing it: 10 becomes 23, 600 becomes 517
     * and 185 stays 185.
     */
    public static GattTask createSetMtu(BluetoothGatt gatt, int mtu) {
        if (mtu < 23) {
            mtu = 23;
        } else if (mtu > 517) {
            mtu = 517;
        }

        return new GattTask<>(TaskType.SET_MTU, gatt, new MtuParam(gatt, mtu));
    }

    /**
     * A null characteristic yields null instead of a task, so callers must check the result before
     * using it.
     */
    public static GattTask createSetNotification(
            BluetoothGatt gatt,
            BluetoothGattCharacteristic characteristic,
            boolean enable
    ) {
        if (characteristic != null) {
            return new GattTask<>(
                    TaskType.SET_NOTIFICATION,
                    gatt,
                    new NotificationParam(gatt, characteristic, enable)
            );
        } else {
            return null;
        }
    }

    /**
     * Same null rule as createSetNotification; the data array is passed on as is.
     */
    public static GattTask createWriteCharacteristic(BluetoothGatt gatt,
                                                     BluetoothGattCharacteristic characteristic,
                                                     byte[] data) {
        if (characteristic != null) {
            return new GattTask<>(
                    TaskType.WRITE_CHARACTERISTIC,
                    gatt,
                    new WriteCharacteristicParam(gatt, characteristic, data)
            );
        } else {
            return null;
        }
    }

    /**
     * Each typed getter is an unchecked cast. Calling one that does not match the stored parameter
     * throws ClassCastException, and for a DISCONNECT task the parameter is null, so every getter
     * returns null.
     */
    public ConnectParam getConnectParam() {
        return (ConnectParam) param;
    }

    public ConnectionPriorityParam getConnectionPriorityParam() {
        return (ConnectionPriorityParam) param;
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    public MtuParam getMtuParam() {
        return (MtuParam) param;
    }

    public NotificationParam getNotificationParam() {
        return (NotificationParam) param;
    }

    public ReadCharacteristicParam getReadCharacteristicParam() {
        return (ReadCharacteristicParam) param;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void increaseRetryCount() {
        retryCount++;
    }

    public int getTimeout() {
        return timeout;
    }

    public TaskType getTaskType() {
        return taskType;
    }

    public WriteCharacteristicParam getWriteCharacteristicParam() {
        return (WriteCharacteristicParam) param;
    }

    public WriteDescriptorParam getWriteDescriptorParam() {
        return (WriteDescriptorParam) param;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    enum TaskType {
        CONNECT,
        INITIALIZE,
        DISCONNECT,
        DISCOVER_SERVICES,
        WRITE_CHARACTERISTIC,
        READ_CHARACTERISTIC,
        WRITE_DESCRIPTOR,
        SET_NOTIFICATION,
        SET_MTU,
        SET_CONNECTION_PRIORITY,
    }
}
