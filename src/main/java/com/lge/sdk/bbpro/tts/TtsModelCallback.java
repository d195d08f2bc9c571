/*
 * Empty hooks for TTS status changes and received TtsInfo; subclasses override only what they
 * need.
 */
package com.lge.sdk.bbpro.tts;

import com.lge.sdk.bbpro.internal.ModelClientCallback;

public abstract class TtsModelCallback extends ModelClientCallback {
    public void onStatusChanged(byte status){

    }

    public void onTtsInfoReceived(int serialNumber, TtsInfo ttsInfo){

    }
}
