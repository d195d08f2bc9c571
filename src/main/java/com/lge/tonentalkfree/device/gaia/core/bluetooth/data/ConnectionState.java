package com.lge.tonentalkfree.device.gaia.core.bluetooth.data;

/**
 * State of the Bluetooth link to the earbuds.
 */
public enum ConnectionState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED,
    DISCONNECTING
}
