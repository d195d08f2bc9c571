/*
 * Shows a prompt asking the user to turn on device location, with its texts and icon taken from a
 * PermissionRequest.Type. The settings button only opens the system location settings; when the
 * user comes back and onResume finds location on, the host activity finishes with result 101 and
 * the type as an extra, while cancel finishes it with 102. The type comes from the arguments built
 * by newInstance and survives recreation through saved state.
 */
package com.lge.tonentalkfree.permission;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lge.tonentalkfree.databinding.FragmentPermissionRequestBinding;
import com.lge.tonentalkfree.device.gaia.core.utils.LocationUtils;
import com.lge.tonentalkfree.fragment.BaseFragment;
import com.lge.tonentalkplus.tonentalkfree.R;

public class LocationEnableRequestFragment extends BaseFragment {
    FragmentPermissionRequestBinding binding;

    /**
     * Fallback that stays in place when the fragment is created with neither arguments nor saved
     * state.
     */
    private PermissionRequest.Type permissionType = PermissionRequest.Type.LOCATION_SETTING_BY_MANUAL_DOWNLOAD;

    /**
     * 취소 버튼 누를 시
     */
    private void onCancelClicked(View v) {
        if (getActivity() != null) {
            getActivity().setResult(102);
            getActivity().finish();
        }
    }

    /**
     * 설정 버튼 누를 시
     */
    private void onSettingClicked(View v) {
        // Does not finish; the return from settings is detected in onResume.
        if (getActivity() != null) {
            getActivity().startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
    }

    public static LocationEnableRequestFragment newInstance(PermissionRequest.Type permissionType) {
        LocationEnableRequestFragment fragment = new LocationEnableRequestFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("key_permission_type", permissionType);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This also runs on the first resume, so if location is already on, the screen closes at
        // once without showing the prompt.
        if (getActivity() != null && LocationUtils.isLocationEnabled(getActivity())) {
            Intent intent = new Intent();
            intent.putExtra("key_permission_type", permissionType);
            getActivity().setResult(101, intent);
            getActivity().finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("key_permission_type", permissionType);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // Saved state wins over arguments, so a recreated fragment keeps the type written in
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            if (args != null) {
                permissionType = (PermissionRequest.Type) args.getSerializable("key_permission_type");
            } else {
                return;
            }
        } else {
            permissionType = (PermissionRequest.Type) savedInstanceState.getSerializable("key_permission_type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_permission_request, container, false);

        binding.imageViewIcon.setImageResource(permissionType.getIconResId());
        binding.textViewTitle.setText(permissionType.getTitleResId());
        // Reads back the title just set and appends the title label and the number 1 for screen
        // readers.
        binding.textViewTitle.setContentDescription(binding.textViewTitle.getText() + ", " + getString(R.string.title) + " 1");
        binding.textViewContent.setText(permissionType.getDescriptionResId());

        // A negative sub-description id, such as the -1 used by
        // LOCATION_SETTING_BY_MANUAL_DOWNLOAD, hides the second line and clears its text.
        if (permissionType.getDescriptionSubResId() >= 0) {
            binding.textViewSubContent.setVisibility(View.VISIBLE);
            binding.textViewSubContent.setText(permissionType.getDescriptionSubResId());
        } else {
            binding.textViewSubContent.setVisibility(View.GONE);
            binding.textViewSubContent.setText("");
        }

        binding.btnCancel.setOnClickListener((View view) -> onCancelClicked(view));
        binding.btnSetting.setOnClickListener((View view) -> onSettingClicked(view));

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds and drops the binding so the fragment holds no views after its view is
        // destroyed.
        if (binding != null) {
            binding.unbind();
            binding = null;
        }
    }
}
