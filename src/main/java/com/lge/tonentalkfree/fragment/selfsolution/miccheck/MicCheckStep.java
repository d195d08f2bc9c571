/*
 * Enum of five states, declared in order from READY through RECORDING, PLAY_READY and CHECK_READY
 * to COMPLETE.
 */
package com.lge.tonentalkfree.fragment.selfsolution.miccheck;

public enum MicCheckStep
{
    READY, RECORDING, PLAY_READY, CHECK_READY, COMPLETE
}
