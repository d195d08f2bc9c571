package com.lge.tonentalkfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.lge.tonentalkfree.activity.MainActivity;
import com.lge.tonentalkfree.appupdatenotice.AppUpdateNoticeActivity;
import com.lge.tonentalkfree.appupdatenotice.AppUpdateNoticeDetailTextInfo;
import com.lge.tonentalkfree.appupdatenotice.AppUpdateNoticeTextInfo;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkplus.tonentalkfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

/** J23: the app update notice card shows the saved notice, folds, and "see more" opens its details. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateNoticeTest {

    @Test
    public void cardShowsTheNoticeAndSeeMoreOpensTheDetails() throws Exception {
        MainActivity home = HomeHost.disconnectedHome();
        Preference.getInstance().setAppUpdateNoticeTextInfo(home, new AppUpdateNoticeTextInfo("What's new", "Faster connection", "240101",
                new ArrayList<>(Collections.singletonList(new AppUpdateNoticeDetailTextInfo("Connection", "Reconnects faster", "", "")))));
        View card = HomeHost.card(home, R.layout.view_home_app_update_notice);
        assertEquals("What's new", ((TextView) card.findViewById(R.id.title_text)).getText().toString());
        assertEquals("Faster connection", ((TextView) card.findViewById(R.id.content_text)).getText().toString());

        card.findViewById(R.id.arrow_image).performClick();
        assertEquals(View.GONE, card.findViewById(R.id.content_layout).getVisibility());

        AppUpdateNoticeActivity details = HomeHost.open(AppUpdateNoticeActivity.class,
                HomeHost.tap(home, card.findViewById(R.id.see_more_detail_text)));
        assertEquals("What's new", ((TextView) details.findViewById(R.id.textView_title)).getText().toString());
        assertEquals("Connection", ((TextView) details.findViewById(R.id.textView_title_1)).getText().toString());
        assertEquals("Reconnects faster", ((TextView) details.findViewById(R.id.textView_description_1)).getText().toString());
        assertEquals(View.GONE, details.findViewById(R.id.textView_sub_1_text_1).getVisibility());
    }

    @Test
    public void doNotShowAgainMarksTheNoticeRead() throws Exception {
        MainActivity home = HomeHost.disconnectedHome();
        Preference.getInstance().setAppUpdateNoticeTextInfo(home, new AppUpdateNoticeTextInfo("What's new", "Faster connection", "240101",
                new ArrayList<>()));
        View card = HomeHost.card(home, R.layout.view_home_app_update_notice);
        card.findViewById(R.id.do_not_show_again_text).performClick();
        assertTrue(Preference.getInstance().getAppUpdateNoticeTextInfo(home).getExpanded());
    }
}
