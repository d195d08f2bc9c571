/*
 * Shows the app's version name as a labelled line, with a separate spoken form for accessibility,
 * through data binding.
 */
package com.lge.tonentalkfree.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lge.tonentalkfree.common.util.CommonUtils;
import com.lge.tonentalkfree.databinding.FragmentHomeAppVersionBinding;
import com.lge.tonentalkplus.tonentalkfree.R;

import java.util.Locale;

public class HomeAppVersionFragment extends BaseFragment {
    FragmentHomeAppVersionBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_home_app_version, container, false);
        // The visible text is label, space, version; the accessibility label uses its own string
        // and a comma, so screen readers pause before the version.
        binding.versionText.setText(String.format(Locale.getDefault(), "%s %s", getString(R.string.app_version), CommonUtils.getAppVersionName(requireActivity())));
        binding.versionText.setContentDescription(String.format(Locale.getDefault(), "%s, %s", getString(R.string.accessibility_app_version), CommonUtils.getAppVersionName(requireActivity())));
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding exists only between onCreateView and here; releasing it keeps the destroyed
        // view from being held.
        if (binding != null) {
            binding.unbind();
            binding = null;
        }
    }
}
