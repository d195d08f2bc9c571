/*
 * Sends link state changes and connection errors to the subscribers registered under CONNECTION.
 * Through forEachSubscriber, a subscriber that asks for UI_THREAD is posted to the main thread
 * when publishing happens elsewhere. Every other subscriber is called in place.
 */
package com.lge.tonentalkfree.device.gaia.core.publications.qtil.publishers;

import com.lge.tonentalkfree.device.gaia.core.bluetooth.data.BluetoothStatus;
import com.lge.tonentalkfree.device.gaia.core.bluetooth.data.ConnectionState;
import com.lge.tonentalkfree.device.gaia.core.bluetooth.data.Link;
import com.lge.tonentalkfree.device.gaia.core.publications.core.Publisher;
import com.lge.tonentalkfree.device.gaia.core.publications.core.Subscription;
import com.lge.tonentalkfree.device.gaia.core.publications.qtil.CoreSubscription;
import com.lge.tonentalkfree.device.gaia.core.publications.qtil.subscribers.ConnectionSubscriber;

public class ConnectionPublisher extends Publisher<ConnectionSubscriber> {

    @Override
    public Subscription getSubscription() {
        // This key must equal the one ConnectionSubscriber returns, or the manager would give this
        // publisher a list without those subscribers.
        return CoreSubscription.CONNECTION;
    }

    public void publishConnectionState(Link link, ConnectionState state) {
        forEachSubscriber(subscriber -> subscriber.onConnectionStateChanged(link, state));
    }

    public void publishConnectionError(Link link, BluetoothStatus status) {
        forEachSubscriber(subscriber -> subscriber.onConnectionError(link, status));
    }
}
