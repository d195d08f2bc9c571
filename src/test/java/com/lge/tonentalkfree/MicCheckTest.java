/*
 * Runs the microphone check from its entry point to the user's answer. micCheckFromVoicePage walks
 * the voice self-solution page through the record-audio permission screen and returns the intent
 * that opens the check. The test then installs a virtual clock for the computation scheduler, a
 * fake microphone and media info for the WAV path before opening the check. Samples arrive in real
 * time while the recording is timed on the virtual clock, so the test sleeps, steps the clock and
 * then polls the file. The @After hook removes the scheduler and microphone replacements.
 */
package com.lge.tonentalkfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.lge.tonentalkfree.activity.SelfSolutionDetailActivity;
import com.lge.tonentalkfree.activity.SelfSolutionMicCheckActivity;
import com.lge.tonentalkfree.permission.PermissionRequest;
import com.lge.tonentalkfree.permission.PermissionRequestActivity;
import com.lge.tonentalkplus.tonentalkfree.R;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.concurrent.TimeUnit;

/**
 * J29 mic check: from the voice self-solution page, record audio is asked for, then the check
 * records the microphone into a WAV file, plays it back and takes the user's answer.
 * Robolectric's AudioRecord and MediaPlayer shadows stand in for the microphone and the player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko") // the self-solution notice on the home shows to Korean users
public class MicCheckTest {

    @After
    public void reset() {
        RxJavaPlugins.reset();
        ShadowAudioRecord.clearSource();
        ConnectedHome.leave();
    }

    @Test
    public void recordsPlaysBackAndTakesTheAnswer() throws Exception {
        Intent micCheck = micCheckFromVoicePage();
        TestScheduler clock = new TestScheduler();
        // Schedulers.computation() now hands out this clock, so timers on it move only through
        // advanceTimeBy below.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        ShadowAudioRecord.setSource(new Microphone());
        File wav = new File(RuntimeEnvironment.getApplication().getFilesDir(), "check_mic.wav");
        // ShadowMediaPlayer plays only data sources it has media info for. This entry gives the
        // WAV a 500 ms duration and no preparation delay, which the one-second idle further down
        // outlasts.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav.getPath()), new ShadowMediaPlayer.MediaInfo(500, 0));

        SelfSolutionMicCheckActivity check = HomeHost.open(SelfSolutionMicCheckActivity.class, micCheck);
        assertEquals(check.getString(R.string.mic_check_text_2), text(check, R.id.button_single));

        HomeHost.tap(check, R.id.button_single);
        assertTrue(check.findViewById(R.id.layout_loading).isShown());
        // At 16 kHz, 300 ms of the microphone's real-time pacing is roughly 4800 samples before
        // the clock is stepped. That is well above the 1000 non-silent samples asserted later.
        Thread.sleep(300); // the microphone delivers samples in real time
        // Nine one-second steps. Idling the main looper after each step lets whatever a tick
        // posted to the UI run before the next tick.
        for (int second = 0; second < 9; second++) {
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(check.getString(R.string.play), text(check, R.id.button_single));

        int samples = waitForWav(wav);
        assertTrue(samples > 1000);

        HomeHost.tap(check, R.id.button_single);
        assertTrue(check.findViewById(R.id.layout_check).isShown());
        AnimationDrawable motion = (AnimationDrawable) ((ImageView) check.findViewById(R.id.image_view_play_motion)).getDrawable();
        // One second of looper time passes the 500 ms duration given at setup, so the player's
        // completion runs and the motion animation stops.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(motion.isRunning()); // playback completed

        HomeHost.tap(check, R.id.button_first);
        assertTrue(check.findViewById(R.id.layout_result).isShown());
        assertEquals(check.getString(R.string.mic_check_text_6), text(check, R.id.text_view_check_result));
    }

    /** Voice page of self solution, mic check button, record-audio permission granted. */
    private static Intent micCheckFromVoicePage() throws Exception {
        SelfSolutionDetailActivity voice = SelfSolutionTest.detail("LG-TONE-T90S", R.string.voice_sub_2);
        voice.findViewById(R.id.button_mic_check).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult request = shadowOf(voice).getNextStartedActivityForResult();
        // The voice page asks through the permission screen for a result. The type extra tells
        // that screen which permission to request.
        assertEquals(PermissionRequest.Type.ACCESS_RECORD_AUDIO, request.intent.getSerializableExtra("key_permission_type"));

        PermissionRequestActivity screen = HomeHost.open(PermissionRequestActivity.class, request.intent);
        HomeHost.tap(screen, R.id.btn_setting);
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The permission is granted in the shadow application before the callback is delivered, so
        // any check made inside the callback agrees with it.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});

        // Hands the permission screen's result code and intent back to the voice page, which then
        // starts the mic check.
        shadowOf(voice).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(voice).getNextStartedActivity();
        assertEquals(SelfSolutionMicCheckActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Waits for the check to finish its WAV file; returns the number of non-silent samples. */
    private static int waitForWav(File wav) throws Exception {
        for (int wait = 0; wait < 50; wait++) {
            // A canonical WAV header is 44 bytes, so a file no longer than that holds no samples
            // yet.
            if (wav.length() > 44) {
                try (RandomAccessFile in = new RandomAccessFile(wav, "r")) {
                    in.seek(40);
                    // The data chunk size sits at offset 40 in little-endian order, while
                    // RandomAccessFile reads big-endian, hence the byte reversal.
                    int size = Integer.reverseBytes(in.readInt());
                    // The file counts as finished only when the header's size matches the bytes
                    // present; for example, 9600 data bytes need a 9644-byte file. A size still at
                    // zero, or a file still growing, means another poll.
                    if (size > 0 && in.length() == 44 + size) {
                        byte[] riff = new byte[4];
                        in.seek(0);
                        in.readFully(riff);
                        assertEquals("RIFF", new String(riff, "US-ASCII"));
                        int loud = 0;
                        in.seek(44);
                        // Reads size / 2 samples of 16 bits, each little-endian. Points of the
                        // sine near zero truncate to 0 when cast to short, so not every sample
                        // counts as loud.
                        for (int i = 0; i < size / 2; i++) {
                            if (Short.reverseBytes(in.readShort()) != 0) {
                                loud++;
                            }
                        }
                        Thread.sleep(200);
                        return loud;
                    }
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no WAV file written");
    }

    /** A microphone hearing a 440 Hz tone, delivering 16 kHz mono samples in real time. */
    private static final class Microphone implements ShadowAudioRecord.AudioRecordSource {
        private long sample;

        @Override
        public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
            // The counter keeps running across calls, so the tone's phase carries on from one read
            // to the next.
            for (int i = 0; i < sizeInShorts; i++, sample++) {
                audioData[offsetInShorts + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 16000.0));
            }
            try {
                // At 16 kHz that is 16 samples per millisecond, so a 1600-sample read sleeps 100
                // ms. The 1 ms floor keeps reads under 16 samples from returning at once.
                Thread.sleep(Math.max(1, sizeInShorts / 16));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return sizeInShorts;
        }
    }

    private static String text(SelfSolutionMicCheckActivity check, int id) {
        return ((TextView) check.findViewById(id)).getText().toString();
    }
}
