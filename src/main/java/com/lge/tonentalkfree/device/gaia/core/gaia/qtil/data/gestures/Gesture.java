package com.lge.tonentalkfree.device.gaia.core.gaia.qtil.data.gestures;

/**
 * A gesture of the touchpads, by its id.
 */
public class Gesture {

    private final int id;

    public Gesture(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
