package com.lge.tonentalkfree.device.gaia.core.gaia.qtil.plugins;

import com.lge.tonentalkfree.device.gaia.core.gaia.qtil.data.FitTestState;

/**
 * Interface defining a plugin to be called during QTIL Earbud Fit feature procedures.
 */
public interface EarbudFitPlugin {

    /**
     * Receives fit test state updates during Earbud Fit procedures.
     */
    void updateFitTestState(FitTestState fitTestState);
}
