/*
 * Drives the notification listener service end to end under Robolectric. setUp registers a
 * text-to-speech engine and two launchable apps with the shadow package manager. It then saves
 * preferences that turn voice notifications on with only CHOSEN checked, and creates the listener.
 * Each test hands the listener a StatusBarNotification through post, then polls with within until
 * the newest TextToSpeech instance has spoken or time runs out. The call test then sets a ringing
 * state on the shadow TelephonyManager and checks that the same engine was stopped.
 */
package com.lge.tonentalkfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;

import com.lge.tonentalkfree.bean.AppInfoSimply;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkfree.voicenotification.service.VoiceNotificationServiceAfterJBMR2;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

/** J30: the notification listener reads aloud what the apps the user chose post, and a call stops it. */
@RunWith(RobolectricTestRunner.class)
public class VoiceNotificationTest {

    private static final String CHOSEN = "com.example.chat";
    private static final String OTHER = "com.example.shop";

    private Application app;
    private VoiceNotificationServiceAfterJBMR2 listener;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppHost.prepare(app);
        EarbudHost.connect(app, "LG-TONE-FP9");
        // the phone has a text-to-speech engine
        ComponentName engine = new ComponentName("com.example.tts", "com.example.tts.Engine");
        // The engine gets a service entry and then an intent filter for the TTS service action in
        // the default category, so that an intent query for text-to-speech engines resolves to it.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(engine);
        IntentFilter speech = new IntentFilter(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE);
        speech.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForService(engine, speech);
        // the phone has the two apps
        install(CHOSEN, "Chat");
        install(OTHER, "Shop");
        // the user turned voice notifications on for one app
        Preference.getInstance().setEnableNotification(app, true);
        AppInfoSimply chosen = new AppInfoSimply();
        chosen.packageName = CHOSEN;
        chosen.checked = true;
        ArrayList<AppInfoSimply> apps = new ArrayList<>();
        apps.add(chosen);
        // Only CHOSEN is in the saved list, with checked set; OTHER is installed but absent from
        // it, which otherAppIsNotSpoken relies on.
        Preference.getInstance().setAppInfoList(app, apps, 1);
        // create() runs the service's onCreate, so the listener is set up before any test posts;
        // notifications reach it only through the direct onNotificationPosted calls in post.
        listener = Robolectric.buildService(VoiceNotificationServiceAfterJBMR2.class).create().get();
    }

    private void install(String packageName, String label) {
        install(app, packageName, label);
    }

    /** The phone has the app installed, with its launcher activity. */
    static void install(Application app, String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // The expected text in chosenAppIsSpoken begins with "Chat", which is the label given here
        // for CHOSEN.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        // The launcher activity is the package name plus ".Main", so "com.example.chat" gets
        // "com.example.chat.Main", with a MAIN/LAUNCHER filter that makes the app resolve as
        // launchable.
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, main);
    }

    private void post(String packageName, String text) {
        post(app, listener, packageName, text);
    }

    /** The app posts a notification, as the system hands it to the listener. */
    static void post(Application app, VoiceNotificationServiceAfterJBMR2 listener, String packageName, String text) {
        // The default ticker is "Ann: " plus the text, so post(CHOSEN, "lunch at noon") gives the
        // ticker "Ann: lunch at noon".
        post(app, listener, packageName, text, "Ann: " + text);
    }

    /** As above, with the ticker the app gives, or none for null. */
    static void post(Application app, VoiceNotificationServiceAfterJBMR2 listener, String packageName, String text, String ticker) {
        // A null ticker leaves the notification without one, the case that
        // chosenAppWithoutTickerIsSpokenFromItsText covers.
        Notification notification = new Notification.Builder(app, "chat")
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle("Ann")
                .setContentText(text)
                .setTicker(ticker)
                .build();
        // Only the package name varies between calls; id 1, a null tag, this process's uid and
        // user handle, and the current time fill the rest.
        listener.onNotificationPosted(new StatusBarNotification(packageName, packageName, 1, null,
                Process.myUid(), 0, 0, notification, Process.myUserHandle(), System.currentTimeMillis()));
    }

    /** Runs the main looper (with its clock) and real time, for the app's Rx timers, until done. */
    private static boolean within(int seconds, BooleanSupplier done) throws InterruptedException {
        // Each step advances the main looper's clock by 100 ms and sleeps 50 ms of real time, so
        // within(8, ...) makes 80 checks over 8 s of looper time and about 4 s of wall time. The
        // condition is checked once more after the last step.
        for (int step = 0; step < seconds * 10; step++) {
            if (done.getAsBoolean()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    private static String spoken() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Stays null until some TextToSpeech has been created, so callers test for null to learn
        // whether speech has begun; only the newest instance is read.
        return tts == null ? null : shadowOf(tts).getLastSpokenText();
    }

    @Test
    public void chosenAppIsSpoken() throws Exception {
        post(CHOSEN, "lunch at noon");

        assertTrue("nothing was spoken", within(8, () -> spoken() != null));
        // The label "Chat", a colon and a space, then the full ticker.
        assertEquals("Chat: Ann: lunch at noon", spoken());
    }

    @Test
    public void chosenAppWithoutTickerIsSpokenFromItsText() throws Exception {
        post(app, listener, CHOSEN, "lunch at noon", null);

        assertTrue("nothing was spoken", within(8, () -> spoken() != null));
        // Only containment is checked, because without a ticker the spoken form is not pinned down
        // beyond holding the text.
        assertTrue(spoken(), spoken().contains("lunch at noon"));
    }

    @Test
    public void otherAppIsNotSpoken() throws Exception {
        post(OTHER, "big sale");

        // The result is ignored on purpose: the loop runs the whole five seconds, so speech that
        // came late would still fail the assertNull.
        within(5, () -> spoken() != null);
        assertNull(spoken());
    }

    @Test
    public void callStopsTheSpeech() throws Exception {
        post(CHOSEN, "lunch at noon");
        assertTrue(within(8, () -> spoken() != null));
        // speaking started the headset event handler, as the app does
        StartApp.runStartedServices();
        // The instance that spoke is fetched once, so its stopped flag can be read before and
        // after the call state changes.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertFalse(shadowOf(tts).isStopped());

        // No looper idle follows, so the test needs the stop to happen during setCallState itself.
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);

        assertTrue(shadowOf(tts).isStopped());
    }
}
