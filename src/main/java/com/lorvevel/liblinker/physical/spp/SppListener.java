/*
 * Callbacks that SppController sends through SppListenerMgr; onDataReceived gets the exact bytes
 * of one read.
 */
package com.lorvevel.liblinker.physical.spp;

public interface SppListener {
    void onConnected();

    void onCheckStarted();

    void onError(int error);

    void onStableConnection();

    void onDisconnected();

    void onInitialized();
    void onDataReceived(byte[] data);
}
