package com.lge.sdk.support.settings;

import android.content.SharedPreferences;

import androidx.preference.PreferenceFragmentCompat;

/**
 * Declares the change listener without a body, so each subclass must supply
 * onSharedPreferenceChanged.
 */
abstract public class BasePreferenceFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
}
