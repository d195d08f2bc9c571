/*
 * Configuration for the CVC_3MIC capability: a microphone count with bypass and operation modes.
 */
package com.lge.tonentalkfree.device.gaia.core.gaia.qtil.data;

public class CVC3MicConfiguration extends VoiceEnhancementConfiguration {

    private final int micCount;
    private final CVCBypassMode bypassMode;
    private final CVCOperationMode operationMode;

    public CVC3MicConfiguration(int micCount, CVCBypassMode bypassMode, CVCOperationMode operationMode) {
        // The capability is always CVC_3MIC; the other values are stored as given, unchecked.
        super(Capability.CVC_3MIC);
        this.micCount = micCount;
        this.bypassMode = bypassMode;
        this.operationMode = operationMode;
    }

    public int getMicCount() {
        return micCount;
    }

    public CVCBypassMode getBypassMode() {
        return bypassMode;
    }

    public CVCOperationMode getOperationMode() {
        return operationMode;
    }
}
