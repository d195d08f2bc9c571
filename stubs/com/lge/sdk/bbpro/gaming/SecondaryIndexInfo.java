// Stand-in for the Realtek bbpro SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.bbpro.gaming;

public class SecondaryIndexInfo {
    public int volumeIndex;
    public int channelIndex;
}
