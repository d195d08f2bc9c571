/*
 * Robolectric tests of the home screen's app update notice card, run on a ConnectedHome with an
 * FP9 earbud. Each test waits until the card's id appears in the home order. One checks the card's
 * texts, folding with the arrow and the details screen that "see more" opens. The other checks
 * that "do not show again" removes the card.
 */
package com.lge.tonentalkfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.lge.tonentalkfree.appupdatenotice.AppUpdateNoticeActivity;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkplus.tonentalkfree.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J23: the app update notice card shows the notice the server gives, folds, and "see more" opens its details. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateNoticeTest {

    /**
     * Id under which the notice card is listed by home.order() and found by home.card().
     */
    private static final int APP_UPDATE_NOTICE = 16;

    @After
    public void leaveHome() {
        // Each test starts its own ConnectedHome, so it is left after every test.
        ConnectedHome.leave();
    }

    /** The home once the server's notice (stubs/server-data/texts/TONE_APP_UP_NOTICE.properties) has come in. */
    private static ConnectedHome home() throws Exception {
        ConnectedHome home = ConnectedHome.start("LG-TONE-FP9");
        // The notice arrives from the server after start, so the card is waited for rather than
        // read at once.
        home.until(() -> home.order().contains(APP_UPDATE_NOTICE));
        return home;
    }

    @Test
    public void cardShowsTheNoticeAndSeeMoreOpensTheDetails() throws Exception {
        ConnectedHome home = home();
        View card = home.card(APP_UPDATE_NOTICE);
        assertEquals("What's new", ((TextView) card.findViewById(R.id.title_text)).getText().toString());
        assertEquals("This version brings:", ((TextView) card.findViewById(R.id.content_text)).getText().toString());

        // The first tap folds the content and the second unfolds it.
        home.tap(card.findViewById(R.id.arrow_image));
        assertEquals(View.GONE, card.findViewById(R.id.content_layout).getVisibility());
        home.tap(card.findViewById(R.id.arrow_image));
        assertEquals(View.VISIBLE, card.findViewById(R.id.content_layout).getVisibility());

        AppUpdateNoticeActivity details = SettingsHost.open(home.main, card.findViewById(R.id.see_more_detail_text));
        assertEquals("What's new", ((TextView) details.findViewById(R.id.textView_title)).getText().toString());
        assertEquals("Widgets", ((TextView) details.findViewById(R.id.textView_title_1)).getText().toString());
        assertEquals("New home-screen widgets", ((TextView) details.findViewById(R.id.textView_description_1)).getText().toString());
        // The first item's sub text view is expected to stay hidden for this notice.
        assertEquals(View.GONE, details.findViewById(R.id.textView_sub_1_text_1).getVisibility());
    }

    @Test
    public void doNotShowAgainMarksTheNoticeRead() throws Exception {
        ConnectedHome home = home();
        home.tap(home.card(APP_UPDATE_NOTICE).findViewById(R.id.do_not_show_again_text));
        // Being read is recorded through the notice info's expanded flag, and the card then drops
        // out of the home order.
        assertTrue(Preference.getInstance().getAppUpdateNoticeTextInfo(home.main).getExpanded());
        home.until(() -> !home.order().contains(APP_UPDATE_NOTICE));
    }
}
