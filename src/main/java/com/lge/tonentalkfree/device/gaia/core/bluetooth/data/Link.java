package com.lge.tonentalkfree.device.gaia.core.bluetooth.data;

/**
 * The device a link is opened to, by its Bluetooth address.
 */
public class Link {

    private final String address;

    public Link(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
