// Stand-in for the BES SDK interface (not served by any registry): only what the app calls.
package com.bes_lib.bluetooth.callback;

import java.util.UUID;

/**
 * Listener of SppConnector. Both calls arrive on the main thread.
 */
public interface ConnectCallback {

    void onConnectionStateChanged(boolean connected);

    /**
     * data is one whole frame as the earbud sent it.
     */
    void onDataReceived(UUID uuid, byte[] data);
}
