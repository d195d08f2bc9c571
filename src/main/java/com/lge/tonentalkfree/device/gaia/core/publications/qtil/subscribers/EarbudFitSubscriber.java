/*
 * Its single abstract method lets it be written as a lambda, as EarbudFitRepositoryImpl does, and
 * the default key puts that lambda under EARBUD_FIT.
 */
package com.lge.tonentalkfree.device.gaia.core.publications.qtil.subscribers;

import com.lge.tonentalkfree.device.gaia.core.gaia.qtil.data.EarbudsFitResults;
import com.lge.tonentalkfree.device.gaia.core.publications.core.Subscriber;
import com.lge.tonentalkfree.device.gaia.core.publications.core.Subscription;
import com.lge.tonentalkfree.device.gaia.core.publications.qtil.CoreSubscription;

public interface EarbudFitSubscriber extends Subscriber {

    @Override
    default Subscription getSubscription() {
        return CoreSubscription.EARBUD_FIT;
    }

    void onFitResults(EarbudsFitResults results);
}
