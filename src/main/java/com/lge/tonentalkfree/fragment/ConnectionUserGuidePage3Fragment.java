/*
 * Third guide page: it underlines its "no pop-up" text, and a tap asks the parent pager fragment
 * to jump ahead.
 */
package com.lge.tonentalkfree.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lge.tonentalkplus.tonentalkfree.R;

public class ConnectionUserGuidePage3Fragment extends BaseFragment {

    TextView tvNoPopUp;

    /**
     * goToPage(3) is a zero-based pager index, so it selects the fourth page; the parent fragment
     * must implement ConnectionUserGuidePageListener or the cast throws ClassCastException.
     */
    void onClickNoPopUp() {
        ((ConnectionUserGuidePageListener) getParentFragment()).goToPage(3);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_connection_user_guide_page3, container, false);

        ButterKnife.bind(this, root);

        // OR-ing keeps the existing paint flags and only adds the underline.
        tvNoPopUp.setPaintFlags(tvNoPopUp.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        return root;
    }
}
