package com.lge.sdk.support.settings;

import android.content.SharedPreferences;

import androidx.preference.PreferenceFragmentCompat;

/**
 * Declares the change listener without a body, so each subclass must supply
 * onSharedPreferenceChanged. It listens to its preference file while resumed.
 */
abstract public class BasePreferenceFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }
}
