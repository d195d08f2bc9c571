package com.lge.tonentalkfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.TextView;

import com.lge.tonentalkfree.activity.IntroActivity;
import com.lge.tonentalkfree.activity.MainActivity;
import com.lge.tonentalkfree.activity.NoSwUpdateActivity;
import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lge.tonentalkfree.ota.realtek.RealtekFotaActivity;
import com.lge.tonentalkplus.tonentalkfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** J (#18, Realtek earbud): the update notice opens the chip's update screen, which reads the earbud's version and checks the server. */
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

    @Test
    public void earbudOnTheNewestFirmwareGetsTheNoUpdateScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RealtekEarbudTest.startConnected("LG HBS-FN6", "9.9.1");
        Intent open = BaseDeviceManager.getInstance().getSettingsIntent(app);
        Activity fota = Robolectric.buildActivity(RealtekFotaActivity.class, open).setup().get();
        RealtekEarbudTest.await(() -> shadowOf(fota).peekNextStartedActivity() != null);
        assertEquals(NoSwUpdateActivity.class.getName(), shadowOf(fota).getNextStartedActivity().getComponent().getClassName());
    }
}
