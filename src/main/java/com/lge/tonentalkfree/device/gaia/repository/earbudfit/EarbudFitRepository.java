/*
 * The lifecycle calls plus setFitTestState, which passes a new fit test state toward the device.
 */
package com.lge.tonentalkfree.device.gaia.repository.earbudfit;

import android.content.Context;

import com.lge.tonentalkfree.device.gaia.core.gaia.qtil.data.FitTestState;

public interface EarbudFitRepository {

    void init();

    void reset();

    void setFitTestState(Context context, FitTestState state);
}
