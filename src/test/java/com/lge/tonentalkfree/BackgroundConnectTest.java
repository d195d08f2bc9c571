/*
 * Robolectric tests of the app waking up when an earbud connects over A2DP. Each test prepares a
 * fresh app and an FP9 earbud. connectInBackground sends the A2DP broadcast and idles the main
 * looper so the receiver runs. It then builds ToneFreeService from the started intent and waits
 * for a ready GAIA manager. The tests check the stored device name, that a disconnected state
 * starts nothing, and that a firmware version answer posts the update notification.
 */
package com.lge.tonentalkfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;

import com.lge.tonentalkfree.service.ToneFreeService;
import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.rx.RxMessage;
import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lge.tonentalkfree.device.gaia.GaiaDeviceManager;
import com.lge.tonentalkfree.preference.Preference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Await;

/** The earbud connecting on A2DP brings the app up in the background: receiver, service, manager, update notice. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundConnectTest {

    private static final String MODEL = "LG-TONE-FP9";

    private Application app;
    private BluetoothDevice device;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Prepare runs before the earbud is connected: it clears the last test's singletons and
        // grants Bluetooth, location and notification permissions.
        AppHost.prepare(app);
        device = EarbudHost.connect(app, MODEL);
    }

    private Intent a2dp(int state) {
        return new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothProfile.EXTRA_STATE, state)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device);
    }

    /** Receiver → ToneFreeService → the GAIA manager connected to the earbud. */
    private void connectInBackground() throws Exception {
        app.sendBroadcast(a2dp(BluetoothProfile.STATE_CONNECTED));
        // The broadcast is delivered on the main looper, so idling it runs the receiver before the
        // started service is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("the receiver started no service", started);
        assertEquals(ToneFreeService.class.getName(), started.getComponent().getClassName());
        // Robolectric records the service start but does not run it, so the service is created and
        // started here with that same intent.
        Robolectric.buildService(ToneFreeService.class, started).create().startCommand(0, 1);
        Await.until(() -> BaseDeviceManager.getInstance() instanceof GaiaDeviceManager
                && BaseDeviceManager.getInstance().isReady());
    }

    @Test
    public void a2dpConnectStartsServiceWhichConnectsTheEarbudsManager() throws Exception {
        connectInBackground();

        assertEquals(MODEL, Preference.getInstance().getDeviceName(app));
    }

    @Test
    public void otherA2dpStatesStartNothing() throws Exception {
        app.sendBroadcast(a2dp(BluetoothProfile.STATE_DISCONNECTED));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void newerFirmwarePostsTheUpdateNotification() throws Exception {
        connectInBackground();

        // Posts the version answer on the bus as the earbud's reply would.
        RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_FW_VERSION_FOR_BACKGROUND, EarbudHost.VERSION));

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Notification 777 appears asynchronously, hence the wait.
        Await.until(() -> shadowOf(notifications).getNotification(777) != null);
        Notification shown = shadowOf(notifications).getNotification(777);
        assertTrue(String.valueOf(shadowOf(shown).getContentText()).startsWith("TONE-FP9 : "));
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        // The notification's tap intent carries updateState "update".
        assertEquals("update", tap.getStringExtra("updateState"));
    }
}
