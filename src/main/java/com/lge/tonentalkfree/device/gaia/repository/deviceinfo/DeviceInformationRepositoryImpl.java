package com.lge.tonentalkfree.device.gaia.repository.deviceinfo;

/**
 * State of the device information feature. No plugin of this client reports it, so there is nothing to keep
 * or clear yet.
 */
public class DeviceInformationRepositoryImpl implements DeviceInformationRepository {

    @Override
    public void init() {
    }

    @Override
    public void reset() {
    }
}
