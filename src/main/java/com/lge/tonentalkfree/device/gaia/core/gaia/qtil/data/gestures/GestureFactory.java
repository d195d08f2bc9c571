/*
 * Static helper that makes a new Gesture for an id on each call; the private constructor stops
 * instances.
 */
package com.lge.tonentalkfree.device.gaia.core.gaia.qtil.data.gestures;

public final class GestureFactory {

    private GestureFactory() {
    }

    public static Gesture getGesture(int id) {
        return new Gesture(id);
    }
}
