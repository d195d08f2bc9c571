/*
 * A subscriber names its subscription and, by default, is called directly on whatever thread
 * publishes.
 */
package com.lge.tonentalkfree.device.gaia.core.publications.core;

public interface Subscriber {

    Subscription getSubscription();

    default ExecutionType getExecutionType() {
        return ExecutionType.BACKGROUND;
    }
}
