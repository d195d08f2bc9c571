/*
 * Callbacks for link state events, relayed to every registered listener.
 */
package com.lorvevel.liblinker.host;

public interface HostStateListener {

    void onWaitingConnectable();

    void onConnected();

    void onDisconnected();

    void onError(int aErrorType);

    void onInitialized();
}
