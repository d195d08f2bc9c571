/*
 * Opens the find-my-earbud screen from the home card once location access is in place. A tap runs
 * checkLocationAndStart. That method either starts FindMyEarbudConnectedActivity and counts the
 * use, or sends PermissionRequestActivity the missing permission type through the launcher
 * registered in onCreate. onPermissionResult reads that type back and runs the check again.
 */
package com.lge.tonentalkfree.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.lge.tonentalkfree.activity.FindMyEarbudConnectedActivity;
import com.lge.tonentalkfree.device.gaia.core.utils.LocationUtils;
import com.lge.tonentalkfree.permission.PermissionRequest;
import com.lge.tonentalkfree.permission.PermissionRequestActivity;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkplus.tonentalkfree.R;

public class HomeFindMyEarbudFragment extends BaseFragment {
    private ActivityResultLauncher<Intent> permissionLauncher;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Activity result launchers must be registered before the fragment is started, so the
        // launcher is created here rather than on tap.
        registerPermissionLauncher();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_find_my_earbud, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    private void checkLocationAndStart() {
        // Without an attached activity, the tap does nothing.
        if (null != getActivity()) {
            if (LocationUtils.hasLocationPermission(getActivity())) {
                // Fine location is checked first. Background location is also required, but only
                // on Android Q and later; 0 is PackageManager.PERMISSION_GRANTED.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                        || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_BACKGROUND_LOCATION) == 0) {
                    Preference.getInstance().increaseHomeFindMyEarbudUseCount(getContext(), 1.0f);
                    startActivity(new Intent(getContext(), FindMyEarbudConnectedActivity.class));
                } else {
                    // The type is sent as an extra under key_permission_type, the same key
                    // onPermissionResult reads back.
                    Intent intent = new Intent(getActivity(), PermissionRequestActivity.class);
                    intent.putExtra("key_permission_type",
                            PermissionRequest.Type.ACCESS_BACKGROUND_LOCATION_BY_FIND_MY_EARBUD);
                    permissionLauncher.launch(intent);
                }
            } else {
                Intent intent = new Intent(getActivity(), PermissionRequestActivity.class);
                intent.putExtra("key_permission_type",
                        PermissionRequest.Type.ACCESS_FINE_LOCATION_BY_FIND_MY_EARBUD);
                permissionLauncher.launch(intent);
            }
        }
    }

    private void onPermissionResult(final ActivityResult result) {
        // On result code 101 with data, the returned type decides the next step. For either
        // find-my-earbud location type the check runs again, so a fine-location grant is followed
        // by the background-location request on Q and later.
        if (result.getResultCode() == 101 && result.getData() != null) {
            PermissionRequest.Type type = (PermissionRequest.Type) result.getData()
                    .getSerializableExtra("key_permission_type");
            if (type != null) {
                // Other permission types fall through the switch and do nothing.
                switch (type) {
                    case ACCESS_FINE_LOCATION_BY_FIND_MY_EARBUD:
                    case ACCESS_BACKGROUND_LOCATION_BY_FIND_MY_EARBUD:
                        checkLocationAndStart();

                        break;
                }
            }
        } else {
            Preference.getInstance().increaseHomeFindMyEarbudUseCount(getContext(), 1.0f);
            startActivity(new Intent(getContext(), FindMyEarbudConnectedActivity.class));
        }
    }

    private void registerPermissionLauncher() {
        // The null check keeps registration to at most once per instance.
        if (permissionLauncher == null) {
            permissionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    this::onPermissionResult);
        }
    }

    // region Event Handlers
    void findMyEarbud() {
        checkLocationAndStart();
    }

    // endregion Event Handlers
}
