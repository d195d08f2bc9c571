/*
 * Contract for the music processing feature's state, with init and reset hooks.
 */
package com.lge.tonentalkfree.device.gaia.repository.musicprocessing;


public interface MusicProcessingRepository {

    void init();

    void reset();
}
