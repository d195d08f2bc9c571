/*
 * Declares the per-feature lifecycle a plugin supports: a feature is started through a
 * PluginStarter, stopped by its int id, and given a transfer listener, and the plugin can be asked
 * for delay checks and enabled state.
 */
package com.lge.tonentalkfree.device.gaia.core.gaia.qtil.plugins;

import com.lge.tonentalkfree.device.gaia.core.gaia.qtil.data.QTILFeature;
import com.lge.tonentalkfree.device.gaia.core.gaia.qtil.plugins.v3.DataTransferListener;

public interface BasicPlugin {

    void startFeature(QTILFeature feature, PluginStarter starter);

    void stopFeature(int feature);

    /**
     * Providing a callback to know when completing some operations
     */
    void setDataTransferListener(int feature, DataTransferListener dataTransferListener);

    boolean checkDelay(int feature, long lastOperationTimestamp, long delayToCheck);

    boolean isFeatureEnabled(int feature);
}
