/*
 * Bundles a command byte, address and data block into one storage page and flattens them into a
 * fixed-size byte array.
 */
package com.lorvevel.libfota155x.model;

public class StoragePageData {
    public byte command;
    public byte[] address;
    public byte[] data;

    public StoragePageData(byte command, byte[] address, byte[] data) {
        this.command = command;
        this.address = address;
        this.data = data;
    }

    public byte[] toBytes() {
        // Fixed layout: command byte, address at offset 1, data at offset 5
        byte[] result = new byte[261];
        result[0] = command;
        System.arraycopy(address, 0, result, 1, address.length);
        System.arraycopy(data, 0, result, 5, data.length);
        return result;
    }
}
