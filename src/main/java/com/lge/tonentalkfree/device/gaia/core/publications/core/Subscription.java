package com.lge.tonentalkfree.device.gaia.core.publications.core;

/**
 * What joins publishers to subscribers: a subscriber gets what publishers of its subscription
 * publish.
 */
public interface Subscription {
}
