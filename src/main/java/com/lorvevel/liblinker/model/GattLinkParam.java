package com.lorvevel.liblinker.model;

import java.util.UUID;

/**
 * Parameters of BLE GATT connection.
 */
public class GattLinkParam extends LinkParam {
    /**
     * The UUID of target service to connect.
     */
    UUID serviceUuid;
    /**
     * The UUID of target characteristic to connect.
     */
    UUID characteristicUuid;
    /**
     * The initialization byte array of descriptor.
     */
    byte[] payload;
    /**
     * The UUID of descriptor.
     */
    UUID descriptorUuid;
    /**
     * The max length of MCU buffer.
     */
    int maxWriteLength;

    public int getMaxWriteLength() {
        return maxWriteLength;
    }

    public UUID getDescriptorUuid() {
        return descriptorUuid;
    }

    public byte[] getPayload() {
        return payload;
    }

    public UUID getServiceUuid() {
        return serviceUuid;
    }

    public UUID getCharacteristicUuid() {
        return characteristicUuid;
    }

    /**
     * Address and type start as null, and LinkParam raises the mtu of 0 to 23. The fields can be
     * set only from this package or from subclasses.
     */
    protected GattLinkParam() {
        super(null, null, 0);
    }
}
