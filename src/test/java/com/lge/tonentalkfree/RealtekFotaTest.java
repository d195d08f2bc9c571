package com.lge.tonentalkfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.TextView;

import com.lge.sdk.bbpro.internal.RtkEarbud;
import com.lge.tonentalkfree.activity.IntroActivity;
import com.lge.tonentalkfree.activity.MainActivity;
import com.lge.tonentalkfree.activity.NoSwUpdateActivity;
import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lge.tonentalkfree.ota.neckband.NeckBandRealtekFotaActivity;
import com.lge.tonentalkfree.ota.realtek.RealtekFotaActivity;
import com.lge.tonentalkplus.tonentalkfree.R;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/** J (#18, Realtek earbud): the update notice opens the chip's update screen, which checks, downloads and sends the firmware. */
@RunWith(RobolectricTestRunner.class)
public class RealtekFotaTest {

    @Test
    public void updateNoticeLeadsToTheNewFirmwareOnTheEarbud() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RealtekEarbudTest.startConnected("LG HBS-FN6");
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        RealtekEarbudTest.await(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        // The start's background check found 9.9.1 and posted the update notice; the user taps it.
        Notification notice = null;
        for (Notification posted : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            if (posted.contentIntent != null && shadowOf(posted.contentIntent).getSavedIntent().hasExtra("updateState")) {
                notice = posted;
            }
        }
        assertNotNull("no update notice", notice);
        Intent next = StartApp.settle(Robolectric.buildActivity(IntroActivity.class,
                shadowOf(notice.contentIntent).getSavedIntent()).setup().get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        next = StartApp.settle(Robolectric.buildActivity(MainActivity.class, next).setup().get());
        assertEquals(RealtekFotaActivity.class.getName(), next.getComponent().getClassName());

        Activity fota = Robolectric.buildActivity(RealtekFotaActivity.class, next).setup().get();
        TextView versions = fota.findViewById(R.id.fw_version);
        RealtekEarbudTest.await(() -> versions.getText().toString().contains("9.9.1"));

        // The phone is charged enough; the user starts the download and install.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 90).putExtra(BatteryManager.EXTRA_SCALE, 100));
        fota.findViewById(R.id.download_and_install).performClick();
        RtkEarbud earbud = (RtkEarbud) EarbudHost.earbud;
        RealtekEarbudTest.await(() -> earbud.installedImage != null);
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server-data/firmware/realtek-fn6.bin")), earbud.installedImage);

        // The earbud restarted; the phone connects it again and the screen tells of success.
        BluetoothDevice device = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()
                .getRemoteDevice(EarbudHost.ADDRESS);
        app.sendBroadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        String completed = app.getString(R.string.sw_update_completed);
        RealtekEarbudTest.await(() -> {
            Dialog shown = ShadowDialog.getLatestDialog();
            return shown != null && shown.isShowing()
                    && RealtekEarbudTest.texts(shown.getWindow().getDecorView()).contains(completed);
        });
    }

    @Test
    public void earbudOnTheNewestFirmwareGetsTheNoUpdateScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RealtekEarbudTest.startConnected("LG HBS-FN6", "9.9.1");
        Intent open = BaseDeviceManager.getInstance().getSettingsIntent(app);
        Activity fota = Robolectric.buildActivity(RealtekFotaActivity.class, open).setup().get();
        RealtekEarbudTest.await(() -> shadowOf(fota).peekNextStartedActivity() != null);
        assertEquals(NoSwUpdateActivity.class.getName(), shadowOf(fota).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void neckbandOnTheNewestFirmwareGetsTheNoUpdateScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RealtekEarbudTest.startConnected("LGHBS-SL5");
        Intent open = BaseDeviceManager.getInstance().getSettingsIntent(app);
        Activity fota = Robolectric.buildActivity(NeckBandRealtekFotaActivity.class, open).setup().get();
        RealtekEarbudTest.await(() -> shadowOf(fota).peekNextStartedActivity() != null);
        assertEquals(NoSwUpdateActivity.class.getName(), shadowOf(fota).getNextStartedActivity().getComponent().getClassName());
    }
}
