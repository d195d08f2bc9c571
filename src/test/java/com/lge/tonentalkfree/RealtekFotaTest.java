package com.lge.tonentalkfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.TextView;

import com.lge.sdk.bbpro.internal.RtkEarbud;
import com.lge.tonentalkfree.activity.IntroActivity;
import com.lge.tonentalkfree.activity.MainActivity;
import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lge.tonentalkfree.ota.realtek.RealtekFotaActivity;
import com.lge.tonentalkfree.service.ToneFreeService;
import com.lge.tonentalkplus.tonentalkfree.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/** J (#18, Realtek earbud): the update notice opens the chip's update screen, which reads the earbud's version and checks the server; the update sends the image and ends in success once the earbud is back. */
@RunWith(RobolectricTestRunner.class)
public class RealtekFotaTest {

    @Test
    public void updateNoticeOpensTheChipScreenWhichReadsTheEarbudVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RealtekEarbudTest.startConnected("LG HBS-FN6");
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        RealtekEarbudTest.await(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        // The start's background check found newer firmware and posted the update notice; the user taps it.
        Notification notice = null;
        for (Notification posted : shadowOf(notifications).getAllNotifications()) {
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

        // The screen reads the earbud's version over DFU (1.0.0, shown as 1.00.0) and checks it with the server.
        Activity fota = Robolectric.buildActivity(RealtekFotaActivity.class, next).setup().get();
        TextView versions = fota.findViewById(R.id.fw_version);
        RealtekEarbudTest.await(() -> versions.getText().toString().contains("1.00.0"));
    }

    /** Download and install: the image reaches the earbud, which restarts on it; once it is back the screen tells of success and the new version is read. */
    @Test
    public void updateSendsTheImageToTheEarbudAndEndsInSuccessAfterItsRestart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity main = RealtekEarbudTest.startConnected("LG HBS-FN6");
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 90).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // The start's background version reads (the home's and the service's, each on the earbud's one
        // DFU link, which the update screen takes over) are over.
        RealtekEarbudTest.await(() -> !ToneFreeService.getInstance().getFwVersion().isEmpty());
        StartApp.settle(main);
        Activity fota = Robolectric.buildActivity(RealtekFotaActivity.class,
                BaseDeviceManager.getInstance().getSettingsIntent(app)).setup().get();
        TextView versions = fota.findViewById(R.id.fw_version);
        RealtekEarbudTest.await(() -> versions.getText().toString().contains("9.9.1"));
        fota.findViewById(R.id.download_and_install).performClick();
        RtkEarbud earbud = (RtkEarbud) EarbudHost.earbud;
        RealtekEarbudTest.await(() -> earbud.installedImage != null);
        assertArrayEquals(Files.readAllBytes(new File("stubs/server-data/firmware/realtek-fn6.bin").toPath()), earbud.installedImage);
        // The earbud restarted: its A2DP link dropped, then the phone connects it again.
        EarbudHost.backAfterRestart(app);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        StartApp.runStartedServices();
        RealtekEarbudTest.await(() -> ShadowDialog.getLatestDialog() != null && RealtekEarbudTest.texts(
                ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Sw update completed"));
        // Back on the new image, the earbud reports the catalogue's version to the app's read.
        RealtekEarbudTest.await(() -> "9.09.1".equals(ToneFreeService.getInstance().getFwVersion()));
    }

    @Test
    public void earbudOnTheNewestFirmwareGetsTheNoUpdateScreen() throws Exception {
        RealtekEarbudTest.assertNothingNewerOn("LG HBS-FN6", "9.9.1", RealtekFotaActivity.class);
    }
}
