/*
 * Hosts whichever equalizer panel the current device supplies: on view creation it asks
 * BaseDeviceManager for its settings fragment and places it in the equalizer_view container,
 * tagged with the device name.
 */
package com.lge.tonentalkfree.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lge.tonentalkplus.tonentalkfree.R;

public class HomeEqualizerFragment extends BaseFragment {

    private BaseDeviceManager deviceManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_equalizer, container, false);
        ButterKnife.bind(this, view);

        this.deviceManager = BaseDeviceManager.getInstance();
        attachEqualizerView();

        return view;
    }

    private void attachEqualizerView() {
        // With no device manager, or no settings fragment, the container stays empty; replace
        // swaps out any fragment already in it.
        if (deviceManager != null && deviceManager.getSettingsFragment() != null) {
            BaseFragment equalizerFragment = (BaseFragment) deviceManager.getSettingsFragment();
            getChildFragmentManager().beginTransaction().replace(R.id.equalizer_view, equalizerFragment, deviceManager.getDeviceName()).commit();
        }
    }
}
