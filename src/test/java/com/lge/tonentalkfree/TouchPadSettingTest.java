/*
 * Exercises the touch pad settings screen against a simulated earbud that holds values by key.
 * Each test starts a connected home for a model, opens the screen from the detail row of card
 * TOUCH_PAD, and picks a gesture through a dialog. SettingsHost.until() then waits for the bytes
 * under key 14 to change and for the row labels to follow. labels() reads the six gesture rows in
 * the order given, and ConnectedHome.leave() runs after each test.
 */
package com.lge.tonentalkfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.lge.tonentalkfree.activity.TouchPadSettingActivity;
import com.lge.tonentalkplus.tonentalkfree.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.earbud.GaiaEarbud;

/** J13: the touch pad card's detail row opens TouchPadSettingActivity; a gesture chosen for a side reaches the earbud. */
@RunWith(RobolectricTestRunner.class)
public class TouchPadSettingTest {

    /**
     * Card index passed to ConnectedHome.card() to get the touch pad card.
     */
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
        TouchPadSettingActivity touch = SettingsHost.open(home.main, card.findViewById(R.id.touch_pad_detail_setting));
        // the screen knows the model, and sends, once the earbud's gestures are in and shown
        SettingsHost.until(() -> touch.getString(R.string.play_stop)
                .equals(((TextView) touch.findViewById(R.id.left_touch_once)).getText().toString()));

        // Tapping the left single-tap row opens a dialog; its third item and then confirm choose
        // the gesture whose volume-up label is checked below.
        SettingsHost.click(touch.findViewById(R.id.left_touch_once));
        Dialog dialog = ShadowDialog.getLatestDialog();
        SettingsHost.click(dialog.findViewById(R.id.item3_container));
        SettingsHost.click(dialog.findViewById(R.id.confirm));

        // Index 3 of the value under key 14 becomes 0x14 once the write lands. The whole array is
        // then compared, so the other bytes must keep their earlier values.
        SettingsHost.until(() -> earbud.getValue(14)[3] == 0x14);
        assertArrayEquals(new byte[]{0x05, 0x04, 0x01, 0x14, 0x02, 0x13, 0x03, 0x15, 0x04, 0x2F}, earbud.getValue(14));
        // The row label is read back from the screen and must now show volume up.
        SettingsHost.until(() -> touch.getString(R.string.volume_up)
                .equals(((TextView) touch.findViewById(R.id.left_touch_once)).getText().toString()));
    }

    @Test
    public void resetShowsTheEarbudsDefaultGestures() throws Exception {
        ConnectedHome home = ConnectedHome.start("LG-TONE-TFP6");
        TouchPadSettingActivity touch = SettingsHost.open(home.main, home.card(TOUCH_PAD).findViewById(R.id.touch_pad_detail_setting));
        // Left rows first, then right rows, each as once, twice, three times; the defaults list
        // below follows the same order.
        int[] rows = {R.id.left_touch_once, R.id.left_touch_twice, R.id.left_touch_three,
                R.id.right_touch_once, R.id.right_touch_twice, R.id.right_touch_three};
        // what the earbud does out of the box
        List<String> defaults = new ArrayList<>();
        for (int label : new int[]{R.string.play_stop, R.string.volume_down, R.string.go_to_next_song,
                R.string.play_stop, R.string.volume_up, R.string.go_to_next_song}) {
            defaults.add(touch.getString(label));
        }
        // Waits until the screen shows the earbud's defaults before changing anything.
        SettingsHost.until(() -> labels(touch, rows).equals(defaults));
        // the user makes the left single tap turn the volume up, then resets
        SettingsHost.click(touch.findViewById(R.id.left_touch_once));
        Dialog dialog = ShadowDialog.getLatestDialog();
        SettingsHost.click(dialog.findViewById(R.id.item3_container));
        SettingsHost.click(dialog.findViewById(R.id.confirm));
        SettingsHost.until(() -> touch.getString(R.string.volume_up).equals(labels(touch, rows).get(0)));

        SettingsHost.click(touch.findViewById(R.id.touch_pad_reset));
        // Reset asks for confirmation in a dialog, and its resetting button sends the reset.
        SettingsHost.click(ShadowDialog.getLatestDialog().findViewById(R.id.resetting));
        // Index 3 returns to 0x10 once the reset reaches the earbud.
        SettingsHost.until(() -> home.earbud.getValue(14)[3] == 0x10);
        // Polls up to 60 rounds of 100 ms simulated time and 50 ms sleep, about 3 s of wall time,
        // for the labels to read back. The assert after the loop reports any difference if they
        // never do.
        for (int step = 0; step < 60 && !labels(touch, rows).equals(defaults); step++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertEquals(defaults, labels(touch, rows));
    }

    /**
     * Reads each row's text in array order; an id not on the screen makes getText() throw
     * NullPointerException.
     */
    private static List<String> labels(TouchPadSettingActivity touch, int[] rows) {
        List<String> labels = new ArrayList<>();
        for (int row : rows) {
            labels.add(((TextView) touch.findViewById(row)).getText().toString());
        }
        return labels;
    }
}
