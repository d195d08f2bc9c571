/*
 * Callbacks for the STATISTICS subscription: the list of categories, statistics info together with
 * a Reason, and the values grouped by category. The default key saves each implementer from naming
 * the subscription. With three abstract methods it cannot be a lambda, and by default it runs on
 * the publishing thread.
 */
package com.lge.tonentalkfree.device.gaia.core.publications.qtil.subscribers;

import com.lge.tonentalkfree.device.gaia.core.data.Reason;
import com.lge.tonentalkfree.device.gaia.core.data.StatisticsInfo;
import com.lge.tonentalkfree.device.gaia.core.gaia.qtil.data.CategoryID;
import com.lge.tonentalkfree.device.gaia.core.gaia.qtil.data.StatisticValue;
import com.lge.tonentalkfree.device.gaia.core.publications.core.Subscriber;
import com.lge.tonentalkfree.device.gaia.core.publications.core.Subscription;
import com.lge.tonentalkfree.device.gaia.core.publications.qtil.CoreSubscription;

import java.util.List;
import java.util.Map;

public interface StatisticsSubscriber extends Subscriber {

    @Override
    default Subscription getSubscription() {
        return CoreSubscription.STATISTICS;
    }

    void onCategories(List<CategoryID> categories);

    void onStatisticsInfo(StatisticsInfo info, Reason reason);

    void onStatistics(Map<CategoryID, List<StatisticValue>> statistics);
}
