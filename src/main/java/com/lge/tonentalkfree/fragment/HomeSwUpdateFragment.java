/*
 * Shows whether a software update is needed and opens the device settings when tapped. The
 * description is chosen once in onCreateView from the stored need_software_update flag, and the
 * device manager captured there supplies the settings intent on click.
 */
package com.lge.tonentalkfree.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkplus.tonentalkfree.R;

public class HomeSwUpdateFragment extends BaseFragment {
    TextView textViewSwUpdateDescription;

    private BaseDeviceManager deviceManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_sw_update, container, false);
        ButterKnife.bind(this, view);

        // Set before onCreateView returns, so it is in place before any click can reach swUpdate.
        deviceManager = BaseDeviceManager.getInstance();

        // Without an activity the text stays as the layout defines it; a missing flag reads as
        // false, i.e. latest software.
        if (getActivity() != null) {
            boolean needUpdate = Preference.getInstance().getBooleanValue(getActivity(), "need_software_update", false);
            textViewSwUpdateDescription.setText(needUpdate ? R.string.sw_update_description_need_to_update : R.string.currently_using_the_latest_software);
        }

        return view;
    }

    void swUpdate() {
        Intent intent = deviceManager.getSettingsIntent(getContext());

        // A null intent means there is nothing to open, so the tap does nothing.
        if (intent != null) {
            startActivityWithIntent(intent);
        }
    }
}
