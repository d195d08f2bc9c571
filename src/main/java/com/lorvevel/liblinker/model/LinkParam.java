package com.lorvevel.liblinker.model;

import com.lorvevel.liblinker.constant.LinkTypeEnum;

/**
 * Base parameters of connection.
 */
public class LinkParam {
    /**
     * MAC address of the target device
     */
    String address;
    /**
     * Connection type
     * It connects different connection by this type.
     */
    LinkTypeEnum type;
    /**
     * The Maximum Transmission Unit, the max length of send/receive data.
     */
    int mtu;

    public LinkParam(String address, LinkTypeEnum type, int mtu) {
        this.address = address;
        this.type = type;
        // 23 bytes is the BLE default ATT MTU, so any smaller value, including 0 or a negative
        // one, becomes 23.
        if (mtu < 23) {
            this.mtu = 23;
        } else {
            this.mtu = mtu;
        }
    }

    public String getAddress() {
        return address;
    }

    public LinkTypeEnum getType() {
        return type;
    }

    public int getMtu() {
        return mtu;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
