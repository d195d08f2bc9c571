/*
 * Callback with two methods through which a caller reports that a step finished or was cancelled.
 */
package com.lge.tonentalkfree.fragment.selfsolution;

public interface SelfSolutionVoiceSub1Listener {
    void onComplete();
    void cancel();
}
