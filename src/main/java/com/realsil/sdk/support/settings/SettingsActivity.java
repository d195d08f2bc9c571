/*
 * Shows one of two preference screens, chosen by the launching intent's action.
 * "rtk.action.settings.BT_SCAN_FILTER" shows the scan filter fragment and
 * "rtk.action.settings.DEVELOPER_OPTIONS" shows the developer fragment, each with its own toolbar
 * title. Any other or missing action leaves the container empty under the general settings title.
 */
package com.realsil.sdk.support.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.realsil.sdk.support.R;
import com.realsil.sdk.support.base.BaseActivity;

public class SettingsActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // The action stays null when there is no intent, which ends in the final branch.
        String action = null;
        Intent intent = getIntent();
        if (intent != null) {
            action = intent.getAction();
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The general title is set first, and a matching action overrides it below.
        toolbar.setTitle(R.string.rtk_settings_title);
        setSupportActionBar(toolbar);
        if (J() != null) {
            J().s(true);
        }

        // Tapping the navigation icon acts like the back key.
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        if ("rtk.action.settings.BT_SCAN_FILTER".equals(action)) {
            toolbar.setTitle(R.string.rtk_category_bt_scan_filter_settings);

            // replace, not add, so rerunning onCreate swaps in a new fragment instead of stacking
            // a second one.
            getFragmentManager().beginTransaction()
                    .replace(R.id.setting_container, ScannerFilterPreferenceFragment.newInstance(), "ScannerFilterPreferenceFragment")
                    .commit();
        } else if ("rtk.action.settings.DEVELOPER_OPTIONS".equals(action)) {
            toolbar.setTitle(R.string.rtk_category_developer_settings);

            getFragmentManager().beginTransaction()
                    .replace(R.id.setting_container, DevelopmentPreferenceFragment.newInstance(), "DevelopmentPreferenceFragment")
                    .commit();
        } else {
            return;
        }
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }
}
