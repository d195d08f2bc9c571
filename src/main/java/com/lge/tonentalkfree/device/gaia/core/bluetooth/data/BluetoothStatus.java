package com.lge.tonentalkfree.device.gaia.core.bluetooth.data;

/**
 * Reason a Bluetooth link could not be opened or was lost.
 */
public enum BluetoothStatus {
    NO_BLUETOOTH,
    DEVICE_NOT_FOUND,
    CONNECTION_FAILED,
    CONNECTION_LOST
}
