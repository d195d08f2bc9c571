/*
 * Binds a V3Plugin to one QTIL feature under a fixed vendor id and passes feature.getValue() to
 * the parent as the feature number. The parent's start, stop, failure and error hooks are
 * overridden as final, and each one forwards to an abstract method of this class. Subclasses
 * therefore implement onStarted, onStopped, onPacketFailed and onPacketError rather than the
 * parent's hooks. sendPacketData and sendPacketValue wrap the parent's sendPacket for subclasses
 * and for helpers that take a method reference.
 */
package com.lge.tonentalkfree.device.gaia.core.gaia.qtil.plugins.v3;

import com.lge.tonentalkfree.device.gaia.core.data.Reason;
import com.lge.tonentalkfree.device.gaia.core.gaia.core.GaiaPacket;
import com.lge.tonentalkfree.device.gaia.core.gaia.core.sending.GaiaSender;
import com.lge.tonentalkfree.device.gaia.core.gaia.core.v3.V3Plugin;
import com.lge.tonentalkfree.device.gaia.core.gaia.core.v3.packets.CommandPacket;
import com.lge.tonentalkfree.device.gaia.core.gaia.core.v3.packets.ErrorPacket;
import com.lge.tonentalkfree.device.gaia.core.gaia.qtil.data.QTILFeature;

/**
 * A plugin of one QTIL feature.
 */
public abstract class V3QTILPlugin extends V3Plugin {

    /**
     * Every subclass gives this same vendor id to V3Plugin; only the feature value differs between
     * plugins.
     */
    public static final int QTIL_VENDOR_ID = 0x001D;

    private final QTILFeature qtilFeature;

    protected V3QTILPlugin(QTILFeature feature, GaiaSender sender) {
        super(QTIL_VENDOR_ID, feature.getValue(), sender);
        this.qtilFeature = feature;
    }

    public QTILFeature getQTILFeature() {
        return qtilFeature;
    }

    protected void sendPacketData(int command, byte[] data) {
        sendPacket(command, data);
    }

    protected void sendPacketValue(int command, int value) {
        // Only the low eight bits of value are sent, so 0x1FF goes out as the single byte 0xFF.
        sendPacket(command, new byte[]{(byte) value});
    }

    /**
     * Being final, this keeps subclasses from bypassing the forwarding; they put start-up work in
     * onStarted.
     */
    @Override
    protected final void onPluginStarted() {
        onStarted();
    }

    @Override
    protected final void onPluginStopped() {
        onStopped();
    }

    @Override
    protected final void onFailed(GaiaPacket packet, Reason reason) {
        onPacketFailed(packet, reason);
    }

    @Override
    protected final void onError(ErrorPacket error, CommandPacket command) {
        onPacketError(error, command);
    }

    protected abstract void onStarted();

    protected abstract void onStopped();

    protected abstract void onPacketFailed(GaiaPacket packet, Reason reason);

    protected abstract void onPacketError(ErrorPacket error, CommandPacket command);
}
