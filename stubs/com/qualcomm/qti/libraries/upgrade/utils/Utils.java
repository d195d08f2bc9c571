// Stand-in for the Qualcomm upgrade library class (not served by any registry): only what the app
// calls.
package com.qualcomm.qti.libraries.upgrade.utils;

/**
 * Formatting helpers for the upgrade logs.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * Upper-case hex, two digits per byte, in brackets and separated by spaces: {0x01, 0xAB}
     * gives "[01 AB]". A null array gives "null".
     */
    public static String formatBytes(byte[] bytes) {
        if (bytes == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder("[");
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                builder.append(' ');
            }
            builder.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return builder.append(']').toString();
    }
}
