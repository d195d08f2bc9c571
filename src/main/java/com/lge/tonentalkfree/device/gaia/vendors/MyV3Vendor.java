package com.lge.tonentalkfree.device.gaia.vendors;

import android.content.Context;

import com.lge.tonentalkfree.device.gaia.core.GaiaClientService;
import com.lge.tonentalkfree.device.gaia.core.gaia.core.sending.GaiaSender;
import com.lge.tonentalkfree.device.gaia.core.gaia.core.v3.V3Vendor;
import com.lge.tonentalkfree.device.gaia.core.gaia.core.v3.packets.V3Packet;
import com.lge.tonentalkfree.device.gaia.core.gaia.qtil.plugins.EarbudPlugin;
import com.lge.tonentalkfree.device.gaia.core.publications.PublicationManager;

import timber.log.Timber;

/**
 * Vendor created with vendor id 0 that carries one MyV3Plugin. Most public methods forward to the
 * EarbudPlugin from GaiaClientService's plugin provider, not to v3Plugin.
 */
public class MyV3Vendor extends V3Vendor {

    MyV3Plugin v3Plugin;
    /**
     * Overwritten by a fresh lookup in nearly every public method. It holds the result of the last
     * lookup, which may be null.
     */
    EarbudPlugin plugin;

    public MyV3Vendor(GaiaSender sender, PublicationManager publicationManager) {
        super(0, sender);
        // The plugin takes its vendor id from getVendorId, so both report the same id. 0 is passed
        // as the default endpoint.
        this.v3Plugin = new MyV3Plugin(getVendorId(), 0, sender, publicationManager);

        // Without addPlugin, startPlugins and stopPlugins would not reach v3Plugin.
        addPlugin(this.v3Plugin);
    }

    @Override
    protected void onStopped() {
        Timber.a(  "GAIA - onStopped");

        // Stops every plugin added through addPlugin, which includes v3Plugin.
        stopPlugins();
    }

    @Override
    protected void onNotSupported() {
        // Only logged. Plugins are neither started nor stopped here.
        Timber.a(  "GAIA - onNotSupported");
    }

    @Override
    protected void onStarted() {
        Timber.a(  "GAIA - onStarted");

        // Starts the plugins added in the constructor. The earbud plugin is never passed to
        // addPlugin in this class.
        startPlugins();
    }

    @Override
    protected void handlePacket(V3Packet command) {

    }

    /**
     * Returns false both when no earbud plugin exists and when it is inactive, so callers cannot
     * tell the two apart.
     */
    public boolean isPluginActive() {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.a(  "plugin not null");
            return plugin.isPluginActive();
        }
        Timber.a(  "plugin null");
        return false;
    }

    /**
     * Pattern shared by the forwarding methods below. The earbud plugin is looked up on every call
     * because it may be absent. The call is forwarded when the plugin is present; otherwise it is
     * only logged. A dropped call is never reported to the caller, queued or retried.
     */
    public void setPluginActive(boolean on) {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.a(  "plugin not null");
            plugin.setPluginActive(on);
        } else {
            Timber.a(  "plugin null");
        }
    }

    public void setPluginMuted(boolean muted) {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.a(  "plugin not null");
            plugin.setPluginMuted(muted);
        } else {
            Timber.a(  "plugin null");
        }
    }

    public void writePluginData(byte[] data) {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.a(  "plugin not null");
            plugin.writePluginData(data);
        } else {
            Timber.a(  "plugin null");
        }
    }

    public void setPluginEnabled(boolean enabled) {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.a(  "plugin not null");
            plugin.setPluginEnabled(enabled);
        } else {
            Timber.a(  "plugin null");
        }
    }

    /**
     * Java bytes are signed, so a mode above 127 must be cast by the caller. For example, (byte)
     * 200 arrives as -56.
     */
    public void setPluginMode(byte mode) {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.a(  "plugin not null");
            plugin.setPluginMode(mode);
        } else {
            Timber.a(  "plugin null");
        }
    }

    public void selectPluginMode(byte mode) {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.a(  "plugin not null");
            plugin.selectPluginMode(mode);
        } else {
            Timber.a(  "plugin null");
        }
    }

    /**
     * Keeps the lookup in a local variable. Unlike most forwards, it leaves the plugin field as
     * the previous call set it.
     */
    public void setPluginOverride(boolean override) {
        EarbudPlugin plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.a(  "plugin not null");
            plugin.setPluginOverride(override);
        } else {
            Timber.a(  "plugin null");
        }
    }

    /**
     * count is forwarded as given alongside data. Keeping it within data.length is up to the
     * caller.
     */
    public void sendPluginBytes(byte[] data, int count) {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.a(  "plugin not null");
            plugin.sendPluginBytes(data, count);
        } else {
            Timber.a(  "plugin null");
        }
    }

    public void pollPlugin() {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.a(  "plugin not null");
            plugin.pollPlugin();
        } else {
            Timber.a(  "plugin null");
        }
    }

    public void updatePluginState(byte mode) {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.a(  "plugin not null");
            plugin.updatePluginState(mode);
        } else {
            Timber.a(  "plugin null");
        }
    }

    /**
     * If no plugin exists yet, the context is not kept anywhere here. It has to be passed again
     * once a plugin is available.
     */
    public void initPlugin(Context context) {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.a(  "plugin not null");
            plugin.initPlugin(context);
        } else {
            Timber.a(  "plugin null");
        }
    }

    public void attachPluginContext(Context context) {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.a(  "plugin not null");
            plugin.attachPluginContext(context);
        } else {
            Timber.a(  "plugin null");
        }
    }

    public void detachPluginContext(Context context) {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.a(  "plugin not null");
            plugin.detachPluginContext(context);
        } else {
            Timber.a(  "plugin null");
        }
    }

    public void attachPluginView(Context context) {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.a(  "plugin not null");
            plugin.attachPluginView(context);
        } else {
            Timber.a(  "plugin null");
        }
    }

    public void applyPluginContext(Context context) {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.a(  "plugin not null");
            plugin.applyPluginContext(context);
        } else {
            Timber.a(  "plugin null");
        }
    }

    /**
     * min and max are forwarded in that order without being compared, so the plugin receives them
     * exactly as given, as signed bytes.
     */
    public void setPluginRange(byte min, byte max) {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.a(  "plugin not null");
            plugin.setPluginRange(min, max);
        } else {
            Timber.a(  "plugin null");
        }
    }

    public void flushPlugin() {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.a(  "plugin not null");
            plugin.flushPlugin();
        } else {
            Timber.a(  "plugin null");
        }

    }

    public void pauseVoice() {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.a(  "plugin not null");
            plugin.pauseVoice();
        } else {
            Timber.a(  "plugin null");
        }
    }

    public void resumeVoice() {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.a(  "plugin not null");
            plugin.resumeVoice();
        } else {
            Timber.a(  "plugin null");
        }
    }

    public void refreshPlugin() {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.a(  "plugin not null");
            plugin.refreshPlugin();
        } else {
            Timber.a(  "plugin null");
        }
    }

    public void setPluginParams(byte mode, byte type) {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.a(  "plugin not null");
            plugin.setPluginParams(mode, type);
        } else {
            Timber.a(  "plugin null");
        }
    }

    /**
     * The same signed-byte rule as setPluginMode applies to level.
     */
    public void setPluginLevel(byte level) {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.a(  "plugin not null");
            plugin.setPluginLevel(level);
        } else {
            Timber.a(  "plugin null");
        }
    }

    public void stopPlayback() {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.a(  "plugin not null");
            plugin.stopPlayback();
        } else {
            Timber.a(  "plugin null");
        }
    }

    public void prepareSession() {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.a(  "plugin not null");
            plugin.prepareSession();
        } else {
            Timber.a(  "plugin null");
        }
    }

    public void reportPluginStatus() {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.a(  "plugin not null");
            plugin.reportPluginStatus();
        } else {
            Timber.a(  "plugin null");
        }
    }

    public void stopPluginSession(){
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.a(  "plugin not null");
            plugin.stopPluginSession();
        } else {
            Timber.a(  "plugin null");
        }
    }

    public void stopStreaming() {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.a(  "plugin not null");
            plugin.stopStreaming();
        } else {
            Timber.a(  "plugin null");
        }
    }

    public void closePlugin() {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.a(  "plugin not null");
            plugin.closePlugin();
        } else {
            Timber.a(  "plugin null");
        }
    }

    public void resetPlugin() {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.a(  "plugin not null");
            plugin.resetPlugin();
        } else {
            Timber.a(  "plugin null");
        }

    }

    public void stopPluginWork() {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.a(  "plugin not null");
            plugin.stopPluginWork();
        } else {
            Timber.a(  "plugin null");
        }
    }

    public void reconnectPlugin() {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.a(  "plugin not null");
            plugin.reconnectPlugin();
        } else {
            Timber.a(  "plugin null");
        }
    }

    public void cancelPluginTask() {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.a(  "plugin not null");
            plugin.cancelPluginTask();
        } else {
            Timber.a(  "plugin null");
        }
    }

    public void refreshPluginContext(Context context) {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.a(  "plugin not null");
            plugin.refreshPluginContext(context);
        } else {
            Timber.a(  "plugin null");
        }
    }

    public void syncPlugin() {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.a(  "plugin not null");
            plugin.syncPlugin();
        } else {
            Timber.a(  "plugin null");
        }
    }

    public void pausePlayback() {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.a(  "plugin not null");
            plugin.pausePlayback();
        } else {
            Timber.a(  "plugin null");
        }
    }

    public void stopVoice() {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.a(  "plugin not null");
            plugin.stopVoice();
        } else {
            Timber.a(  "plugin null");
        }
    }

    public void queuePluginByte(byte b) {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.a(  "plugin not null");
            plugin.queuePluginByte(b);
        } else {
            Timber.a(  "plugin null");
        }
    }

    public void resumePlayback() {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.a(  "plugin not null");
            plugin.resumePlayback();
        } else {
            Timber.a(  "plugin null");
        }
    }

    public void beginPlugin() {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.a(  "plugin not null");
            plugin.beginPlugin();
        } else {
            Timber.a(  "plugin null");
        }
    }

    /**
     * The three bytes keep their argument order, and the context goes along with them.
     */
    public void sendPluginTriple(byte first, byte second, byte third, Context context) {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.a(  "plugin not null");
            plugin.sendPluginTriple(first, second, third, context);
        } else {
            Timber.a(  "plugin null");
        }
    }

    public void sendPluginCommand(byte command) {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.a(  "plugin not null");
            plugin.sendPluginCommand(command);
        } else {
            Timber.a(  "plugin null");
        }
    }

    /**
     * index is passed through unchanged, with no range check on this side.
     */
    public void sendPluginIndexed(int index, byte[] data) {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.a(  "plugin not null");
            plugin.sendPluginIndexed(index, data);
        } else {
            Timber.a(  "plugin null");
        }
    }

    public void bindPluginContext(Context context) {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.a(  "plugin not null");
            plugin.bindPluginContext(context);
        } else {
            Timber.a(  "plugin null");
        }
    }

    public void setPluginToggle(boolean toggle) {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.a(  "plugin not null");
            plugin.setPluginToggle(toggle);
        } else {
            Timber.a(  "plugin null");
        }
    }

    /**
     * Like setPluginOverride, this keeps the lookup in a local and does not update the plugin
     * field.
     */
    public void setPluginLink(boolean on) {
        EarbudPlugin plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.a(  "plugin not null");
            plugin.setPluginLink(on);
        } else {
            Timber.a(  "plugin null");
        }
    }

    public void startPlugin() {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.a(  "plugin not null");
            plugin.startPlugin();
        } else {
            Timber.a(  "plugin null");
        }
    }

    public void releasePlugin() {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.a(  "plugin not null");
            plugin.releasePlugin();
        } else {
            Timber.a(  "plugin null");
        }
    }

    public void clearPlugin() {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.a(  "plugin not null");
            plugin.clearPlugin();
        } else {
            Timber.a(  "plugin null");
        }
    }

    public void resetPluginState() {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.a(  "plugin not null");
            plugin.resetPluginState();
        } else {
            Timber.a(  "plugin null");
        }
    }

    public void sendPluginPair(byte hi, byte lo) {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.a(  "plugin not null");
            plugin.sendPluginPair(hi, lo);
        } else {
            Timber.a(  "plugin null");
        }
    }

    /**
     * The same signed-byte rule as setPluginMode applies to value.
     */
    public void sendPluginByte(byte value) {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.a(  "plugin not null");
            plugin.sendPluginByte(value);
        } else {
            Timber.a(  "plugin null");
        }
    }

    public void sendPluginPayload(byte[] data) {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.a(  "plugin not null");
            plugin.sendPluginPayload(data);
        } else {
            Timber.a(  "plugin null");
        }
    }

    public void setPluginFlag(boolean flag) {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.a(  "plugin not null");
            plugin.setPluginFlag(flag);
        } else {
            Timber.a(  "plugin null");
        }
    }

    public void endStreaming() {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.a(  "plugin not null");
            plugin.endStreaming();
        } else {
            Timber.a(  "plugin null");
        }
    }

    public void startStreaming() {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.a(  "plugin not null");
            plugin.startStreaming();
        } else {
            Timber.a(  "plugin null");
        }
    }

    public void endPlugin() {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.a(  "plugin not null");
            plugin.endPlugin();
        } else {
            Timber.a(  "plugin null");
        }
    }

    public void setPluginFlagWithContext(boolean authentication, Context context) {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.a(  "plugin not null");
            plugin.setPluginFlagWithContext(authentication, context);
        } else {
            Timber.a(  "plugin null");
        }
    }

    public void updatePlugin() {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.a(  "plugin not null");
            plugin.updatePlugin();
        } else {
            Timber.a(  "plugin null");
        }
    }

    public void notifyPlugin() {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.a(  "plugin not null");
            plugin.notifyPlugin();
        } else {
            Timber.a(  "plugin null");
        }
    }



}
