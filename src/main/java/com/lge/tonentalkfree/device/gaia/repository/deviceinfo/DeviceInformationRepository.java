package com.lge.tonentalkfree.device.gaia.repository.deviceinfo;


/**
 * Two lifecycle calls, init and reset, with no arguments and no results.
 */
public interface DeviceInformationRepository {

    void init();

    void reset();
}
