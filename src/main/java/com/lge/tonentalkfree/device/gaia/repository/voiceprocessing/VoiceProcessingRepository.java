/*
 * Contract for starting voice processing updates and clearing their held state.
 */
package com.lge.tonentalkfree.device.gaia.repository.voiceprocessing;

public interface VoiceProcessingRepository {
    void subscribe();
    void reset();
}
