// Stand-in for the Realtek bbpro SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.bbpro.device;

public class ChannelStatus {
    public int primaryBattery;
    public int secondaryBattery;
    public int secondaryStatus;
}
