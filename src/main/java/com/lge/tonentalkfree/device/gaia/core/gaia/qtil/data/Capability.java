/*
 * Voice enhancement capabilities: NONE, or CVC with one, two or three microphones.
 */
package com.lge.tonentalkfree.device.gaia.core.gaia.qtil.data;

public enum Capability {
    NONE,
    CVC_1MIC,
    CVC_2MIC,
    CVC_3MIC
}
