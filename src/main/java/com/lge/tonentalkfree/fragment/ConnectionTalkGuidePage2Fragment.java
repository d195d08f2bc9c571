/*
 * Shows the second connection guide page. After ButterKnife fills guideTitle, it appends a
 * power-on hint to the title text.
 */
package com.lge.tonentalkfree.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lge.tonentalkplus.tonentalkfree.R;

public class ConnectionTalkGuidePage2Fragment extends BaseFragment {

    TextView guideTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_connection_talk_guide_page2, container, false);

        ButterKnife.bind(this, v);

        // This must follow ButterKnife.bind, since guideTitle is null until the binder assigns it.
        appendPowerOnHint();

        return v;
    }

    private void appendPowerOnHint() {
        String text = getString(R.string.turn_on_the_power_while_pressing_the_call_button);
        // The hint is added on a new line in parentheses after the layout's title text, for
        // example "Title\n(hint)". Each onCreateView inflates fresh views, so the hint appears
        // once rather than piling up.
        guideTitle.append("\n(" + text + ")");
    }
}
