package com.lge.tonentalkfree.device.gaia.interactions;

import com.lge.tonentalkfree.device.gaia.core.publications.core.Subscriber;
import com.lge.tonentalkfree.device.gaia.core.publications.core.Subscription;

/**
 * Gets what MyPublisher publishes.
 */
public interface MySubscriber extends Subscriber {

    /**
     * An anonymous object compares by identity, so this one static instance is the only key that
     * joins MyPublisher and MySubscriber in the manager's map.
     */
    Subscription MY_SUBSCRIPTION = new Subscription() {
    };

    @Override
    default Subscription getSubscription() {
        return MY_SUBSCRIPTION;
    }

    void onDataReceived();
}
