/*
 * Declares a single no-argument callback, onBeepSound, for beep-sound events.
 */
package com.lge.tonentalkfree.voicenotification.interfaces;

public interface OnBeepSoundListener {
    public void onBeepSound();
}
