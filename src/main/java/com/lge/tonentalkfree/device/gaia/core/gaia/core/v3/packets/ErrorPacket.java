package com.lge.tonentalkfree.device.gaia.core.gaia.core.v3.packets;

/**
 * An error packet: its first data byte is the status.
 */
public class ErrorPacket extends V3Packet {

    public ErrorPacket(int vendorId, int feature, int command, byte[] data) {
        super(vendorId, feature, V3PacketType.ERROR, command, data);
    }

    public V3ErrorStatus getStatus() {
        byte[] data = getData();
        return data.length > 0 ? V3ErrorStatus.valueOf(data[0] & 0xFF) : V3ErrorStatus.UNKNOWN;
    }
}
