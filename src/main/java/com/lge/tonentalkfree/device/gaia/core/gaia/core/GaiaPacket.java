package com.lge.tonentalkfree.device.gaia.core.gaia.core;

/**
 * A packet exchanged with the device: its payload as it goes into a transport frame.
 */
public abstract class GaiaPacket {

    public abstract byte[] getBytes();
}
