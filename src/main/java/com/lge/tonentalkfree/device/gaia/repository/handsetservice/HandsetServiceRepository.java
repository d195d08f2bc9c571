package com.lge.tonentalkfree.device.gaia.repository.handsetservice;


/**
 * Two lifecycle calls, init and reset, with no arguments and no results.
 */
public interface HandsetServiceRepository {

    void init();

    void reset();
}
