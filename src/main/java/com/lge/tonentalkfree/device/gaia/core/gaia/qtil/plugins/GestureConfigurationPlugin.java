package com.lge.tonentalkfree.device.gaia.core.gaia.qtil.plugins;

import com.lge.tonentalkfree.device.gaia.core.data.GestureConfigurationInfo;

/**
 * validateConfiguration should only check the change and leave state alone. applyConfiguration can
 * still return false, so callers must check both results. auth is passed through untyped.
 */
public interface GestureConfigurationPlugin {

    /**
     * Validation of the change of parameters
     *
     * @param configurationModification Modification of the parameters
     * @return boolean: return true if the change is possible, false if it is impossible
     */
    boolean validateConfiguration(GestureConfigurationInfo configurationModification);

    /**
     * Update of the parameters if it is possible.
     *
     * @param configurationModification Modification of the parameters
     * @param auth                      Additional object passed with the update.
     * @return boolean: return true if the change is possible, false if it is impossible
     */
    boolean applyConfiguration(GestureConfigurationInfo configurationModification, Object auth);
}
