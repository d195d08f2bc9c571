/*
 * Scan filter settings screen inflated into the "rtk_preference" file. Its name, address and UUID
 * text entries use the same keys that RtkSettings reads.
 */
package com.realsil.sdk.support.settings;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.realsil.sdk.support.R;
import com.realsil.sdk.support.base.BasePreferenceFragment;

public class ScannerFilterPreferenceFragment extends BasePreferenceFragment {
    public static ScannerFilterPreferenceFragment newInstance() {
        ScannerFilterPreferenceFragment ret = new ScannerFilterPreferenceFragment();
        Bundle args = new Bundle();
        ret.setArguments(args);
        return ret;
    }

    @Override
    public void initPreferences() {
        getPreferenceManager().setSharedPreferencesName("rtk_preference");
        addPreferencesFromResource(R.xml.bt_scan_filter_preferences);

        // One SummaryListener is created per text filter key, after the preferences are inflated,
        // and the objects are not kept here.
        new BasePreferenceFragment.SummaryListener("rtk_edittext_bt_scan_filter_name");
        new BasePreferenceFragment.SummaryListener("rtk_edittext_bt_scan_filter_address");
        new BasePreferenceFragment.SummaryListener("rtk_edittext_bt_scan_filter_uuid");
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
