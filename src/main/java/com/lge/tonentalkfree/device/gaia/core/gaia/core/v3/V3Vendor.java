package com.lge.tonentalkfree.device.gaia.core.gaia.core.v3;

import com.lge.tonentalkfree.device.gaia.core.gaia.core.sending.GaiaSender;
import com.lge.tonentalkfree.device.gaia.core.gaia.core.v3.packets.V3Packet;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A vendor of V3 packets: gets the packets of its vendor id and hands each to the plugin of its
 * feature, or to handlePacket when it has none.
 */
public abstract class V3Vendor {

    private final int vendorId;
    private final GaiaSender sender;
    private final List<V3Plugin> plugins = new CopyOnWriteArrayList<>();
    private Runnable releaseAction;

    protected V3Vendor(int vendorId, GaiaSender sender) {
        this.vendorId = vendorId;
        this.sender = sender;
    }

    public int getVendorId() {
        return vendorId;
    }

    protected GaiaSender getSender() {
        return sender;
    }

    protected void addPlugin(V3Plugin plugin) {
        plugins.add(plugin);
    }

    protected void startPlugins() {
        for (V3Plugin plugin : plugins) {
            plugin.start();
        }
    }

    protected void stopPlugins() {
        for (V3Plugin plugin : plugins) {
            plugin.stop();
        }
    }

    public void start() {
        onStarted();
    }

    public void stop() {
        onStopped();
    }

    /**
     * Drops the plugins and takes the vendor off the manager it was registered to.
     */
    public void release() {
        plugins.clear();
        if (releaseAction != null) {
            releaseAction.run();
            releaseAction = null;
        }
    }

    public void setReleaseAction(Runnable releaseAction) {
        this.releaseAction = releaseAction;
    }

    public void onReceive(V3Packet packet) {
        for (V3Plugin plugin : plugins) {
            if (plugin.getFeature() == packet.getFeature()) {
                plugin.onReceive(packet);
                return;
            }
        }
        handlePacket(packet);
    }

    protected abstract void onStarted();

    protected abstract void onStopped();

    protected abstract void onNotSupported();

    protected abstract void handlePacket(V3Packet packet);
}
