/*
 * Hosts one prompt screen chosen by the PermissionRequest.Type in the launching intent: the
 * location-setting type gets LocationEnableRequestFragment and every other type gets
 * PermissionRequestFragment. It also receives runtime permission results, finishing with result
 * 101 on a grant and otherwise asking the fragment to show its dialog once the system will no
 * longer ask. The type is kept in saved state so the back-press and resume checks still work after
 * recreation.
 */
package com.lge.tonentalkfree.permission;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.lge.tonentalkfree.activity.BaseActivity;
import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.util.BluetoothUtils;
import com.lge.tonentalkfree.fragment.BaseFragment;
import com.lge.tonentalkplus.tonentalkfree.R;

/**
 * 권한 설정 안내를 처리하는 Activity
 */
public class PermissionRequestActivity extends BaseActivity {
    private PermissionRequest.Type permissionType;

    @Override
    protected String getScreenName() {
        return PermissionRequestActivity.class.getSimpleName();
    }

    /**
     * For the Bluetooth type, back press runs the normal handling, then finishes without animation
     * and posts EXIT_APP on the bus, so declining Bluetooth access leaves the app.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (permissionType == PermissionRequest.Type.ACCESS_BLUETOOTH_BY_GLOBAL) {
            finishWithoutAnimation();
            RxBus.getInstance().postEvent(RxEvent.EXIT_APP);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_title);

        // Fragments are added only on a fresh start; after recreation the fragment manager
        // restores them and only the type is read back.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (intent == null) {
                return;
            }

            // A missing type adds no fragment, which leaves the container empty.
            permissionType = (PermissionRequest.Type) intent.getSerializableExtra("key_permission_type");
            if (permissionType != null) {
                FragmentTransaction transaction;
                BaseFragment fragment;
                String fragmentTag;
                switch (permissionType) {
                    case LOCATION_SETTING_BY_MANUAL_DOWNLOAD:
                        transaction = getSupportFragmentManager().beginTransaction();
                        fragment = LocationEnableRequestFragment.newInstance(permissionType);
                        fragmentTag = LocationEnableRequestFragment.class.getSimpleName();
                        break;
                    default:
                        transaction = getSupportFragmentManager().beginTransaction();
                        fragment = PermissionRequestFragment.newInstance(permissionType);
                        fragmentTag = PermissionRequestFragment.class.getSimpleName();
                        break;
                }

                // commitAllowingStateLoss lets the replace go through even if the activity state
                // has already been saved.
                transaction
                        .replace(R.id.container, fragment, fragmentTag)
                        .commitAllowingStateLoss();
            }
        } else {
            permissionType = (PermissionRequest.Type) savedInstanceState.getSerializable("key_permission_type");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Intent intent = new Intent();
        intent.putExtra("key_permission_type", permissionType);

        // Handles each permission in order, and every granted one sets result 101 with the type
        // and finishes, so one grant among several is enough to close the screen.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                // A denied background location, while fine location is also denied, closes the
                // screen without animation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                        && permissions[i].equals(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                        && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
                    finishWithoutAnimation();
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    // A false rationale after a denial is the case where the system shows no
                    // further request, so the fragment's own dialog is used. The fragment is found
                    // by the tag set in onCreate, so nothing happens while the location fragment
                    // is shown.
                    PermissionRequestFragment fragment = (PermissionRequestFragment) getSupportFragmentManager().findFragmentByTag(PermissionRequestFragment.class.getSimpleName());
                    if (fragment != null && fragment.isAdded()) {
                        fragment.showDialog();
                    }
                }
            } else {
                setResult(101, intent);
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every type except the Bluetooth one requires Bluetooth permissions to be granted
        // already; without them the screen closes at once.
        if (permissionType != PermissionRequest.Type.ACCESS_BLUETOOTH_BY_GLOBAL
                && !BluetoothUtils.hasBluetoothPermissions(this)) {
            finishWithoutAnimation();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("key_permission_type", permissionType);
        super.onSaveInstanceState(outState);
    }
}
