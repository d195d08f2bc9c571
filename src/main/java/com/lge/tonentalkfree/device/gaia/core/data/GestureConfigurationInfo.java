package com.lge.tonentalkfree.device.gaia.core.data;

/**
 * Gesture configuration data the device can be asked for or given.
 */
public enum GestureConfigurationInfo {
    TOUCHPADS,
    GESTURES,
    CONTEXTS,
    ACTIONS,
    CONFIGURATION
}
