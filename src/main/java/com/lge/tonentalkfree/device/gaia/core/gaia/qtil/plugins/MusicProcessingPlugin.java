package com.lge.tonentalkfree.device.gaia.core.gaia.qtil.plugins;

/**
 * Interface for plugin dealing with music processing
 */
public interface MusicProcessingPlugin {

    void setProcessingMode(int mode, int target);

    /**
     * delta is a relative step, not an absolute level.
     */
    void setProcessingLevel(int delta);

}
