package com.lge.tonentalkfree.device.gaia.repository.logs;

import android.content.Context;

/**
 * An init call plus clear, which takes a Context for removing the stored logs.
 */
public interface DeviceLogsRepository {

    void init();

    void clear(Context context);
}
