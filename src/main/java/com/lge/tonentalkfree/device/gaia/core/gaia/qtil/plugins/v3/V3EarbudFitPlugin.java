/*
 * Runs the fit test of the earbud fit feature. updateFitTestState sends the start or stop value as
 * command 0. The device's fit results come back in notification 0, one byte per earbud, left then
 * right. Results go out through an EarbudFitPublisher that onStarted registers with the
 * publication manager and onStopped unregisters. Responses, errors and failed sends are ignored.
 */
package com.lge.tonentalkfree.device.gaia.core.gaia.qtil.plugins.v3;

import com.lge.tonentalkfree.device.gaia.core.GaiaClientService;
import com.lge.tonentalkfree.device.gaia.core.data.Reason;
import com.lge.tonentalkfree.device.gaia.core.gaia.core.GaiaPacket;
import com.lge.tonentalkfree.device.gaia.core.gaia.core.sending.GaiaSender;
import com.lge.tonentalkfree.device.gaia.core.gaia.core.v3.packets.CommandPacket;
import com.lge.tonentalkfree.device.gaia.core.gaia.core.v3.packets.ErrorPacket;
import com.lge.tonentalkfree.device.gaia.core.gaia.core.v3.packets.NotificationPacket;
import com.lge.tonentalkfree.device.gaia.core.gaia.core.v3.packets.ResponsePacket;
import com.lge.tonentalkfree.device.gaia.core.gaia.qtil.data.EarbudsFitResults;
import com.lge.tonentalkfree.device.gaia.core.gaia.qtil.data.FitResult;
import com.lge.tonentalkfree.device.gaia.core.gaia.qtil.data.FitTestState;
import com.lge.tonentalkfree.device.gaia.core.gaia.qtil.data.QTILFeature;
import com.lge.tonentalkfree.device.gaia.core.gaia.qtil.plugins.EarbudFitPlugin;
import com.lge.tonentalkfree.device.gaia.core.publications.qtil.publishers.EarbudFitPublisher;

/**
 * Starts and stops the fit test; the device sends the results of both earbuds in a notification:
 * left, right.
 */
public class V3EarbudFitPlugin extends V3QTILPlugin implements EarbudFitPlugin {

    private static final int COMMAND_SET_FIT_TEST_STATE = 0;
    /**
     * Same number as the command, but V3Plugin routes notifications by type, so the two don't
     * clash.
     */
    private static final int NOTIFICATION_FIT_RESULTS = 0;

    private final EarbudFitPublisher publisher = new EarbudFitPublisher();

    public V3EarbudFitPlugin(GaiaSender sender) {
        super(QTILFeature.EARBUD_FIT, sender);
    }

    @Override
    public void updateFitTestState(FitTestState fitTestState) {
        // START sends the value 1, STOP the value 0.
        sendPacketValue(COMMAND_SET_FIT_TEST_STATE, fitTestState.getValue());
    }

    @Override
    protected void onStarted() {
        GaiaClientService.getPublicationManager().register(publisher);
    }

    @Override
    protected void onStopped() {
        GaiaClientService.getPublicationManager().unregister(publisher);
    }

    @Override
    protected void onResponse(ResponsePacket response, CommandPacket command) {
    }

    @Override
    protected void onNotification(NotificationPacket notification) {
        byte[] data = notification.getData();
        // Shorter notifications are dropped; bytes after the second are ignored.
        if (notification.getCommand() == NOTIFICATION_FIT_RESULTS && data.length >= 2) {
            // Byte 1 gives GOOD_FIT and 2 gives BAD_FIT; 0 and any other byte, including ones read
            // as negative, give UNKNOWN.
            publisher.publishFitResults(new EarbudsFitResults(FitResult.valueOf(data[0]), FitResult.valueOf(data[1])));
        }
    }

    @Override
    protected void onPacketFailed(GaiaPacket packet, Reason reason) {
    }

    @Override
    protected void onPacketError(ErrorPacket error, CommandPacket command) {
    }
}
