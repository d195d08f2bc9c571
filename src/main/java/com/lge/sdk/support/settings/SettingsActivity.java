/*
 * Hosts one of two preference screens, scan filter or developer options, chosen by the launching
 * intent's action, under a toolbar whose back arrow acts as a back press.
 */
package com.lge.sdk.support.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.lge.sdk.support.R;
import com.lge.sdk.support.base.BaseActivity;
import com.lge.sdk.support.scanner.ScannerFilterPreferenceFragment;

public class SettingsActivity extends BaseActivity {

    private void onNavigationClick(View v) {
        onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Intent intent = getIntent();
        // Stays null without an intent, which falls through both action checks.
        String action = null;
        if (intent != null) {
            action = intent.getAction();
        }

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_settings);
        setSupportActionBar(toolbar);
        // Checked because no action bar may be available after setSupportActionBar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        SettingsActivity activity = this;
        // Routes the toolbar's navigation icon to onBackPressed through onNavigationClick.
        toolbar.setNavigationOnClickListener(v -> activity.onNavigationClick(v));

        // Any other action leaves the container empty, with the generic settings title.
        if ("rtk.action.settings.BT_SCAN_FILTER".equals(action)) {
            toolbar.setTitle(R.string.title_scan_filter);
            // replace keeps at most one screen in the container, and commitAllowingStateLoss does
            // not throw if the state has already been saved.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, ScannerFilterPreferenceFragment.newInstance(), "ScannerFilterPreferenceFragment")
                    .commitAllowingStateLoss();
        } else if ("rtk.action.settings.DEVELOPER_OPTIONS".equals(action)) {
            toolbar.setTitle(R.string.title_developer_options);
            // The developer-options fragment and its tag both come from that class's companion
            // object.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, DevelopmentPreferenceFragment.Companion.newInstance(), DevelopmentPreferenceFragment.Companion.getTag())
                    .commitAllowingStateLoss();
        }
    }
}
