/*
 * Pairs a device's fixed name and address with the state of its link. The state starts as
 * DISCONNECTED and changes only through setState; nothing here updates it from connection events.
 */
package com.lge.tonentalkfree.device.gaia.repository.connection;

import com.lge.tonentalkfree.device.gaia.core.bluetooth.data.ConnectionState;

/**
 * An earbud the app connects to and the state of its link.
 */
public class Device {

    private final String name;
    private final String address;
    private ConnectionState state = ConnectionState.DISCONNECTED;

    public Device(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public ConnectionState getState() {
        return state;
    }

    public void setState(ConnectionState state) {
        this.state = state;
    }
}
