package com.lorvevel.liblinker.statemachine;

/**
 * Receives link events from LorvevelStateMachine, both from state handlers and from physical link
 * callbacks.
 */
public interface LorvevelStateListener {
    void onError(int errorCode);
    void onMtuChanged(int mtu);
    void onWaitingReady();
    void onDisconnected();
    void onConnected();
    void onDataReceived(byte[] data);
    void onInitialized();
}
