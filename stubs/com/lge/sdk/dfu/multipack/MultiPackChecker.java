// Stand-in for the Realtek dfu SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.dfu.multipack;

import com.lge.sdk.dfu.image.LoadParams;

public class MultiPackChecker {
    /** The stand-in reads no multi-pack files: always null. */
    public static Object check(LoadParams params) {
        return null;
    }
}
