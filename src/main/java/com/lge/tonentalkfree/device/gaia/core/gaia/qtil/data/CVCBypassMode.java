/*
 * Bypass modes of a CVC3MicConfiguration: voice, external or in-ear microphone.
 */
package com.lge.tonentalkfree.device.gaia.core.gaia.qtil.data;

public enum CVCBypassMode {
    VOICE_MIC,
    EXTERNAL_MIC,
    IN_EAR_MIC
}
