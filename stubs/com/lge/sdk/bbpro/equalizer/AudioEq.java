// Stand-in for the Realtek bbpro equalizer SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.bbpro.equalizer;

import java.util.Arrays;

public class AudioEq {
    private int bandNumber = 10;
    private int sampleRate = 3;
    private double globalGain = 0;
    private double[] frequencies = {32.0, 64.0, 125.0, 250.0, 500.0, 1000.0, 2000.0, 4000.0, 8000.0, 16000.0};
    private double[] gains = new double[10];
    private double[] qs = {2.0, 2.0, 2.0, 2.0, 2.0, 2.0, 2.0, 2.0, 2.0, 2.0};
    private int[] biquadTypes = new int[10];

    public void setBandNumber(int bandNumber) {
        this.bandNumber = bandNumber;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setGlobalGain(double globalGain) {
        this.globalGain = globalGain;
    }

    public double getGlobalGain() {
        return globalGain;
    }

    public void setFrequencies(double[] frequencies) {
        this.frequencies = frequencies;
    }

    public double[] getFrequencies() {
        return frequencies;
    }

    public void setGains(double[] gains) {
        this.gains = gains;
    }

    public double[] getGains() {
        return gains;
    }

    public void setQs(double[] qs) {
        this.qs = qs;
    }

    public double[] getQs() {
        return qs;
    }

    public void setBiquadTypes(int[] biquadTypes) {
        this.biquadTypes = biquadTypes;
    }

    public int[] getBiquadTypes() {
        return biquadTypes;
    }

    @Override
    public String toString() {
        return "AudioEq{bands=" + bandNumber + ", sampleRate=" + sampleRate + ", globalGain=" + globalGain
                + ", freqs=" + Arrays.toString(frequencies) + ", gains=" + Arrays.toString(gains)
                + ", qs=" + Arrays.toString(qs) + "}";
    }
}
