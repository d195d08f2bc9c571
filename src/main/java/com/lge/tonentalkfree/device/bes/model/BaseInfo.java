package com.lge.tonentalkfree.device.bes.model;

/**
 * Common type of the values carried by a PropertyObservable event.
 */
public abstract class BaseInfo {
}
