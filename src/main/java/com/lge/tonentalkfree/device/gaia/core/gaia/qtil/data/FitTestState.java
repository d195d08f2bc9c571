/*
 * Fit test commands with the value sent to the device: STOP is 0, START is 1.
 */
package com.lge.tonentalkfree.device.gaia.core.gaia.qtil.data;

public enum FitTestState {
    STOP(0),
    START(1);

    private final int value;

    FitTestState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
