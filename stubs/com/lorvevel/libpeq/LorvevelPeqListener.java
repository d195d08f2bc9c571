// Stand-in for the Lorvevel chip SDK class (not served by any registry): only what the SDK files and the app call.
package com.lorvevel.libpeq;

public interface LorvevelPeqListener {
    void onActionCompleted(LorvevelPeqMgr.Action action);

    void onResponseTimeout(String stageName);

    void onActionError(LorvevelPeqMgr.Action action);
}
