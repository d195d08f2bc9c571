/*
 * Callbacks for busy state, start, finish, transfer completion, stage changes, progress and
 * errors, with every enum value passed as an int.
 */
package com.lorvevel.libfota155x;

public interface LorvevelFotaExListener {
    void onStateChanged(boolean isBusy);
    void onFinished();
    void onTransferCompleted();
    void onStageChanged(int concreteEnum);
    void onProgress(int agentPartnerEnum, int progress);
    void onError(int concreteStageEnum, int concreteErrorEnum);
    void onStarted();


}
