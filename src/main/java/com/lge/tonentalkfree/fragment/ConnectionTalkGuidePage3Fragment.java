/*
 * Shows the third connection guide page. ButterKnife assigns the image and the no-popup text, the
 * text is drawn underlined, and tapping it asks the parent fragment to show page 3.
 */
package com.lge.tonentalkfree.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lge.tonentalkplus.tonentalkfree.R;

public class ConnectionTalkGuidePage3Fragment extends BaseFragment {

    ImageView bgSplashGuide3;
    TextView tvNoPopUp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_connection_talk_guide_page3, container, false);

        ButterKnife.bind(this, v);

        // ORs in the underline flag, so paint flags already set on the text view stay on.
        tvNoPopUp.setPaintFlags(tvNoPopUp.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        return v;
    }

    /**
     * The parent must be a ConnectionUserGuidePageFragment, or the cast throws ClassCastException.
     * With no parent fragment, the call throws NullPointerException.
     */
    void onClickNoPopUp() {
        ((ConnectionUserGuidePageFragment) getParentFragment()).goToPage(3);
    }
}
