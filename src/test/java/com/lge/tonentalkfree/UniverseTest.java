package com.lge.tonentalkfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Switch;

import com.lge.tonentalkfree.activity.MainActivity;
import com.lge.tonentalkfree.activity.UniverseActivity;
import com.lge.tonentalkfree.fragment.HomeUniverseFragment;
import com.lge.tonentalkplus.tonentalkfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.earbud.GaiaEarbud;

/** J16: the universe card's detail row opens UniverseActivity; its switch turns universe on in the earbud. */
@RunWith(RobolectricTestRunner.class)
public class UniverseTest {

    @Test
    public void toggleTurnsUniverseOnInEarbud() throws Exception {
        MainActivity home = SettingsHost.start("LG-TONE-FP9");
        HomeUniverseFragment card = SettingsHost.show(home, new HomeUniverseFragment());
        UniverseActivity universe = SettingsHost.open(home, card.getView().findViewById(R.id.universe_detail_setting));

        SettingsHost.click(universe.findViewById(R.id.universe_toggle_container));
        GaiaEarbud earbud = (GaiaEarbud) SettingsHost.earbud();
        SettingsHost.until(() -> earbud.getValue(22) != null);
        assertArrayEquals(new byte[]{1}, earbud.getValue(22));
        assertTrue(((Switch) universe.findViewById(R.id.universe_toggle_activity)).isChecked());
    }
}
