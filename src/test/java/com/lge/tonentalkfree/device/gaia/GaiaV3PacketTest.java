/*
 * Tests the GAIA V3 packet layer without Android. One test packs a command header and parses it
 * back as a response. The other drives a V3Plugin subclass whose sender lambda records outgoing
 * packets while linkUp holds. Its callbacks append to the same seen list, so the list order shows
 * the send, the matched reply and the failure in turn.
 */
package com.lge.tonentalkfree.device.gaia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lge.tonentalkfree.device.gaia.core.data.Reason;
import com.lge.tonentalkfree.device.gaia.core.gaia.core.GaiaPacket;
import com.lge.tonentalkfree.device.gaia.core.gaia.core.v3.V3Plugin;
import com.lge.tonentalkfree.device.gaia.core.gaia.core.v3.packets.CommandPacket;
import com.lge.tonentalkfree.device.gaia.core.gaia.core.v3.packets.ErrorPacket;
import com.lge.tonentalkfree.device.gaia.core.gaia.core.v3.packets.NotificationPacket;
import com.lge.tonentalkfree.device.gaia.core.gaia.core.v3.packets.ResponsePacket;
import com.lge.tonentalkfree.device.gaia.core.gaia.core.v3.packets.V3Packet;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** The GAIA V3 framing and the matching of answers to commands that the GAIA earbud jobs rest on. */
public class GaiaV3PacketTest {

    private final List<Object> seen = new ArrayList<>();
    /**
     * When false, the sender returns false without recording anything, which the plugin reports
     * through onFailed.
     */
    private boolean linkUp = true;

    private class Plugin extends V3Plugin {
        Plugin() {
            // && short-circuits, so with linkUp false nothing is added and the lambda returns
            // false; 0x001D and feature 3 are repeated by the packets the tests build.
            super(0x001D, 3, packet -> linkUp && seen.add(packet));
        }

        @Override protected void onPluginStarted() { }
        @Override protected void onPluginStopped() { }
        @Override protected void onFailed(GaiaPacket packet, Reason reason) { seen.add(reason); }
        @Override protected void onError(ErrorPacket error, CommandPacket command) { seen.add(command); }
        /**
         * onError and onResponse record the matched command rather than the reply, so assertSame
         * can prove the match.
         */
        @Override protected void onResponse(ResponsePacket response, CommandPacket command) { seen.add(command); }
        @Override protected void onNotification(NotificationPacket notification) { seen.add(notification); }

        void send(int command) {
            sendPacket(command, new byte[] {7});
        }
    }

    private final Plugin plugin = new Plugin();

    @Test
    public void headerPacksFeatureTypeAndCommandAndParsesBack() {
        byte[] bytes = new CommandPacket(0x001D, 3, 5, new byte[] {1, 2}).getBytes();
        // feature 3 << 9 | type 0 << 7 | command 5
        assertArrayEquals(new byte[] {0x00, 0x1D, 0x06, 0x05, 1, 2}, bytes);
        bytes[2] |= 0x01; // type 2 (response)
        // Bit 0 of the third byte is header bit 8, so the type bits (7 and 8) now read 2.
        // fromBytes picks ResponsePacket from that and keeps the feature and command.
        V3Packet parsed = V3Packet.fromBytes(bytes);
        assertTrue(parsed instanceof ResponsePacket);
        assertEquals(3, parsed.getFeature());
        assertEquals(5, parsed.getCommand());
        assertArrayEquals(new byte[] {1, 2}, parsed.getData());
    }

    @Test
    public void responseIsMatchedToItsCommandAndLostLinkFails() {
        plugin.send(9);
        CommandPacket sent = (CommandPacket) seen.get(0);
        // The reply repeats the sent command's first value, feature 3 and command 9, which is what
        // lets the plugin match it.
        plugin.onReceive(new ResponsePacket(0x001D, 3, 9, new byte[0]));
        assertSame(sent, seen.get(1));

        linkUp = false;
        plugin.send(4);
        // The sender returned false, so no packet was recorded, and the failure reason lands at
        // index 2, straight after the matched command.
        assertEquals(Reason.NOT_CONNECTED, seen.get(2));
    }
}
