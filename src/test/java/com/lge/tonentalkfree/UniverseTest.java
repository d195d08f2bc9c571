package com.lge.tonentalkfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Switch;

import com.lge.tonentalkfree.activity.UniverseActivity;
import com.lge.tonentalkplus.tonentalkfree.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.earbud.GaiaEarbud;

/** J16: the universe card's detail row opens UniverseActivity; its switch turns universe on in the earbud. */
@RunWith(RobolectricTestRunner.class)
public class UniverseTest {

    private static final int UNIVERSE = 8;

    @After
    public void leaveHome() {
        ConnectedHome.leave();
    }

    @Test
    public void toggleTurnsUniverseOnInEarbud() throws Exception {
        // the T90S lists the universe card (the FP9 does not)
        ConnectedHome home = ConnectedHome.start("TONE-T90S");
        UniverseActivity universe = SettingsHost.open(home.main, home.card(UNIVERSE).findViewById(R.id.universe_detail_setting));

        SettingsHost.click(universe.findViewById(R.id.universe_toggle_container));
        GaiaEarbud earbud = (GaiaEarbud) SettingsHost.earbud();
        SettingsHost.until(() -> earbud.getValue(22)[0] == 1);
        assertArrayEquals(new byte[]{1}, earbud.getValue(22));
        assertTrue(((Switch) universe.findViewById(R.id.universe_toggle_activity)).isChecked());
    }
}
