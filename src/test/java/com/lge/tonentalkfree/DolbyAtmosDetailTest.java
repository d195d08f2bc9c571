/*
 * From the connected home with a GAIA model, this test reaches the equalizer card, opens
 * DolbyAtmosDetailActivity through its see-more part, and checks that the experience button starts
 * a VIEW intent for the visualizer page.
 */
package com.lge.tonentalkfree;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.lge.tonentalkfree.activity.DolbyAtmosDetailActivity;
import com.lge.tonentalkplus.tonentalkfree.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J12: the equalizer card's GAIA part: its Dolby "see more" opens DolbyAtmosDetailActivity; its button opens the visualizer page. */
@RunWith(RobolectricTestRunner.class)
public class DolbyAtmosDetailTest {

    /**
     * The menu id that ConnectedHome.card looks up among the home's card view types.
     */
    private static final int EQUALIZER = 4;

    @After
    public void leaveHome() {
        ConnectedHome.leave();
    }

    @Test
    public void seeMoreOpensDetailAndExperienceOpensVisualizer() throws Exception {
        // The card's see-more part is checked only with a GAIA model.
        ConnectedHome home = ConnectedHome.start("LG-TONE-FP9");
        View card = home.card(EQUALIZER);
        DolbyAtmosDetailActivity dolby = SettingsHost.open(home.main, card.findViewById(R.id.layout_see_more));

        SettingsHost.click(dolby.findViewById(R.id.button_dolby_atmos_experience_en));
        // getNextStartedActivity hands back the Intent most recently started from this activity
        // and removes it, so the button's tap must be what started it.
        Intent web = shadowOf(dolby).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.dolby.com/atmos-visualizer-music/", web.getDataString());
    }
}
