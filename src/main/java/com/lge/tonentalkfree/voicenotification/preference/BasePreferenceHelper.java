/*
 * Wraps one private SharedPreferences file named after the application's package and gives
 * subclasses typed load and save helpers. Each save opens a fresh editor and calls commit, which
 * writes synchronously, so the value is on disk before the call returns. Loads fall back to the
 * caller's default, except strings, which fall back to null.
 */
package com.lge.tonentalkfree.voicenotification.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class BasePreferenceHelper {
    private SharedPreferences preferences;

    protected BasePreferenceHelper(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    protected int loadInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    /**
     * Returns null when the key has never been written, so callers must check for null or empty.
     */
    protected String loadString(String key) {
        return preferences.getString(key, null);
    }

    protected boolean loadBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    protected void saveInt(String key, int value) {
        edit().putInt(key, value)
                .commit();
    }

    protected void saveString(String key, String value) {
        edit().putString(key, value)
                .commit();
    }

    protected void saveBoolean(String key, boolean value) {
        edit().putBoolean(key, value)
                .commit();
    }

    /**
     * A new Editor per call means each save is committed on its own rather than batched with
     * others.
     */
    private SharedPreferences.Editor edit() {
        return preferences.edit();
    }
}
