// Stand-in for the Lorvevel chip SDK class (not served by any registry): only what the SDK files and the app call.
package com.lorvevel.android.lib.util;

public class Converter {
    /** The first length bytes as hex pairs separated by spaces. */
    public static String toHexString(byte[] bytes, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length && i < bytes.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return sb.toString();
    }

    public static int toUnsignedShort(byte high, byte low) {
        return ((high & 0xFF) << 8) | (low & 0xFF);
    }
}
