/*
 * Holds the latest voice processing state in five StickyLiveData holders that subclasses fill
 * through protected setters: the enhancement list, the CVC operation and bypass modes, the
 * microphone count, and an info-with-reason pair. The list, mode and mic count setters go through
 * updateValue, while the info pair and reset use replaceValue. postInfo sets the pair and then
 * queues its clearing on the main looper, so the pair acts as a short-lived event rather than
 * lasting state. reset() sets every holder back to null.
 */
package com.lge.tonentalkfree.device.gaia.repository.voiceprocessing;

import android.os.Handler;
import android.os.Looper;

import androidx.core.util.Pair;

import com.lge.tonentalkfree.device.gaia.core.data.Reason;
import com.lge.tonentalkfree.device.gaia.core.data.VoiceProcessingInfo;
import com.lge.tonentalkfree.device.gaia.core.gaia.qtil.data.CVCBypassMode;
import com.lge.tonentalkfree.device.gaia.core.gaia.qtil.data.CVCOperationMode;
import com.lge.tonentalkfree.device.gaia.core.gaia.qtil.data.VoiceEnhancement;
import com.lge.tonentalkfree.device.gaia.repository.ui.StickyLiveData;

import java.util.ArrayList;

public abstract class VoiceProcessingRepositoryData implements VoiceProcessingRepository {
    /**
     * Bound to the main looper whichever thread builds the repository, so clearInfo always runs on
     * the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final StickyLiveData<ArrayList<VoiceEnhancement>> enhancementsData = new StickyLiveData<>();
    private final StickyLiveData<CVCOperationMode> operationModeData = new StickyLiveData<>();
    private final StickyLiveData<CVCBypassMode> bypassModeData = new StickyLiveData<>();

    private final StickyLiveData<Integer> micCountData = new StickyLiveData<>();
    /**
     * The first element is the info and the second the reason; a null pair means no pending info.
     */
    private final StickyLiveData<Pair<VoiceProcessingInfo, Reason>> infoReasonData = new StickyLiveData<>();

    protected void setEnhancements(ArrayList<VoiceEnhancement> enhancements) {
        enhancementsData.updateValue(enhancements);
    }

    protected void setOperationMode(CVCOperationMode mode) {
        operationModeData.updateValue(mode);
    }

    protected void setBypassMode(CVCBypassMode bypassMode) {
        bypassModeData.updateValue(bypassMode);
    }

    /**
     * The int is boxed to Integer for the holder; reset() is the only place in this class where
     * the holder becomes null.
     */
    protected void setMicCount(int micCount) {
        micCountData.updateValue(micCount);
    }

    // The info is only kept until the main looper gets to clear it again.
    protected void postInfo(VoiceProcessingInfo status, Reason reason) {
        infoReasonData.replaceValue(new Pair<>(status, reason));
        // The clear is queued after the new value is set, so it can only remove a pair that was
        // already stored.
        mainHandler.post(this::clearInfo);
    }

    private void clearInfo() {
        infoReasonData.replaceValue(null);
    }

    @Override
    public void reset() {
        // A clearInfo already queued by postInfo still runs after reset and sets the info to null
        // a second time.
        enhancementsData.replaceValue(null);
        operationModeData.replaceValue(null);
        bypassModeData.replaceValue(null);
        micCountData.replaceValue(null);
        infoReasonData.replaceValue(null);
    }
}
