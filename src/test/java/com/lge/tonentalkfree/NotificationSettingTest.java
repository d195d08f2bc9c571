package com.lge.tonentalkfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.csr.gaia.android.library.StandInNeckband;
import com.lge.tonentalkfree.activity.EtcSettingActivity;
import com.lge.tonentalkfree.activity.NotificationSettingActivity;
import com.lge.tonentalkfree.bean.AppInfoSimply;
import com.lge.tonentalkfree.dialog.AccessibilitySettingDialog;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkfree.voicenotification.preference.PreferenceHelper;
import com.lge.tonentalkfree.voicenotification.service.VoiceNotificationServiceAfterJBMR2;
import com.lge.tonentalkplus.tonentalkfree.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J30: NotificationSettingActivity (opened from the other-settings notification rows) stores speech rate and vibration count. */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingTest {

    @After
    public void leaveHome() {
        ConnectedHome.leave();
    }


    /**
     * Works on the most recently shown dialog, so it must be called right after the click that
     * opens the picker.
     */
    private static void choose(int item) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        SettingsHost.click(dialog.findViewById(item));
        SettingsHost.click(dialog.findViewById(R.id.confirm));
    }

    @Test
    public void soundRowOpensSettingsWhereSpeechRateIsStoredAndShown() throws Exception {
        EtcSettingActivity etc = EtcSettingTest.open();
        NotificationSettingActivity screen = SettingsHost.open(etc, EtcSettingTest.row(etc, R.id.detail_setting_layout));
        SettingsHost.click(screen.findViewById(R.id.speech_rate_container));
        // item3 is the slow entry: the stored speed must equal speed_slow_value and the row must
        // read slow.
        choose(R.id.item3_container);
        assertEquals(screen.getResources().getInteger(R.integer.speed_slow_value),
                PreferenceHelper.getInstance(screen).getVoiceSpeed());
        assertEquals(screen.getString(R.string.slow), ((TextView) screen.findViewById(R.id.speech_rate)).getText().toString());

        // a new screen's dialog starts on the stored rate: confirming it untouched keeps it
        NotificationSettingActivity again = SettingsHost.open(etc, EtcSettingTest.row(etc, R.id.detail_setting_layout));
        SettingsHost.click(again.findViewById(R.id.speech_rate_container));
        SettingsHost.click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        assertEquals(screen.getResources().getInteger(R.integer.speed_slow_value),
                PreferenceHelper.getInstance(screen).getVoiceSpeed());
    }

    /** The access dialog's control shows its word where a user sees it. */
    private static void assertWorded(View control) {
        assertTrue(control.isShown());
        // The text with any '|' removed must not be empty, so a control whose text holds only
        // separators fails.
        assertFalse(RealtekEarbudTest.texts(control).replace("|", "").isEmpty());
    }

    /** Sound notification turned on without notification access: the dialog opens the access settings, or turns the row off. */
    @Test
    public void soundRowWithoutAccessAsksForItInADialog() throws Exception {
        EtcSettingActivity etc = EtcSettingTest.open();
        shadowOf(etc.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SettingsHost.click(EtcSettingTest.row(etc, R.id.toggle_container));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AccessibilitySettingDialog);
        assertWorded(dialog.findViewById(R.id.close));
        assertWorded(dialog.findViewById(R.id.setting));
        SettingsHost.click(dialog.findViewById(R.id.setting));
        // The dialog's setting control sends the user to the system page for notification-listener
        // access.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(etc).getNextStartedActivity().getAction());

        // the row stayed on: off, then on again, and the dialog's other control
        SettingsHost.click(EtcSettingTest.row(etc, R.id.toggle_container));
        // After the row was turned off, this click turns it on again and, with access still
        // missing, reopens the dialog.
        SettingsHost.click(EtcSettingTest.row(etc, R.id.toggle_container));
        dialog = ShadowDialog.getLatestDialog();
        SettingsHost.click(dialog.findViewById(R.id.close));
        // Closing dismisses the dialog and undoes the toggle, so both the preference and the
        // switch read off.
        assertFalse(dialog.isShowing());
        assertFalse(Preference.getInstance().isEnableNotification(etc));
        assertFalse(((CompoundButton) EtcSettingTest.row(etc, R.id.toggle_switch)).isChecked());
    }

    /** The vibration row is listed by no GAIA earbud: the screen is opened as that row opens it. */
    private static NotificationSettingActivity openVibrationSettings() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationSettingActivity.class)
                .putExtra("is_read_service_settings", 2);
        return Robolectric.buildActivity(NotificationSettingActivity.class, intent).setup().get();
    }

    /**
     * item2 is the twice entry; the test checks both the stored count and the row's label.
     */
    @Test
    public void vibrationCountTwiceIsStoredAndShown() throws Exception {
        SettingsHost.start("LG-TONE-FP9");
        NotificationSettingActivity screen = openVibrationSettings();
        SettingsHost.click(screen.findViewById(R.id.vibration_count_container));
        choose(R.id.item2_container);
        assertEquals(screen.getResources().getInteger(R.integer.vibration_twice_value),
                PreferenceHelper.getInstance(screen).getVoiceCount());
        assertEquals(screen.getString(R.string.tone_n_talk_ios_twice),
                ((TextView) screen.findViewById(R.id.vibration_count)).getText().toString());
    }

    /** Once, twice and three times: a chosen app's notification makes the neckband vibrate that many times. */
    @Test
    public void eachVibrationCountReachesTheNeckband() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SettingsHost.start("LGHBS-XL7");
        StandInNeckband neckband = (StandInNeckband) EarbudHost.earbud;
        // the user turned notification vibration on for one app
        VoiceNotificationTest.install(app, "com.example.chat", "Chat");
        // Vibration is turned on, and the app list holds the chat package checked, so that app's
        // notifications can reach the neckband.
        Preference.getInstance().setEnableNotificationVibration(app, true);
        AppInfoSimply chat = new AppInfoSimply();
        chat.packageName = "com.example.chat";
        chat.checked = true;
        Preference.getInstance().setAppInfoList(app, new ArrayList<>(Arrays.asList(chat)), 2);
        // The listener service is built directly so the test can hand it notifications through
        // VoiceNotificationTest.post.
        VoiceNotificationServiceAfterJBMR2 listener = Robolectric.buildService(VoiceNotificationServiceAfterJBMR2.class).create().get();
        NotificationSettingActivity screen = openVibrationSettings();

        List<Integer> counts = new ArrayList<>();
        for (int item : new int[]{R.id.item1_container, R.id.item2_container, R.id.item3_container}) {
            SettingsHost.click(screen.findViewById(R.id.vibration_count_container));
            choose(item);
            // The previous payload array is kept by reference. The wait below ends once the
            // neckband records a new array, even if its bytes match the old one.
            byte[] before = neckband.getLastVibration();
            VoiceNotificationTest.post(app, listener, "com.example.chat", "message " + item);
            SettingsHost.until(() -> neckband.getLastVibration() != before);
            // the count is the payload's byte 8
            counts.add((int) neckband.getLastVibration()[8]);
        }
        assertEquals(Arrays.asList(1, 2, 3), counts);
    }
}
