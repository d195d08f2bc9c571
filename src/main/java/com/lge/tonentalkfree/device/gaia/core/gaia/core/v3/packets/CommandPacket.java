/*
 * A V3Packet of type COMMAND; plugins send these, and fromBytes builds them for type bits 0.
 */
package com.lge.tonentalkfree.device.gaia.core.gaia.core.v3.packets;

public class CommandPacket extends V3Packet {

    public CommandPacket(int vendorId, int feature, int command, byte[] data) {
        super(vendorId, feature, V3PacketType.COMMAND, command, data);
    }
}
