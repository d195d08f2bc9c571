/*
 * Contract for the media playback feature's state, initialized with an Android context.
 */
package com.lge.tonentalkfree.device.gaia.repository.mediaplayback;

import android.content.Context;

public interface MediaPlaybackRepository {

    void init(Context context);
}
