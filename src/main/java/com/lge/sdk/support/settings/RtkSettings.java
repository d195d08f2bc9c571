/*
 * Provides typed access to the "rtk_preference" file, which the settings preference screens also
 * write, as a lazily created process-wide singleton. init must run before getInstance, which
 * otherwise returns null. The getters follow three patterns: some booleans write their default the
 * first time they are read, list-backed values are stored as strings, parsed to int and given a
 * stored default when missing or empty, and text filters return null when unset. When debug is on,
 * the constructor logs every value, which also stores those defaults.
 */
package com.lge.sdk.support.settings;

import android.content.Context;
import android.text.TextUtils;

import com.lge.sdk.core.logger.ZLogger;
import com.lge.sdk.core.preference.BaseSharedPrefes;

import java.util.Locale;

public class RtkSettings extends BaseSharedPrefes {

    /**
     * volatile lets the double-checked locking in init publish the fully built instance to other
     * threads.
     */
    private static volatile RtkSettings instance;
    private boolean debug = false;

    public static RtkSettings getInstance() {
        return instance;
    }

    public static void init(Context context, boolean debug) {
        if (instance == null) {
            synchronized (RtkSettings.class) {
                if (instance == null) {
                    // Uses the application context, so the singleton does not hold on to an
                    // activity; later init calls are ignored, including ones with a different
                    // debug flag.
                    instance = new RtkSettings(context.getApplicationContext(), debug);
                }
            }
        }
    }

    /**
     * Public, so callers can build extra instances over the same file outside the singleton.
     */
    public RtkSettings(Context context, boolean debug) {
        super(context, "rtk_preference");

        this.debug = debug;
        if (debug) {
            // Calling these getters here writes the defaults of the write-back keys, such as
            // rtk_debug_log_level=1, into the file.
            ZLogger.log(String.format(Locale.US, "isDebugEnabled:%b, debugLevel:%d, isLogAutoClear=%b, isDumpHciEnabled=%b",
                    isDebugEnabled(),
                    getDebugLogLevel(), isLogAutoClear(), isDumpHciEnabled()));

            ZLogger.log("isBackgroundEnable:" + isBackgroundEnabled());
            ZLogger.log("getBtScanMode:" + getBtScanMode());
            ZLogger.log("getBtScanMechanism:" + getBtScanMechanism());
            ZLogger.log("getRssiFilter:" + getRssiFilter());
            ZLogger.log("isConnectable:" + isConnectable());
            ZLogger.log("isNameNullable:" + isNameNullable());
            ZLogger.log("getNameFilter:" + getNameFilter());
            ZLogger.log("getAddressFilter:" + getAddressFilter());
            ZLogger.log("isHogpServiceEnabled:" + isHogpServiceEnabled());
            ZLogger.log("getUuidFilter:" + getUuidFilter());
        }
    }

    //General
    public boolean isDebugEnabled() {
        boolean defaultValue = true;
        // A missing key is seeded with true and true is returned; an existing key is read as
        // stored.
        if (!contains("rtk_switch_debug")) {
            putBoolean("rtk_switch_debug", defaultValue);
            return defaultValue;
        }
        return getBoolean("rtk_switch_debug", defaultValue);
    }

    public boolean isDumpHciEnabled() {
        boolean defaultValue = true;
        if (!contains("rtk_switch_dump_hci")) {
            putBoolean("rtk_switch_dump_hci", defaultValue);
            return defaultValue;
        }
        return getBoolean("rtk_switch_dump_hci", defaultValue);
    }

    public boolean isBackgroundEnabled() {
        final boolean defaultValue = false;
        // No write-back: a missing key just reads as false.
        return getBoolean("switch_background", defaultValue);
    }

    public boolean isLogAutoClear() {
        final boolean defaultValue = false;
        return getBoolean("rtk_switch_log_auto_clear", defaultValue);
    }

    public int getDebugLogLevel() {
        final String key = "rtk_debug_log_level";
        final String defaultValue = "1";
        // List preferences store strings, so the value is read as text; missing or empty stores
        // "1" and returns 1, and non-numeric text makes parseInt throw NumberFormatException.
        String v = getString(key, null);
        if (TextUtils.isEmpty(v)) {
            putString(key, defaultValue);
            return Integer.parseInt(defaultValue);
        }
        return Integer.parseInt(v);
    }

    public int getBtScanMode() {
        final String key = "rtk_bt_scan_mode";
        final String defaultValue = "0";
        String v = getString(key, null);
        if (TextUtils.isEmpty(v)) {
            putString(key, defaultValue);
            return Integer.parseInt(defaultValue);
        }
        return Integer.parseInt(v);
    }

    public int getBtScanMechanism() {
        final String key = "rtk_list_bt_scan_mechanism";
        final String defaultValue = "0";
        String v = getString(key, null);
        if (TextUtils.isEmpty(v)) {
            putString(key, defaultValue);
            return Integer.parseInt(defaultValue);
        }
        return Integer.parseInt(v);
    }

    public int getRssiFilter() {
        final String key = "rtk_list_bt_scan_filter_rssi";
        // Defaults to -1000, which is stored on the first read.
        final String defaultValue = "-1000";
        String v = getString(key, null);
        if (TextUtils.isEmpty(v)) {
            putString(key, defaultValue);
            return Integer.parseInt(defaultValue);
        }
        return Integer.parseInt(v);
    }

    public boolean isConnectable() {
        final boolean defaultValue = true;
        return getBoolean("rtk_switch_bt_scan_filter_connectable", defaultValue);
    }

    public boolean isNameNullable() {
        final boolean defaultValue = false;
        return getBoolean("rtk_switch_bt_scan_filter_name_nullable", defaultValue);
    }

    public boolean isHogpServiceEnabled() {
        final boolean defaultValue = false;
        return getBoolean("rtk_switch_bt_scan_filter_hogp_service", defaultValue);
    }

    public String getNameFilter() {
        final String key = "rtk_edittext_bt_scan_filter_name";
        // Returns null when unset, and no default is written.
        return getString(key, null);
    }

    public String getAddressFilter() {
        final String key = "rtk_edittext_bt_scan_filter_address";
        return getString(key, null);
    }

    public String getUuidFilter() {
        final String key = "rtk_edittext_bt_scan_filter_uuid";
        return getString(key, null);
    }
}
