// Stand-in for the Realtek dfu SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.dfu.model;

public class Throughput {
    public int bytesPerSecond;
}
