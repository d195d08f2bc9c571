/*
 * Base of the voice enhancement configurations: holds just the capability, which a subclass such
 * as CVC3MicConfiguration fixes.
 */
package com.lge.tonentalkfree.device.gaia.core.gaia.qtil.data;

public class VoiceEnhancementConfiguration {

    private final Capability capability;

    public VoiceEnhancementConfiguration(Capability capability) {
        this.capability = capability;
    }

    public Capability getCapability() {
        return capability;
    }
}
