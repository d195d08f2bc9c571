/*
 * Shows the first connection guide page by inflating its layout and running ButterKnife on it.
 * setupView is called after binding, but its body is empty, so the page shows the layout as
 * inflated.
 */
package com.lge.tonentalkfree.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.lge.tonentalkplus.tonentalkfree.R;

public class ConnectionTalkGuidePage1Fragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_connection_talk_guide_page1, container, false);

        ButterKnife.bind(this, v);

        setupView();

        return v;
    }

    private void setupView() {
    }
}
