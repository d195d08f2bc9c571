/*
 * Sends GAIA statistics data to subscribers registered under the STATISTICS core subscription.
 * Each public publish method uses forEachSubscriber from the Publisher base and passes its
 * arguments to one private send helper per subscriber. Each helper makes a single callback on
 * StatisticsSubscriber, so the three data kinds (categories, info with reason, and statistic
 * values) stay separate. Nothing is kept between calls.
 */
package com.lge.tonentalkfree.device.gaia.core.publications.qtil.publishers

import com.lge.tonentalkfree.device.gaia.core.data.Reason
import com.lge.tonentalkfree.device.gaia.core.data.StatisticsInfo
import com.lge.tonentalkfree.device.gaia.core.gaia.qtil.data.CategoryID
import com.lge.tonentalkfree.device.gaia.core.gaia.qtil.data.StatisticValue
import com.lge.tonentalkfree.device.gaia.core.publications.core.Publisher
import com.lge.tonentalkfree.device.gaia.core.publications.core.Subscription
import com.lge.tonentalkfree.device.gaia.core.publications.qtil.CoreSubscription
import com.lge.tonentalkfree.device.gaia.core.publications.qtil.subscribers.StatisticsSubscriber

class StatisticsPublisher : Publisher<StatisticsSubscriber>() {

    /**
     * Ties this publisher to CoreSubscription.STATISTICS.
     */
    override fun getSubscription(): Subscription {
        return CoreSubscription.STATISTICS
    }

    fun publishCategories(categories: List<CategoryID>) {
        forEachSubscriber { subscriber ->
            sendCategories(categories, subscriber)
        }
    }

    private fun sendCategories(categories: List<CategoryID>, subscriber: StatisticsSubscriber) {
        subscriber.onCategories(categories)
    }

    /**
     * The info and its reason reach each subscriber together in one onStatisticsInfo call.
     */
    fun publishStatisticsInfo(info: StatisticsInfo, reason: Reason) {
        forEachSubscriber { subscriber ->
            sendInfo(info, reason, subscriber)
        }
    }

    private fun sendInfo(info: StatisticsInfo, reason: Reason, subscriber: StatisticsSubscriber) {
        subscriber.onStatisticsInfo(info, reason)
    }

    /**
     * The map goes out as given, with no check, so an empty map or an empty value list is still
     * delivered to every subscriber.
     */
    fun publishStatistics(statistics: Map<CategoryID, List<StatisticValue>>) {
        forEachSubscriber { subscriber ->
            sendStatistics(statistics, subscriber)
        }
    }

    private fun sendStatistics(statistics: Map<CategoryID, List<StatisticValue>>, subscriber: StatisticsSubscriber) {
        subscriber.onStatistics(statistics)
    }
}
