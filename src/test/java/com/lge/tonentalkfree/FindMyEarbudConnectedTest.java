package com.lge.tonentalkfree;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.app.Dialog;
import android.widget.TextView;

import com.lge.tonentalkfree.activity.FindMyEarbudConnectedActivity;
import com.lge.tonentalkfree.activity.MainActivity;
import com.lge.tonentalkfree.fragment.HomeFindMyEarbudFragment;
import com.lge.tonentalkplus.tonentalkfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.earbud.GaiaEarbud;

/** J19: the find-my-earbuds card opens FindMyEarbudConnectedActivity; with the earbuds worn, play on the left asks first, then beeps the left earbud. */
@RunWith(RobolectricTestRunner.class)
public class FindMyEarbudConnectedTest {

    @Test
    public void leftPlayBeepsLeftEarbud() throws Exception {
        MainActivity home = SettingsHost.start("LG-TONE-FP9");
        // the user has also allowed location all the time (the card asks for it first otherwise)
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        HomeFindMyEarbudFragment card = SettingsHost.show(home, new HomeFindMyEarbudFragment());
        GaiaEarbud earbud = (GaiaEarbud) SettingsHost.earbud();
        FindMyEarbudConnectedActivity find = SettingsHost.open(home, card.getView().findViewById(R.id.find_my_earbud));

        SettingsHost.click(find.findViewById(R.id.left_sound_play_stop_container));
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.textView_positive).performClick();
        SettingsHost.until(() -> earbud.getValue(16) != null);
        assertArrayEquals(new byte[]{0x00, 0x00}, earbud.getValue(16));
        TextView label = find.findViewById(R.id.left_sound_play_stop_text);
        SettingsHost.until(() -> find.getString(R.string.sound_stop).equals(label.getText().toString()));
    }
}
