// Stand-in for the Lorvevel chip SDK class (not served by any registry): only what the SDK files and the app call.
package com.lorvevel.android.lib.spp.connection;

public interface OnLorvevelSppStateListener {
    void onConnected();

    void onDisconnected();
}
