/*
 * Connects the upgrade feature's packets to an UpgradeHelper. The helper sends its commands
 * through sendPacketData. Each response hands its command number to onAcknowledged so the next
 * chunk can go out. A state notification with a payload passes its first byte on as the state
 * code. Any failed or error packet ends the transfer through onFailed. Start and stop need no
 * work.
 */
package com.lge.tonentalkfree.device.gaia.core.gaia.qtil.plugins.v3;

import com.lge.tonentalkfree.device.gaia.core.data.Reason;
import com.lge.tonentalkfree.device.gaia.core.gaia.core.GaiaPacket;
import com.lge.tonentalkfree.device.gaia.core.gaia.core.sending.GaiaSender;
import com.lge.tonentalkfree.device.gaia.core.gaia.core.v3.packets.CommandPacket;
import com.lge.tonentalkfree.device.gaia.core.gaia.core.v3.packets.ErrorPacket;
import com.lge.tonentalkfree.device.gaia.core.gaia.core.v3.packets.NotificationPacket;
import com.lge.tonentalkfree.device.gaia.core.gaia.core.v3.packets.ResponsePacket;
import com.lge.tonentalkfree.device.gaia.core.gaia.qtil.data.QTILFeature;
import com.lge.tonentalkfree.device.gaia.core.gaia.qtil.plugins.UpgradePlugin;
import com.lge.tonentalkfree.device.gaia.core.upgrade.UpgradeHelper;

/**
 * The upgrade feature: carries the packets of its UpgradeHelper.
 */
public class V3UpgradePlugin extends V3QTILPlugin implements UpgradePlugin {

    /**
     * The method reference fits UpgradeHelper.Sender's (int, byte[]) shape; the helper is created
     * with the plugin and shared through getUpgradeHelper.
     */
    private final UpgradeHelper upgradeHelper = new UpgradeHelper(this::sendPacketData);

    public V3UpgradePlugin(GaiaSender sender) {
        super(QTILFeature.UPGRADE, sender);
    }

    @Override
    public UpgradeHelper getUpgradeHelper() {
        return upgradeHelper;
    }

    @Override
    protected void onStarted() {
    }

    @Override
    protected void onStopped() {
    }

    @Override
    protected void onResponse(ResponsePacket response, CommandPacket command) {
        // Only the command number is passed on; the helper itself ignores acknowledgements of
        // commands other than START and DATA.
        upgradeHelper.onAcknowledged(response.getCommand());
    }

    @Override
    protected void onNotification(NotificationPacket notification) {
        byte[] data = notification.getData();
        // The length check keeps an empty payload from throwing on data[0]; notifications with
        // other command numbers are dropped.
        if (notification.getCommand() == UpgradeHelper.NOTIFICATION_STATE && data.length > 0) {
            upgradeHelper.onStateNotification(data[0]);
        }
    }

    @Override
    protected void onPacketFailed(GaiaPacket packet, Reason reason) {
        // A failure of any packet this plugin sent ends the upgrade, whichever command it carried.
        upgradeHelper.onFailed();
    }

    @Override
    protected void onPacketError(ErrorPacket error, CommandPacket command) {
        upgradeHelper.onFailed();
    }
}
