/*
 * Shows the terms screen. ButterKnife.bind must run before termsTitle is used; the title then gets
 * an accessibility description of its text, the localized title string and 1, and the bound back
 * button finishes the activity.
 */
package com.lge.tonentalkfree.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lge.tonentalkplus.tonentalkfree.R;

public class TermsActivity extends DeviceActivity {
    TextView termsTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        ButterKnife.bind(this);

        termsTitle.setContentDescription(termsTitle.getText() + ", " + getString(R.string.title) + " " + "1");
    }

    void back() {
        finish();
    }

    @Override
    protected String getScreenName() {
        return "TermsActivity";
    }
}
