/*
 * Shows the scan-filter settings screen from an XML resource and stores its values in the shared
 * "rtk_preference" file.
 */
package com.lge.sdk.support.scanner;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.lge.sdk.support.R;
import com.lge.sdk.support.settings.BasePreferenceFragment;

public class ScannerFilterPreferenceFragment extends BasePreferenceFragment {
    /**
     * Takes no parameters; the empty arguments bundle only satisfies the fragment API.
     */
    public static ScannerFilterPreferenceFragment newInstance() {
        ScannerFilterPreferenceFragment fragment = new ScannerFilterPreferenceFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // RtkSettings reads these keys from its own preference file.
        getPreferenceManager().setSharedPreferencesName("rtk_preference");
        // The file name is set first so that the inflated preferences read and write that file.
        setPreferencesFromResource(R.xml.pref_scan_filter, rootKey);
    }

    /**
     * No immediate reaction is needed here, because values are read when they are used.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
    }
}
