/*
 * Hands each fit test result to every subscriber under EARBUD_FIT, such as the lambda that
 * EarbudFitRepositoryImpl registers.
 */
package com.lge.tonentalkfree.device.gaia.core.publications.qtil.publishers;

import com.lge.tonentalkfree.device.gaia.core.gaia.qtil.data.EarbudsFitResults;
import com.lge.tonentalkfree.device.gaia.core.publications.core.Publisher;
import com.lge.tonentalkfree.device.gaia.core.publications.core.Subscription;
import com.lge.tonentalkfree.device.gaia.core.publications.qtil.CoreSubscription;
import com.lge.tonentalkfree.device.gaia.core.publications.qtil.subscribers.EarbudFitSubscriber;

public class EarbudFitPublisher extends Publisher<EarbudFitSubscriber> {

    @Override
    public Subscription getSubscription() {
        // This is the same key EarbudFitSubscriber returns by default, which puts the publisher
        // and its subscribers on one list.
        return CoreSubscription.EARBUD_FIT;
    }

    public void publishFitResults(EarbudsFitResults results) {
        forEachSubscriber(subscriber -> subscriber.onFitResults(results));
    }
}
