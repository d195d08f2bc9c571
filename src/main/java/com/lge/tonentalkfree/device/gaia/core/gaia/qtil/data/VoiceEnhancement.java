package com.lge.tonentalkfree.device.gaia.core.gaia.qtil.data;

/**
 * A voice enhancement of the device and whether it is on.
 */
public class VoiceEnhancement {

    private final Capability capability;
    private final boolean enabled;

    public VoiceEnhancement(Capability capability, boolean enabled) {
        this.capability = capability;
        this.enabled = enabled;
    }

    public Capability getCapability() {
        return capability;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
