/*
 * Declares a single operation that asks a plugin to dump its debug information.
 */
package com.lge.tonentalkfree.device.gaia.core.gaia.qtil.plugins;

public interface DebugPlugin {

    void dumpDebugInfo();
}
