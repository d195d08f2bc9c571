// Stand-in for the Realtek bbpro SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.bbpro.device;

public class RwsUtil {
    public static boolean isRwsModeProduct(byte ciCode, byte piCode) {
        return false;
    }

    public static boolean isRwsModeChip(byte ciCode) {
        return false;
    }
}
