package com.lge.tonentalkfree.device.gaia.core.utils;

/**
 * Reading values out of byte arrays, big endian.
 */
public final class BytesUtils {

    private BytesUtils() {
    }

    public static int getUINT8(byte[] source, int offset) {
        if (source == null || offset < 0 || offset >= source.length) {
            return 0;
        }
        return source[offset] & 0xFF;
    }

    public static int getUINT16(byte[] source, int offset) {
        return (getUINT8(source, offset) << 8) | getUINT8(source, offset + 1);
    }

    /**
     * Value of the given number of bits of value starting at bit start (bit 0 is the lowest).
     */
    public static int getValueFromBits(int value, int start, int length) {
        return (value >>> start) & ((1 << length) - 1);
    }

    public static void setUINT16(int value, byte[] target, int offset) {
        target[offset] = (byte) (value >> 8);
        target[offset + 1] = (byte) value;
    }
}
