package com.lge.tonentalkfree.device.gaia.repository.features;


/**
 * Two lifecycle calls, init and reset, with no arguments and no results.
 */
public interface FeaturesRepository {

    void init();

    void reset();
}
