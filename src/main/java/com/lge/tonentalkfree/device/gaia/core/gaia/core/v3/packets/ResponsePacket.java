/*
 * A V3Packet of type RESPONSE, which V3Plugin pairs with the pending command of the same number.
 */
package com.lge.tonentalkfree.device.gaia.core.gaia.core.v3.packets;

public class ResponsePacket extends V3Packet {

    public ResponsePacket(int vendorId, int feature, int command, byte[] data) {
        super(vendorId, feature, V3PacketType.RESPONSE, command, data);
    }
}
