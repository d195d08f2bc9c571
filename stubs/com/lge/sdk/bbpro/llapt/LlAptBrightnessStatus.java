// Stand-in for the Realtek bbpro SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.bbpro.llapt;

public class LlAptBrightnessStatus {
    public int left;
    public int right;
}
