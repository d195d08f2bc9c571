package com.lge.tonentalkfree.device.gaia.repository.handsetservice;

/**
 * State of the handset service feature. No plugin of this client reports it, so there is nothing to keep
 * or clear yet.
 */
public class HandsetServiceRepositoryImpl implements HandsetServiceRepository {

    @Override
    public void init() {
    }

    @Override
    public void reset() {
    }
}
