/*
 * Home card that counts the use in Preference and opens FitTestActivity when tapped. The layout is
 * inflated and bound so that a fit_test click reaches fitTest.
 */
package com.lge.tonentalkfree.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.lge.tonentalkfree.activity.FitTestActivity;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkplus.tonentalkfree.R;

public class HomeFitTestFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_fit_test, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    // region Event Handlers
    void fitTest() {
        // The counter grows by 1.0 on every tap, before the activity starts, with no check of
        // device state.
        Preference.getInstance().increaseHomeFitTestUseCount(getContext(), 1.0f);
        startActivity(new Intent(getContext(), FitTestActivity.class));
    }
    // endregion Event Handlers
}
