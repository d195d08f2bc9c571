package com.lge.tonentalkfree.device.gaia.repository.connection;

import android.content.Context;

/**
 * Opens a connection to the given Device, with a Context supplied for setup.
 */
public interface ConnectionRepository {

    void connect(Context context, Device device);
}
