package com.lge.tonentalkfree.device.gaia.core.gaia.qtil.data.gestures;

import java.util.Objects;

/**
 * A gesture configuration as the device sends it: a 16-bit value, high byte the context, low byte
 * the action.
 */
public class Configuration {

    private final int value;

    public Configuration(int value) {
        this.value = value;
    }

    public int getContext() {
        return (value >> 8) & 0xFF;
    }

    public int getAction() {
        return value & 0xFF;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Configuration && ((Configuration) o).value == value;
    }

    @Override
    public int hashCode() {
        return Objects.hash(value);
    }
}
