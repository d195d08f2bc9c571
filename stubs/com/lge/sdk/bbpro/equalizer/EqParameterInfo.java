// Stand-in for the Realtek bbpro equalizer SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.bbpro.equalizer;

public class EqParameterInfo {
    public final int bandNumber;
    public final double globalGain;

    private EqParameterInfo(int bandNumber, double globalGain) {
        this.bandNumber = bandNumber;
        this.globalGain = globalGain;
    }

    public static EqParameterInfo fromAudioEq(AudioEq audioEq) {
        return new EqParameterInfo(audioEq.getGains().length, audioEq.getGlobalGain());
    }
}
