/*
 * Vendor-level entry point for a GAIA V3 connection. The constructor creates a MyV3Plugin and adds
 * it, and the start and stop callbacks start or stop the added plugins. Most of the class is a
 * long set of public pass-through methods for app code. Each one looks up the current earbud
 * plugin from GaiaClientService's plugin provider at call time and logs whether the lookup found
 * one. It then calls one plugin method with the arguments unchanged. All but two of these methods
 * also store the lookup in the shared plugin field. When no earbud plugin is available, a call
 * only logs and returns, so commands issued then are dropped rather than queued.
 */
package com.lge.tonentalkfree.device.gaia.vendors;

import android.content.Context;

import com.lge.tonentalkfree.device.gaia.core.GaiaClientService;
import com.lge.tonentalkfree.device.gaia.core.gaia.core.sending.GaiaSender;
import com.lge.tonentalkfree.device.gaia.core.gaia.core.v3.V3Vendor;
import com.lge.tonentalkfree.device.gaia.core.gaia.core.v3.packets.V3Packet;
import com.lge.tonentalkfree.device.gaia.core.gaia.qtil.plugins.EarbudPlugin;
import com.lge.tonentalkfree.device.gaia.core.publications.PublicationManager;

import timber.log.Timber;

public class MyV3Vendor extends V3Vendor {

    /**
     * Created once in the constructor and never reassigned in this class, unlike the plugin field
     * below.
     */
    MyV3Plugin v3Plugin;
    /**
     * Holds the earbud plugin from the most recent lookup and may be null. Every pass-through
     * method overwrites it except setPluginOverride and setPluginLink, which use a local variable
     * instead. No method here reads it back without first looking the plugin up again.
     */
    EarbudPlugin plugin;

    public MyV3Vendor(GaiaSender sender, PublicationManager publicationManager) {
        // Vendor id 0 goes to the base class. The plugin below reads it back through
        // getVendorId(), so the two cannot disagree.
        super(0, sender);
        // Java runs the base constructor first, so getVendorId() is available here. Building the
        // plugin also registers its publisher with publicationManager right away. The default
        // endpoint passed is 0.
        this.v3Plugin = new MyV3Plugin(getVendorId(), 0, sender, publicationManager);

        // Hands the plugin to the base vendor, which then acts on it through the startPlugins and
        // stopPlugins calls below.
        addPlugin(this.v3Plugin);
    }

    @Override
    protected void onStopped() {
        Timber.d(  "GAIA - onStopped");

        // This holds the only stopPlugins call in this class, and onStarted holds the only
        // startPlugins call.
        stopPlugins();
    }

    @Override
    protected void onNotSupported() {
        // Only logs, so plugins are neither started nor stopped when this callback runs.
        Timber.d(  "GAIA - onNotSupported");
    }

    @Override
    protected void onStarted() {
        Timber.d(  "GAIA - onStarted");

        startPlugins();
    }

    @Override
    protected void handlePacket(V3Packet command) {

    }

    /**
     * Returns false both when no earbud plugin exists and when it says no, so callers cannot
     * tell the two apart.
     */
    public boolean isHeadTrackingEqSupported() {
        // The answer is the plugin's connection state, so true means a plugin was found and
        // reported itself connected.
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            // Every method logs the same text, so the log alone does not show which call found or
            // missed the plugin.
            Timber.d(  "plugin not null");
            return plugin.isConnected();
        }
        Timber.d(  "plugin null");
        return false;
    }

    /**
     * on is passed unchanged to setStatusCheck.
     */
    public void setPluginActive(boolean on) {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.d(  "plugin not null");
            plugin.setStatusCheck(on);
        } else {
            Timber.d(  "plugin null");
        }
    }

    /**
     * muted is forwarded to setWearDetection. With no plugin the value is not kept for a later
     * retry.
     */
    public void setPluginMuted(boolean muted) {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.d(  "plugin not null");
            plugin.setWearDetection(muted);
        } else {
            Timber.d(  "plugin null");
        }
    }

    /**
     * The caller's array goes straight to sendCommand; no framing, copying or length check happens
     * in this method.
     */
    public void writePluginData(byte[] data) {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.d(  "plugin not null");
            plugin.sendCommand(data);
        } else {
            Timber.d(  "plugin null");
        }
    }

    /**
     * enabled is forwarded to setLowLatency as is.
     */
    public void setPluginEnabled(boolean enabled) {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.d(  "plugin not null");
            plugin.setLowLatency(enabled);
        } else {
            Timber.d(  "plugin null");
        }
    }

    /**
     * mode is a Java byte, so it is signed. Values 128 to 255 must be cast and arrive as
     * negatives; for example, (byte) 200 is -56. It is passed unchanged to setPreset.
     */
    public void setA2dpBarge(byte mode) {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.d(  "plugin not null");
            plugin.setPreset(mode);
        } else {
            Timber.d(  "plugin null");
        }
    }

    /**
     * mode goes straight to setVolumeLevel without a range check here, so any byte from -128 to
     * 127 reaches the plugin.
     */
    public void setAncFilter(byte mode) {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.d(  "plugin not null");
            plugin.setVolumeLevel(mode);
        } else {
            Timber.d(  "plugin null");
        }
    }

    /**
     * Uses a local variable rather than the field, so after this call the field still holds
     * whatever an earlier method looked up.
     */
    public void setPluginOverride(boolean override) {
        EarbudPlugin plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.d(  "plugin not null");
            plugin.setAutoPlay(override);
        } else {
            Timber.d(  "plugin null");
        }
    }

    /**
     * count travels with data to writeChunk and is not compared with data.length here. For
     * example, a 10-byte array with count 4 is passed on as is.
     */
    public void sendActionCommand(byte[] data, int count) {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.d(  "plugin not null");
            plugin.writeChunk(data, count);
        } else {
            Timber.d(  "plugin null");
        }
    }

    /**
     * Takes no arguments and calls setEnableVoiceNotification on the plugin.
     */
    public void pollPlugin() {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.d(  "plugin not null");
            plugin.setEnableVoiceNotification();
        } else {
            Timber.d(  "plugin null");
        }
    }

    /**
     * mode is forwarded to setMode unchanged.
     */
    public void updatePluginState(byte mode) {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.d(  "plugin not null");
            plugin.setMode(mode);
        } else {
            Timber.d(  "plugin null");
        }
    }

    /**
     * context is forwarded to registerReceiver; this class keeps no reference to it.
     */
    public void requestBattery(Context context) {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.d(  "plugin not null");
            plugin.registerReceiver(context);
        } else {
            Timber.d(  "plugin null");
        }
    }

    /**
     * Like the other Context-taking methods here, it passes the Context through to requestStatus
     * without storing it.
     */
    public void requestInEarState(Context context) {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.d(  "plugin not null");
            plugin.requestStatus(context);
        } else {
            Timber.d(  "plugin null");
        }
    }

    /**
     * Forwards context to openSettings.
     */
    public void applyWidgetRightAction(Context context) {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.d(  "plugin not null");
            plugin.openSettings(context);
        } else {
            Timber.d(  "plugin null");
        }
    }

    /**
     * Forwards context to bindService; nothing here records that a binding was requested.
     */
    public void clearWidgetRightAction(Context context) {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.d(  "plugin not null");
            plugin.bindService(context);
        } else {
            Timber.d(  "plugin null");
        }
    }

    /**
     * Forwards context to unregisterReceiver. No record of earlier registerReceiver calls is kept
     * here to match against.
     */
    public void requestTouchPadSetting(Context context) {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.d(  "plugin not null");
            plugin.unregisterReceiver(context);
        } else {
            Timber.d(  "plugin null");
        }
    }

    /**
     * min and max reach setEqualizer in that order. Nothing here checks that min is not greater
     * than max.
     */
    public void setRegionEq(byte min, byte max) {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.d(  "plugin not null");
            plugin.setEqualizer(min, max);
        } else {
            Timber.d(  "plugin null");
        }
    }

    /**
     * Calls pause on the plugin.
     */
    public void flushPlugin() {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.d(  "plugin not null");
            plugin.pause();
        } else {
            Timber.d(  "plugin null");
        }

    }

    /**
     * Calls stopSync on the plugin.
     */
    public void requestDolbyAtmosOptimizer() {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.d(  "plugin not null");
            plugin.stopSync();
        } else {
            Timber.d(  "plugin null");
        }
    }

    /**
     * Any value getEarbudLogReady returns is ignored, so this method cannot report readiness to
     * its caller.
     */
    public void requestEarbudLogReady() {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.d(  "plugin not null");
            plugin.getEarbudLogReady();
        } else {
            Timber.d(  "plugin null");
        }
    }

    /**
     * Calls reboot on the plugin. The next method call looks the plugin up again in any case.
     */
    public void refreshPlugin() {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.d(  "plugin not null");
            plugin.reboot();
        } else {
            Timber.d(  "plugin null");
        }
    }

    /**
     * mode goes first and type second to setTimeout.
     */
    public void setPluginParams(byte mode, byte type) {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.d(  "plugin not null");
            plugin.setTimeout(mode, type);
        } else {
            Timber.d(  "plugin null");
        }
    }

    /**
     * The same signed-byte rule as setA2dpBarge applies to level.
     */
    public void setAptxMode(byte level) {
        // level is forwarded to setBrightness without scaling.
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.d(  "plugin not null");
            plugin.setBrightness(level);
        } else {
            Timber.d(  "plugin null");
        }
    }

    /**
     * Calls unmute on the plugin.
     */
    public void stopPlayback() {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.d(  "plugin not null");
            plugin.unmute();
        } else {
            Timber.d(  "plugin null");
        }
    }

    /**
     * Calls unlock on the plugin.
     */
    public void requestEqCustom() {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.d(  "plugin not null");
            plugin.unlock();
        } else {
            Timber.d(  "plugin null");
        }
    }

    /**
     * Calls confirm on the plugin and returns nothing.
     */
    public void reportPluginStatus() {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.d(  "plugin not null");
            plugin.confirm();
        } else {
            Timber.d(  "plugin null");
        }
    }

    /**
     * Calls startPairing on the plugin.
     */
    public void requestUniverse(){
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.d(  "plugin not null");
            plugin.startPairing();
        } else {
            Timber.d(  "plugin null");
        }
    }

    /**
     * Calls disconnect. The field keeps referring to the same plugin object afterwards until the
     * next lookup replaces it.
     */
    public void stopStreaming() {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.d(  "plugin not null");
            plugin.disconnect();
        } else {
            Timber.d(  "plugin null");
        }
    }

    /**
     * Calls lock on the plugin.
     */
    public void closePlugin() {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.d(  "plugin not null");
            plugin.lock();
        } else {
            Timber.d(  "plugin null");
        }
    }

    /**
     * Calls resetDevice on the plugin.
     */
    public void resetPlugin() {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.d(  "plugin not null");
            plugin.resetDevice();
        } else {
            Timber.d(  "plugin null");
        }

    }

    /**
     * Calls cancelOperation on the plugin.
     */
    public void stopPluginWork() {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.d(  "plugin not null");
            plugin.cancelOperation();
        } else {
            Timber.d(  "plugin null");
        }
    }

    /**
     * Calls exitCaseMode on the plugin.
     */
    public void startPlayback() {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.d(  "plugin not null");
            plugin.exitCaseMode();
        } else {
            Timber.d(  "plugin null");
        }
    }

    /**
     * Calls resetState on the plugin.
     */
    public void cancelPluginTask() {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.d(  "plugin not null");
            plugin.resetState();
        } else {
            Timber.d(  "plugin null");
        }
    }

    /**
     * Forwards context to notifyContext.
     */
    public void refreshPluginContext(Context context) {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.d(  "plugin not null");
            plugin.notifyContext(context);
        } else {
            Timber.d(  "plugin null");
        }
    }

    /**
     * Calls stopScan on the plugin.
     */
    public void syncPlugin() {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.d(  "plugin not null");
            plugin.stopScan();
        } else {
            Timber.d(  "plugin null");
        }
    }

    /**
     * Calls startTone on the plugin.
     */
    public void pausePlayback() {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.d(  "plugin not null");
            plugin.startTone();
        } else {
            Timber.d(  "plugin null");
        }
    }

    /**
     * Any value getGamingMode returns is ignored, so this method cannot report the mode to its
     * caller.
     */
    public void stopVoice() {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.d(  "plugin not null");
            plugin.getGamingMode();
        } else {
            Timber.d(  "plugin null");
        }
    }

    /**
     * Each call forwards one byte to setTone right away; this class holds no queue.
     */
    public void queuePluginByte(byte b) {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.d(  "plugin not null");
            plugin.setTone(b);
        } else {
            Timber.d(  "plugin null");
        }
    }

    /**
     * Calls startRecording on the plugin.
     */
    public void resumePlayback() {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.d(  "plugin not null");
            plugin.startRecording();
        } else {
            Timber.d(  "plugin null");
        }
    }

    /**
     * Calls startScan on the plugin.
     */
    public void beginPlugin() {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.d(  "plugin not null");
            plugin.startScan();
        } else {
            Timber.d(  "plugin null");
        }
    }

    /**
     * The three bytes keep their order, first, second, third, followed by context, in the
     * setLedPattern call.
     */
    public void sendPluginTriple(byte first, byte second, byte third, Context context) {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.d(  "plugin not null");
            plugin.setLedPattern(first, second, third, context);
        } else {
            Timber.d(  "plugin null");
        }
    }

    /**
     * command goes unchanged to setGain, with the same signed-byte range as the other byte
     * parameters.
     */
    public void sendPluginCommand(byte command) {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.d(  "plugin not null");
            plugin.setGain(command);
        } else {
            Timber.d(  "plugin null");
        }
    }

    /**
     * index is an int, unlike the byte parameters elsewhere, so this signature does not limit it
     * to -128 to 127. It goes to sendPayload with data.
     */
    public void sendPluginIndexed(int index, byte[] data) {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.d(  "plugin not null");
            plugin.sendPayload(index, data);
        } else {
            Timber.d(  "plugin null");
        }
    }

    /**
     * Any value getWidgetData returns is ignored; only the call with context is made.
     */
    public void bindPluginContext(Context context) {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.d(  "plugin not null");
            plugin.getWidgetData(context);
        } else {
            Timber.d(  "plugin null");
        }
    }

    /**
     * toggle is forwarded to setNoiseCancel.
     */
    public void setPluginToggle(boolean toggle) {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.d(  "plugin not null");
            plugin.setNoiseCancel(toggle);
        } else {
            Timber.d(  "plugin null");
        }
    }

    /**
     * Uses a local variable like setPluginOverride, so the shared field is left as it was.
     */
    public void setPluginLink(boolean on) {
        EarbudPlugin plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.d(  "plugin not null");
            plugin.setSpatialAudio(on);
        } else {
            Timber.d(  "plugin null");
        }
    }

    /**
     * Calls stopPairing on the plugin.
     */
    public void startPlugin() {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.d(  "plugin not null");
            plugin.stopPairing();
        } else {
            Timber.d(  "plugin null");
        }
    }

    /**
     * Any value getAncAmbientSoundMode returns is ignored here.
     */
    public void releasePlugin() {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.d(  "plugin not null");
            plugin.getAncAmbientSoundMode();
        } else {
            Timber.d(  "plugin null");
        }
    }

    /**
     * toggleAnc takes no target state, so two calls are passed through as two separate toggles.
     */
    public void clearPlugin() {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.d(  "plugin not null");
            plugin.toggleAnc();
        } else {
            Timber.d(  "plugin null");
        }
    }

    /**
     * Calls enterCaseMode on the plugin.
     */
    public void requestEq() {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.d(  "plugin not null");
            plugin.enterCaseMode();
        } else {
            Timber.d(  "plugin null");
        }
    }

    /**
     * hi and lo stay two separate arguments to setBalance, in that order. For example, hi 0x01 and
     * lo 0x02 are not combined into 0x0102 here.
     */
    public void sendPluginPair(byte hi, byte lo) {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.d(  "plugin not null");
            plugin.setBalance(hi, lo);
        } else {
            Timber.d(  "plugin null");
        }
    }

    /**
     * The same signed-byte rule as setA2dpBarge applies to value.
     */
    public void setEqIndex(byte value) {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.d(  "plugin not null");
            plugin.setSensitivity(value);
        } else {
            Timber.d(  "plugin null");
        }
    }

    /**
     * The array goes to writeData as is, with no copy made in this method.
     */
    public void sendPluginPayload(byte[] data) {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.d(  "plugin not null");
            plugin.writeData(data);
        } else {
            Timber.d(  "plugin null");
        }
    }

    /**
     * flag is forwarded to setMicEnabled.
     */
    public void setPluginFlag(boolean flag) {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.d(  "plugin not null");
            plugin.setMicEnabled(flag);
        } else {
            Timber.d(  "plugin null");
        }
    }

    /**
     * Calls clearPairings on the plugin.
     */
    public void enableEqCustom() {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.d(  "plugin not null");
            plugin.clearPairings();
        } else {
            Timber.d(  "plugin null");
        }
    }

    /**
     * Calls powerOn on the plugin.
     */
    public void disableEqCustom() {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.d(  "plugin not null");
            plugin.powerOn();
        } else {
            Timber.d(  "plugin null");
        }
    }

    /**
     * Calls connect on the plugin.
     */
    public void endPlugin() {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.d(  "plugin not null");
            plugin.connect();
        } else {
            Timber.d(  "plugin null");
        }
    }

    /**
     * authentication and context are passed together to setEnabled in that order.
     */
    public void setPluginFlagWithContext(boolean authentication, Context context) {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.d(  "plugin not null");
            plugin.setEnabled(authentication, context);
        } else {
            Timber.d(  "plugin null");
        }
    }

    /**
     * Calls powerOff on the plugin and returns no status to the caller.
     */
    public void requestGamingModeStatus() {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.d(  "plugin not null");
            plugin.powerOff();
        } else {
            Timber.d(  "plugin null");
        }
    }

    /**
     * Calls startSync on the plugin.
     */
    public void stopRightBeep() {
        plugin = GaiaClientService.getPluginProvider().getEarbudPlugin();
        if (plugin != null) {
            Timber.d(  "plugin not null");
            plugin.startSync();
        } else {
            Timber.d(  "plugin null");
        }
    }



}
