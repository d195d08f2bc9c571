package com.lge.tonentalkfree.device.gaia.core.data;

/**
 * Why a request to the device did not get an answer.
 */
public enum Reason {
    NOT_CONNECTED,
    SENDING_FAILED,
    NOT_SUPPORTED,
    MALFORMED
}
