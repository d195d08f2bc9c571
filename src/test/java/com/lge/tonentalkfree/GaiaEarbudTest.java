/*
 * Drives the whole app under Robolectric against a simulated GAIA earbud. Each test first calls
 * prepare to register a model with EarbudHost, then startConnected walks the intro into
 * MainActivity and waits until the GAIA device manager reports ready. From there the tests check
 * what the home shows, post EQ requests on RxBus, open the fit test from the other settings, and
 * run the update and no-update screens, comparing what the earbud object recorded. The app, earbud
 * and main fields are filled by prepare and startConnected, so prepare must come first. The last
 * test works the GAIA client service directly, releasing a link while its socket is still
 * connecting.
 */
package com.lge.tonentalkfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import com.lge.tonentalkfree.activity.EtcSettingActivity;
import com.lge.tonentalkfree.activity.FitTestActivity;
import com.lge.tonentalkfree.activity.IntroActivity;
import com.lge.tonentalkfree.activity.MainActivity;
import com.lge.tonentalkfree.activity.NoSwUpdateActivity;
import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.rx.RxMessage;
import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lge.tonentalkfree.device.gaia.GaiaDeviceManager;
import com.lge.tonentalkfree.device.gaia.core.GaiaClientService;
import com.lge.tonentalkfree.device.gaia.core.bluetooth.TransportManager;
import com.lge.tonentalkfree.device.gaia.core.bluetooth.data.ConnectionState;
import com.lge.tonentalkfree.ota.gaia.GaiaFotaActivity;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkplus.tonentalkfree.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.Await;
import standin.earbud.GaiaEarbud;

/** J20, J25 (GAIA): a GAIA earbud from the app's start: home, a setting, the fit test, the firmware update. */
@RunWith(RobolectricTestRunner.class)
public class GaiaEarbudTest {

    private Application app;
    /**
     * The cast holds only when EarbudHost made a GaiaEarbud for the model given to prepare; a
     * ClassCastException here means it did not.
     */
    private GaiaEarbud earbud;
    private MainActivity main;

    /** Starts the app from the intro with the earbud connected; returns what the connected home opened, if anything. */
    private Intent startConnected() throws Exception {
        // settle returns the intent the intro started next, which must name MainActivity before
        // the home is built with it.
        Intent next = StartApp.settle(Robolectric.buildActivity(IntroActivity.class).setup().get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The home may itself start another screen, such as the update notice; that intent is what
        // startConnected returns, and openUpdate searches for GaiaFotaActivity starting from it.
        next = StartApp.settle(main);
        // Waits on the shared BaseDeviceManager instance because the home can be up before the
        // GAIA manager has been chosen and become ready; checks made earlier could see the wrong
        // manager.
        Await.until(() -> BaseDeviceManager.getInstance() instanceof GaiaDeviceManager && BaseDeviceManager.getInstance().isReady());
        return next;
    }

    private void prepare(String model) throws Exception {
        app = RuntimeEnvironment.getApplication();
        // EarbudHost is set up before any activity starts, so the app finds the earbud of this
        // model when it connects.
        EarbudHost.beforeStart(app, model);
        earbud = (GaiaEarbud) EarbudHost.earbud;
    }

    @Test
    public void connectedHomeShowsTheEarbudsBattery() throws Exception {
        prepare("LG-TONE-FP9");
        startConnected();
        // both earbuds at 40% or more: their average; then the case
        Await.until(() -> BesEarbudTest.texts(main.getWindow().getDecorView(), new ArrayList<>()).contains("75%"));
        assertTrue(BesEarbudTest.texts(main.getWindow().getDecorView(), new ArrayList<>()).toString(), BesEarbudTest.texts(main.getWindow().getDecorView(), new ArrayList<>()).contains("60%"));
    }

    @Test
    public void eqChosenOnTheHomeReachesTheEarbudAndComesBack() throws Exception {
        prepare("LG-TONE-FP9");
        startConnected();
        List<Object> answers = new CopyOnWriteArrayList<>();
        // Subscribes before the request is posted so the RESPONSE_GET_EQ answer can't be missed;
        // the list is a CopyOnWriteArrayList because the answer may be added on a thread other
        // than the one Await polls from.
        RxBus.getInstance().asObservable().filter(RxEvent.RESPONSE_GET_EQ.asFilter()).subscribe(m -> answers.add(m.payload));
        RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_EQ, 3));
        Await.until(() -> answers.contains(3));
        // The app's preset 3 is written to the earbud as byte 2 under command 2, the EQ preset,
        // the same pairing the home's EQ card shows for its third preset.
        assertArrayEquals(new byte[]{2}, earbud.getValue(2));
    }

    /** Opens the fit test from its row in the other settings, with both earbuds worn. */
    private FitTestActivity openFitTest() throws Exception {
        prepare("TONE-T90Q");
        startConnected();
        Activity settings = Robolectric.buildActivity(EtcSettingActivity.class).setup().get();
        // Runs the main looper's queued work for one second of simulated time, so the settings
        // screen is fully set up before its fit-test row is clicked.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        settings.findViewById(R.id.fit_test_layout).performClick();
        // The click only records the intent; the fit test is then built from it by hand.
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(FitTestActivity.class.getName(), next.getComponent().getClassName());
        FitTestActivity fit = Robolectric.buildActivity(FitTestActivity.class, next).setup().get();
        TextView left = fit.findViewById(R.id.fit_test_state_description_left);
        // The left side reading the "worn" text means the earbud's wear state has arrived, so the
        // fit test starts with both earbuds worn.
        Await.until(() -> app.getString(R.string.fit_test_wear).contentEquals(left.getText()));
        return fit;
    }

    @Test
    public void fitTestFromSettingsShowsAGoodFit() throws Exception {
        FitTestActivity fit = openFitTest();
        fit.findViewById(R.id.fit_test_btn).performClick();
        TextView description = fit.findViewById(R.id.fit_test_result_description);
        // The result description turns visible once the result is in; with the earbud's unchanged
        // results the right side then reads good.
        Await.until(() -> description.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.fit_test_result_good), ((TextView) fit.findViewById(R.id.fit_test_state_description_right)).getText().toString());
        assertEquals(app.getString(R.string.fit_test_result_description_good), description.getText().toString());
    }

    @Test
    public void oneBadSideGivesTheBadFitAdvice() throws Exception {
        FitTestActivity fit = openFitTest();
        // Set before the click, so this run answers with these results: the left side ends good
        // and the right bad, which selects the bad-fit advice.
        earbud.setFitResults(1, 2);
        fit.findViewById(R.id.fit_test_btn).performClick();
        TextView description = fit.findViewById(R.id.fit_test_result_description);
        Await.until(() -> description.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.fit_test_result_good), ((TextView) fit.findViewById(R.id.fit_test_state_description_left)).getText().toString());
        assertEquals(app.getString(R.string.fit_test_result_bad), ((TextView) fit.findViewById(R.id.fit_test_state_description_right)).getText().toString());
        assertEquals(app.getString(R.string.fit_test_result_description_bad), description.getText().toString());
    }

    /** The update notice's screen for the connected earbud, once the server offered the new firmware. */
    private GaiaFotaActivity openUpdate() throws Exception {
        // Sent sticky so that a receiver registered later during start still gets the phone's
        // battery at 90 of 100.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 90).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // Turns on the push-update setting so the connected home may open the update notice.
        Preference.getInstance().setPushUpdate(app, true);
        // A one-element array lets the lambda below replace the intent on each poll.
        Intent[] next = {startConnected()};
        // Each poll consumes started intents until one names GaiaFotaActivity; when none is found
        // yet it gives null, and the next poll scans the queue again.
        Await.until(() -> (next[0] = started(next[0], GaiaFotaActivity.class)) != null);
        GaiaFotaActivity fota = Robolectric.buildActivity(GaiaFotaActivity.class, next[0]).setup().get();
        TextView version = fota.findViewById(R.id.fw_version);
        // The screen shows the offered firmware's version once the server's answer is in.
        Await.until(() -> version.getText().toString().contains("9.9.1"));
        // the update needs both earbuds' battery as the home got it
        Await.until(() -> Preference.getInstance().getRightEarbudBatteryLevel(app) > 0);
        return fota;
    }

    /** The latest dialog shows text. */
    private static boolean dialogShows(String text) {
        // Null-checked because Await can poll before any dialog has appeared.
        return ShadowDialog.getLatestDialog() != null
                && BesEarbudTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>()).contains(text);
    }

    @Test
    public void updateNoticeOpensGaiaUpdateWhichSendsTheNewFirmwareToTheEarbud() throws Exception {
        prepare("LG-TONE-FP9");
        GaiaFotaActivity fota = openUpdate();
        fota.findViewById(R.id.download_and_install).performClick();
        Await.until(() -> dialogShows(app.getString(R.string.sw_update_completed)));
        // The image file's size under stubs in the working directory must equal the bytes the
        // earbud received: the whole file went across and nothing more.
        long image = new File(System.getProperty("user.dir"), "stubs/server-data/firmware/gaia-fp9.bin").length();
        assertEquals(image, earbud.getUpgradeBytes());
        // the earbud runs the image's version: the update screen finds nothing newer
        openNoUpdateScreen();
    }

    /** The update screen opened from the settings, as the home's card opens it, hands on to the no-update screen; returns that screen. */
    private NoSwUpdateActivity openNoUpdateScreen() throws Exception {
        // Built from the device manager's settings intent, the same intent the home's card opens.
        GaiaFotaActivity fota = Robolectric.buildActivity(GaiaFotaActivity.class,
                BaseDeviceManager.getInstance().getSettingsIntent(app)).setup().get();
        // Polls until the screen has started its next activity, which must then be
        // NoSwUpdateActivity.
        Await.until(() -> shadowOf(fota).peekNextStartedActivity() != null);
        Intent next = shadowOf(fota).getNextStartedActivity();
        assertEquals(NoSwUpdateActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(NoSwUpdateActivity.class, next).setup().get();
    }

    @Test
    public void anEarbudWithNothingNewerGetsTheNoUpdateScreen() throws Exception {
        prepare("LG-TONE-FP8"); // the server has no newer firmware for it
        startConnected();
        openNoUpdateScreen();
    }

    /** J35: an earbud whose region EQ was never set gets the one of the phone's country; the no-update screen shows it. */
    @Test
    @Config(shadows = PlaceGeocoder.class)
    public void regionEqOfThePhonesCountryIsWrittenAndShown() throws Exception {
        prepare("TONE-T80Q");
        // The coarse-location grant, the enabled network provider and the last fix together give
        // the app a location to turn into a country.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, RegionEqTest.fix(52.52, 13.40));
        // PlaceGeocoder, installed as a shadow by the annotation, answers "DE" for these
        // coordinates.
        PlaceGeocoder.place(52.52, 13.40, "DE");
        startConnected();
        // The first byte of the value under command 46 becomes 1 once the app has written it; only
        // then is the whole value compared.
        Await.until(() -> earbud.getValue(46)[0] == 1);
        assertArrayEquals(new byte[]{1, 80, 2}, earbud.getValue(46));

        TextView version = openNoUpdateScreen().findViewById(R.id.fw_version);
        // The expected label is the region-EQ version string formatted with 2, the last byte
        // written above.
        Await.until(() -> version.getText().toString().contains(app.getString(R.string.fw_version_region_eq, 2)));
    }

    @Test
    public void anEarbudUnder40PercentKeepsTheFirmware() throws Exception {
        prepare("LG-TONE-FP9");
        // Command 1 is the battery read in the home-card tests; this answer carries a 30, under
        // the 40 percent the dialog asks for, so the update must stop there.
        earbud.setValue(1, 1, 80, 1, 30, 1, 60);
        GaiaFotaActivity fota = openUpdate();
        fota.findViewById(R.id.download_and_install).performClick();
        Await.until(() -> dialogShows(app.getString(R.string.required_battery_40_percent)));
        // Lets the screen finish what the dialog set off before the checks run.
        StartApp.settle(fota);
        // No recorded request names the image, so nothing was downloaded, and the earbud received
        // no bytes.
        assertTrue(Await.requests(0, "gaia-fp9.bin", "").isEmpty());
        assertEquals(0, earbud.getUpgradeBytes());
    }

    /** The link is closed while its socket is still connecting: when the connect ends, the link stays closed. */
    @Test
    public void aLinkClosedWhileConnectingStaysClosed() throws Exception {
        prepare("LG-TONE-FP9");
        ShadowBluetoothSocket socket = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(EarbudHost.ADDRESS)
                .createRfcommSocketToServiceRecord(TransportManager.GAIA_UUID));
        // blockConnect holds the socket's connect until unblockConnect, so the release below lands
        // while the connect is still in progress.
        socket.blockConnect();
        GaiaClientService.init(app);
        GaiaClientService.getRequestManager().connect(EarbudHost.ADDRESS);
        // Released while the connect is still blocked, which is the case under test.
        GaiaClientService.release(app);
        socket.unblockConnect();
        // Joins each gaia-rfcomm thread for up to 2 s, so the finished connect has run before the
        // state is read; a thread still running after that leaves the check racing it.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("gaia-rfcomm".equals(thread.getName())) {
                thread.join(2000);
            }
        }
        assertEquals(ConnectionState.DISCONNECTED, GaiaClientService.getTransportManager().getState());
    }

    /**
     * Scans Robolectric's queue of started activities, consuming every intent not of type; a given
     * intent is checked first, and null comes back once the queue runs out.
     */
    private Intent started(Intent intent, Class<? extends Activity> type) {
        if (intent == null) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        while (intent != null && !type.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        return intent;
    }
}
