/*
 * Publishes a data-free event by calling onDataReceived on every subscriber joined to it through
 * the shared MY_SUBSCRIPTION instance.
 */
package com.lge.tonentalkfree.device.gaia.interactions;

import com.lge.tonentalkfree.device.gaia.core.publications.core.Publisher;
import com.lge.tonentalkfree.device.gaia.core.publications.core.Subscription;

public class MyPublisher extends Publisher<MySubscriber> {

    @Override
    public Subscription getSubscription() {
        return MySubscriber.MY_SUBSCRIPTION;
    }

    public void publishResponse() {
        forEachSubscriber(MySubscriber::onDataReceived);
    }
}
