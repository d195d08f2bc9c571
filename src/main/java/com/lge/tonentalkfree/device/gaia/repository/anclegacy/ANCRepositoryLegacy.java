package com.lge.tonentalkfree.device.gaia.repository.anclegacy;


/**
 * Two lifecycle calls, init and reset, with no arguments and no results.
 */
public interface ANCRepositoryLegacy {

    void init();

    void reset();
}
