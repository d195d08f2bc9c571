/*
 * A V3Packet of type NOTIFICATION, which V3Plugin passes to onNotification without pairing it to a
 * command.
 */
package com.lge.tonentalkfree.device.gaia.core.gaia.core.v3.packets;

public class NotificationPacket extends V3Packet {

    public NotificationPacket(int vendorId, int feature, int command, byte[] data) {
        super(vendorId, feature, V3PacketType.NOTIFICATION, command, data);
    }
}
