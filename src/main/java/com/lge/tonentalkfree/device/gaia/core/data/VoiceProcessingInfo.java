package com.lge.tonentalkfree.device.gaia.core.data;

/**
 * Voice processing data the device can be asked for.
 */
public enum VoiceProcessingInfo {
    ENHANCEMENTS,
    CONFIGURATION
}
