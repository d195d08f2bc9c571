package com.lge.tonentalkfree.device.gaia.repository.audiocuration;

/**
 * State of the audio curation feature. No plugin of this client reports it, so there is nothing to keep
 * or clear yet.
 */
public class AudioCurationRepositoryImpl implements AudioCurationRepository {

    @Override
    public void init() {
    }

    @Override
    public void reset() {
    }
}
