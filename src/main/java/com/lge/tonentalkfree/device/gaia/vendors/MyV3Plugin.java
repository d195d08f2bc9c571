/*
 * GAIA V3 plugin that publishes through its own MyPublisher. The constructor creates the publisher
 * and registers it with the given PublicationManager. A response whose command id is 0 triggers
 * publishResponse. Other responses and all notifications are only logged, and the start, stop and
 * failure hooks do nothing. MyV3Vendor builds it with the vendor's id, endpoint 0 and the vendor's
 * sender.
 */
package com.lge.tonentalkfree.device.gaia.vendors;

import com.lge.tonentalkfree.device.gaia.core.data.Reason;
import com.lge.tonentalkfree.device.gaia.core.gaia.core.GaiaPacket;
import com.lge.tonentalkfree.device.gaia.core.gaia.core.sending.GaiaSender;
import com.lge.tonentalkfree.device.gaia.core.gaia.core.v3.V3Plugin;
import com.lge.tonentalkfree.device.gaia.core.gaia.core.v3.packets.CommandPacket;
import com.lge.tonentalkfree.device.gaia.core.gaia.core.v3.packets.ErrorPacket;
import com.lge.tonentalkfree.device.gaia.core.gaia.core.v3.packets.NotificationPacket;
import com.lge.tonentalkfree.device.gaia.core.gaia.core.v3.packets.ResponsePacket;
import com.lge.tonentalkfree.device.gaia.core.publications.PublicationManager;
import com.lge.tonentalkfree.device.gaia.interactions.MyPublisher;

import java.util.Arrays;

import timber.log.Timber;

public class MyV3Plugin extends V3Plugin {

    /**
     * Owned by this plugin and created once per plugin instance; it is the only route by which
     * responses leave this class.
     */
    private final MyPublisher publisher;

    /**
     * Package-private, so only classes in this package, such as MyV3Vendor, can build the plugin.
     */
    MyV3Plugin(int vendorId, int theDefaultEndPoint, GaiaSender sender, PublicationManager publicationManager) {
        super(vendorId, theDefaultEndPoint, sender);
        this.publisher = new MyPublisher();
        // Registration happens in the constructor, so the publisher is already known to the
        // publication manager before any response can arrive. Each new plugin instance registers
        // one more publisher.
        publicationManager.register(publisher);
    }

    @Override
    protected void onPluginStopped() {

    }

    @Override
    protected void onPluginStarted() {

    }

    @Override
    protected void onFailed(GaiaPacket responsePacket, Reason reason) {

    }

    @Override
    protected void onError(ErrorPacket error, CommandPacket command) {
        switch(error.getStatus()) {
            case FEATURE_SPECIFIC:
                error.getData();

                break;
            default:

        }
    }

    @Override
    protected void onResponse(ResponsePacket responsePacket, CommandPacket command) {
        Timber.d(  "GAIA - onNotification" + Arrays.toString(responsePacket.getData()));

        // Only command id 0 leads to a publication. The packet's data is not passed on, so
        // subscribers learn only that such a response arrived.
        if (responsePacket.getCommand() == 0) {

            publisher.publishResponse();
        }
    }

    @Override
    protected void onNotification(NotificationPacket notification) {
        // Notifications are logged with their payload bytes and otherwise not handled.
        Timber.d(  "GAIA - onNotification" + Arrays.toString(notification.getData()));
    }
}
