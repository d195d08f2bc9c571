package com.lge.tonentalkfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.lge.tonentalkfree.activity.TouchPadSettingActivity;
import com.lge.tonentalkplus.tonentalkfree.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.earbud.GaiaEarbud;

/** J13: the touch pad card's detail row opens TouchPadSettingActivity; a gesture chosen for a side reaches the earbud. */
@RunWith(RobolectricTestRunner.class)
public class TouchPadSettingTest {

    private static final int TOUCH_PAD = 5;

    @After
    public void leaveHome() {
        ConnectedHome.leave();
    }

    @Test
    public void leftSingleTapSetToVolumeUpReachesEarbud() throws Exception {
        ConnectedHome home = ConnectedHome.start("LG-TONE-FP9");
        View card = home.card(TOUCH_PAD);
        GaiaEarbud earbud = home.earbud;
        // both earbuds linked; their gestures: a single tap on either side plays and stops
        earbud.setValue(33, (byte) 0x00);
        earbud.setValue(14, (byte) 0x05, (byte) 0x01, (byte) 0x01, (byte) 0x10);
        earbud.setValue(15, (byte) 0x05, (byte) 0x01, (byte) 0x01, (byte) 0x10);
        TouchPadSettingActivity touch = SettingsHost.open(home.main, card.findViewById(R.id.touch_pad_detail_setting));
        // the screen knows the model, and sends, once the earbud's gestures are in and shown
        SettingsHost.until(() -> touch.getString(R.string.play_stop)
                .equals(((TextView) touch.findViewById(R.id.left_touch_once)).getText().toString()));

        SettingsHost.click(touch.findViewById(R.id.left_touch_once));
        Dialog dialog = ShadowDialog.getLatestDialog();
        SettingsHost.click(dialog.findViewById(R.id.item3_container));
        SettingsHost.click(dialog.findViewById(R.id.confirm));

        SettingsHost.until(() -> earbud.getValue(14)[3] == 0x14);
        assertArrayEquals(new byte[]{0x05, 0x01, 0x01, 0x14}, earbud.getValue(14));
        SettingsHost.until(() -> touch.getString(R.string.volume_up)
                .equals(((TextView) touch.findViewById(R.id.left_touch_once)).getText().toString()));
    }
}
