/*
 * Checks the usage records and the encrypted debug log end to end with a simulated BES earbud.
 * connect() attaches the earbud at an address and waits until the encrypted preferences hold state
 * and error records keyed by that address's Uuid5 string. settingAndError() then adds one event
 * and one error through the app's helpers, and enterPairingMode() brings on the upload path. The
 * upload is checked through the test-only hash broadcast and the files under log/. setUp()
 * collects uncaught exceptions into a list read by waitFor() and assertStoppedAtCredentials(), and
 * tearDown() clears the process-wide device singletons.
 */
package com.lge.tonentalkfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.bes_lib.bluetooth.SppConnector;
import com.bes_lib.bluetooth.StandInEarbud;
import com.lge.tonentalkfree.applog.AppDebugFileLogHelper;
import com.lge.tonentalkfree.applog.AppDebugLog;
import com.lge.tonentalkfree.applog.DeviceDebugFileLogHelper;
import com.lge.tonentalkfree.applog.type.ServiceStatus;
import com.lge.tonentalkfree.common.util.Uuid5;
import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lge.tonentalkfree.device.bes.BesDeviceManager;
import com.lge.tonentalkfree.lgalamp.errorinfo.ErrorEventName;
import com.lge.tonentalkfree.lgalamp.errorinfo.ErrorInfo;
import com.lge.tonentalkfree.lgalamp.errorinfo.ErrorInfoManagementHelper;
import com.lge.tonentalkfree.lgalamp.errorinfo.ErrorLogInfo;
import com.lge.tonentalkfree.lgalamp.eventinfo.EventInfo;
import com.lge.tonentalkfree.lgalamp.eventinfo.EventInfoManagementHelper;
import com.lge.tonentalkfree.lgalamp.eventinfo.EventName;
import com.lge.tonentalkfree.lgalamp.stateinfo.BaseAndStateInfo;
import com.lge.tonentalkfree.lgalamp.stateinfo.StateInfoManagementHelper;
import com.lge.tonentalkfree.preference.EncryptedPreferences;
import com.lge.tonentalkfree.preference.Preference;

import io.reactivex.exceptions.UndeliverableException;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.ServerInstaller;
import standin.ServerStandIn;

/**
 * J34: usage records (state on connect, events from settings, errors) and their upload on
 * disconnect; the encrypted app debug log and its sending. Both uploads stop where the app asks the
 * missing native library for the server credentials.
 */
@RunWith(RobolectricTestRunner.class)
public class UsageAndDebugLogTest {

    /**
     * Name given to the Bluetooth device; the state record must report it as the model name.
     */
    private static final String MODEL = "LG HBS-FL7";

    private Application app;
    /**
     * Writes come from other threads through the default handler and are synchronized on the list;
     * assertStoppedAtCredentials() reads it under the same lock.
     */
    private final List<Throwable> uncaught = new ArrayList<>();
    /**
     * The handler that was in place before setUp; tearDown puts it back.
     */
    private Thread.UncaughtExceptionHandler previous;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppHost.prepare(app);
        previous = Thread.getDefaultUncaughtExceptionHandler();
        // Installed as the default, so exceptions on background threads without a handler of their
        // own are kept for the asserts instead of being lost.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            if (e instanceof UndeliverableException && e.getCause() instanceof RejectedExecutionException) {
                return; // a timer of the last start's app, whose Rx schedulers AppHost.prepare stopped
            }
            synchronized (uncaught) {
                uncaught.add(e);
            }
        });
    }

    /** The app's process-wide singletons outlive one test's application here: the next test starts afresh. */
    @After
    public void tearDown() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(previous);
        BaseDeviceManager.setInstance(null);
        // The connector is shared across tests: its callbacks are dropped first, then its link is
        // closed.
        SppConnector.getInstance().removeConnectCallbacks();
        SppConnector.getInstance().disconnect();
        // BesDeviceManager keeps its own static instance field, and clearing it by reflection lets
        // the next getInstance(app) build a manager for the new Application. If the field is
        // renamed, getDeclaredField throws NoSuchFieldException.
        Field instance = BesDeviceManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void connectSettingAndErrorAreRecorded() throws Exception {
        // Each test connects a different address, and records are matched by the id derived from
        // it.
        String address = connect("00:11:22:33:44:01");
        BaseAndStateInfo state = EncryptedPreferences.INSTANCE.getStateInfo(app);
        assertEquals(MODEL, state.getState().getModel().getName());
        // The stored MAC is not the raw address but its Uuid5 string.
        assertEquals(Uuid5.INSTANCE.generateString(address), state.getMacAddress());

        settingAndError();
        // Both records are written asynchronously, so the test polls until each holds its entry.
        waitFor(() -> stored(EncryptedPreferences.INSTANCE.getEventInfo(app), EventName.EQ_BASS_BOOST)
                && stored(EncryptedPreferences.INSTANCE.getErrorInfo(app), ErrorEventName.UI_CREATE_TOO_LATE));
    }

    @Test
    public void disconnectWritesTheLogFilesAndUploadStopsAtTheCredentials() throws Exception {
        connect("00:11:22:33:44:02");
        settingAndError();
        // Pairing mode ends the connection, and the disconnect that follows is what writes the log
        // files and starts the upload.
        BaseDeviceManager.getInstance().enterPairingMode();

        Intent hashes = waitForHashBroadcast();
        // For each of state, event and error, the SHA-256 of log/TONEFREE_<kind>.txt, formatted by
        // sha256(), must equal the string the app put under that kind's key in the broadcast
        // bundle.
        for (String kind : new String[]{"state", "event", "error"}) {
            File file = new File(app.getFilesDir(), "log/TONEFREE_" + kind + ".txt");
            assertEquals(sha256(file), hashes.getBundleExtra("key_bundle_for_test").getString("key_" + kind + "_file_hash_for_test"));
        }
        // The event file, read as UTF-8, must hold the quoted bass boost event key.
        assertTrue(new String(Files.readAllBytes(new File(app.getFilesDir(), "log/TONEFREE_event.txt").toPath()),
                StandardCharsets.UTF_8).contains("\"e_eq_bassboost\""));
        assertStoppedAtCredentials();
    }

    @Test
    public void storedCountryRuSendsNothingAndClearsTheRecords() throws Exception {
        connect("00:11:22:33:44:03");
        settingAndError();
        // RU is stored before the disconnect. The records must then be cleared, with no log
        // directory, no hash broadcast and no uncaught error.
        Preference.getInstance().setAlampCountryCode(app, "RU");
        BaseDeviceManager.getInstance().enterPairingMode();

        // Both in-memory records turning null shows that the clearing ran.
        waitFor(() -> StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() == null
                && ErrorInfoManagementHelper.INSTANCE.getCurrentErrorInfo() == null);
        assertFalse(new File(app.getFilesDir(), "log").exists());
        assertTrue(hashBroadcasts().isEmpty());
        assertTrue(uncaught.isEmpty());
    }

    @Test
    public void debugLogIsWrittenEncryptedAndSentOnRequest() throws Exception {
        // Writes one service-status entry through the app's helper; the name of the file it lands
        // in is kept in preferences.
        AppDebugFileLogHelper.INSTANCE.writeLog(app, new AppDebugLog("ToneFreeService", "onCreate",
                new ServiceStatus(ServiceStatus.ServiceStatusMajorLog.ON_CREATE), "-"));
        String line = "[ToneFreeService] / [onCreate] / Service Status / onCreate";
        File dir = new File(app.getFilesDir(), "debug_log");
        waitFor(() -> {
            // the app's own start-up may have opened a log file of its own beside this one
            String recent = Preference.getInstance().getDebugLogRecentFileName(app);
            return recent.startsWith("TONEFREE_app_log_") && new File(dir, recent).exists()
                    && Preference.getInstance().getDebugLogTempFileName(app).isEmpty();
        });
        File encrypted = new File(dir, Preference.getInstance().getDebugLogRecentFileName(app));
        // Read as ISO-8859-1 so any bytes decode; the plain words must not appear, which shows the
        // file is stored encrypted.
        assertFalse(new String(Files.readAllBytes(encrypted.toPath()), StandardCharsets.ISO_8859_1).contains("Service Status"));

        // Sending writes the decrypted text to send/TONEFREE_app_debug.txt before the upload fails
        // on the credentials; waiting for an uncaught error means that point was reached.
        AppDebugFileLogHelper.INSTANCE.sendDebugLogFile(app, DeviceDebugFileLogHelper.INSTANCE);
        File plain = new File(dir, "send/TONEFREE_app_debug.txt");
        waitFor(() -> !uncaught.isEmpty());
        String text = new String(Files.readAllBytes(plain.toPath()), StandardCharsets.UTF_8);
        // The decrypted text must hold the application's own start-up entry as well as the one
        // written here.
        assertTrue(text, text.contains("[ToneFreeApplication] / [onCreate] / Application Status"));
        assertTrue(text, text.contains(line));
        assertStoppedAtCredentials();
    }

    /** What the app does when the BES earbud connects: the manager links to it and starts the records. */
    private String connect(String address) throws Exception {
        // The simulated earbud is attached at this address before connectDevice, so the connection
        // has an earbud to reach.
        StandInEarbud.attach(address, 80, 70, "1.0.0");
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        // The name set here is what the state record must later report as the model.
        shadowOf(device).setName(MODEL);
        BesDeviceManager manager = BesDeviceManager.getInstance(app);
        // Installed as the shared manager, so BaseDeviceManager.getInstance() in the tests returns
        // this one.
        BaseDeviceManager.setInstance(manager);
        manager.connectDevice(device);
        String mac = Uuid5.INSTANCE.generateString(address);
        // Both records must carry this address's id, so records from an earlier connection do not
        // satisfy the wait.
        waitFor(() -> {
            BaseAndStateInfo state = EncryptedPreferences.INSTANCE.getStateInfo(app);
            ErrorInfo error = EncryptedPreferences.INSTANCE.getErrorInfo(app);
            return state != null && mac.equals(state.getMacAddress()) && error != null && mac.equals(error.getMacAddress());
        });
        return address;
    }

    /** An EQ choice on the equalizer screen and a screen that opened too late, as the app records them. */
    private void settingAndError() {
        // Each record is added only when its helper already holds current info; otherwise the call
        // is skipped and a later waitFor times out.
        if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
            EventInfoManagementHelper.INSTANCE.logEvent(app, EventName.EQ_BASS_BOOST);
        }
        if (ErrorInfoManagementHelper.INSTANCE.getCurrentErrorInfo() != null) {
            ErrorLogInfo errorInfo = new ErrorLogInfo();
            errorInfo.setEventName(ErrorEventName.UI_CREATE_TOO_LATE);
            errorInfo.setCurrClassName("activity.MainActivity");
            errorInfo.setTargetClassName("com.lge.tonentalkfree.activity.SettingActivity");
            ErrorInfoManagementHelper.INSTANCE.addErrorLog(app, errorInfo);
        }
    }

    /**
     * The native credentials (SecurityHelper.getDecrypted) cannot load here; nothing reached the log
     * server. (An upload the last test's app still had running stops the same way.)
     */
    private void assertStoppedAtCredentials() {
        // Every collected error must be a LinkageError, which covers a native library that fails
        // to load. At least one must have LgAlamp's sendLogFile in its stack, and an empty list
        // fails too.
        boolean inUpload = false;
        synchronized (uncaught) {
            assertFalse(uncaught.isEmpty());
            for (Throwable e : uncaught) {
                assertTrue(String.valueOf(e), e instanceof LinkageError);
                for (StackTraceElement frame : e.getStackTrace()) {
                    inUpload |= frame.getClassName().startsWith("com.lge.tonentalkfree.lgalamp.LgAlamp")
                            && frame.getMethodName().equals("sendLogFile");
                }
            }
        }
        assertTrue(inUpload);
        // No request whose path ends in /av-log may have reached the local test server.
        for (ServerStandIn.Received request : ServerInstaller.server().received()) {
            assertFalse(request.toString(), request.path.endsWith("/av-log"));
        }
    }

    private List<Intent> hashBroadcasts() {
        List<Intent> found = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // Only intents with the app's test action are kept, in the order they were sent.
            if ("action_check_file_for_test".equals(intent.getAction())) {
                found.add(intent);
            }
        }
        return found;
    }

    private Intent waitForHashBroadcast() throws Exception {
        // Waits for both the broadcast and an uncaught error, so the upload has already stopped
        // when the hashes are checked.
        waitFor(() -> !hashBroadcasts().isEmpty() && !uncaught.isEmpty());
        return hashBroadcasts().get(0);
    }

    private static boolean stored(EventInfo info, EventName name) {
        // Null info counts as not stored; entry names are compared with ==.
        return info != null && info.getLog().stream().anyMatch(entry -> entry.getEventName() == name);
    }

    private static boolean stored(ErrorInfo info, ErrorEventName name) {
        return info != null && info.getLog().stream().anyMatch(entry -> entry.getEventName() == name);
    }

    /**
     * Formats the digest the way the broadcast carries it: each byte as 0x followed by two
     * lowercase hex digits, joined by comma and space, as in 0x0a, 0xff.
     */
    private static String sha256(File file) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(file.toPath()));
        StringBuilder text = new StringBuilder();
        for (byte b : digest) {
            text.append(text.length() == 0 ? "" : ", ").append(String.format("0x%02x", b));
        }
        return text.toString();
    }

    /** Runs the main looper and real time for the app's background work until the condition holds. */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 rounds of 500 ms simulated time and 100 ms sleep, about 30 s of wall time. The
        // condition is checked after the looper runs and before each sleep, and on timeout the
        // uncaught list goes into the message.
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out; uncaught: " + uncaught);
    }
}
