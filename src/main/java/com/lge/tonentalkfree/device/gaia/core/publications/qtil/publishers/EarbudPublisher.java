/*
 * A publisher keyed to EARBUD with no publish methods of its own, typed to plain Subscriber;
 * registering it only gives it the EARBUD list.
 */
package com.lge.tonentalkfree.device.gaia.core.publications.qtil.publishers;

import com.lge.tonentalkfree.device.gaia.core.publications.core.Publisher;
import com.lge.tonentalkfree.device.gaia.core.publications.core.Subscriber;
import com.lge.tonentalkfree.device.gaia.core.publications.core.Subscription;
import com.lge.tonentalkfree.device.gaia.core.publications.qtil.CoreSubscription;

public class EarbudPublisher extends Publisher<Subscriber> {

    @Override
    public Subscription getSubscription() {
        return CoreSubscription.EARBUD;
    }
}
