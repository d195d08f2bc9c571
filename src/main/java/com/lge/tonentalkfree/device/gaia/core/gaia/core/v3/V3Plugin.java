/*
 * Sends commands of one vendor feature and pairs each response or error from the device with the
 * command it answers, by command number. sendPacket records the command in pending before sending.
 * onReceive takes it out and hands both to the subclass, and stop drops every unanswered one.
 */
package com.lge.tonentalkfree.device.gaia.core.gaia.core.v3;

import com.lge.tonentalkfree.device.gaia.core.data.Reason;
import com.lge.tonentalkfree.device.gaia.core.gaia.core.GaiaPacket;
import com.lge.tonentalkfree.device.gaia.core.gaia.core.sending.GaiaSender;
import com.lge.tonentalkfree.device.gaia.core.gaia.core.v3.packets.CommandPacket;
import com.lge.tonentalkfree.device.gaia.core.gaia.core.v3.packets.ErrorPacket;
import com.lge.tonentalkfree.device.gaia.core.gaia.core.v3.packets.NotificationPacket;
import com.lge.tonentalkfree.device.gaia.core.gaia.core.v3.packets.ResponsePacket;
import com.lge.tonentalkfree.device.gaia.core.gaia.core.v3.packets.V3Packet;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Handles one feature of a vendor: sends its commands and gets the packets the device sends for
 * it, each response and error with the command it answers.
 */
public abstract class V3Plugin {

    private final int vendorId;
    private final int feature;
    private final GaiaSender sender;
    /**
     * Keyed by command number only: sending the same command again before its answer replaces the
     * first entry, so one answer is paired with the later packet.
     */
    private final Map<Integer, CommandPacket> pending = new ConcurrentHashMap<>();

    protected V3Plugin(int vendorId, int feature, GaiaSender sender) {
        this.vendorId = vendorId;
        this.feature = feature;
        this.sender = sender;
    }

    public int getVendorId() {
        return vendorId;
    }

    public int getFeature() {
        return feature;
    }

    public void start() {
        onPluginStarted();
    }

    public void stop() {
        pending.clear();
        onPluginStopped();
    }

    protected void sendPacket(int command) {
        sendPacket(command, new byte[0]);
    }

    protected void sendPacket(int command, byte[] data) {
        CommandPacket packet = new CommandPacket(vendorId, feature, command, data);
        // Stored before sending, so an answer that arrives before sendPacket returns still finds
        // its command.
        pending.put(command, packet);
        if (!sender.sendPacket(packet)) {
            // Removed on failure so the packet isn't left waiting; any false from the sender is
            // reported as NOT_CONNECTED.
            pending.remove(command);
            onFailed(packet, Reason.NOT_CONNECTED);
        }
    }

    /**
     * Called by the vendor with each packet the device sent for this feature.
     */
    public void onReceive(V3Packet packet) {
        if (packet instanceof ResponsePacket) {
            // The command is null when none is pending, such as after stop or for a second answer
            // to a command sent twice.
            onResponse((ResponsePacket) packet, pending.remove(packet.getCommand()));
        } else if (packet instanceof ErrorPacket) {
            onError((ErrorPacket) packet, pending.remove(packet.getCommand()));
        } else if (packet instanceof NotificationPacket) {
            onNotification((NotificationPacket) packet);
        }
    }

    protected abstract void onPluginStarted();

    protected abstract void onPluginStopped();

    protected abstract void onFailed(GaiaPacket packet, Reason reason);

    protected abstract void onError(ErrorPacket error, CommandPacket command);

    protected abstract void onResponse(ResponsePacket response, CommandPacket command);

    protected abstract void onNotification(NotificationPacket notification);
}
