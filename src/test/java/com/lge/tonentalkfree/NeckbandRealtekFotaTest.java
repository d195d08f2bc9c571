/*
 * Runs a Realtek neckband firmware update from the home's entry point down to the device. The
 * connected neckband's battery is settled first, then the home's settings intent is resolved to
 * the update screen. The screen's server check, download and DFU transfer are awaited by polling.
 * The installed image is compared byte for byte with the first entry of the stub server's archive.
 * A second test uses a shared helper for a neckband already on the offered version.
 */
package com.lge.tonentalkfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import com.lge.sdk.bbpro.internal.RtkEarbud;
import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lge.tonentalkfree.ota.neckband.NeckBandRealtekFotaActivity;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkplus.tonentalkfree.R;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** #18, Realtek neckband: the update screen the home's software update card opens checks the server, downloads the image and sends it to the neckband over DFU. */
@RunWith(RobolectricTestRunner.class)
public class NeckbandRealtekFotaTest {

    @Test
    public void updateFromHomeSendsTheImageToTheNeckband() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RealtekEarbudTest.startConnected("LGHBS-SL5");
        // A sticky battery broadcast with level 80 of scale 100 puts the phone's own battery at 80
        // %.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // the home has the neckband's battery (70 %: the update needs 40)
        RealtekEarbudTest.await(() -> Preference.getInstance().getRightEarbudBatteryLevel(app) == 70f);

        // what the home's software update card opens
        Intent next = BaseDeviceManager.getInstance().getSettingsIntent(app);
        // Resolving through the package manager checks that the manifest routes this intent to the
        // update screen.
        assertEquals(NeckBandRealtekFotaActivity.class.getName(),
                app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        Activity screen = Robolectric.buildActivity(NeckBandRealtekFotaActivity.class, next).setup().get();

        // the neckband's version went to the server, which offers 9.9.1
        TextView versions = screen.findViewById(R.id.fw_version);
        RealtekEarbudTest.await(() -> screen.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.download_and_install_container).getVisibility());
        // Current version first, then the offered one, each line ending in a newline.
        assertEquals(screen.getString(R.string.now_version) + "1.00.0\n" + screen.getString(R.string.new_version) + "9.9.1\n",
                versions.getText().toString());
        SettingsHost.click(screen.findViewById(R.id.download_and_install));

        // the image in the downloaded archive reaches the neckband, then the screen tells of success
        RealtekEarbudTest.await(() -> ((RtkEarbud) EarbudHost.earbud).installedImage != null);
        assertArrayEquals(imageInArchive("stubs/server-data/firmware/realtek-sl5.zip"), ((RtkEarbud) EarbudHost.earbud).installedImage);
        // Idles 15 s of looper time, so delayed steps after the transfer can run before the
        // success dialog is looked for.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        RealtekEarbudTest.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && screen.getString(R.string.sw_update_completed).contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }

    @Test
    public void neckbandOnTheNewestFirmwareGetsTheNoUpdateScreen() throws Exception {
        // 9.9.1 is the version the server offers in the test above, so nothing newer exists for
        // this neckband.
        RealtekEarbudTest.assertNothingNewerOn("LGHBS-SL5", "9.9.1", NeckBandRealtekFotaActivity.class);
    }

    /**
     * Reads only the archive's first entry, because transferTo stops at that entry's end. An
     * archive with no entries gives an empty array.
     */
    private static byte[] imageInArchive(String path) throws Exception {
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(path))) {
            zip.getNextEntry();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            zip.transferTo(out);
            return out.toByteArray();
        }
    }
}
