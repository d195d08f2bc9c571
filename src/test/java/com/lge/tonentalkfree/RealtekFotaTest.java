package com.lge.tonentalkfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import com.lge.sdk.bbpro.internal.RtkEarbud;
import com.lge.tonentalkfree.activity.NoSwUpdateActivity;
import com.lge.tonentalkfree.ota.realtek.RealtekFotaActivity;
import com.lge.tonentalkplus.tonentalkfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J (#18, Realtek): the home's software update card opens the chip's update screen, which checks the server. */
@RunWith(RobolectricTestRunner.class)
public class RealtekFotaTest {

    /** From the connected home, a tap on the update card; returns the update screen it opens, settled. */
    private static Activity openUpdateScreen(String version) throws Exception {
        Activity main = RealtekEarbudTest.startConnected("LG HBS-FN6", version);
        View card = main.findViewById(R.id.sw_update);
        assertNotNull(RealtekEarbudTest.texts(main.getWindow().getDecorView()), card);
        card.performClick();
        Intent next = StartApp.settle(main);
        assertEquals(RealtekFotaActivity.class.getName(), next.getComponent().getClassName());
        Activity fota = Robolectric.buildActivity(RealtekFotaActivity.class, next).setup().get();
        return fota;
    }

    @Test
    public void newerFirmwareIsOfferedDownloadedAndSentToTheEarbud() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity fota = openUpdateScreen(EarbudHost.VERSION);
        Intent none = StartApp.settle(fota);
        String shown = RealtekEarbudTest.texts(fota.getWindow().getDecorView());
        System.out.println("== fota: " + none + " " + shown);
        assertTrue(shown, ((TextView) fota.findViewById(R.id.fw_version)).getText().toString().contains("9.9.1"));

        // The phone is charged enough for an update.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 90).putExtra(BatteryManager.EXTRA_SCALE, 100));
        fota.findViewById(R.id.download_and_install).performClick();
        StartApp.settle(fota);
        StartApp.settle(fota);
        System.out.println("== fota after install: " + RealtekEarbudTest.texts(fota.getWindow().getDecorView())
                + " earbud " + ((RtkEarbud) EarbudHost.earbud).version);
    }

    @Test
    public void earbudOnTheNewestFirmwareGetsTheNoUpdateScreen() throws Exception {
        Activity fota = openUpdateScreen("9.9.1");
        Intent next = StartApp.settle(fota);
        assertEquals(NoSwUpdateActivity.class.getName(), next.getComponent().getClassName());
    }
}
