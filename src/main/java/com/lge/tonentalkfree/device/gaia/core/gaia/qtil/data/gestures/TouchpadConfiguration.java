/*
 * Pairs an index with a configuration type as an unchangeable value whose equality and hash come
 * from just those two fields, so equal pairs collapse into one entry in hash-based sets.
 */
package com.lge.tonentalkfree.device.gaia.core.gaia.qtil.data.gestures;

import java.util.Objects;

/**
 * {@link TouchpadConfiguration} represents the different parameters of a configuration for
 * the gestures.
 */
public class TouchpadConfiguration {

    /**
     * Index
     */
    private final int index;

    /**
     * Type of configuration
     */
    private final TouchpadConfigurationType type;

    public TouchpadConfiguration(int index, TouchpadConfigurationType type) {
        this.index = index;
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
        {
            return true;
        }

        // Using getClass rather than instanceof means an instance of a subclass never equals a
        // plain TouchpadConfiguration.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        TouchpadConfiguration that = (TouchpadConfiguration) o;
        return (index == that.index) && (type == that.type);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal objects always share a hash.
        return Objects.hash(index, type);
    }
}
