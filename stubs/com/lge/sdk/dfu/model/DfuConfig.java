// Stand-in for the Realtek dfu SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.dfu.model;

public class DfuConfig {
    public String address;
    public String filePath;
    public int otaWorkMode;
    public int primaryIcType;
    public byte[] scanRecordBytes;
    public boolean automaticActiveEnabled;
    public boolean batteryCheckEnabled;
    public int fileIndicator = -1;
    public int retransConnectTimes;
    public int mtuSize;
    public boolean versionCheckEnabled;
    public boolean icCheckEnabled;
    public boolean sectionSizeCheckEnabled;
    public boolean breakpointResumeEnabled;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setOtaWorkMode(int otaWorkMode) {
        this.otaWorkMode = otaWorkMode;
    }

    public void setPrimaryIcType(int primaryIcType) {
        this.primaryIcType = primaryIcType;
    }

    public void setScanRecordBytes(byte[] scanRecordBytes) {
        this.scanRecordBytes = scanRecordBytes;
    }

    public void setAutomaticActiveEnabled(boolean enabled) {
        this.automaticActiveEnabled = enabled;
    }

    public void setBatteryCheckEnabled(boolean enabled) {
        this.batteryCheckEnabled = enabled;
    }

    public void setFileIndicator(int fileIndicator) {
        this.fileIndicator = fileIndicator;
    }

    public void setRetransConnectTimes(int times) {
        this.retransConnectTimes = times;
    }

    public void setMtuSize(int mtuSize) {
        this.mtuSize = mtuSize;
    }

    public void setVersionCheckEnabled(boolean enabled) {
        this.versionCheckEnabled = enabled;
    }

    public void setIcCheckEnabled(boolean enabled) {
        this.icCheckEnabled = enabled;
    }

    public void setSectionSizeCheckEnabled(boolean enabled) {
        this.sectionSizeCheckEnabled = enabled;
    }

    public void setBreakpointResumeEnabled(boolean enabled) {
        this.breakpointResumeEnabled = enabled;
    }
}
