package com.lge.tonentalkfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Switch;

import com.lge.tonentalkfree.activity.LaboratoryActivity;
import com.lge.tonentalkfree.activity.MainActivity;
import com.lge.tonentalkfree.fragment.HomeGamingModeFragment;
import com.lge.tonentalkplus.tonentalkfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.earbud.GaiaEarbud;

/** J18: the laboratory card opens LaboratoryActivity; its toggles reach the earbud. */
@RunWith(RobolectricTestRunner.class)
public class LaboratoryTest {

    @Test
    public void lowLatencyToggleReachesEarbud() throws Exception {
        MainActivity home = SettingsHost.start("LG-TONE-FP9");
        HomeGamingModeFragment card = SettingsHost.show(home, new HomeGamingModeFragment());
        LaboratoryActivity lab = SettingsHost.open(home, card.getView().findViewById(R.id.laboratory));

        SettingsHost.click(lab.findViewById(R.id.low_latency_mode_container));
        GaiaEarbud earbud = (GaiaEarbud) SettingsHost.earbud();
        SettingsHost.until(() -> earbud.getValue(6) != null);
        assertArrayEquals(new byte[]{1}, earbud.getValue(6));
        assertTrue(((Switch) lab.findViewById(R.id.low_latency_mode)).isChecked());
    }
}
