package com.lge.sdk.support.scanner;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.lge.sdk.support.settings.BasePreferenceFragment;

public class ScannerFilterPreferenceFragment extends BasePreferenceFragment {
    public static ScannerFilterPreferenceFragment newInstance() {
        ScannerFilterPreferenceFragment fragment = new ScannerFilterPreferenceFragment();
        Bundle args = new Bundle();
        // An empty argument bundle still makes getArguments() non-null.
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Preference changes are ignored on this screen.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
    }
}
