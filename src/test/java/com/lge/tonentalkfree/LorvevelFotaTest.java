package com.lge.tonentalkfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.lge.tonentalkfree.activity.NoSwUpdateActivity;
import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.rx.RxMessage;
import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lge.tonentalkfree.ota.lorvevel.LorvevelFotaActivity;
import com.lge.tonentalkfree.ota.neckband.NeckBandLorvevelFotaActivity;
import com.lge.tonentalkfree.ota.neckband.firmware.LorvevelFirmwareUpdateManager;
import com.lge.tonentalkplus.tonentalkfree.R;
import com.lorvevel.earbud.LorvevelEarbud;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** #18, Lorvevel: the update screen the home's software update card opens checks the server, downloads the image and writes it to both earbuds, which commit it and then run the new version. */
@RunWith(RobolectricTestRunner.class)
public class LorvevelFotaTest {

    @Test
    public void updateFromHomeWritesAndCommitsTheNewVersion() throws Exception {
        Activity screen = openUpdateScreen("LG HBS-FN7", LorvevelFotaActivity.class);
        LorvevelTest.until(() -> screen.findViewById(R.id.loading).getVisibility() == View.GONE);
        // what the screen says, in turn (the stand-in commits at once, so one text may follow the next between two looks)
        TextView progress = screen.findViewById(R.id.progress_info);
        List<String> said = new CopyOnWriteArrayList<>();
        progress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                said.add(text.toString());
            }
        });
        screen.findViewById(R.id.download_and_install).performClick();

        // the image (5000 bytes: as real images, not a whole number of 256-byte pages) was written to
        // both earbuds page by page, and the screen says the transfer is done
        LorvevelTest.until(() -> said.contains("Transformation is completed"));
        LorvevelEarbud earbud = (LorvevelEarbud) EarbudHost.earbud;
        int pages = (int) ((new File("stubs/server-data/firmware/lorvevel-fn7.bin").length() + 255) / 256);
        assertEquals(pages, earbud.pagesReceived(false));
        assertEquals(pages, earbud.pagesReceived(true));

        // the earbuds commit the image and the screen says the update is completed
        LorvevelTest.until(() -> "Completed".contentEquals(progress.getText()));
        assertTrue(earbud.isCommitted(false));

        // asked as the update screen asks, the earbud reports the new version (six characters)
        assertEquals("9.9.10", askedVersion());
    }

    @Test
    public void neckbandUpdateWritesTheImageAndTheScreenSaysCompletedOnceItIsBack() throws Exception {
        Activity screen = openUpdateScreen("LGHBS830", NeckBandLorvevelFotaActivity.class);
        // the screen's check and the update manager's each have the server's offer
        LorvevelTest.until(() -> screen.findViewById(R.id.download_and_install_container).getVisibility() == View.VISIBLE
                && ReflectionHelpers.getField(LorvevelFirmwareUpdateManager.getInstance(), "firmwareInfo") != null);
        screen.findViewById(R.id.download_and_install).performClick();

        // the image is written to the neckband's flash page by page, then applied: the neckband restarts on it
        LorvevelEarbud neckband = (LorvevelEarbud) EarbudHost.earbud;
        LorvevelTest.until(() -> neckband.isCommitted(false));
        long size;
        try (ZipFile image = new ZipFile("stubs/server-data/firmware/lorvevel-830.zip")) {
            size = image.getEntry("LGHBS830_image_9.9.1.bin").getSize();
        }
        assertEquals((size + 255) / 256, neckband.pagesReceived(false));

        // the app sees the link go; once the neckband is back, the screen says the update is completed
        LorvevelTest.until(() -> !BaseDeviceManager.getInstance().isConnected());
        EarbudHost.backAfterRestart(RuntimeEnvironment.getApplication());
        LorvevelTest.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(screen.getString(R.string.sw_update_completed),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("9.9.1.0", askedVersion());
    }

    /**
     * Starts the app with the model and the phone at 80 %; once the home has the device's battery,
     * opens the update screen the home's software update card opens.
     */
    private static <A extends Activity> A openUpdateScreen(String model, Class<A> screenClass) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity home = LorvevelTest.startWith(model);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        LorvevelTest.until(() -> home.findViewById(R.id.combine_battery_percent) != null
                && "80%".equals(((TextView) home.findViewById(R.id.combine_battery_percent)).getText().toString()));
        Intent next = BaseDeviceManager.getInstance().getSettingsIntent(app);
        assertEquals(screenClass.getName(), app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        return Robolectric.buildActivity(screenClass, next).setup().get();
    }

    /** The version the device reports when asked as the update screens ask. */
    private static Object askedVersion() throws Exception {
        List<RxMessage> versions = new CopyOnWriteArrayList<>();
        Disposable watch = RxBus.getInstance().asObservable()
                .filter(RxEvent.RESPONSE_GET_FW_VERSION.asFilter()).subscribe(versions::add);
        RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_FW_VERSION);
        LorvevelTest.until(() -> !versions.isEmpty());
        watch.dispose();
        return versions.get(0).payload;
    }

    /** The server has nothing newer for these models: each chip's update screen hands over to NoSwUpdateActivity. */
    @Test
    public void earbudWithNothingNewerGetsTheNoUpdateScreen() throws Exception {
        assertNoUpdateScreen("LG TONE-FN7", LorvevelFotaActivity.class);
    }

    @Test
    public void neckbandWithNothingNewerGetsTheNoUpdateScreen() throws Exception {
        assertNoUpdateScreen("LGHBS835", NeckBandLorvevelFotaActivity.class);
    }

    private static void assertNoUpdateScreen(String model, Class<? extends Activity> screenClass) throws Exception {
        LorvevelTest.startWith(model);
        LorvevelTest.until(() -> BaseDeviceManager.getInstance().isReady());
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the start opened before
        }
        Activity screen = Robolectric.buildActivity(screenClass,
                BaseDeviceManager.getInstance().getSettingsIntent(RuntimeEnvironment.getApplication())).setup().get();
        LorvevelTest.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(NoSwUpdateActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
