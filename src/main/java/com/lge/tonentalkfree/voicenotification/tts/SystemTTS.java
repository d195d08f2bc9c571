/*
 * Drives the platform TextToSpeech engine for the TTS dispatcher, retrying a failed start and
 * keeping the TTS notification in step with speech. The constructor calls initEngine, which
 * creates the engine. The engine's asynchronous onInit then either sets the progress listener,
 * language and speed, or recreates the engine until five attempts have failed. speak flushes
 * whatever the engine is playing, then shows or hides the notification, and the progress listener
 * reports completion to the single listener set from outside. A speak failure, an utterance error
 * or a final init failure leads to waitAndReset, which rebuilds the whole TTS singleton from a
 * background thread.
 */
package com.lge.tonentalkfree.voicenotification.tts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;
import android.widget.Toast;

import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.voicenotification.helper.TTSNotificationHelper;
import com.lge.tonentalkfree.voicenotification.preference.PreferenceHelper;
import com.lge.tonentalkplus.tonentalkfree.R;

import java.util.HashMap;
import java.util.Locale;

import timber.log.Timber;

public class SystemTTS {
    private Context context;
    /**
     * Counts engine creations since the last successful init. initEngine increments it, and onInit
     * compares it with 5.
     */
    private int retryCount;
    private TextToSpeech tts;
    private TTSNotificationHelper notificationHelper;
    private OnTTSCompleteListener completeListener;
    /**
     * Volatile because release and the engine's init callback may run on different threads; once
     * this is set, onInit ignores its result.
     */
    private volatile boolean released;

    private SystemTTS(Context context) {
        this.notificationHelper = null;
        retryCount = 0;
        this.context = context;
        // Field initialisers run before this constructor body, so initListener is already non-null
        // when initEngine hands it to the engine.
        initEngine();
    }

    // Some fixed prompts are spoken without showing the TTS notification
    private boolean isSpeakable(String message) {
        if (TTS.getInstance(context).isActive()) {
            Timber.d("SpeedDialMode= " + TTS.getInstance(context).isActive());
        }
        String[] msg = new String[4];
        msg[0] = context.getString(R.string.recording_starts_tts);
        msg[1] = context.getString(R.string.recording_saved_tts);
        msg[2] = context.getString(R.string.no_call_history);
        msg[3] = context.getString(R.string.tts_no_selected_contact);

        for (int i = 0; i < 4; i++) {
            if (msg[i].equals(message)) {
                return false;
            }
        }

        return true;
    }

    private void initEngine() {
        // Example: the constructor's call makes this 1, and four further failed inits bring it to
        // 5, where onInit stops retrying.
        retryCount++;

        try {
            // Any previous engine is stopped and shut down before a new one is made, so one
            // wrapper never holds two engines.
            if (tts != null) {
                tts.stop();
                tts.shutdown();
                tts = null;
            }
            hideNotification();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Initialisation completes later, in initListener.
        tts = new TextToSpeech(context, initListener);
    }

    /**
     * Synchronized on the class, but each call still returns a new wrapper with its own engine.
     */
    public static synchronized SystemTTS create(Context context) {

        return new SystemTTS(context);
    }

    @SuppressLint("NewApi")
    private UtteranceProgressListener progressListener = new UtteranceProgressListener() {
        @Override
        public void onStart(String utteranceId) {}

        @Override
        public void onDone(String utteranceId) {
            Timber.d("SystemTTS | onDone", "|new system TTS speak complete|");
            if (completeListener != null) {
                completeListener.onComplete();
            }
            hideNotification();
        }

        @Override
        public void onError(String utteranceId) {
            Timber.d("id=" + utteranceId);
            if (completeListener != null) {
                Timber.d("ERROR: Complete this progress for next one");
                completeListener.onComplete();
            }
            hideNotification();
            // After an error, the whole dispatcher is rebuilt once playback appears to have
            // stopped.
            waitAndReset();
        }
    };

    private TextToSpeech.OnUtteranceCompletedListener legacyListener = new TextToSpeech.OnUtteranceCompletedListener() {
        @Override
        public void onUtteranceCompleted(String utteranceId) {
            Timber.d("SystemTTS | onUtteranceCompleted", "|old system TTS speak complete|");
            if (completeListener != null) {
                completeListener.onComplete();
            }
        }
    };

    // Waits briefly for playback to finish, then recreates the shared TTS instance
    private void waitAndReset() {
        // Polls the dispatcher's speaking flag once a second on a new thread. While the flag stays
        // set, sleeps run with i from 0 to 4, and after the fifth sleep the i > 3 check returns
        // without resetting, about five seconds in all. If the flag clears earlier, the
        // notification is hidden and TTS.reset replaces the singleton, releasing its current
        // wrappers.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int i = 0;
                while (TTS.getInstance(context.getApplicationContext()).isSpeaking()) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (i > 3) {
                        return;
                    }
                    i++;
                }
                hideNotification();

                // TTS.reset returns at once if another reset is already running.
                TTS.reset(context.getApplicationContext());
            }
        });
        thread.start();
    }

    private void showNotification() {
        // Without a helper this call only creates one and shows nothing this time; a successful
        // onInit normally creates the helper first.
        if (notificationHelper != null) {
            Timber.d("TTS Notification Show");
            notificationHelper.showNotification();
        } else {
            Timber.d("TTS Notification Show null");
            notificationHelper = new TTSNotificationHelper(context);
            Timber.d("TTS Notification Show Re-init");
        }
    }

    public void release() {
        // Set before shutdown so that an init callback still pending for this engine does nothing.
        released = true;
        try {
            // Errors are printed and ignored, and the notification is hidden as part of the
            // release.
            if (tts != null) {
                tts.stop();
                tts.shutdown();
                tts = null;
            }
            hideNotification();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideNotification() {
        if (notificationHelper != null) {
            Timber.d("TTS Notification hide");
            notificationHelper.cancelNotification();
        } else {
            Timber.d("TTS Notification hide null");
            notificationHelper = new TTSNotificationHelper(context);
            notificationHelper.cancelNotification();
            Timber.d("TTS Notification Hide Re-init");
        }
    }

    public void updateSpeechRate() {

        // Maps the stored speed: fast gives 1.5, slow gives 0.8 and anything else 1.0. For
        // example, a stored slow value plays speech at 0.8 times normal speed. Called at the end
        // of a successful init.
        int rate = PreferenceHelper.getInstance(context).getVoiceSpeed();

        if (rate == context.getResources().getInteger(R.integer.speed_fast_value)) {

            tts.setSpeechRate(1.5f);

        } else if (rate == context.getResources().getInteger(R.integer.speed_slow_value)) {

            tts.setSpeechRate(0.8f);

        } else {

            tts.setSpeechRate(1.0f);

        }
    }

    public void setSpeedLevel(int level) {

        // Same mapping for a level passed in; the value is not saved to preferences.
        if (level == context.getResources().getInteger(R.integer.speed_fast_value)) {

            tts.setSpeechRate(1.5f);

        } else if (level == context.getResources().getInteger(R.integer.speed_slow_value)) {

            tts.setSpeechRate(0.8f);

        } else {

            tts.setSpeechRate(1.0f);

        }

    }

    public void setOnCompleteListener(OnTTSCompleteListener listener) {
        this.completeListener = listener;
    }

    @SuppressLint("NewApi")
    public void speak(String message) {
        Timber.d("SystemTTS|speak|" +  "System TTS speak| msg length" +(TextUtils.isEmpty(message)? "0" : message.length())+ "|");
        HashMap<String, String> ttsParam = new HashMap<>();
        ttsParam.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "messageID");

        try {
            // With no engine object, or no TTS engine installed on the device, nothing is spoken
            // and the dispatcher is rebuilt instead.
            if (tts == null || tts.getEngines().isEmpty()) {
                waitAndReset();
            } else {
                // The utterance id is this wrapper's hash code, so every utterance from one
                // wrapper shares the same id.
                String uniqueID = "" + this.hashCode();
                // QUEUE_FLUSH drops anything the engine is still playing or holding before this
                // message.
                int result = tts.speak(message, TextToSpeech.QUEUE_FLUSH, null, uniqueID);

                // A negative result means the call failed: the dispatcher is rebuilt and the
                // notification hidden, and no enable event is posted.
                if (result < 0) {
                    waitAndReset();
                    hideNotification();
                } else {
                    RxBus.getInstance().postEvent(RxEvent.REQUEST_ENABLE_VOICE_NOTIFICATION);
                    if (isSpeakable(message)) {
                        showNotification();
                    } else {
                        hideNotification();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            hideNotification();
        }
    }

    public void stop() {
        if (tts != null) {
            tts.stop();
        }
    }

    /**
     * Runs once for each engine creation, with that engine's init status.
     */
    private TextToSpeech.OnInitListener initListener = new TextToSpeech.OnInitListener() {
        @SuppressLint("NewApi")
        @Override
        public void onInit(int status) {
            // A wrapper released before the callback arrives is left as it is and not retried.
            if (released) {
                return;
            }
            // The null check covers the engine field being cleared before this callback runs.
            if (status == TextToSpeech.SUCCESS && tts != null) {
                retryCount = 0;
                // Records in preferences that the system engine started.
                PreferenceHelper.getInstance(context).setTtsStatus(true);

                tts.setOnUtteranceProgressListener(progressListener);

                notificationHelper = new TTSNotificationHelper(context);

                Locale locale = Locale.getDefault();

                // The device locale is applied only when the engine rates it at least
                // LANG_AVAILABLE and the manufacturer string does not contain the excluded name. A
                // locale whose text contains "hk" keeps the engine's own language.
                if (tts.isLanguageAvailable(locale) >= TextToSpeech.LANG_AVAILABLE
                        && (Build.MANUFACTURER == null || !Build.MANUFACTURER.toLowerCase().contains("samsung"))) {
                    try {
                        if (locale != null) {
                            if (locale.toString().toLowerCase().contains("hk")) {
                                Timber.d("stay setting");
                            } else {
                                if (tts != null) {
                                    tts.setLanguage(locale);
                                }
                            }
                        }
                    } catch (Exception e) {
                        Timber.d("setLanguage Error!!  " + e.toString());
                    }
                }

                // Shows a toast when the engine reports the device locale as unsupported, but only
                // if notifications are allowed.
                if (PreferenceHelper.getInstance(context).isNotifyAllowed()) {
                    try {
                        if (tts != null
                                && locale != null
                                && tts.isLanguageAvailable(locale)
                                == TextToSpeech.LANG_NOT_SUPPORTED) {
                            Toast.makeText(context, context.getString(R.string.not_support_tts),
                                    Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                updateSpeechRate();
            } else {
                Timber.d("TTS init error code=" + status + ", Try again");
                // Retries by creating a new engine, which raises retryCount. After the fifth
                // failed attempt, the TTS status and BtReadOn preferences are set to false and the
                // dispatcher is rebuilt.
                if (retryCount < 5) {
                    initEngine();
                } else {
                    retryCount = 0;
                    PreferenceHelper.getInstance(context).setTtsStatus(false);
                    PreferenceHelper.getInstance(context).setBtReadOn(false);
                    waitAndReset();
                }
            }
        }
    };
}
