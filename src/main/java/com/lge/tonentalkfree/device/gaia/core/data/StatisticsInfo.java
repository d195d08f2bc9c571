package com.lge.tonentalkfree.device.gaia.core.data;

/**
 * Statistics data the device can be asked for.
 */
public enum StatisticsInfo {
    CATEGORIES,
    STATISTICS
}
