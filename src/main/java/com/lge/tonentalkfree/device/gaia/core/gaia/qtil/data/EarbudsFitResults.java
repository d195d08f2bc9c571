/*
 * Holds one FitResult per earbud in an EnumMap keyed by EarbudPosition, filled from the
 * constructor's left and right.
 */
package com.lge.tonentalkfree.device.gaia.core.gaia.qtil.data;

import java.util.EnumMap;
import java.util.Map;

/**
 * Fit results of both earbuds.
 */
public class EarbudsFitResults {

    private final Map<EarbudPosition, FitResult> results = new EnumMap<>(EarbudPosition.class);

    public EarbudsFitResults(FitResult left, FitResult right) {
        results.put(EarbudPosition.LEFT, left);
        results.put(EarbudPosition.RIGHT, right);
    }

    public FitResult getResult(EarbudPosition position) {
        // Gives null for a side passed as null, or for a null position.
        return results.get(position);
    }
}
