/*
 * Maps the status byte of an error packet to a named status by its numeric value.
 */
package com.lge.tonentalkfree.device.gaia.core.gaia.core.v3.packets;

/**
 * Status byte carried by an error packet.
 */
public enum V3ErrorStatus {
    FEATURE_NOT_SUPPORTED(1),
    COMMAND_NOT_SUPPORTED(2),
    NOT_AUTHENTICATED(3),
    INSUFFICIENT_RESOURCES(4),
    AUTHENTICATING(5),
    INVALID_PARAMETER(6),
    INCORRECT_STATE(7),
    IN_PROGRESS(8),
    FEATURE_SPECIFIC(255),
    UNKNOWN(-1);

    private final int value;

    V3ErrorStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Linear scan; 0 and any byte without a constant give UNKNOWN, and UNKNOWN's own -1 never
     * matches a byte read as 0 to 255.
     */
    public static V3ErrorStatus valueOf(int value) {
        for (V3ErrorStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return UNKNOWN;
    }
}
