// Stand-in for the Realtek core SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.core.bluetooth.scanner;

public class ScannerParams {
    public static final int SCAN_MODE_GENERAL = 0;
    private int scanMode;
    private long scanPeriod = 10000;

    public ScannerParams() {
    }

    public ScannerParams(int scanMode) {
        this.scanMode = scanMode;
    }

    public int getScanMode() {
        return scanMode;
    }

    public void setScanMode(int scanMode) {
        this.scanMode = scanMode;
    }

    public long getScanPeriod() {
        return scanPeriod;
    }

    public void setScanPeriod(long scanPeriod) {
        this.scanPeriod = scanPeriod;
    }
}
