// Stand-in for the Realtek bbpro equalizer SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.bbpro.equalizer;

public class EqWrapper {
    public int sampleRate;
    public byte[] data;

    public EqWrapper(int sampleRate, byte[] data) {
        this.sampleRate = sampleRate;
        this.data = data;
    }
}
