package com.lge.tonentalkfree.device.gaia.core.gaia.core.sending;

import com.lge.tonentalkfree.device.gaia.core.gaia.core.GaiaPacket;

/**
 * Sends packets to the device.
 */
public interface GaiaSender {

    /**
     * @return false when the packet could not be sent, for instance without a link.
     */
    boolean sendPacket(GaiaPacket packet);
}
