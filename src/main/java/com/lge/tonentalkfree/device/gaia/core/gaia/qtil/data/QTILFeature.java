package com.lge.tonentalkfree.device.gaia.core.gaia.qtil.data;

/**
 * Features of the QTIL vendor, by the id they have in V3 packets.
 */
public enum QTILFeature {
    BASIC(0x00),
    EARBUD(0x01),
    UPGRADE(0x06),
    VOICE_PROCESSING(0x09),
    EARBUD_FIT(0x0E),
    STATISTICS(0x12),
    GESTURE_CONFIGURATION(0x13);

    private final int value;

    QTILFeature(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
