/*
 * Reaches the self-solution screens as a user does: connect an earbud model, wait for the
 * self-solution card on the home, tap its see more link, then tap a row to open the detail screen
 * and its guides. The list and detail helpers are the shared path the tests build on, and HomeHost
 * and SettingsHost turn each click into the next built activity. One test swaps RxJava's
 * computation scheduler for a TestScheduler, so the Bluetooth check's countdown moves only when
 * the test advances it.
 */
package com.lge.tonentalkfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.lge.tonentalkfree.activity.SelfSolutionActivity;
import com.lge.tonentalkfree.activity.SelfSolutionConnectionGuideActivity;
import com.lge.tonentalkfree.activity.SelfSolutionDetailActivity;
import com.lge.tonentalkfree.activity.SelfSolutionFactoryResetGuideActivity;
import com.lge.tonentalkplus.tonentalkfree.R;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** J29: the self-solution list from its home card (shown to Korean users), its details, the connection and factory-reset guides and the Bluetooth check dialogs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko")
public class SelfSolutionTest {

    /**
     * The card type that home.order() lists and home.card() looks up for the self-solution notice.
     */
    private static final int SELF_SOLUTION_NOTICE = 17;

    @After
    public void resetRx() {
        // Without this reset, the TestScheduler handler set in the countdown test would stay in
        // force for later tests in the process.
        RxJavaPlugins.reset();
        ConnectedHome.leave();
    }

    @Test
    public void connectionGuidePagesThroughAndCloses() throws Exception {
        SelfSolutionDetailActivity detail = detail("LG-TONE-T90S", R.string.connection_sub_1);
        Intent intent = HomeHost.tap(detail, R.id.button_connection_guide);
        SelfSolutionConnectionGuideActivity guide = HomeHost.open(SelfSolutionConnectionGuideActivity.class, intent);
        ViewPager pager = guide.findViewById(R.id.view_pager);
        // The guide has four pages, and tapping the third dot selects page index 2 because pages
        // count from zero.
        assertEquals(4, pager.getAdapter().getCount());
        HomeHost.tap(guide, R.id.dot3);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(guide.findViewById(R.id.dot3).isSelected());
        HomeHost.tap(guide, R.id.bt_connection_user_guide_close);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void factoryResetGuideOpensAndConfirms() throws Exception {
        SelfSolutionDetailActivity detail = detail("LG-TONE-T90S", R.string.connection_sub_2);
        SelfSolutionFactoryResetGuideActivity guide = HomeHost.open(SelfSolutionFactoryResetGuideActivity.class,
                HomeHost.tap(detail, R.id.button_factory_reset_guide));
        HomeHost.tap(guide, R.id.button_confirm);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void listOffersOnlyWhatTheModelSupports() throws Exception {
        // The T60Q shows no function section, and its connection list holds the first entry but
        // not the third.
        SelfSolutionActivity list = list("LG-TONE-T60Q");
        assertEquals(View.GONE, list.findViewById(R.id.layout_function).getVisibility());
        assertNull(HomeHost.withText(list.findViewById(R.id.recycler_view_connection), list.getString(R.string.connection_sub_3)));
        assertNotNull(HomeHost.withText(list.findViewById(R.id.recycler_view_connection), list.getString(R.string.connection_sub_1)));
    }

    @Test
    public void bluetoothCheckCountsDownAndGuideOpensTheVideo() throws Exception {
        SelfSolutionDetailActivity detail = detail("LG-TONE-T90S", R.string.voice_sub_1);
        TestScheduler clock = new TestScheduler();
        // From here on, timers scheduled on the computation scheduler fire only when clock is
        // advanced.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);

        HomeHost.tap(detail, R.id.button_solution_guide);
        Dialog guide = ShadowDialog.getLatestDialog();
        // tap returns the intent the video button started, here a VIEW intent for the video.
        Intent video = HomeHost.tap(detail, guide.findViewById(R.id.video_guide_button));
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        guide.findViewById(R.id.confirm_layout).performClick();
        assertFalse(guide.isShowing());

        HomeHost.tap(detail, R.id.button_bluetooth_check);
        Dialog timer = ShadowDialog.getLatestDialog();
        assertTrue(timer.isShowing());
        // After 5 of the 10 seconds, the timer text reads 05; idling the main looper first runs
        // what the tick posted there, before the text is read.
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        assertTrue(((android.widget.TextView) timer.findViewById(R.id.timer_text)).getText().toString()
                .equals(detail.getString(R.string.voice_sub_1_seconds, "05")));
        // At 10 seconds the countdown is over: the dialog closes and the check-state image becomes
        // visible.
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        assertFalse(timer.isShowing());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.imageView_bluetooth_check_state).getVisibility());
    }

    /** The self-solution notice card on the home with that earbud connected (a Korean user's: @Config(qualifiers = "ko")), then "see more". */
    static SelfSolutionActivity list(String model) throws Exception {
        ConnectedHome home = ConnectedHome.start(model);
        // The notice card appears only once the connected home has laid out its cards, so the test
        // waits for it to show up in the order.
        home.until(() -> home.order().contains(SELF_SOLUTION_NOTICE));
        return SettingsHost.open(home.main, home.card(SELF_SOLUTION_NOTICE).findViewById(R.id.text_view_see_more_detail));
    }

    /** The list, then the row with that title. */
    static SelfSolutionDetailActivity detail(String deviceName, int title) throws Exception {
        SelfSolutionActivity list = list(deviceName);
        View row = HomeHost.withText(list.getWindow().getDecorView(), list.getString(title));
        // withText finds the title text itself; this loop climbs to the RecyclerView's direct
        // child, the whole row, which is what gets tapped.
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        return HomeHost.open(SelfSolutionDetailActivity.class, HomeHost.tap(list, row));
    }
}
