// Stand-in for the Realtek bbpro SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.bbpro.device;

public class VersionInfo {
    private final int csvVersion;
    private final int esvVersion;

    public VersionInfo(int csvVersion, int esvVersion) {
        this.csvVersion = csvVersion;
        this.esvVersion = esvVersion;
    }

    public int getCsvVersion() {
        return csvVersion;
    }

    public int getEsvVersion() {
        return esvVersion;
    }
}
