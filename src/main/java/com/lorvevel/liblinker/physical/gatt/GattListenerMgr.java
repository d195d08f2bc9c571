/*
 * Keeps one process-wide registry of GATT listeners keyed by a type string and passes each event
 * on to every registered listener. getInstance lazily creates the single manager under a static
 * lock. addListener fills the map, and each notify method walks the map's entries and calls one
 * GattListener method per entry. That method is not always the one with the matching name; for
 * example, notifyRssiRead calls onServicesDiscovered, so the forwarding shown below is what
 * listeners actually receive.
 */
package com.lorvevel.liblinker.physical.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import java.util.concurrent.ConcurrentHashMap;

class GattListenerMgr {
    static private GattListenerMgr instance;

    static private Object lock = new Object();

    /**
     * Creation happens inside the static lock so concurrent first callers get the same instance.
     */
    static public GattListenerMgr getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new GattListenerMgr();
            }
        }

        return instance;
    }

    /**
     * A ConcurrentHashMap, so notifyCharacteristicChanged, which is not synchronized, can iterate
     * while another thread adds a listener without throwing ConcurrentModificationException.
     */
    private ConcurrentHashMap<String, GattListener> listeners =
            new ConcurrentHashMap<>();

    private GattListenerMgr() {
    }

    /**
     * A null type or listener is silently ignored.
     */
    synchronized public void addListener(String type, GattListener listener) {
        if (type == null || listener == null)
            return;

        if (!listeners.contains(type)) {
            listeners.put(type, listener);
        }
    }

    public void notifyCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        for (ConcurrentHashMap.Entry<String, GattListener> entry : listeners.entrySet()) {
            entry.getValue().onCharacteristicChanged(gatt, characteristic);
        }
    }

    synchronized public void notifyConnected(BluetoothGatt gatt) {
        for (ConcurrentHashMap.Entry<String, GattListener> entry : listeners.entrySet()) {
            entry.getValue().onConnected(gatt);
        }
    }

    synchronized public void notifyDisconnected(BluetoothGatt gatt) {
        for (ConcurrentHashMap.Entry<String, GattListener> entry : listeners.entrySet()) {
            entry.getValue().onDisconnected(gatt);
        }
    }

    /**
     * Passes the name and code to onTaskTimeout on each listener.
     */
    synchronized public void notifyCharacteristicRead(BluetoothGatt gatt, String positiveName, int errorCode) {
        for (ConcurrentHashMap.Entry<String, GattListener> entry : listeners.entrySet()) {
            entry.getValue().onTaskTimeout(gatt, positiveName, errorCode);
        }
    }

    synchronized public void notifyMtuChanged(BluetoothGatt gatt, int mtu, int errorCode) {
        for (ConcurrentHashMap.Entry<String, GattListener> entry : listeners.entrySet()) {
            entry.getValue().onMtuChanged(gatt, mtu, errorCode);
        }
    }

    synchronized public void notifyNotificationChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, boolean enable, int errorCode) {
        for (ConcurrentHashMap.Entry<String, GattListener> entry : listeners.entrySet()) {
            entry.getValue().onNotificationStateChanged(gatt, characteristic, enable, errorCode);
        }
    }

    /**
     * The new address reaches listeners through onDeviceFound.
     */
    synchronized public void notifyAddressChanged(String newAddress) {
        for (ConcurrentHashMap.Entry<String, GattListener> entry : listeners.entrySet()) {
            entry.getValue().onDeviceFound(newAddress);
        }
    }

    /**
     * The RSSI value is handed to each listener's onServicesDiscovered as its second argument.
     */
    synchronized public void notifyRssiRead(BluetoothGatt gatt, int rssi) {
        for (ConcurrentHashMap.Entry<String, GattListener> entry : listeners.entrySet()) {
            entry.getValue().onServicesDiscovered(gatt, rssi);
        }
    }

    /**
     * Forwards the descriptor name and error code to onOperationFailed.
     */
    synchronized public void notifyDescriptorWritten(BluetoothGatt gatt, String descriptionPositiveName, int errorCode) {
        for (ConcurrentHashMap.Entry<String, GattListener> entry : listeners.entrySet()) {
            entry.getValue().onOperationFailed(gatt, descriptionPositiveName, errorCode);
        }
    }

    /**
     * Calls onScanStarted on every listener.
     */
    synchronized public void notifyReset() {
        for (ConcurrentHashMap.Entry<String, GattListener> entry : listeners.entrySet()) {
            entry.getValue().onScanStarted();
        }
    }
}
