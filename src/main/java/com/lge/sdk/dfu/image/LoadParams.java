package com.lge.sdk.dfu.image;

import android.content.Context;
import android.text.TextUtils;

import com.lge.sdk.dfu.model.OtaDeviceInfo;

/**
 * Load settings for the firmware loaders, created only through Builder because the constructor is
 * private.
 */
public final class LoadParams {

    public Context context;
    /**
     * {@link Builder#setPrimaryIcType IcType}
     */
    public int primaryIcType;
    /**
     * BudRole
     */
    public int primaryBudRole;
    /**
     * {@link Builder#setLocation Location}
     */
    public int location;
    /**
     * {@link Builder#setPath BIN file path}
     */
    public String path;
    /**
     * {@link Builder#setFileName Default name of BIN file}
     */
    public String fileName;
    /**
     * {@link Builder#setIndicator Indicator}
     */
    public int indicator;
    /**
     * {@link Builder#setDeviceInfo DeviceInfo}
     */
    public OtaDeviceInfo deviceInfo;

    // Options
    public boolean versionCheck;/* checkVersion */
    public boolean icCheck;/* checkIcType */
    public boolean bankCheck;/* checkBank */
    public boolean sectionSizeCheck;/* checkSectionSize */
    public boolean ignoreException;/* ignoreException */
    /**
     * 0 unless set. FirmwareLoaderX gives 19 a separate loader for bank-enabled protocol 17
     * devices.
     */
    public int workMode;/* Work Mode */
    public boolean dataImageValidate;/* dataImageValidate */


    /**
     * Arguments are positional and budRole comes after ignoreException, so Builder.build must pass
     * them in exactly this order.
     */
    private LoadParams(Context ctx, int icType, int location, String path, String fileName, int indicator,
            OtaDeviceInfo info, boolean checkVersion, boolean checkIcType, boolean checkBank,
            boolean checkSectionSize, boolean ignoreException, int budRole, int workMode, boolean dataImageValidate) {
        context = ctx;
        primaryIcType = icType;
        this.location = location;
        this.path = path;
        this.fileName = fileName;
        this.indicator = indicator;
        deviceInfo = info;

        versionCheck = checkVersion;
        icCheck = checkIcType;
        bankCheck = checkBank;
        sectionSizeCheck = checkSectionSize;
        this.ignoreException = ignoreException;
        primaryBudRole = budRole;
        this.workMode = workMode;
        this.dataImageValidate = dataImageValidate;
    }

    /**
     * @return the context.
     */
    public Context getContext() {
        return context;
    }

    /**
     * @return the indicator value.
     */
    public int getIndicator() {
        return indicator;
    }

    /**
     * @return the file location.
     */
    public int getLocation() {
        return location;
    }

    /**
     * @return the path of the BIN file.
     */
    public String getPath() {
        return path;
    }

    /**
     * @return the default file name.
     */
    /**
     * Suffix an image file must have; BinInfoLoader compares it ignoring case.
     */
    public String getExtension() {
        return "bin";
    }

    public String getFileName() {
        // A null or empty name gives "BIN". The stored field itself is left unchanged.
        return TextUtils.isEmpty(fileName) ? "BIN" : fileName;
    }

    /**
     * @return the DeviceInfo value.
     */
    public OtaDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public int getPrimaryBudRole() {
        return primaryBudRole;
    }

    /**
     * @return the IC Type value.
     */
    public int getPrimaryIcType() {
        return primaryIcType;
    }

    public int getWorkMode() {
        return workMode;
    }

    /**
     * @return true if the data check of bank is needed.
     */
    public boolean isBankCheck() {
        return bankCheck;
    }

    public boolean isDataImageValidate() {
        return dataImageValidate;
    }

    /**
     * @return true if the data check of IC Type is needed.
     */
    public boolean isIcCheck() {
        return icCheck;
    }

    /**
     * @return true if the data check of section size is needed.
     */
    public boolean isSectionSizeCheck() {
        return sectionSizeCheck;
    }

    /**
     * @return true if the data check of version is needed.
     */
    public boolean isVersionCheck() {
        return versionCheck;
    }

    /**
     * Uses hex with minimum widths, so wider values print in full. For example, the default
     * indicator -1 prints as 0xFFFFFFFF. Without device info, only protocolType=0x0000 is shown,
     * matching the 0 that FirmwareLoaderX assumes.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        String deviceDescription = "";
        if (deviceInfo != null) {
            deviceDescription = String.format("icType=0x%02X, protocolType=0x%04X, specVersion=0x%02X",
                    deviceInfo.icType, deviceInfo.protocolType, deviceInfo.specVersion);
        } else {
            deviceDescription = String.format("protocolType=0x%04X",
                    0);
        }

        sb.append(deviceDescription);

        sb.append(String.format("\nworkMode=0x%02X, primaryIcType=0x%02X, primaryBudRole=0x%02X",
                workMode, primaryIcType, primaryBudRole));

        sb.append(String.format("\nFile: location=0x%02X, indicator=0x%08X, path=%s",
                location, indicator, path));
        sb.append(String
                .format("\nvalidate: versionCheck=%b, icCheck=%b, bankCheck=%b, sectionSizeCheck=%b," +
                                "ignoreException=%b, dataImageValidate=%b",
                        versionCheck, icCheck, bankCheck, sectionSizeCheck, ignoreException, dataImageValidate));

        return sb.toString();
    }


    /**
     * Defaults are location 0, primaryIcType 3, primaryBudRole 2, indicator -1 and workMode 0.
     * bankCheck and sectionSizeCheck default to true and the other checks to false. bankCheck and
     * ignoreException have no setter and change only through their public fields.
     */
    public static final class Builder {

        public Context context;
        /**
         * {@link #setLocation Location}
         */
        public int location = 0;
        /**
         * {@link #setPath BIN file path}
         */
        public String path;
        /**
         * {@link #setFileName Default name of BIN file}
         */
        public String fileName;
        /**
         * {@link #setPrimaryIcType IcType}
         */
        public int primaryIcType = 3;
        /**
         * BudRole
         */
        public int primaryBudRole = 2;
        /**
         * {@link #setIndicator Indicator}
         */
        public int indicator = -1;
        /**
         * {@link #setDeviceInfo DeviceInfo}
         */
        public OtaDeviceInfo deviceInfo;

        /*
         * Options
         */
        public boolean versionCheck = false;/* checkVersion */
        public boolean icCheck = false;/* checkIcType */
        public boolean bankCheck = true;/* checkBank */
        public boolean sectionSizeCheck = true;/* checkSectionSize */
        public boolean ignoreException = false;/* ignoreException */
        public int workMode;/* Work Mode */
        public boolean dataImageValidate = false;/* dataImageValidate */

        public Builder() {

        }

        /**
         * build overwrites several values, so setter calls can be lost.
         */
        public LoadParams build() {
            if (deviceInfo != null) {
                // The device's IC type always replaces any value from setPrimaryIcType.
                primaryIcType = deviceInfo.icType;
                // Bank-enabled devices always skip the section size check, even if
                // setSectionSizeCheck(true) was called.
                if (deviceInfo.isBankEnabled()) {
                    sectionSizeCheck = false;
                }
                // The device's bud role is used only for dual-bud devices or device model 1. All
                // other devices get role 2, whatever was set before.
                if (deviceInfo.isDualBud() || deviceInfo.getDeviceModel() == 1) {
                    primaryBudRole = deviceInfo.getBudRole();
                } else {
                    primaryBudRole = 2;
                }

            } else {
                // Without device info, these three checks are forced off regardless of their
                // setters, while bankCheck keeps its value.
                icCheck = false;
                versionCheck = false;
                sectionSizeCheck = false;
            }
            return new LoadParams(context, primaryIcType, location, path, fileName, indicator, deviceInfo,
                    versionCheck, icCheck, bankCheck, sectionSizeCheck, ignoreException, primaryBudRole,
                    workMode, dataImageValidate);
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setLocation(int location) {
            this.location = location;
            return this;
        }

        public Builder setIndicator(int indicator) {
            this.indicator = indicator;
            return this;
        }

        /**
         * The information of OtaDeviceInfo used for BIN file loading.
         */
        public Builder setDeviceInfo(OtaDeviceInfo info) {
            deviceInfo = info;
            return this;
        }

        /**
         * The path of BIN file.
         *
         * @param path : Path of BIN file.
         */
        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setFileName(String name) {
            fileName = name;
            return this;
        }

        /**
         * The type of application IC.
         */
        public Builder setPrimaryIcType(int icType) {
            // Ignored when device info is set, because build replaces it with the device's IC
            // type.
            primaryIcType = icType;
            return this;
        }

        public Builder setWorkMode(int workMode) {
            this.workMode = workMode;
            return this;
        }

        /**
         * Forced to false by build when no device info is set.
         */
        public Builder setVersionCheck(boolean checkVersion) {
            versionCheck = checkVersion;
            return this;
        }

        /**
         * Forced to false by build when no device info is set.
         */
        public Builder setIcCheck(boolean checkIcType) {
            icCheck = checkIcType;
            return this;
        }

        /**
         * Forced to false by build when no device info is set or when the device has bank enabled.
         */
        public Builder setSectionSizeCheck(boolean checkSectionSize) {
            sectionSizeCheck = checkSectionSize;
            return this;
        }

        public Builder setDataImageValidate(boolean dataImageValidate) {
            this.dataImageValidate = dataImageValidate;
            return this;
        }
    }
}
