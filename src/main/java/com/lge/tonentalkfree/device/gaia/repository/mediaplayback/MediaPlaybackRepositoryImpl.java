package com.lge.tonentalkfree.device.gaia.repository.mediaplayback;

import android.content.Context;

/**
 * State of the media playback feature. No plugin of this client reports it, so there is nothing to keep
 * or clear yet.
 */
public class MediaPlaybackRepositoryImpl implements MediaPlaybackRepository {

    @Override
    public void init(Context context) {
    }
}
