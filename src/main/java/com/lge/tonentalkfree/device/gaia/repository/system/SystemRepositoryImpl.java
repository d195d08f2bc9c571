package com.lge.tonentalkfree.device.gaia.repository.system;

import android.content.Context;

/**
 * State of the system feature. No plugin of this client reports it, so there is nothing to keep
 * or clear yet.
 */
public class SystemRepositoryImpl implements SystemRepository {

    @Override
    public void init(Context context) {
    }
}
