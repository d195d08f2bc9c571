/*
 * Shows one permission explanation screen inside a host activity and reports the outcome through
 * that activity's result. The Type given to newInstance picks the icon, the texts and which
 * permission is checked or requested, and it is kept across recreation under one bundle key. The
 * accept button asks the system for the permission, and onResume rechecks it each time the screen
 * comes back. Once the permission is granted, onResume sets result 101 with the type and finishes
 * the activity. Declining sets result 102 and goes back, and showDialog offers a way to the app's
 * system settings page.
 */
package com.lge.tonentalkfree.permission;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.lge.tonentalkfree.common.util.BluetoothUtils;
import com.lge.tonentalkfree.databinding.FragmentPermissionRequestBinding;
import com.lge.tonentalkfree.dialog.CustomButton;
import com.lge.tonentalkfree.dialog.TwoButtonDialog;
import com.lge.tonentalkfree.fragment.BaseFragment;
import com.lge.tonentalkfree.permission.PermissionRequest.Type;
import com.lge.tonentalkplus.tonentalkfree.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequestFragment extends BaseFragment {

    /**
     * Used only when neither saved state nor arguments supply a type; otherwise onCreate replaces
     * it before any view is built.
     */
    private Type type = Type.ACCESS_FINE_LOCATION_BY_MANUAL_DOWNLOAD;

    /**
     * Kept so showDialog can avoid opening a second dialog while one is visible, and so the cancel
     * button can dismiss it.
     */
    private TwoButtonDialog dialog;

    /**
     * Null before onCreateView and after onDestroyView; showDialog checks it because it reads its
     * message from the bound text views.
     */
    @SuppressWarnings("WeakerAccess") /* synthetic access */ FragmentPermissionRequestBinding binding;

    public PermissionRequestFragment() {

    }

    /**
     * @param type permission type to request
     * @return A new instance of fragment PermissionRequestFragment.
     */
    public static PermissionRequestFragment newInstance(Type type) {
        // Puts the type in the arguments under the same key that onCreate and onSaveInstanceState
        // use, so it survives recreation by the system.
        PermissionRequestFragment fragment = new PermissionRequestFragment();
        Bundle args = new Bundle();
        args.putSerializable("key_permission_type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over arguments because onSaveInstanceState writes the type that was
        // current when the fragment was torn down.
        Bundle bundle = savedInstanceState == null ? getArguments() : savedInstanceState;
        if (bundle == null) {
            return;
        }
        this.type = (Type) bundle.getSerializable("key_permission_type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_permission_request, container, false);

        binding.imageViewIcon.setImageResource(type.getIconResId());

        binding.textViewTitle.setText(type.getTitleResId());
        // The spoken label is the title text, a comma, the shared title string and the literal 1.
        binding.textViewTitle.setContentDescription(binding.textViewTitle.getText() + ", " + getString(R.string.title) + " 1");

        binding.textViewContent.setText(type.getDescriptionResId());

        // A negative id means the type has no sub text.
        if (type.getDescriptionSubResId() >= 0) {
            binding.textViewSubContent.setVisibility(View.VISIBLE);
            binding.textViewSubContent.setText(type.getDescriptionSubResId());
        }else {
            binding.textViewSubContent.setVisibility(View.GONE);
            // Clearing the text matters for more than looks, because showDialog appends the sub
            // text to its message only when this text is non-empty.
            binding.textViewSubContent.setText("");
        }

        binding.btnCancel.setText(type.getNegativeBtnTextResId());
        binding.btnCancel.setOnClickListener(this::onDeclineClick);

        binding.btnSetting.setText(type.getPositiveBtnTextResId());
        // The positive button asks for the runtime permission, and the answer is detected in
        // onResume rather than in a result callback here.
        binding.btnSetting.setOnClickListener(this::requestPermission);

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after the system permission prompt and after a return from the settings screen, so
        // a grant made in either place is picked up here.
        boolean isGranted = false;
        if (getActivity() != null) {
            switch (type) {
                // Every type not named below falls back to fine location, matching the default
                // branch in requestPermission; the two switches must stay in step.
                default:
                    isGranted = ContextCompat.checkSelfPermission(getActivity().getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                    break;
                case ACCESS_BACKGROUND_LOCATION_BY_FIND_MY_EARBUD:
                    isGranted = ContextCompat.checkSelfPermission(getActivity().getApplicationContext(), Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
                    break;
                case ACCESS_RECORD_AUDIO:
                    isGranted = ContextCompat.checkSelfPermission(getActivity().getApplicationContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
                    break;
                case ACCESS_BLUETOOTH_BY_GLOBAL:
                    isGranted = BluetoothUtils.hasBluetoothPermissions(getActivity().getApplicationContext());
                    break;
            }
            if (isGranted) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("key_permission_type", type);
                // Uses the same result code and extra as the pre-S Bluetooth path in
                // requestPermission, so the caller sees both as granted.
                getActivity().setResult(101, resultIntent);
                getActivity().finish();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing the binding here keeps views from outliving the fragment and makes showDialog
        // return early afterwards.
        if (binding != null) {
            binding.unbind();
            binding = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written before super so the type is in the bundle that onCreate reads back.
        outState.putSerializable("key_permission_type", type);
        super.onSaveInstanceState(outState);
    }

    @SuppressWarnings("unused")
    private void onDeclineClick(View v) {
        if (getActivity() == null) {
            return;
        }
        // Only the background location type attaches itself to the decline result; other types
        // return 102 with no data.
        if (type == Type.ACCESS_BACKGROUND_LOCATION_BY_FIND_MY_EARBUD) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("key_permission_type", type);
            getActivity().setResult(102, resultIntent);
        } else {
            getActivity().setResult(102);
        }
        // Leaves through the activity's back handling so that the result set above is delivered.
        getActivity().onBackPressed();
    }

    @SuppressWarnings("unused")
    private void requestPermission(View v) {
        if (getActivity() == null) {
            return;
        }
        List<String> permissionRequest = new ArrayList<>();
        int requestCode;
        // Request codes per type are fine location 1, Bluetooth on S and above 2, background
        // location 3 and record audio 4. Because the activity is passed to requestPermissions, the
        // activity, not this fragment, gets onRequestPermissionsResult.
        switch (type) {
            default:
                permissionRequest.add(Manifest.permission.ACCESS_FINE_LOCATION);
                requestCode = 1;
                break;
            case ACCESS_BACKGROUND_LOCATION_BY_FIND_MY_EARBUD:
                permissionRequest.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                requestCode = 3;
                break;
            case ACCESS_RECORD_AUDIO:
                permissionRequest.add(Manifest.permission.RECORD_AUDIO);
                requestCode = 4;
                break;
            case ACCESS_BLUETOOTH_BY_GLOBAL:
                // From Android 12, scanning and connecting need separate runtime permissions, so
                // both are requested together under one code.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    permissionRequest.add(Manifest.permission.BLUETOOTH_SCAN);
                    permissionRequest.add(Manifest.permission.BLUETOOTH_CONNECT);
                    requestCode = 2;
                    break;
                } else {
                    // Case by Global : Android 11 under Continue running program because Bluetooth permission don't need
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("key_permission_type", type);
                    getActivity().setResult(101, resultIntent);
                    getActivity().finish();
                    return;
                }
        }
        // Each branch that reaches this point has added at least one permission; the pre-S
        // Bluetooth branch returns earlier.
        if (permissionRequest.size() > 0) {
            String[] permissions = permissionRequest.toArray(new String[permissionRequest.size()]);
            ActivityCompat.requestPermissions(getActivity(), permissions, requestCode);
        }
    }

    @SuppressWarnings("unused")
    private void openAppSettings(View v) {
        if (getActivity() == null) {
            return;
        }
        // Opens this app's details page in system settings, where the user can grant the
        // permission by hand; onResume then sees the grant.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getActivity().getPackageName(), null));
        getActivity().startActivity(intent);
    }

    public void showDialog() {
        if (getActivity() == null || binding == null) {
            return;
        }
        // A new dialog is built only when none is showing, so repeated calls do not stack dialogs.
        if (dialog == null || !dialog.isShowing()) {
            PermissionRequestFragment fragment = this;
            // The message is the main text, followed by a line break and the sub text when that
            // text is non-empty; content A with sub B gives A, a line break, then B.
            dialog = new TwoButtonDialog(
                    getActivity(),
                    null,
                    binding.textViewContent.getText().toString()
                            + (binding.textViewSubContent.getText().toString().isEmpty() ? "" : "\n" + binding.textViewSubContent.getText().toString()),
                    new CustomButton(R.string.setting, v -> fragment.openAppSettings(v)),
                    new CustomButton(R.string.cancel_button, v -> fragment.dismissDialog(v)));
            dialog.show();
        }
    }

    @SuppressWarnings("unused")
    private void dismissDialog(View v) {
        // Relies on the dialog existing, which holds when this is called from the dialog's own
        // cancel button.
        dialog.dismiss();
    }

}
