package com.lge.tonentalkfree.device.gaia.repository.features;

/**
 * State of the feature list feature. No plugin of this client reports it, so there is nothing to keep
 * or clear yet.
 */
public class FeaturesRepositoryImpl implements FeaturesRepository {

    @Override
    public void init() {
    }

    @Override
    public void reset() {
    }
}
