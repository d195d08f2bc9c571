package com.lge.tonentalkfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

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
        // the screen shows the earbud's state before the user taps
        SettingsHost.until(() -> universe.findViewById(R.id.loading).getVisibility() == View.GONE);

        SettingsHost.click(universe.findViewById(R.id.universe_toggle_container));
        GaiaEarbud earbud = (GaiaEarbud) SettingsHost.earbud();
        SettingsHost.until(() -> earbud.getValue(22)[0] == 1);
        assertArrayEquals(new byte[]{1}, earbud.getValue(22));
        assertTrue(((Switch) universe.findViewById(R.id.universe_toggle_activity)).isChecked());
    }

    @Test
    public void connectFromUniverseEndsWithTheListUpdated() throws Exception {
        // the earbud was paired with a tablet before
        byte[] tablet = {0x0A, 0x0B, 0x0C, 0x0D, 0x0E, 0x0F};
        ConnectedHome home = ConnectedHome.start("TONE-T80S", () -> ((GaiaEarbud) EarbudHost.earbud).pair("Tablet", 2, tablet));
        UniverseActivity universe = SettingsHost.open(home.main, home.card(UNIVERSE).findViewById(R.id.universe_detail_setting));
        // the screen shows the earbud's state before the user taps
        SettingsHost.until(() -> universe.findViewById(R.id.loading).getVisibility() == View.GONE);
        SettingsHost.click(universe.findViewById(R.id.universe_toggle_container));
        // the earbud's list comes in: the tablet's circle
        View tabletCircle = universe.findViewById(R.id.universe_circle_1);
        SettingsHost.until(() -> String.valueOf(tabletCircle.getContentDescription()).startsWith("Tablet"));
        SettingsHost.click(tabletCircle);
        // its page shows the tablet's kind (class of device 2, a phone), not its link state
        ImageView kind = universe.findViewById(R.id.universe_connect_icon);
        assertEquals(R.drawable.img_univerce_phone, shadowOf(kind.getDrawable()).getCreatedFromResId());

        SettingsHost.click(universe.findViewById(R.id.universe_icon_img_connect));
        SettingsHost.until(() -> home.earbud.isConnected(tablet));
        // the list comes back with the tablet connected, and the spinner goes
        SettingsHost.until(() -> universe.getString(R.string.universe_disconnect)
                .equals(((TextView) universe.findViewById(R.id.universe_icon_text_connect)).getText().toString()));
        assertFalse(universe.findViewById(R.id.universe_circle_1_progress).isShown());
    }
}
