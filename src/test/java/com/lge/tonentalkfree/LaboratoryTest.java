/*
 * Runs three laboratory-screen tests against a connected home. Each test opens LaboratoryActivity
 * by tapping the laboratory view on the home's card, then polls the earbud until the expected
 * value arrives. Two tests wait for the screen's loading view to hide, click a toggle's container,
 * and wait until the earbud value and the switch agree. The third test edits a new custom profile
 * in CustomProfileEditActivity, then passes the editor's result back to the laboratory screen by
 * hand, because the two activities are built separately. @After calls ConnectedHome.leave after
 * each test.
 */
package com.lge.tonentalkfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.lge.tonentalkfree.activity.LaboratoryActivity;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkfree.profile.edit.CustomProfileEditActivity;
import com.lge.tonentalkplus.tonentalkfree.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.earbud.GaiaEarbud;

/** J18: the laboratory card opens LaboratoryActivity; its toggles and custom profiles reach the earbud. */
@RunWith(RobolectricTestRunner.class)
public class LaboratoryTest {

    /**
     * Index passed to ConnectedHome.card to pick the card that holds the laboratory view.
     */
    private static final int LABORATORY = 10;

    /**
     * JUnit runs this after every test, including one whose assertion failed.
     */
    @After
    public void leaveHome() {
        ConnectedHome.leave();
    }

    /** The home's laboratory card, tapped. */
    private static LaboratoryActivity open(String model) throws Exception {
        ConnectedHome home = ConnectedHome.start(model);
        // The laboratory view sits inside the chosen card, and SettingsHost.open returns the
        // activity that the tap starts.
        return SettingsHost.open(home.main, home.card(LABORATORY).findViewById(R.id.laboratory));
    }

    @Test
    public void lowLatencyToggleReachesEarbud() throws Exception {
        LaboratoryActivity lab = open("LG-TONE-FP9");
        // the screen's own first read is answered before the tap
        SettingsHost.until(() -> lab.findViewById(R.id.loading).getVisibility() == View.GONE);

        // The click goes to the row's container, not to the Switch itself.
        SettingsHost.click(lab.findViewById(R.id.low_latency_mode_container));
        GaiaEarbud earbud = (GaiaEarbud) SettingsHost.earbud();
        Switch lowLatency = lab.findViewById(R.id.low_latency_mode);
        // until returns only when both the earbud value and the switch's checked state have
        // changed, so neither check can pass ahead of the other.
        SettingsHost.until(() -> earbud.getValue(6)[0] == 1 && lowLatency.isChecked());
        assertArrayEquals(new byte[]{1}, earbud.getValue(6));
    }

    @Test
    public void multiplePlayModeToggleReachesEarbud() throws Exception {
        LaboratoryActivity lab = open("LG-TONE-FP9");
        SettingsHost.until(() -> lab.findViewById(R.id.loading).getVisibility() == View.GONE);

        SettingsHost.click(lab.findViewById(R.id.multiple_play_mode_container));
        GaiaEarbud earbud = (GaiaEarbud) SettingsHost.earbud();
        Switch multiplePlay = lab.findViewById(R.id.switch_multiple_play_mode);
        // Same pattern as the low-latency test, but the earbud value is read at 45 and the switch
        // has a different id.
        SettingsHost.until(() -> earbud.getValue(45)[0] == 1 && multiplePlay.isChecked());
        assertArrayEquals(new byte[]{1}, earbud.getValue(45));
    }

    @Test
    public void newProfileEditedWithGameModeIsSentToEarbud() throws Exception {
        LaboratoryActivity lab = open("TONE-T90S");

        // the first custom profile has no values yet: a tap opens its editor
        RecyclerView profiles = lab.findViewById(R.id.recycler_view_profile);
        // RecyclerView rows are counted from 0, so this taps the first custom profile.
        CustomProfileEditActivity editor = SettingsHost.open(lab, EtcSettingTest.row(profiles, 0));
        RecyclerView properties = editor.findViewById(R.id.recycler_view_property);
        // rows: ambient sound, game mode, touch pad lock, equalizer
        SettingsHost.click(EtcSettingTest.row(properties, 1).findViewById(R.id.layout_main));
        SettingsHost.click(editor.findViewById(R.id.button_profile_save));
        // The editor was built on its own, so its result code and data are handed to the
        // laboratory screen as if the editor had just returned.
        shadowOf(lab).receiveResult(editor.getIntent(),
                shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        GaiaEarbud earbud = (GaiaEarbud) SettingsHost.earbud();
        // Game mode set in the profile shows up in the same earbud value (6) that the low-latency
        // test checks.
        SettingsHost.until(() -> earbud.getValue(6)[0] == 1);
        assertArrayEquals(new byte[]{1}, earbud.getValue(6));
        // The saved profile is first in the stored list and is marked selected.
        assertTrue(Preference.getInstance().getCustomProfileList(lab).get(0).isSelected());
    }
}
