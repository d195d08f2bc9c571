// Stand-in for the Realtek dfu SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.dfu.model;

import java.util.ArrayList;
import java.util.List;

public class OtaDeviceInfo {
    public int icType;
    public int protocolType;
    public int specVersion;
    public int otaVersion;
    public int appFreeBank;
    public int prevImage;
    public int[] subImageIds = new int[0];
    public int[] subImageIdsExt = new int[0];
    public boolean bankEnabled;
    public boolean dualBud;
    public int deviceModel;
    public int budRole;
    private final List<ImageVersionInfo> imageVersionInfos = new ArrayList<>();

    public OtaDeviceInfo(int protocolType, int icType) {
        this.protocolType = protocolType;
        this.icType = icType;
    }

    public int getIcType() {
        return icType;
    }

    public boolean isBankEnabled() {
        return bankEnabled;
    }

    public boolean isDualBud() {
        return dualBud;
    }

    public int getDeviceModel() {
        return deviceModel;
    }

    public int getBudRole() {
        return budRole;
    }

    public List<ImageVersionInfo> getImageVersionInfos() {
        return imageVersionInfos;
    }

    /** The first image's version, or version 0 without images. */
    public ImageVersionInfo getActiveImageVersionInfo() {
        return imageVersionInfos.isEmpty() ? new ImageVersionInfo(0, 0) : imageVersionInfos.get(0);
    }

    @Override
    public String toString() {
        return "OtaDeviceInfo{icType=" + icType + ", protocolType=" + protocolType + ", images=" + imageVersionInfos + "}";
    }
}
