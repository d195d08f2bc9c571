package com.lge.tonentalkfree.device.gaia.repository.logs;

import android.content.Context;

/**
 * Device logs. No plugin of this client fetches them, so there is nothing to keep or clear yet.
 */
public class DeviceLogsRepositoryImpl implements DeviceLogsRepository {

    @Override
    public void init() {
    }

    @Override
    public void clear(Context context) {
    }
}
