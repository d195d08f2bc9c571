package com.lge.tonentalkfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.lge.tonentalkfree.activity.LaboratoryActivity;
import com.lge.tonentalkfree.activity.MainActivity;
import com.lge.tonentalkfree.fragment.HomeGamingModeFragment;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkfree.profile.edit.CustomProfileEditActivity;
import com.lge.tonentalkplus.tonentalkfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.earbud.GaiaEarbud;

/** J18: the laboratory card opens LaboratoryActivity; its toggles and custom profiles reach the earbud. */
@RunWith(RobolectricTestRunner.class)
public class LaboratoryTest {

    @Test
    public void lowLatencyToggleReachesEarbud() throws Exception {
        MainActivity home = SettingsHost.start("LG-TONE-FP9");
        HomeGamingModeFragment card = SettingsHost.show(home, new HomeGamingModeFragment());
        LaboratoryActivity lab = SettingsHost.open(home, card.getView().findViewById(R.id.laboratory));

        SettingsHost.click(lab.findViewById(R.id.low_latency_mode_container));
        GaiaEarbud earbud = (GaiaEarbud) SettingsHost.earbud();
        SettingsHost.until(() -> earbud.getValue(6)[0] == 1);
        assertArrayEquals(new byte[]{1}, earbud.getValue(6));
        assertTrue(((Switch) lab.findViewById(R.id.low_latency_mode)).isChecked());
    }

    @Test
    public void newProfileEditedWithGameModeIsSentToEarbud() throws Exception {
        MainActivity home = SettingsHost.start("TONE-T90S");
        HomeGamingModeFragment card = SettingsHost.show(home, new HomeGamingModeFragment());
        LaboratoryActivity lab = SettingsHost.open(home, card.getView().findViewById(R.id.laboratory));

        // the first custom profile has no values yet: a tap opens its editor
        RecyclerView profiles = lab.findViewById(R.id.recycler_view_profile);
        CustomProfileEditActivity editor = SettingsHost.open(lab, SettingsHost.row(profiles, 0));
        RecyclerView properties = editor.findViewById(R.id.recycler_view_property);
        // rows: ambient sound, game mode, touch pad lock, equalizer
        SettingsHost.click(SettingsHost.row(properties, 1).findViewById(R.id.layout_main));
        SettingsHost.click(editor.findViewById(R.id.button_profile_save));
        shadowOf(lab).receiveResult(editor.getIntent(),
                shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        GaiaEarbud earbud = (GaiaEarbud) SettingsHost.earbud();
        SettingsHost.until(() -> earbud.getValue(6)[0] == 1);
        assertArrayEquals(new byte[]{1}, earbud.getValue(6));
        assertTrue(Preference.getInstance().getCustomProfileList(lab).get(0).isSelected());
    }
}
