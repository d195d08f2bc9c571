package com.lge.tonentalkfree.device.gaia.core.publications.core;

/**
 * Thread a subscriber is called on.
 */
public enum ExecutionType {
    UI_THREAD,
    BACKGROUND
}
