/*
 * Encodes and decodes the four-byte V3 header: a big-endian vendor id, then a 16-bit description
 * packing feature, type and command. getBytes builds the payload that TransportManager.sendPacket
 * frames. fromBytes reads a received payload back into the subclass that its type bits name.
 */
package com.lge.tonentalkfree.device.gaia.core.gaia.core.v3.packets;

import com.lge.tonentalkfree.device.gaia.core.gaia.core.GaiaPacket;

import java.util.Arrays;

/**
 * A V3 packet: vendor id (16 bits), command description (16 bits: feature 7 bits, type 2 bits,
 * command 7 bits), then the data.
 */
public abstract class V3Packet extends GaiaPacket {

    private static final int HEADER_LENGTH = 4;

    private final int vendorId;
    private final int feature;
    private final V3PacketType type;
    private final int command;
    private final byte[] data;

    protected V3Packet(int vendorId, int feature, V3PacketType type, int command, byte[] data) {
        this.vendorId = vendorId;
        this.feature = feature;
        this.type = type;
        this.command = command;
        // Null data becomes an empty array, so getBytes and ErrorPacket.getStatus can read its
        // length.
        this.data = data == null ? new byte[0] : data;
    }

    public int getVendorId() {
        return vendorId;
    }

    public int getFeature() {
        return feature;
    }

    public V3PacketType getType() {
        return type;
    }

    public int getCommand() {
        return command;
    }

    public byte[] getData() {
        // Returns the array itself, not a copy.
        return data;
    }

    @Override
    public byte[] getBytes() {
        byte[] bytes = new byte[HEADER_LENGTH + data.length];
        // Example: feature 0x0E, NOTIFICATION (1) and command 0 give (14 << 9) | (1 << 7) =
        // 0x1C80, sent as 0x1C, 0x80. The masks keep only 7, 2 and 7 bits of each field.
        int description = ((feature & 0x7F) << 9) | ((type.getValue() & 0x03) << 7) | (command & 0x7F);
        bytes[0] = (byte) (vendorId >> 8);
        bytes[1] = (byte) vendorId;
        bytes[2] = (byte) (description >> 8);
        bytes[3] = (byte) description;
        System.arraycopy(data, 0, bytes, HEADER_LENGTH, data.length);
        return bytes;
    }

    /**
     * Builds the packet a payload from the device holds, or null when it is too short.
     */
    public static V3Packet fromBytes(byte[] bytes) {
        // Exactly four bytes gives a packet with empty data.
        if (bytes == null || bytes.length < HEADER_LENGTH) {
            return null;
        }
        int vendorId = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
        int description = ((bytes[2] & 0xFF) << 8) | (bytes[3] & 0xFF);
        int feature = (description >> 9) & 0x7F;
        // Two bits always name one of the four types, so the default branch below is not reached
        // from here.
        V3PacketType type = V3PacketType.valueOf((description >> 7) & 0x03);
        int command = description & 0x7F;
        byte[] data = Arrays.copyOfRange(bytes, HEADER_LENGTH, bytes.length);
        switch (type) {
            case NOTIFICATION:
                return new NotificationPacket(vendorId, feature, command, data);
            case RESPONSE:
                return new ResponsePacket(vendorId, feature, command, data);
            case ERROR:
                return new ErrorPacket(vendorId, feature, command, data);
            case COMMAND:
            default:
                return new CommandPacket(vendorId, feature, command, data);
        }
    }
}
