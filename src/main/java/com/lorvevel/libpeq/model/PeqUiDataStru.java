/*
 * Bundles a list of PEQ bands with an overall gain in dB, which starts at -12.0 and can be
 * changed. It also holds a fixed mode byte and four reserved zero bytes.
 */
package com.lorvevel.libpeq.model;

import java.util.Arrays;
import java.util.List;

public class PeqUiDataStru {
    private double gainDb;
    private byte mode;
    private byte[] reserved;
    private List<PeqBandInfo> bands;

    public PeqUiDataStru(PeqBandInfo[] bands) {
        gainDb = 0.00f - 12.00f;
        mode = 0x01;
        reserved = new byte[]{0x00, 0x00, 0x00, 0x00};
        // Arrays.asList wraps the array without copying, so the list has a fixed size and shows
        // later writes to the array.
        this.bands = Arrays.asList(bands);
    }

    public double getGainDb() {
        return this.gainDb;
    }

    public List<PeqBandInfo> getBands() {
        return this.bands;
    }

    public void setGainDb(double dbValue) {
        this.gainDb = dbValue;
    }
}
