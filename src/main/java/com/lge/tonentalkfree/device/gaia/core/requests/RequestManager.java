package com.lge.tonentalkfree.device.gaia.core.requests;

import com.lge.tonentalkfree.device.gaia.core.bluetooth.TransportManager;

/**
 * Requests on the link to the earbuds: opening and closing it.
 */
public class RequestManager {

    private final TransportManager transportManager;

    public RequestManager(TransportManager transportManager) {
        this.transportManager = transportManager;
    }

    public void connect(String address) {
        transportManager.connect(address);
    }

    public void disconnect() {
        transportManager.disconnect();
    }
}
