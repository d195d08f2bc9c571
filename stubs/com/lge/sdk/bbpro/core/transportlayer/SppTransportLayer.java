// Stand-in for the Realtek bbpro SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.bbpro.core.transportlayer;

public class SppTransportLayer {
    public static boolean delayWriteEnabled = false;
    public static long writeDelay = 0;
}
