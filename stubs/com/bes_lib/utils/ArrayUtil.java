// Stand-in for the BES SDK class (not served by any registry): only what the app calls.
package com.bes_lib.utils;

/**
 * Byte array helpers.
 */
public class ArrayUtil {

    /**
     * Two lower-case hex digits per byte, separated by commas: {0x01, 0x0A} gives "01,0a". A null
     * array gives "".
     */
    public static String toHexString(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            if (i > 0) {
                builder.append(',');
            }
            builder.append(String.format("%02x", data[i] & 0xFF));
        }
        return builder.toString();
    }
}
