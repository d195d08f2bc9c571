/*
 * Hosts the customer support screen as a titled sub-screen whose content is a
 * CustomerSupportFragment placed in the container view.
 */
package com.lge.tonentalkfree.activity;

import android.os.Bundle;

import com.lge.tonentalkfree.fragment.CustomerSupportFragment;
import com.lge.tonentalkplus.tonentalkfree.R;

public final class CustomerSupportActivity extends SubActivity {

    @Override
    protected String getScreenName() {
        return "CustomerSupportActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.customer_support);
        // replace puts a fresh fragment into the container on every onCreate, including after the
        // activity is recreated.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new CustomerSupportFragment(), "CustomerSupportFragment").commit();
    }
}
