// Stand-in for the Realtek dfu SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.dfu.image;

public class BinIndicator {
    /** indicator -1 enables every bit. */
    public static boolean isEnabled(int indicator, int bitNumber) {
        return indicator == -1 || ((indicator >> bitNumber) & 1) == 1;
    }
}
