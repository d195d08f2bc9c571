/*
 * Hosts the owner's-manual download flow: sets the screen title and puts the region list fragment
 * into R.id.container, where later steps replace it.
 */
package com.lge.tonentalkfree.manualdownload;

import android.os.Bundle;

import com.lge.tonentalkfree.activity.SubActivity;
import com.lge.tonentalkplus.tonentalkfree.R;

public class ManualDownloadRegionSelectActivity extends SubActivity {
    @Override
    protected String getScreenName() {
        return "ManualDownloadRegionSelectActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle(R.string.owners_manual_download);
        // Uses replace rather than add, so the container holds one region list even when onCreate
        // runs again.
        getSupportFragmentManager().beginTransaction()
                .replace(
                        R.id.container
                        , new ManualDownloadRegionSelectFragment()
                        , "ManualDownloadRegionSelectFragment"
                )
                .commit();
    }
}
