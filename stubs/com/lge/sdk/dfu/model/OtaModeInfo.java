// Stand-in for the Realtek dfu SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.dfu.model;

public class OtaModeInfo {
    private final int workMode;

    public OtaModeInfo(int workMode) {
        this.workMode = workMode;
    }

    public int getWorkMode() {
        return workMode;
    }
}
