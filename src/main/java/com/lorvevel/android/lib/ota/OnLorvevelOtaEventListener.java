/*
 * Callbacks through which the update flow reports step results, completion and progress.
 */
package com.lorvevel.android.lib.ota;

public interface OnLorvevelOtaEventListener {

    void onStepResult(boolean isPass, String stepName);

    void onProgramComplete();

    /**
     * LorvevelOtaFlowMgr always passes 1.
     */
    void onProgress(int progress);

}
