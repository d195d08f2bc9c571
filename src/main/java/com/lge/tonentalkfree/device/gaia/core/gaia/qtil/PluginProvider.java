/*
 * Vendor for QTIL_VENDOR_ID that makes its feature plugins on the first start and hands them out
 * only while started. onStarted creates the fit and upgrade plugins once, adds the earbud plugin
 * when a factory has been set, then starts all plugins. onStopped and onNotSupported clear the
 * started flag, so the getters return null.
 */
package com.lge.tonentalkfree.device.gaia.core.gaia.qtil;

import com.lge.tonentalkfree.device.gaia.core.gaia.core.sending.GaiaSender;
import com.lge.tonentalkfree.device.gaia.core.gaia.core.v3.V3Vendor;
import com.lge.tonentalkfree.device.gaia.core.gaia.core.v3.packets.V3Packet;
import com.lge.tonentalkfree.device.gaia.core.gaia.qtil.plugins.EarbudFitPlugin;
import com.lge.tonentalkfree.device.gaia.core.gaia.qtil.plugins.EarbudPlugin;
import com.lge.tonentalkfree.device.gaia.core.gaia.qtil.plugins.UpgradePlugin;
import com.lge.tonentalkfree.device.gaia.core.gaia.qtil.plugins.v3.V3EarbudFitPlugin;
import com.lge.tonentalkfree.device.gaia.core.gaia.qtil.plugins.v3.V3QTILPlugin;
import com.lge.tonentalkfree.device.gaia.core.gaia.qtil.plugins.v3.V3UpgradePlugin;

/**
 * The QTIL vendor: makes its feature plugins when started and hands them out while they run. The
 * earbud plugin comes from the factory the device manager sets.
 */
public class PluginProvider extends V3Vendor {

    /**
     * Makes the earbud plugin: a V3QTILPlugin that is an EarbudPlugin.
     */
    public interface EarbudPluginFactory {
        V3QTILPlugin create(GaiaSender sender);
    }

    private EarbudPluginFactory earbudPluginFactory;
    private V3QTILPlugin earbudPlugin;
    private V3EarbudFitPlugin earbudFitPlugin;
    private V3UpgradePlugin upgradePlugin;
    private boolean started;

    public PluginProvider(GaiaSender sender) {
        super(V3QTILPlugin.QTIL_VENDOR_ID, sender);
    }

    public void setEarbudPluginFactory(EarbudPluginFactory earbudPluginFactory) {
        this.earbudPluginFactory = earbudPluginFactory;
    }

    public EarbudPlugin getEarbudPlugin() {
        // Null unless started and the factory's plugin also implements EarbudPlugin.
        return started && earbudPlugin instanceof EarbudPlugin ? (EarbudPlugin) earbudPlugin : null;
    }

    public EarbudFitPlugin getEarbudFitPlugin() {
        return started ? earbudFitPlugin : null;
    }

    public UpgradePlugin getUpgradePlugin() {
        return started ? upgradePlugin : null;
    }

    @Override
    protected void onStarted() {
        // Created only once, so a restart reuses the same plugins and doesn't add them to the
        // vendor's list twice.
        if (earbudFitPlugin == null) {
            earbudFitPlugin = new V3EarbudFitPlugin(getSender());
            upgradePlugin = new V3UpgradePlugin(getSender());
            addPlugin(earbudFitPlugin);
            addPlugin(upgradePlugin);
        }
        // If the factory is set after the first start, the earbud plugin is made at the next
        // start.
        if (earbudPlugin == null && earbudPluginFactory != null) {
            earbudPlugin = earbudPluginFactory.create(getSender());
            addPlugin(earbudPlugin);
        }
        startPlugins();
        // Set after startPlugins, so the getters return null while the plugins are starting.
        started = true;
    }

    @Override
    protected void onStopped() {
        started = false;
        stopPlugins();
    }

    @Override
    protected void onNotSupported() {
        // Only clears the flag; the plugins are not stopped.
        started = false;
    }

    @Override
    protected void handlePacket(V3Packet packet) {
    }
}
