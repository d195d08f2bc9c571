// Stand-in for the Realtek bbpro customize SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.bbpro.customize;

public class LgeDeviceInfo {
    private byte[] micomVersion;
    private byte[] fwVersion;
    private int daValue;
    private int diValue;
    private int dataBoxValue;
    private int featureState;
    private byte aptMode;
    private byte autoPlayState;
    private byte soundEffectMode;
    private byte whisperMode;

    public void setMicomVersion(byte[] micomVersion) {
        this.micomVersion = micomVersion;
    }

    public void setDaValue(int daValue) {
        this.daValue = daValue;
    }

    public void setDiValue(int diValue) {
        this.diValue = diValue;
    }

    public void setDataBoxValue(int dataBoxValue) {
        this.dataBoxValue = dataBoxValue;
    }

    public void setFeatureState(int featureState) {
        this.featureState = featureState;
    }

    public void setFwVersion(byte[] fwVersion) {
        this.fwVersion = fwVersion;
    }

    public byte[] getFwVersion() {
        return fwVersion;
    }

    public void setAptMode(byte aptMode) {
        this.aptMode = aptMode;
    }

    public byte getAptMode() {
        return aptMode;
    }

    public void setAutoPlayState(byte autoPlayState) {
        this.autoPlayState = autoPlayState;
    }

    public byte getAutoPlayState() {
        return autoPlayState;
    }

    public void setMeridianSoundEffectMode(byte soundEffectMode) {
        this.soundEffectMode = soundEffectMode;
    }

    public byte getMeridianSoundEffectMode() {
        return soundEffectMode;
    }

    public void setWhisperMode(byte whisperMode) {
        this.whisperMode = whisperMode;
    }

    public byte getWhisperMode() {
        return whisperMode;
    }
}
