/*
 * Terms-of-use screen that leads to the main screen. onCreate shows a confirmation popup, hides
 * paragraphs whose strings are empty and, on Android 13 or later, asks once for the notification
 * permission. The popup text adds a changed-terms notice when the launching intent sets
 * key_tos_changed. Agreeing records terms version 3 and opens MainActivity; going back closes the
 * screen and posts FINISH_INTRO. Whether the user was shown a rationale or granted the permission
 * is kept in Preference, written both before the request and in the result callback.
 */
package com.lge.tonentalkfree.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.databinding.ActivityTermsOfUseBinding;
import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lge.tonentalkfree.dialog.ConfirmDialog;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkplus.tonentalkfree.R;

public class TermsOfUseActivity extends BaseActivity {
    ActivityTermsOfUseBinding binding;
    ConfirmDialog confirmDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_terms_of_use);
        binding.button.setOnClickListener(this::onAgreeClicked);

        // A missing intent or extra leaves changed false, which gives the plain popup text.
        boolean changed = false;
        if (getIntent() != null) {
            changed = getIntent().getBooleanExtra("key_tos_changed", false);
        }
        showTermsDialog(changed);

        binding.fastScroller.setScrollView(binding.scrollView);

        // visible resource settings
        binding.space.setVisibility(View.GONE);
        binding.linearLayout.setVisibility(View.GONE);

        // Each paragraph view is hidden when its string resource is empty, so a locale with an
        // empty string shows no blank paragraph.
        binding.textView1.setVisibility(!getString(R.string.setup_lgbluetoothremote_terms_of_use_contents_11).isEmpty() ? View.VISIBLE : View.GONE);
        binding.textView2.setVisibility(!getString(R.string.setup_lgbluetoothremote_terms_of_use_contents_12).isEmpty() ? View.VISIBLE : View.GONE);
        binding.textView3.setVisibility(!getString(R.string.setup_lgbluetoothremote_terms_of_use_contents_13).isEmpty() ? View.VISIBLE : View.GONE);
        binding.textView4.setVisibility(!getString(R.string.setup_lgbluetoothremote_terms_of_use_contents_14).isEmpty() ? View.VISIBLE : View.GONE);
        binding.textView5.setVisibility(!getString(R.string.setup_lgbluetoothremote_terms_of_use_contents_15).isEmpty() ? View.VISIBLE : View.GONE);
        binding.textView6.setVisibility(!getString(R.string.setup_lgbluetoothremote_terms_of_use_contents_16).isEmpty() ? View.VISIBLE : View.GONE);
        binding.textView7.setVisibility(!getString(R.string.setup_lgbluetoothremote_terms_of_use_contents_17).isEmpty() ? View.VISIBLE : View.GONE);

        // This runs only while the first-check preference is true and clears it at the end, so the
        // permission is requested at most once per stored preference, even if it stays denied. If
        // the permission is not granted and no choice has been recorded, the current rationale
        // flag is stored before requesting with code 1003.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && Preference.getInstance().isFirstCheckedPostNotification(this)) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                if (!Preference.getInstance().isSelectedPostNotification(this)) {

                    Preference.getInstance().setSelectedPostNotification(this,
                            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS));
                }
                ActivityCompat.requestPermissions(TermsOfUseActivity.this, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        1003);
            }
            Preference.getInstance().setFirstCheckedPostNotification(this, false);
        }

    }

    @SuppressLint("CheckResult")
    private void showTermsDialog(boolean changed) {
        // A new dialog is created only when none exists or the current one is not showing, so
        // calls made while it is visible do nothing.
        if ((confirmDialog == null) || !confirmDialog.isShowing()) {
            String msg = changed ?
                    getString(R.string.terms_of_use_changed) + "\n" + getString(R.string.terms_of_use_popup) :
                    getString(R.string.terms_of_use_popup);
            confirmDialog = new ConfirmDialog(this, null, msg);
            confirmDialog.show();
            confirmDialog.confirmClicks().subscribe(this::onConfirmDialogResult);
        }
    }

    /**
     * Any confirm emission just dismisses the popup; the emitted value is ignored.
     */
    private void onConfirmDialogResult(Object verdict) throws Exception {
        confirmDialog.dismiss();
    }

    @Override
    protected String getScreenName() {
        return "TermsOfUseActivity";
    }

    /**
     * Stores terms version 3 and writes false to terms_of_use_firebase before opening
     * MainActivity. Its extra_device_connected is true only when a device manager exists and
     * reports ready. This activity itself is not finished here.
     */
    private void onAgreeClicked(View v) {

        Preference.getInstance().setTermsOfUseVersion(this, 3);
        Preference.getInstance().putBoolean(this, "terms_of_use_firebase", false);

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("extra_device_connected", BaseDeviceManager.getInstance() != null && BaseDeviceManager.getInstance().isReady());
        startActivityWithAnimation(intent, R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        // Back does not accept the terms: it closes this screen and posts FINISH_INTRO.
        super.onBackPressed();
        finishWithoutAnimation();
        RxBus.getInstance().postEvent(RxEvent.FINISH_INTRO);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // isGranted turns false at the first denied result, and an empty result leaves it
            // true. Every permission result on Android 13 or later is handled here, whatever its
            // request code.
            boolean isGranted = true;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    isGranted = false;
                    break;
                }
            }
            // The choice is written only once: true when the permission was granted, otherwise the
            // current rationale flag.
            if (!Preference.getInstance().isSelectedPostNotification(this)) {
                Preference.getInstance().setSelectedPostNotification(this, isGranted ||
                        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS));
            }
        }
    }

}
