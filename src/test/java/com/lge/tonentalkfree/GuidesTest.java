/*
 * Opens the app guide and the connection guides from the disconnected home through HomeHost, then
 * pages through them by tapping the arrows, dots and close buttons inside the page fragment
 * currently shown. Each test checks the pager's current index and, on close, that the guide
 * activity finishes or that the home's main view is back on the disconnected fragment.
 */
package com.lge.tonentalkfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lge.tonentalkfree.activity.AppGuideActivity;
import com.lge.tonentalkfree.activity.MainActivity;
import com.lge.tonentalkfree.fragment.ConnectionTalkGuidePage1Fragment;
import com.lge.tonentalkfree.fragment.ConnectionUserGuidePage4Fragment;
import com.lge.tonentalkfree.fragment.ConnectionUserGuidePageFragment;
import com.lge.tonentalkfree.fragment.DeviceDisconnectedFragment;
import com.lge.tonentalkplus.tonentalkfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J4/J5: the guides the disconnected home opens page through and close. */
@RunWith(RobolectricTestRunner.class)
public class GuidesTest {

    @Test
    public void appGuidePagesThroughSixPagesAndCloses() throws Exception {
        MainActivity home = HomeHost.disconnectedHome();
        Intent intent = HomeHost.tap(home, R.id.disc_app_guide);
        assertEquals(AppGuideActivity.class.getName(), intent.getComponent().getClassName());

        AppGuideActivity guide = HomeHost.open(AppGuideActivity.class, intent);
        ViewPager pager = guide.findViewById(R.id.view_pager);
        assertEquals(6, pager.getAdapter().getCount());
        // Five right-arrow taps walk indices 0 to 4 and land on the sixth page, index 5; each tap
        // goes to the arrow in the current page's own view.
        for (int page = 0; page < 5; page++) {
            assertEquals(page, pager.getCurrentItem());
            HomeHost.tap(guide, page(pager).getView().findViewById(R.id.imageButton_right));
        }
        assertEquals(5, pager.getCurrentItem());
        // The dot6 indicator marks the last page.
        assertTrue(guide.findViewById(R.id.dot6).isSelected());
        HomeHost.tap(guide, page(pager).getView().findViewById(R.id.button_close));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void howToConnectShowsTheUserGuideAndItsCloseReturnsHome() throws Exception {
        MainActivity home = HomeHost.disconnectedHome();
        HomeHost.tap(home, R.id.disc_help_earbud);
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.main_view);
        assertTrue(shown instanceof ConnectionUserGuidePageFragment);

        // Tapping the fourth dot jumps straight to index 3, the page that has the close button.
        HomeHost.tap(home, shown.getView().findViewById(R.id.dot4));
        ViewPager pager = shown.getView().findViewById(R.id.view_pager);
        assertEquals(3, pager.getCurrentItem());
        Fragment last = page(pager);
        assertTrue(last instanceof ConnectionUserGuidePage4Fragment);
        HomeHost.tap(home, last.getView().findViewById(R.id.bt_close));
        // Here close swaps the main view back to the disconnected fragment rather than finishing
        // the activity.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.main_view) instanceof DeviceDisconnectedFragment);
    }

    @Test
    public void neckbandHelpShowsTheTalkGuide() throws Exception {
        MainActivity home = HomeHost.disconnectedHome();
        HomeHost.tap(home, R.id.disc_help_neckband);
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.main_view);
        ViewPager pager = shown.getView().findViewById(R.id.view_pager);
        assertTrue(page(pager) instanceof ConnectionTalkGuidePage1Fragment);
    }

    /**
     * Asks the adapter for the fragment at the current index; the tests then use its view, so they
     * rely on getItem giving the fragment already on screen.
     */
    private static Fragment page(ViewPager pager) {
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }
}
