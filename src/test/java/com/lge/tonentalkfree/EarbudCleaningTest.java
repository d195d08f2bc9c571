/*
 * Checks the earbud cleaning guide from two entry points. The first is the home's user-guide card,
 * whose pager page holding the cleaning image is reached by tapping its numbered dot. The second
 * is the low-volume self-solution page, whose cleaning image opens the guide. The guide's
 * container fragment is then checked per model and screen width: the general page for T90Q, and
 * the T90S page with its w360dp layout and its own drawable.
 */
package com.lge.tonentalkfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lge.tonentalkfree.activity.EarbudCleaningActivity;
import com.lge.tonentalkfree.activity.SelfSolutionDetailActivity;
import com.lge.tonentalkfree.fragment.EarbudCleaningFragment;
import com.lge.tonentalkfree.fragment.EarbudCleaningT90SFragment;
import com.lge.tonentalkplus.tonentalkfree.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J22: the earbud cleaning guide, reached from the home's user guide and from the low-volume self-solution page, per model and screen width. */
@RunWith(RobolectricTestRunner.class)
public class EarbudCleaningTest {

    /**
     * The menu id that ConnectedHome.card matches against the home cards' view types.
     */
    private static final int USER_GUIDE = 1;

    @After
    public void leaveHome() {
        ConnectedHome.leave();
    }

    @Test
    public void userGuideCleaningPageOpensTheCleaningGuide() throws Exception {
        ConnectedHome home = ConnectedHome.start("LG-TONE-FP9");
        View card = home.card(USER_GUIDE);
        ViewPager pages = card.findViewById(R.id.view_pager);
        // the guide's pages, each named by its placeholder art; the user turns to the cleaning page with its dot
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pages.getAdapter();
        // Stays -1 if no page holds the cleaning image. The dot id is then computed as "dot0" and
        // the lookup fails.
        int cleaning = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            View page = adapter.getItem(i).requireView();
            // Each page must already be laid out with a nonzero size, which shows the pager has
            // created and measured every page.
            assertTrue(page.getWidth() > 0 && page.getHeight() > 0);
            // When several pages held the image the last index would win; the loop does not stop
            // at the first match.
            if (page.findViewById(R.id.imageView_earbud_cleaning) != null) {
                cleaning = i;
            }
        }
        // Dots are numbered from 1 and pages from 0. For example, a cleaning page at index 2 is
        // selected by the view named dot3.
        int dot = card.getResources().getIdentifier("dot" + (cleaning + 1), "id", card.getContext().getPackageName());
        // home.tap first idles the main looper for a simulated second, so any earlier tap's
        // debounce has passed before the click.
        home.tap(card.findViewById(dot));
        assertEquals(cleaning, pages.getCurrentItem());

        // The image on the selected page is the entry point, opened as a user tap would open it
        // from the home.
        View image = adapter.getItem(cleaning).requireView().findViewById(R.id.imageView_earbud_cleaning);
        EarbudCleaningActivity guide = SettingsHost.open(home.main, image);
        assertEquals(guide.getString(R.string.earbud_cleaning_title),
                ((TextView) guide.findViewById(R.id.textView_title)).getText().toString());
    }

    @Test
    @Config(qualifiers = "ko")
    public void cleaningGuideOpensTheGeneralPage() throws Exception {
        EarbudCleaningActivity guide = openFor("LG-TONE-T90Q");
        assertEquals(guide.getString(R.string.earbud_cleaning_title),
                ((TextView) guide.findViewById(R.id.textView_title)).getText().toString());
        assertTrue(shown(guide) instanceof EarbudCleaningFragment);
    }

    @Test
    @Config(qualifiers = "ko-w360dp")
    public void t90sGetsItsOwnPageInTheWideLayout() throws Exception {
        EarbudCleaningActivity guide = openFor("LG-TONE-T90S");
        Fragment page = shown(guide);
        assertTrue(page instanceof EarbudCleaningT90SFragment);
        assertEquals("FragmentEarbudCleaningT90sBindingW360dpImpl",
                ((EarbudCleaningT90SFragment) page).layoutBinding.getClass().getSimpleName());
        ImageView image = page.getView().findViewById(R.id.imageView_earbud_cleaning);
        // The image must come from the T90S-specific drawable, not the general page's image.
        assertEquals(R.drawable.img_earbud_cleaning_t90s, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    /** Self-solution (its home notice shows to Korean users) -> low volume -> the cleaning image. */
    private static EarbudCleaningActivity openFor(String deviceName) throws Exception {
        // SelfSolutionTest.detail opens the self-solution detail page for the model with the
        // low-volume entry, whose cleaning image leads to the guide.
        SelfSolutionDetailActivity lowVolume = SelfSolutionTest.detail(deviceName, R.string.voice_sub_3);
        return HomeHost.open(EarbudCleaningActivity.class, HomeHost.tap(lowVolume, R.id.imageView_earbud_cleaning));
    }

    private static Fragment shown(EarbudCleaningActivity guide) {
        // Whatever fragment the guide placed in its container is the page it chose for the model.
        return guide.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
