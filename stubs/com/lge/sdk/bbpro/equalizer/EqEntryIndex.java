// Stand-in for the Realtek bbpro equalizer SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.bbpro.equalizer;

public class EqEntryIndex {
    private final int index;

    public EqEntryIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public String toString() {
        return String.valueOf(index);
    }
}
