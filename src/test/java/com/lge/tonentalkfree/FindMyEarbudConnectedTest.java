package com.lge.tonentalkfree;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.app.Dialog;
import android.widget.TextView;

import com.lge.tonentalkfree.activity.FindMyEarbudConnectedActivity;
import com.lge.tonentalkplus.tonentalkfree.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.earbud.GaiaEarbud;

/** J19: the find-my-earbuds card opens FindMyEarbudConnectedActivity; with the earbuds worn, play on the left asks first, then beeps the left earbud. */
@RunWith(RobolectricTestRunner.class)
public class FindMyEarbudConnectedTest {

    private static final int FIND_MY_EARBUD = 11;

    @After
    public void leaveHome() {
        ConnectedHome.leave();
    }

    @Test
    public void leftPlayBeepsLeftEarbud() throws Exception {
        ConnectedHome home = ConnectedHome.start("LG-TONE-FP9");
        // the user has also allowed location all the time (the card asks for it first otherwise)
        shadowOf(home.main.getApplication()).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        GaiaEarbud earbud = home.earbud;
        FindMyEarbudConnectedActivity find = SettingsHost.open(home.main, home.card(FIND_MY_EARBUD).findViewById(R.id.find_my_earbud));

        SettingsHost.click(find.findViewById(R.id.left_sound_play_stop_container));
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.textView_positive).performClick();
        SettingsHost.until(() -> earbud.getValue(16) != null);
        assertArrayEquals(new byte[]{0x00, 0x00}, earbud.getValue(16));
        TextView label = find.findViewById(R.id.left_sound_play_stop_text);
        SettingsHost.until(() -> find.getString(R.string.sound_stop).equals(label.getText().toString()));
    }
}
