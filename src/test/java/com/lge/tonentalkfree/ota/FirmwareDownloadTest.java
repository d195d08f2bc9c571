/*
 * Drives the firmware update screen from start to finish. The device name and both earbud battery
 * levels are set, and a sticky phone battery broadcast is sent. The screen is then built, and a
 * version response is posted on RxBus as if it came from the earbud. Once the loading view hides,
 * the download button is tapped. The test then checks that START_OTA carries the saved image's
 * path and that the file matches the served firmware byte for byte. It also checks that the server
 * got one version check, one image download, one start log and one successful end log.
 */
package com.lge.tonentalkfree.ota;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;

import com.lge.tonentalkfree.AppHost;
import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.rx.RxMessage;
import com.lge.tonentalkfree.ota.lorvevel.LorvevelFotaActivity;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkplus.tonentalkfree.R;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Await;
import standin.ServerInstaller;

/** E1, E2/E3 and E12 as the update screen runs them: check, then fetch the image from CDN_URL and log it. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareDownloadTest {

    @Test
    public void downloadButtonSavesTheImageTheCheckNamed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.prepare(app);
        // This device name appears in the check request's model name as "LG HBS-FN7_0", as
        // asserted below.
        Preference.getInstance().setDeviceName(app, "LG HBS-FN7");
        Preference.getInstance().setLeftEarbudBatteryLevel(app, 80);
        Preference.getInstance().setRightEarbudBatteryLevel(app, 80);
        // Sent sticky, so a receiver registered later for ACTION_BATTERY_CHANGED still gets it.
        // Level 80 on scale 100 is 80 percent.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        List<RxMessage> started = new CopyOnWriteArrayList<>();
        // Subscribed before the screen exists, so an early START_OTA is not missed.
        Disposable watch = RxBus.getInstance().asObservable().filter(RxEvent.START_OTA.asFilter()).subscribe(started::add);
        int seen = ServerInstaller.server().received().size();
        Activity screen = Robolectric.buildActivity(LorvevelFotaActivity.class).setup().get();
        // the earbud answers the screen's version request
        RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_FW_VERSION, "1.0.0"));
        // The test takes the loading view going away as the sign that the version check has been
        // answered and the button can be tapped.
        Await.until(() -> screen.findViewById(R.id.loading).getVisibility() == View.GONE);

        screen.findViewById(R.id.download_and_install).performClick();

        Await.until(() -> !started.isEmpty());
        watch.dispose();
        // The image is expected in the app's files directory, under the same name the server
        // serves it by.
        File image = new File(app.getFilesDir(), "lorvevel-fn7.bin");
        assertEquals(image.getAbsolutePath(), started.get(0).payload);
        assertArrayEquals(Files.readAllBytes(new File("stubs/server-data/firmware/lorvevel-fn7.bin").toPath()),
                Files.readAllBytes(image.toPath()));
        assertEquals(1, Await.requests(seen, "/servlet/CdnCheckBEInfoCmd.cbec", "<MODEL_NM>LG HBS-FN7_0</MODEL_NM>").size());
        // An empty text matches any body, so only the path decides here.
        assertEquals(1, Await.requests(seen, "/firmware/lorvevel-fn7.bin", "").size());
        // The end log is polled rather than asserted directly, because it may reach the server
        // after START_OTA has been posted.
        Await.until(() -> Await.requests(seen, "/servlet/CdnSWDownloadEndLogCmd.ewd",
                "<IMAGE_NAME>lorvevel-fn7.bin</IMAGE_NAME><DEVICE_DW_RESULT>SUCCESS").size() == 1);
        // IMAGE_DIR "firmware" is the directory part of the downloaded path
        // /firmware/lorvevel-fn7.bin.
        assertEquals(1, Await.requests(seen, "/servlet/CdnSWDownloadStartLogCmd.swd",
                "<MODEL_NM>LG HBS-FN7_0</MODEL_NM><FW_TYPE>BT</FW_TYPE><IMAGE_DIR>firmware</IMAGE_DIR>").size());
    }
}
