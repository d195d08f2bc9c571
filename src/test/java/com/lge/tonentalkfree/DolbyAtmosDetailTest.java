package com.lge.tonentalkfree;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lge.tonentalkfree.activity.DolbyAtmosDetailActivity;
import com.lge.tonentalkfree.activity.MainActivity;
import com.lge.tonentalkfree.fragment.HomeEqualizerFragment;
import com.lge.tonentalkplus.tonentalkfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J12: the equalizer card's GAIA part: its Dolby "see more" opens DolbyAtmosDetailActivity; its button opens the visualizer page. */
@RunWith(RobolectricTestRunner.class)
public class DolbyAtmosDetailTest {

    @Test
    public void seeMoreOpensDetailAndExperienceOpensVisualizer() throws Exception {
        MainActivity home = SettingsHost.start("LG-TONE-FP9");
        HomeEqualizerFragment card = SettingsHost.show(home, new HomeEqualizerFragment());
        DolbyAtmosDetailActivity dolby = SettingsHost.open(home, card.getView().findViewById(R.id.layout_see_more));

        SettingsHost.click(dolby.findViewById(R.id.button_dolby_atmos_experience_en));
        Intent web = shadowOf(dolby).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.dolby.com/atmos-visualizer-music/", web.getDataString());
    }
}
