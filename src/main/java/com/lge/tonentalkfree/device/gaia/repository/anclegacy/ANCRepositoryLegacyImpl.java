package com.lge.tonentalkfree.device.gaia.repository.anclegacy;

/**
 * State of the legacy ANC feature. No plugin of this client reports it, so there is nothing to keep
 * or clear yet.
 */
public class ANCRepositoryLegacyImpl implements ANCRepositoryLegacy {

    @Override
    public void init() {
    }

    @Override
    public void reset() {
    }
}
