/*
 * Operation modes a CVC3MicConfiguration can report: UNKNOWN, two or three microphones.
 */
package com.lge.tonentalkfree.device.gaia.core.gaia.qtil.data;

public enum CVCOperationMode {
    UNKNOWN,
    TWO_MIC,
    THREE_MIC
}
