/*
 * The 2-bit type field of a V3 command description, with its values 0 to 3.
 */
package com.lge.tonentalkfree.device.gaia.core.gaia.core.v3.packets;

/**
 * The two type bits of a V3 command description.
 */
public enum V3PacketType {
    COMMAND(0),
    NOTIFICATION(1),
    RESPONSE(2),
    ERROR(3);

    private final int value;

    V3PacketType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Values outside 0 to 3 fall back to COMMAND.
     */
    public static V3PacketType valueOf(int value) {
        for (V3PacketType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return COMMAND;
    }
}
