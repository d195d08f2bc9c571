package com.lge.tonentalkfree.device.gaia.repository.gestureconfiguration;

/**
 * State of the gesture configuration feature. No plugin of this client reports it, so there is nothing to keep
 * or clear yet.
 */
public class GestureConfigurationRepositoryImpl implements GestureConfigurationRepository {

    @Override
    public void init() {
    }

    @Override
    public void reset() {
    }
}
