/*
 * Shows the terms-of-use text with a close icon and a hidden gesture: a fast tap sequence on one
 * layout region shows a debug ID dialog and sends a debug log file. onCreate inflates the layout
 * and hides each text section whose string resource is empty. onVersionTapped counts quick taps
 * and fires at most once per activity instance. The firing step shows the dialog through
 * showDebugIdDialog and passes the device log helper to the app log sender.
 */
package com.lge.tonentalkfree.activity;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.lge.tonentalkfree.applog.AppDebugFileLogHelper;
import com.lge.tonentalkfree.applog.DeviceDebugFileLogHelper;
import com.lge.tonentalkfree.databinding.ActivityTermsOfUseBinding;
import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lge.tonentalkfree.dialog.ConfirmDialog;
import com.lge.tonentalkfree.lgalamp.stateinfo.StateInfoManagementHelper;
import com.lge.tonentalkfree.preference.EncryptedPreferences;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkplus.tonentalkfree.R;

public class TermsOfUseDisplayActivity extends BaseActivity {

    ActivityTermsOfUseBinding binding;

    /**
     * Wall-clock time of the previous tap in milliseconds; it starts at 0, so the first tap always
     * counts as a new chain.
     */
    private long lastTapTime = 0;

    /**
     * Taps that followed the previous one by less than a second; -1 means the gesture has already
     * fired and later taps are ignored.
     */
    private int tapCount = 0;

    @Override
    protected String getScreenName() {
        return "TermsOfUseDisplayActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_terms_of_use);

        binding.imageView.setVisibility(View.VISIBLE);
        binding.button.setVisibility(View.GONE);
        binding.fastScroller.setScrollView(binding.scrollView);
        binding.space.setVisibility(View.GONE);

        binding.linearLayout.setVisibility(View.GONE);
        // Each text view is hidden when its string resource is empty, so only sections that have
        // text take up space.
        binding.textView1.setVisibility(getString(R.string.setup_lgbluetoothremote_terms_of_use_contents_11).isEmpty() ? View.GONE : View.VISIBLE);
        binding.textView2.setVisibility(getString(R.string.setup_lgbluetoothremote_terms_of_use_contents_12).isEmpty() ? View.GONE : View.VISIBLE);
        binding.textView3.setVisibility(getString(R.string.setup_lgbluetoothremote_terms_of_use_contents_13).isEmpty() ? View.GONE : View.VISIBLE);
        binding.textView4.setVisibility(getString(R.string.setup_lgbluetoothremote_terms_of_use_contents_14).isEmpty() ? View.GONE : View.VISIBLE);
        binding.textView5.setVisibility(getString(R.string.setup_lgbluetoothremote_terms_of_use_contents_15).isEmpty() ? View.GONE : View.VISIBLE);
        binding.textView6.setVisibility(getString(R.string.setup_lgbluetoothremote_terms_of_use_contents_16).isEmpty() ? View.GONE : View.VISIBLE);
        binding.textView7.setVisibility(getString(R.string.setup_lgbluetoothremote_terms_of_use_contents_17).isEmpty() ? View.GONE : View.VISIBLE);

        binding.textView8.setText(R.string.home_terms_of_use);
        // Spoken description is the heading text, a comma, the title string, a space and the
        // number 1.
        binding.textView8.setContentDescription(binding.textView8.getText()+", "+getString(R.string.title)+" "+1);

        binding.imageView.setOnClickListener(this::onCloseClicked);
        binding.linearLayout3.setOnClickListener(this::onVersionTapped);
    }

    private void onCloseClicked(View view) {
        finish();
    }

    private void onVersionTapped(View view) {
        if (tapCount < 0)
            return;

        // A gap of 1000 ms or more resets the chain to 0, not 1, so reaching 15 takes 16 taps,
        // each under a second after the one before.
        if (System.currentTimeMillis() - lastTapTime >= 1000) {
            tapCount = 0;
        } else {
            tapCount++;
        }
        lastTapTime = System.currentTimeMillis();

        if (tapCount >= 15) {

            // With a stored country code of RU (any case) nothing is shown, but the gesture is
            // still locked below.
            if (!Preference.getInstance().getAlampCountryCode(this).equalsIgnoreCase("RU")) {
                // Also requires a device manager instance that reports ready; otherwise the chain
                // ends silently.
                if (BaseDeviceManager.getInstance() != null && BaseDeviceManager.getInstance().isReady()) {
                    // Show Debug ID
                    showDebugIdDialog();
                    AppDebugFileLogHelper.INSTANCE.sendDebugLogFile(getApplicationContext(), DeviceDebugFileLogHelper.INSTANCE);
                }
            }

            // Locks the gesture for the rest of this activity's life, whether or not the dialog
            // appeared.
            tapCount = -1;
        }
    }

    private static void dismissDialog(ConfirmDialog confirmDialog, Object it) throws Exception {
        confirmDialog.dismiss();
    }

    private void showDebugIdDialog() {
        // The debug ID comes from the state info when it exists, otherwise from the encrypted
        // preferences.
        ConfirmDialog confirmDialog = new ConfirmDialog(this, getString(R.string.debug_id), StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo () != null ? StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo ().getAppUniqueId () : EncryptedPreferences.INSTANCE.getAppUniqueId(this));
        confirmDialog.show();
        // The confirm button only dismisses the dialog.
        confirmDialog.confirmClicks().subscribe(it -> dismissDialog(confirmDialog, it));

    }
}
