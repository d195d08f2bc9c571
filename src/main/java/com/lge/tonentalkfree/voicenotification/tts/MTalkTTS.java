/*
 * Wraps an LGSFTextToSpeech engine so the TTS dispatcher can speak a message, learn when it ends
 * and keep the TTS notification in step. The constructor builds the engine and a notification
 * helper. The engine later calls onInit, which sets the language to Simplified Chinese and applies
 * the stored speed. speak shows or hides the notification based on the engine's return value and
 * the message text. onComplete forwards completion to the single listener set through
 * setOnCompleteListener and hides the notification again. release shuts the engine down and clears
 * the field; stop and onInit check for that null.
 */
package com.lge.tonentalkfree.voicenotification.tts;

import android.content.Context;

import com.lge.mtalk.sfbttts.LGSFTextToSpeech;
import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.voicenotification.helper.TTSNotificationHelper;
import com.lge.tonentalkfree.voicenotification.preference.PreferenceHelper;
import com.lge.tonentalkplus.tonentalkfree.R;

import java.util.Locale;

import timber.log.Timber;

public class MTalkTTS {
    private Context context;
    private LGSFTextToSpeech tts;
    private TTSNotificationHelper notificationHelper;
    private OnTTSCompleteListener completeListener;

    /**
     * Engine callbacks. onComplete runs the listener first, then hides the notification even when
     * no listener is set.
     */
    private LGSFTextToSpeech.OnSpeakListener speakListener = new LGSFTextToSpeech.OnSpeakListener() {
        @Override
        public void onComplete(int arg0) {
            Timber.d("MTalkTTS|onComplete|mTalk TTS speak complete|");
            if (completeListener != null) {
                completeListener.onComplete();
            }
            hideNotification();
        }

        @Override
        public void onInit(int status) {
            Timber.d("MTalkTTS|onInit|LG tts init : " + status + "|(success : 0)");
            switch (status) {
                // Only status 0 configures the engine; any other status is only logged and leaves
                // the engine unconfigured.
                case 0:
                    // A release before this callback leaves no engine to configure.
                    if (tts == null) {
                        break;
                    }
                    tts.setLanguage(new Locale("zh", "CN"));
                    tts.setVoiceActor(0);
                    tts.setStreamType(3);
                    tts.setApplication(0);
                    // Applies the saved speed once the engine reports it is ready.
                    updateSpeechRate();
                    break;
            }
        }
    };

    private MTalkTTS(Context context) {
        this.context = context;
        initTts();
    }

    // Some fixed prompts are spoken without showing the TTS notification
    private boolean isSpeakable(String message) {
        // The singleton lookup here only feeds a log line, but it creates the TTS dispatcher if
        // none exists yet.
        if (TTS.getInstance(context).isActive()) {
            Timber.d("SpeedDialMode= " + TTS.getInstance(context).isActive());
        }
        // Returns false only when the message exactly equals one of the four fixed prompt strings,
        // so such a prompt is spoken with the notification hidden. Any other text, including null,
        // yields true.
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

    private void initTts() {
        tts = new LGSFTextToSpeech(context, speakListener);
        notificationHelper = new TTSNotificationHelper(context);
    }

    public static MTalkTTS create(Context context) {

        return new MTalkTTS(context);
    }

    private void showNotification() {
        if (notificationHelper != null) {
            Timber.d("TTS Notification Show");
            notificationHelper.showNotification();
        } else {
            Timber.d("TTS Notification Show null");
            notificationHelper = new TTSNotificationHelper(context);
            Timber.d("TTS Notification Show Re-init");
        }
    }

    /**
     * Stops and shuts down the engine, printing and ignoring errors. It does not touch the
     * notification, so callers hide it separately.
     */
    public void release() {
        try {
            if (tts != null) {
                tts.stop();
                tts.shutdown();
                tts = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the TTS notification, creating a helper first if none exists so the cancel still
     * happens.
     */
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

        // Maps the stored speed to a rate: the fast resource value gives 1.5, the slow one 0.8 and
        // anything else 1.0. Example: a stored value equal to speed_fast_value makes speech play
        // at 1.5 times normal speed.
        int rate = PreferenceHelper.getInstance(context).getVoiceSpeed();

        if (rate == context.getResources().getInteger(R.integer.speed_fast_value)) {

            tts.setSpeechRate(1.5f);

        } else if (rate == context.getResources().getInteger(R.integer.speed_slow_value)) {

            tts.setSpeechRate(0.8f);

        } else {

            tts.setSpeechRate(1.0f);

        }
    }

    /**
     * Same mapping as updateSpeechRate, but for a level passed in and not saved; the slow value is
     * tested first.
     */
    public void setSpeedLevel(int level) {

        if (level == context.getResources().getInteger(R.integer.speed_slow_value)) {

            tts.setSpeechRate(0.8f);

        } else if (level == context.getResources().getInteger(R.integer.speed_fast_value)) {

            tts.setSpeechRate(1.5f);

        } else {

            tts.setSpeechRate(1.0f);

        }

    }

    /**
     * Only one listener is held, and a new call replaces the previous one.
     */
    public void setOnCompleteListener(OnTTSCompleteListener listener) {
        this.completeListener = listener;
    }

    public void speak(String message) {
        Timber.d("MTalkTTS|speak|LG TTS speak|" + message + "|");

        try {
            // A negative result from the engine counts as failure: the notification is hidden and
            // no enable event is posted. Otherwise the voice notification is requested on the bus,
            // and the notification is shown unless the text is a fixed prompt.
            if (tts.speak(message) < 0) {
                hideNotification();
            } else {
                RxBus.getInstance().postEvent(RxEvent.REQUEST_ENABLE_VOICE_NOTIFICATION);
                if (isSpeakable(message)) {
                    showNotification();
                } else {
                    hideNotification();
                }
            }
        } catch (Exception e) {
            // Any exception, including one from a null engine after release, ends with the
            // notification hidden.
            e.printStackTrace();
            hideNotification();
        }
    }

    public void stop() {
        // Does nothing after release has cleared the engine.
        if (tts != null) {
            tts.stop();
        }
    }
}
