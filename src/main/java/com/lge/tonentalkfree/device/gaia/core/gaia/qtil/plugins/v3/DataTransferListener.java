package com.lge.tonentalkfree.device.gaia.core.gaia.qtil.plugins.v3;

/**
 * Told when an operation of a feature has sent all its data.
 */
public interface DataTransferListener {

    void onDataTransferred(int feature);
}
