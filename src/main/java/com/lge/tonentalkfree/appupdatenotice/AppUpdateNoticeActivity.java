/*
 * Screen that shows the app-update notice. Its title comes from the notice text stored in
 * Preference, and its body is an AppUpdateNoticeFragment placed into the container view.
 */
package com.lge.tonentalkfree.appupdatenotice;

import android.os.Bundle;

import com.lge.tonentalkfree.activity.SubActivity;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkplus.tonentalkfree.R;

public final class AppUpdateNoticeActivity extends SubActivity {

    @Override
    protected String getScreenName() {
        return "AppUpdateNoticeActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(Preference.getInstance().getAppUpdateNoticeTextInfo(this).getTitle());
        // This replaces whatever is in the container on every onCreate, recreation included.
        // commitAllowingStateLoss lets the commit go ahead even after the state has been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new AppUpdateNoticeFragment(), "AppUpdateNoticeFragment")
                .commitAllowingStateLoss();
    }
}
