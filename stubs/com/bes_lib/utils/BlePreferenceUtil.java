// Stand-in for the BES SDK class (not served by any registry): only what the app calls.
package com.bes_lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the SDK's own shared preferences file.
 */
public class BlePreferenceUtil {

    private static final String FILE_NAME = "bes_ble_preference";

    /**
     * Strings, integers and booleans are kept as such; any other value is kept as its toString.
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = preferences(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * The type of defaultValue chooses how the stored value is read.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences preferences = preferences(context);
        if (defaultValue instanceof Integer) {
            return preferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defaultValue);
        }
        return preferences.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
