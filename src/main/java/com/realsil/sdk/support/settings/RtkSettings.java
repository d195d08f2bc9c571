/*
 * Typed reads of the "rtk_preference" preferences file, the same file both preference fragments
 * edit. It covers scan mode, scan mechanism, RSSI, name, address and UUID filters, and three
 * switches. init creates a single instance and getInstance returns it, or null before init runs.
 * The constructor logs each current value.
 */
package com.realsil.sdk.support.settings;

import android.content.Context;
import android.text.TextUtils;

import com.realsil.sdk.core.base.BaseSharedPrefes;
import com.realsil.sdk.core.logger.ZLogger;

public class RtkSettings extends BaseSharedPrefes {

    /**
     * The field is volatile so the double-checked locking in init publishes a fully built
     * instance.
     */
    public static volatile RtkSettings instance;

    public RtkSettings(Context context, String name) {
        super(context, name);
        ZLogger.d("isLogAutoClear:" + isLogAutoClear());
        ZLogger.d("isBackgroundEnable:" + isBackgroundEnabled());
        ZLogger.d("getBtScanMode:" + getScanMode());
        ZLogger.d("getBtScanMechanism:" + getScanMechanism());
        ZLogger.d("getRssiFilter:" + getRssiFilter());
        ZLogger.d("isNameNullable:" + isNameNullable());
        ZLogger.d("getNameFilter:" + getNameFilter());
        ZLogger.d("getAddressFilter:" + getAddressFilter());
        ZLogger.d("getUuidFilter:" + getUuidFilter());
    }

    public static RtkSettings getInstance() {
        return instance;
    }

    /**
     * Later calls keep the first instance. The singleton holds the application context, not the
     * context passed in.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (RtkSettings.class) {
                if (instance == null) {
                    instance = new RtkSettings(context.getApplicationContext(),
                            "rtk_preference");
                }
            }
        }
    }

    /**
     * The value is stored as a string. A missing or empty value writes "0" back and returns 0, and
     * any other value goes through Integer.parseInt, which throws on non-numeric text.
     */
    public int getScanMechanism() {
        String defaultValue = String.valueOf(0);
        String value = getString("rtk_list_bt_scan_mechanism",
                null);
        if (TextUtils.isEmpty(value)) {
            putString("rtk_list_bt_scan_mechanism",
                    defaultValue);

            return 0;
        }

        return Integer.parseInt(value);
    }

    /**
     * This follows the same read, default and write-back steps as getScanMechanism for its own
     * key.
     */
    public int getScanMode() {
        String defaultValue = String.valueOf(0);
        String value = getString("rtk_bt_scan_mode",
                null);
        if (TextUtils.isEmpty(value)) {
            putString("rtk_bt_scan_mode",
                    defaultValue);

            return 0;
        }

        return Integer.parseInt(value);
    }

    /**
     * Returns null when the key has never been set. The name and UUID filters behave the same way.
     */
    public String getAddressFilter() {
        return getString("rtk_edittext_bt_scan_filter_address",
                null);
    }

    public String getNameFilter() {
        return getString("rtk_edittext_bt_scan_filter_name",
                null);
    }

    public String getUuidFilter() {
        return getString("rtk_edittext_bt_scan_filter_uuid",
                null);
    }

    /**
     * The first read stores "-1000" and returns -1000, the same RSSI value ScannerDeviceAdapter
     * uses to hide the signal icon.
     */
    public int getRssiFilter() {
        String defaultValue = String.valueOf(-1000);
        String value = getString("rtk_list_bt_scan_filter_rssi",
                null);
        if (TextUtils.isEmpty(value)) {
            putString("rtk_list_bt_scan_filter_rssi",
                    defaultValue);
            return -1000;
        }

        return Integer.parseInt(value);
    }

    public boolean isBackgroundEnabled() {
        return getBoolean("switch_background", false);
    }

    /**
     * This reads "switch_log", the key DevelopmentPreferenceFragment uses to set the WriteLog
     * level.
     */
    public boolean isLogAutoClear() {
        return getBoolean("switch_log", false);
    }

    public boolean isNameNullable() {
        return getBoolean("rtk_switch_bt_scan_filter_name_nullable", false);
    }
}
