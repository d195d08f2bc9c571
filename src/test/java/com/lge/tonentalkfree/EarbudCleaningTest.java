package com.lge.tonentalkfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lge.tonentalkfree.activity.EarbudCleaningActivity;
import com.lge.tonentalkfree.activity.SelfSolutionDetailActivity;
import com.lge.tonentalkfree.fragment.EarbudCleaningFragment;
import com.lge.tonentalkfree.fragment.EarbudCleaningT90SFragment;
import com.lge.tonentalkplus.tonentalkfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J22: the earbud cleaning guide, reached from the low-volume self-solution page, per model and screen width. */
@RunWith(RobolectricTestRunner.class)
public class EarbudCleaningTest {

    @Test
    public void cleaningGuideOpensTheGeneralPage() throws Exception {
        EarbudCleaningActivity guide = openFor("LG-TONE-T90Q");
        assertEquals(guide.getString(R.string.earbud_cleaning_title),
                ((TextView) guide.findViewById(R.id.textView_title)).getText().toString());
        assertTrue(shown(guide) instanceof EarbudCleaningFragment);
    }

    @Test
    @Config(qualifiers = "w360dp")
    public void t90sGetsItsOwnPageInTheWideLayout() throws Exception {
        EarbudCleaningActivity guide = openFor("LG-TONE-T90S");
        Fragment page = shown(guide);
        assertTrue(page instanceof EarbudCleaningT90SFragment);
        assertEquals("FragmentEarbudCleaningT90sBindingW360dpImpl",
                ((EarbudCleaningT90SFragment) page).layoutBinding.getClass().getSimpleName());
        ImageView image = page.getView().findViewById(R.id.imageView_earbud_cleaning);
        assertEquals(R.drawable.img_earbud_cleaning_t90s, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    private static EarbudCleaningActivity openFor(String deviceName) throws Exception {
        SelfSolutionDetailActivity lowVolume = SelfSolutionTest.detail(deviceName, R.string.voice_sub_3);
        return HomeHost.open(EarbudCleaningActivity.class, HomeHost.tap(lowVolume, R.id.imageView_earbud_cleaning));
    }

    private static Fragment shown(EarbudCleaningActivity guide) {
        return guide.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
