/*
 * Describes one PEQ band from its frequency, bandwidth, gain and filter type. The constructor also
 * encodes each value times 100 as int bytes, along with the ratio of frequency to bandwidth.
 */
package com.lorvevel.libpeq.model;

import com.lorvevel.libutils.Converter;

public class PeqBandInfo {
    private byte filterType;
    private float frequency;
    private float gain;
    private float bandwidth;
    private float frequencyRatio;

    private byte version;
    private byte[] frequencyBytes;
    private byte[] gainBytes;
    private byte[] bandwidthBytes;
    private byte[] ratioBytes;


    public PeqBandInfo(float frequency, float bandwidth, float gain, byte filterType) {
        this.frequency = frequency;
        this.bandwidth = bandwidth;
        this.gain = gain;
        // This is float division: a bandwidth of 0 gives Infinity, -Infinity or NaN. The int cast
        // below turns these into Integer.MAX_VALUE, Integer.MIN_VALUE or 0.
        this.frequencyRatio = frequency / bandwidth;
        this.filterType = filterType;
        this.version = 0x02;
        // The cast truncates toward zero: 1000 Hz gives 100000 and a gain of -3.456 gives -345. A
        // bandwidth of 500 at 1000 Hz gives a ratio of 2.0, which is sent as 200.
        frequencyBytes = Converter.intToBytes((int) (frequency * 100));
        gainBytes = Converter.intToBytes((int) (gain * 100));
        bandwidthBytes = Converter.intToBytes((int) (bandwidth * 100));
        ratioBytes = Converter.intToBytes((int) (frequencyRatio * 100));
    }

    public float getBandwidth() {
        return bandwidth;
    }

    public float getFrequency() {
        return frequency;
    }

    public float getGain() {
        return gain;
    }

    public boolean isPeakFilter() {
        return this.filterType == 1;
    }
}
