/*
 * Callback a wrapper runs when an utterance finishes or, for SystemTTS, fails.
 */
package com.lge.tonentalkfree.voicenotification.tts;

public interface OnTTSCompleteListener {
    void onComplete();
}
