package com.lge.tonentalkfree.device.gaia.core.gaia.qtil.data;

/**
 * Fit of one earbud as the device measured it, by the value it sends.
 */
public enum FitResult {
    UNKNOWN(0),
    GOOD_FIT(1),
    BAD_FIT(2);

    private final int value;

    FitResult(int value) {
        this.value = value;
    }

    public static FitResult valueOf(int value) {
        for (FitResult result : values()) {
            if (result.value == value) {
                return result;
            }
        }
        return UNKNOWN;
    }
}
