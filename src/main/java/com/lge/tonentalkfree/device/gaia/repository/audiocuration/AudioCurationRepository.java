package com.lge.tonentalkfree.device.gaia.repository.audiocuration;


/**
 * Two lifecycle calls, init and reset, with no arguments and no results.
 */
public interface AudioCurationRepository {

    void init();

    void reset();
}
