package com.lge.tonentalkfree.device.gaia.repository.gestureconfiguration;


/**
 * Two lifecycle calls, init and reset, with no arguments and no results.
 */
public interface GestureConfigurationRepository {

    void init();

    void reset();
}
