/*
 * Tests the four home-screen widget providers against a connected earbud. setUp picks the earbud
 * model from the running test's name. addWidget then walks a fixed order: announce an A2DP
 * connection, run started services, wait for a ready GaiaDeviceManager, create the widget, and run
 * the widget service's jobs around one fired refresh alarm. Tests read TextViews from the rendered
 * widget, click its views, and poll the earbud's stored values with within. The last two tests
 * only count the pending widget-service jobs left by the refresh alarm and by the boot broadcast.
 */
package com.lge.tonentalkfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lge.tonentalkfree.device.gaia.GaiaDeviceManager;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkfree.service.ToneFreeWidgetService;
import com.lge.tonentalkfree.widget.WidgetBatteryProvider;
import com.lge.tonentalkfree.widget.WidgetFunctionProvider;
import com.lge.tonentalkfree.widget.WidgetProfileProvider;
import com.lge.tonentalkfree.widget.WidgetUniverseProvider;
import com.lge.tonentalkfree.profile.CustomProfile;
import com.lge.tonentalkfree.profile.ProfileProperty;
import com.lge.tonentalkplus.tonentalkfree.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TestName;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.earbud.GaiaEarbud;

/** J31: home-screen widgets show the earbud's state and their buttons reach it, through the widget service. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HomeScreen.class, PhoneBluetooth.class})
public class WidgetsTest {

    // Identifiers passed to the earbud's setValue and getValue; the arrays getValue returns are
    // checked by index.
    private static final int ANC = 4, TOUCH_LOCK = 17;

    // Exposes the running method's name, which setUp reads to choose the model before anything
    // connects.
    @Rule
    public final TestName test = new TestName();

    private Application app;
    private GaiaEarbud earbud;
    private AppWidgetManager widgets;
    private BluetoothDevice device;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppHost.prepare(app);
        // the profile widget serves the multipoint models only
        String name = test.getMethodName();
        // Names starting with "profile" get TONE-T90S, those starting with "t80s" get TONE-T80S,
        // and every other name gets LG-TONE-FP9. So universeWidgetShowsThisEarbudHasNoMultipoint
        // and the boot test run on the FP9. The prefix match is case-sensitive.
        device = EarbudHost.connect(app, name.startsWith("profile") ? "TONE-T90S" : name.startsWith("t80s") ? "TONE-T80S" : "LG-TONE-FP9");
        // The cast assumes all three model names give a GaiaEarbud, matching the GaiaDeviceManager
        // that addWidget waits for.
        earbud = (GaiaEarbud) EarbudHost.earbud;
        widgets = AppWidgetManager.getInstance(app);
    }

    /** Runs the widget service's queued work as the system's job scheduler would. */
    private void runWidgetJobs() {
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            // Only the widget service's jobs are taken. Each is cancelled before the service is
            // created, so it is no longer pending and a later pass won't run it again. Creating
            // the service runs its onCreate in place of the scheduler starting the job.
            if (job.getService().getClassName().equals(ToneFreeWidgetService.class.getName())) {
                scheduler.cancel(job.getId());
                Robolectric.buildService(ToneFreeWidgetService.class).create();
            }
        }
    }

    /** Fires the widget refresh alarm the providers set. */
    private void fireAlarm() throws Exception {
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // Robolectric gives null here when no alarm is set, so a widget must already exist. The
        // PendingIntent is sent and the looper idled, so the broadcast reaches the provider before
        // this returns.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (with its clock) and real time, for the app's Rx timers, until done. */
    private static boolean within(int seconds, BooleanSupplier done) throws InterruptedException {
        // within(10, ...) makes 100 checks over 10 s of looper clock and roughly 5 s of real time.
        for (int step = 0; step < seconds * 10; step++) {
            if (done.getAsBoolean()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    private String text(int widgetId, int viewId) {
        // The cast assumes viewId names a TextView in the widget's rendered view; String.valueOf
        // turns its CharSequence into a String for the equals checks.
        View view = shadowOf(widgets).getViewFor(widgetId).findViewById(viewId);
        return String.valueOf(((TextView) view).getText());
    }

    /**
     * The earbud came on A2DP, so the app's service connected it (as in BackgroundConnectTest);
     * then the user adds the widget, whose service finds the earbud and asks it for its state.
     */
    private int addWidget(Class<? extends android.appwidget.AppWidgetProvider> provider, int layout) throws Exception {
        // Idling the looper delivers this broadcast; runStartedServices then runs what it started.
        app.sendBroadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
        StartApp.runStartedServices();
        // Without this wait, the widget service could ask for state before any Gaia manager is
        // ready.
        assertTrue("no manager connected", within(10,
                () -> BaseDeviceManager.getInstance() instanceof GaiaDeviceManager && BaseDeviceManager.getInstance().isReady()));
        int id = shadowOf(widgets).createWidget(provider, layout);
        // Jobs run once after creation; then the alarm fires and queues more, and the second pass
        // runs those. The returned id is what text and getViewFor look up.
        runWidgetJobs();
        fireAlarm();
        runWidgetJobs();
        return id;
    }

    @Test
    public void functionWidgetShowsNoiseCancellingAndItsButtonsReachTheEarbud() throws Exception {
        // The value is set before addWidget, so the widget's first query already reads noise
        // cancelling.
        earbud.setValue(ANC, 1, 0, 0, 0); // the user left noise cancelling on
        int id = addWidget(WidgetFunctionProvider.class, R.layout.widget_fuction);
        String cancelling = app.getString(R.string.widget_noise_cancelling);
        // The message argument is evaluated before within is called, so on failure it shows the
        // text as it was before polling.
        assertTrue(text(id, R.id.ambient_text), within(10, () -> cancelling.equals(text(id, R.id.ambient_text))));
        assertEquals("LG-TONE-FP9", text(id, R.id.main_connect_text));

        // Idling the looper delivers whatever the click sent before the earbud is polled.
        shadowOf(widgets).getViewFor(id).findViewById(R.id.toggle_touch_lock_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Only the first element of the touch-lock value has to become 1.
        assertTrue(within(5, () -> earbud.getValue(TOUCH_LOCK)[0] == 1));
    }

    @Test
    public void batteryWidgetShowsTheEarbudsBattery() throws Exception {
        int id = addWidget(WidgetBatteryProvider.class, R.layout.widget_battery);

        // 80 % and 70 %: the average
        assertTrue(text(id, R.id.small_battery_percent), within(10, () -> text(id, R.id.small_battery_percent).equals("75%")));
    }

    @Test
    public void profileWidgetAppliesTheTappedProfileToTheEarbud() throws Exception {
        // One saved profile, "Focus", holds a single ambient-sound property set to ASC_ANC and
        // marked loaded. Tapping the first profile slot should therefore set the first element of
        // the earbud's ANC value to 1.
        ProfileProperty ambient = new ProfileProperty(0, ProfileProperty.ProfileType.AMBIENT_SOUND_CONTROL);
        ambient.setValue(ProfileProperty.ProfileValue.ASC_ANC);
        ambient.setValueLoaded(true);
        ArrayList<CustomProfile> profiles = new ArrayList<>();
        profiles.add(new CustomProfile(0, true, "Focus", 1, Collections.singletonList(ambient)));
        Preference.getInstance().setCustomProfileList(app, profiles);
        int id = addWidget(WidgetProfileProvider.class, R.layout.widget_profile);
        // The message joins four of the widget's texts with "|" to show what was drawn; the poll
        // only waits for the first profile name to read "Focus".
        assertTrue(text(id, R.id.textView_profile_1_name) + "|" + text(id, R.id.textView_status) + "|" + text(id, R.id.textView_special) + "|" + text(id, R.id.textView_profile_4_name), within(10, () -> "Focus".equals(text(id, R.id.textView_profile_1_name))));

        shadowOf(widgets).getViewFor(id).findViewById(R.id.imageView_profile_1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(java.util.Arrays.toString(earbud.getValue(ANC)), within(5, () -> earbud.getValue(ANC)[0] == 1));
    }

    @Test
    public void universeWidgetShowsThisEarbudHasNoMultipoint() throws Exception {
        int id = addWidget(WidgetUniverseProvider.class, R.layout.widget_universe);

        // The test name has no prefix, so this runs on LG-TONE-FP9, and the special text must
        // become the widget_not_support string.
        assertTrue(text(id, R.id.textView_special) + "|" + text(id, R.id.textView_status), within(10, () -> app.getString(R.string.widget_not_support).equals(text(id, R.id.textView_special))));
    }

    @Test
    public void t80sFunctionWidgetAmbientTapTurnsAmbientSoundOn() throws Exception {
        int id = addWidget(WidgetFunctionProvider.class, R.layout.widget_fuction);
        // the earbud as it came: noise control off, both earbuds in the ears
        assertTrue(within(10, () -> "0".equals(Preference.getInstance().getLeftState(app))));

        shadowOf(widgets).getViewFor(id).findViewById(R.id.toggle_ambient_sound_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Both the first and second elements of the ANC value must become 1.
        assertTrue(java.util.Arrays.toString(earbud.getValue(ANC)), within(10, () -> earbud.getValue(ANC)[0] == 1 && earbud.getValue(ANC)[1] == 1));
    }

    @Test
    public void t80sUniverseWidgetDeviceTapConnectsItToTheEarbud() throws Exception {
        // the earbud was paired with a tablet, and the user turned universe on in the app
        byte[] tablet = {0x0A, 0x0B, 0x0C, 0x0D, 0x0E, 0x0F};
        // The same tablet array is later passed to isConnected, so the check is against the
        // address paired here.
        earbud.pair("Tablet", 2, tablet);
        earbud.setValue(22, 1);
        // The universe option is saved as on before the widget exists, so its first render already
        // includes the paired tablet.
        Preference.getInstance().setWidgetUniverseOnOff(app, true);
        int id = addWidget(WidgetUniverseProvider.class, R.layout.widget_universe);
        assertTrue(text(id, R.id.textView_device_1_name), within(10, () -> "Tablet".equals(text(id, R.id.textView_device_1_name))));

        shadowOf(widgets).getViewFor(id).findViewById(R.id.imageView_device_1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A further job pass runs any work the tap queued for the widget service before the
        // connection is polled.
        runWidgetJobs();

        assertTrue(within(10, () -> earbud.isConnected(tablet)));
    }

    @Test
    public void refreshAlarmQueuesTheWidgetService() throws Exception {
        // Only the widget is created: there is no connect broadcast and no job pass, so the count
        // below covers every job pending once the alarm has fired.
        shadowOf(widgets).createWidget(WidgetFunctionProvider.class, R.layout.widget_fuction);

        fireAlarm();

        assertEquals(1, app.getSystemService(JobScheduler.class).getAllPendingJobs().size());
    }

    @Test
    public void bootWithTheEarbudOnQueuesTheWidgetService() {
        // setUp has already run EarbudHost.connect for LG-TONE-FP9. With the widget flag on, the
        // boot broadcast should record the Bluetooth state as on and leave exactly one job for the
        // widget service.
        Preference.getInstance().setWidgetEnableState(app, true);

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(Preference.getInstance().getWidgetBluetoothState(app));
        assertEquals(1, app.getSystemService(JobScheduler.class).getAllPendingJobs().size());
    }
}
