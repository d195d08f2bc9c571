// Stand-in for the Realtek bbpro equalizer SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.bbpro.equalizer;

public class EqIndex {
    public int index;
}
