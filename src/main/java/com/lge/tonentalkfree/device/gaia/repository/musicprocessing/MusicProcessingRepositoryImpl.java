package com.lge.tonentalkfree.device.gaia.repository.musicprocessing;

/**
 * State of the music processing feature. No plugin of this client reports it, so there is nothing to keep
 * or clear yet.
 */
public class MusicProcessingRepositoryImpl implements MusicProcessingRepository {

    @Override
    public void init() {
    }

    @Override
    public void reset() {
    }
}
