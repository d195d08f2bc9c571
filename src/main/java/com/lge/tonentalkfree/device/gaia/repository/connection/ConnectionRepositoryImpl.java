/*
 * Each connect first runs GaiaClientService.init with the given context. It then asks the
 * service's request manager to open the link to the device's address.
 */
package com.lge.tonentalkfree.device.gaia.repository.connection;

import android.content.Context;

import com.lge.tonentalkfree.device.gaia.core.GaiaClientService;

/**
 * Opens the GAIA link to a device.
 */
public class ConnectionRepositoryImpl implements ConnectionRepository {

    @Override
    public void connect(Context context, Device device) {
        GaiaClientService.init(context);
        GaiaClientService.getRequestManager().connect(device.getAddress());
    }
}
