// Stand-in for the Realtek bbpro SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.bbpro.gaming;

public class GamingStatus {
    public boolean enabled;
    public int volumeIndex;
    public int gamingChannelIndex;
    public int channelIndex;
}
