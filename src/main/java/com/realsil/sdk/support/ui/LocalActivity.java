/*
 * Hosts one fragment under a toolbar, picked from the intent action. rtk.action.local.DEVICE_INFO
 * shows DeviceInfoFragment and rtk.action.local.DEPENDENCE_INFO shows DependenceFragment, each
 * with its own toolbar title. Any other or missing action falls back to DeviceInfoFragment. The
 * toolbar's navigation arrow simply acts as the back button.
 */
package com.realsil.sdk.support.ui;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.realsil.sdk.support.R$id;
import com.realsil.sdk.support.R$layout;
import com.realsil.sdk.support.R$string;
import com.realsil.sdk.support.base.BaseActivity;

/**
 * {@link LocalActivity} shows a toolbar-enabled activity hosting either the device information
 * or the dependence list, chosen by the intent action.
 */
public class LocalActivity extends BaseActivity {

    private void onNavigationClick(View v) {
        onBackPressed();
    }

    @Override
    public void onCreate(@org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R$layout.b);
        FragmentTransaction transaction;
        // The action can be null; the string constants are compared with equals on themselves, so
        // a null action reaches the default branch instead of throwing.
        String intentAction = getIntent().getAction();
        Toolbar toolbar = findViewById(R$id.m);
        toolbar.setTitle(R$string.i);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().s(true);
        }
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        if ("rtk.action.local.DEVICE_INFO".equals(intentAction)) {
            toolbar.setTitle(R$string.i);
            transaction = getSupportFragmentManager().beginTransaction().r(R$id.b, DeviceInfoFragment.newInstance(),
                    "DeviceInfoFragment");
        } else if ("rtk.action.local.DEPENDENCE_INFO".equals(intentAction)) {
            toolbar.setTitle(R$string.h);
            transaction = getSupportFragmentManager().beginTransaction().r(R$id.b, DependenceFragment.newInstance(), "DependenceFragment");
        } else {
            transaction = getSupportFragmentManager().beginTransaction().r(R$id.b, DeviceInfoFragment.newInstance(),
                    "DeviceInfoFragment");
        }
        // Every branch assigns transaction, so it is never null here.
        transaction.h();
    }
}
