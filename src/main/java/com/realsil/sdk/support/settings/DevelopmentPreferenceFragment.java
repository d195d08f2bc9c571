/*
 * Developer options screen backed by the "rtk_preference" preferences file. Tapping the
 * "switch_log" switch sets the WriteLog level to 7 when the switch is on and to -1 when it is off.
 */
package com.realsil.sdk.support.settings;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;

import com.realsil.sdk.core.logger.WriteLog;
import com.realsil.sdk.support.R;
import com.realsil.sdk.support.base.BasePreferenceFragment;

public class DevelopmentPreferenceFragment extends BasePreferenceFragment {

    public static DevelopmentPreferenceFragment newInstance() {
        DevelopmentPreferenceFragment ret = new DevelopmentPreferenceFragment();
        Bundle args = new Bundle();
        ret.setArguments(args);
        return ret;
    }

    @Override
    public void initPreferences() {
        // This must run before addPreferencesFromResource so the inflated preferences read and
        // write the file RtkSettings opens.
        getPreferenceManager().setSharedPreferencesName("rtk_preference");
        addPreferencesFromResource(R.xml.development_preferences);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // The switch's state is read after the tap has toggled it. If WriteLog has no instance,
        // the level is left unchanged. Every tap still reaches the default handling below.
        if ("switch_log".equals(preference.getKey())) {
            SwitchPreference sp = ((SwitchPreference) findPreference("switch_log"));
            if (sp != null && WriteLog.getInstance() != null) {
                if (sp.isChecked()) {
                    WriteLog.getInstance().setLogLevel(7);
                } else {
                    WriteLog.getInstance().setLogLevel(-1);
                }
            }
        }

        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
