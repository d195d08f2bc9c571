/*
 * Keeps one process-wide speech dispatcher that queues messages and speaks them one at a time
 * through SystemTTS or, when notifications are not allowed, MTalkTTS. enqueue appends a message
 * and, if the queue was empty, starts speakNext. speakNext requests audio focus, ducks the music
 * volume, plays a silent sound and then speaks the head of the queue. The head stays queued while
 * it is spoken; queueNextListener removes it on completion and either schedules the next message
 * after 500 ms or restores the volume 2 s after the last one. The ducking flag, changed on the
 * main-looper handler, is what isSpeaking reports and what SystemTTS polls before reset replaces
 * the singleton.
 */
package com.lge.tonentalkfree.voicenotification.tts;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.lge.tonentalkfree.applog.AppDebugFileLogHelper;
import com.lge.tonentalkfree.applog.AppDebugLog;
import com.lge.tonentalkfree.applog.type.NotificationStatus;
import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.voicenotification.interfaces.OnBeepSoundListener;
import com.lge.tonentalkfree.voicenotification.preference.PreferenceHelper;
import com.lge.tonentalkfree.voicenotification.util.BeepSoundUtil;
import com.lge.tonentalkplus.tonentalkfree.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

public class TTS {
    /**
     * Created lazily by getInstance and replaced by reset; neither method is synchronized.
     */
    private static TTS instance;
    /**
     * Index 0 is the message being spoken and is removed only on completion. Only enqueue and
     * queueNextListener lock on it.
     */
    private ArrayList<TtsMessageInfo> messageQueue;

    private SystemTTS systemTts;
    private MTalkTTS mTalkTts;

    /**
     * Listener that clearQueueListener calls once and then drops.
     */
    private OnTTSCompleteListener pendingListener;
    private Handler handler;

    private AudioManager audioManager;
    /**
     * Static flag that makes a nested reset call return at once.
     */
    private static boolean resetInProgress = false;
    /**
     * Set by duckRunnable; cleared by unduckRunnable, stopAll, clearQueue, release and the wrapper
     * re-inits. isSpeaking returns it.
     */
    private boolean ducking = false;

    private boolean active = false;
    /**
     * True only after duckVolume has lowered the volume, so restoreVolume raises it back only in
     * that case.
     */
    private boolean volumeRaised = false;

    private TtsMessageInfo lastMessage;

    private Context context;

    /**
     * Both runnables are posted to the main looper, so each volume change and its flag update run
     * together there.
     */
    private Runnable duckRunnable = new Runnable() {
        @Override
        public void run() {
            duckVolume();
            ducking = true;
        }
    };

    private Runnable unduckRunnable = new Runnable() {
        @Override
        public void run() {
            restoreVolume();
            ducking = false;
        }
    };

    private OnTTSCompleteListener unduckListener = new OnTTSCompleteListener() {
        @Override
        public void onComplete() {
            // Delays the volume restore by 2 s; setListenerAndDuck cancels it if a new message
            // starts within that time.
            handler.postDelayed(unduckRunnable, 2000);
        }
    };

    private AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Timber.d("Focus:" + focusChange);
        }
    };

    private OnTTSCompleteListener queueNextListener = new OnTTSCompleteListener() {
        @Override
        public void onComplete() {
            // Runs from the wrapper's completion callback, on whichever thread the engine uses.
            // Example: with two messages queued, the first completion leaves one, so the second is
            // spoken after a 500 ms delay; with none left, the volume is restored 2 s later and
            // the method returns.
            RxBus.getInstance().postEvent(RxEvent.REQUEST_DISABLE_VOICE_NOTIFICATION);

            boolean hasNext;
            synchronized (messageQueue) {
                if (!messageQueue.isEmpty()) {
                    messageQueue.remove(0);
                }
                hasNext = !messageQueue.isEmpty();
            }

            if (!hasNext) {
                handler.postDelayed(unduckRunnable, 2000);
            }

            // Focus is given up between messages and requested again by speakNext.
            abandonFocus();

            if (!hasNext) {
                return;
            }

            TimerTask delaytask = new TimerTask() {
                @Override
                public void run() {
                    speakNext();
                }
            };
            // Each scheduled step uses a new Timer, whose own thread then calls speakNext.
            Timer delay = new Timer();
            delay.schedule(delaytask, 500);
        }
    };

    private OnTTSCompleteListener clearQueueListener = new OnTTSCompleteListener() {
        @Override
        public void onComplete() {
            RxBus.getInstance().postEvent(RxEvent.REQUEST_DISABLE_VOICE_NOTIFICATION);

            abandonFocus();

            handler.postDelayed(unduckRunnable, 2000);

            // The queue is cleared and the listener told, once, only when a pending listener
            // exists.
            if (pendingListener != null) {
                messageQueue.clear();

                pendingListener.onComplete();
                pendingListener = null;
            }
        }
    };

    private TTS(Context context) {
        this.context = context;

        messageQueue = new ArrayList<>();
        lastMessage = null;

        // A handler on the main looper runs the duck and unduck runnables there, whichever thread
        // the completion callbacks come from.
        handler = new Handler(Looper.getMainLooper());
    }

    private void setListenerAndDuck(OnTTSCompleteListener listener, boolean duck) {
        // Cancels any pending restore and ducks at once, so back-to-back messages keep the lowered
        // volume. With duck true, all speech and the queue are cleared first. The listener goes to
        // whichever wrappers exist.
        handler.removeCallbacks(unduckRunnable);
        handler.post(duckRunnable);

        requestFocus();

        if (duck) {
            stopAll();
        }

        if (mTalkTts != null) {
            mTalkTts.setOnCompleteListener(listener);
        }

        if (systemTts != null) {
            systemTts.setOnCompleteListener(listener);
        }
    }

    private void setListener(OnTTSCompleteListener listener) {
        setListenerAndDuck(listener, false);
    }

    private void speakNext() {
        if (messageQueue.isEmpty()) {
            return;
        }

        // The completion listener is set before speech starts, so the wrapper reports back to the
        // queue.
        setListener(queueNextListener);
        // Speech starts only from the silent sound's callback.
        BeepSoundUtil.playSilentSound(context, new OnBeepSoundListener() {
            @Override
            public void onBeepSound() {
                speakQueueHead();
            }
        });
    }

    private void speakQueueHead() {
        try {
            if (messageQueue.size() == 0) {
                return;
            }

            // Reads the head without removing it.
            String msg = messageQueue.get(0).getMessage();

            // useSystemTts may create a SystemTTS when none exists yet.
            if (useSystemTts()) {
                Timber.d("SystemTTS", "SystemTTS" + "|" + "msg length: " + (TextUtils.isEmpty(msg)? "0" : msg.length()));
                systemTts.speak(msg);
                AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("TTS", "speakWithDelay", new NotificationStatus(NotificationStatus.NotificationStatusMajorLog.TTS_SPEAK, messageQueue.get(0).getTag()), "-"));

                // Count repeated messages for the debug log
                if (lastMessage != null && lastMessage.getMessage().equals(messageQueue.get(0).getMessage())) {
                    lastMessage.setDuplicateCount(lastMessage.getDuplicateCount() + 1);
                    AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("TTS", "speakWithDelay", new NotificationStatus(NotificationStatus.NotificationStatusMajorLog.TTS_DUPLICATE, lastMessage.getTag(), lastMessage.getDuplicateCount()), "-"));
                } else {
                    lastMessage = messageQueue.get(0);
                }
            } else {
                AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("TTS", "speakWithDelay", new NotificationStatus(NotificationStatus.NotificationStatusMajorLog.TTS_FAIL, messageQueue.get(0).getTag()), "SystemTTS init error"));
                if (mTalkTts != null) {
                    mTalkTts.speak(msg);
                } else {
                    // With neither engine usable, a toast is shown and the completion path is run
                    // directly, so the queue still moves on.
                    Toast.makeText(context, context.getString(R.string.not_support_tts),
                            Toast.LENGTH_LONG).show();
                    queueNextListener.onComplete();
                }
            }
        } catch (Exception e) {
            // Exceptions are only logged.
            e.printStackTrace();
            AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("TTS", "speakWithDelay", new NotificationStatus(NotificationStatus.NotificationStatusMajorLog.TTS_FAIL), "exception"));
        }
    }

    /**
     * Lazily builds and initialises the singleton with the first context passed in; contexts
     * passed later are ignored.
     */
    public static TTS getInstance(Context context) {
        if (instance == null) {
            instance = new TTS(context);
            instance.init();
        }

        return instance;
    }

    private boolean useSystemTts() {
        // With notifications allowed, this also creates the SystemTTS wrapper if it is missing.
        if (PreferenceHelper.getInstance(context).isNotifyAllowed()) {
            if (systemTts == null) {
                initSystemTts();
            }

            return true;
        }

        return false;
    }

    private void requestFocus() {
        // With the reduce-volume preference off, focus is requested as
        // AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK; with it on, as AUDIOFOCUS_GAIN_TRANSIENT.
        if (!PreferenceHelper.getInstance(context).isReduceVolumeWhenMusicPlaying()) {
            requestExclusiveFocus();
        } else {
            requestDuckFocus();
        }
    }


    public static void reset(Context context) {
        // A call made while a reset is running returns at once. Otherwise the old instance is
        // stopped and released, with errors ignored, and a fresh one is built and initialised.
        if (resetInProgress) {
            return;
        }
        resetInProgress = true;

        try {
            if (instance != null) {
                instance.stopAll();
                instance.release();
                instance = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        instance = new TTS(context);
        instance.init();

        resetInProgress = false;
    }

    // Lowers the music stream two steps while speaking if it is at maximum
    private void duckVolume() {
        try {
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            // Example: with a maximum of 15 and the volume at 15, it drops to 13. At 14 nothing
            // changes and volumeRaised stays false.
            if (currentVolume == maxVolume) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume - 2, 0);

                volumeRaised = true;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void restoreVolume() {
        try {
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            // Raises the volume back to maximum only if it is still exactly two below it, such as
            // 13 of 15. If it was changed in between, it is left alone, and the flag is cleared
            // either way.
            if (volumeRaised) {
                if (currentVolume == maxVolume - 2) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
                }
                volumeRaised = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSpeedLevel(int level) {

        // Goes to whichever wrapper useSystemTts selects, creating SystemTTS first if needed.
        if (useSystemTts()) {

            systemTts.setSpeedLevel(level);

        } else {

            if (mTalkTts != null) {
                mTalkTts.setSpeedLevel(level);
            } else {
                Toast.makeText(context, context.getString(R.string.not_support_tts),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    public void enqueue(String tag, String msg) {
        // Null or empty messages are dropped.
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        // The status check only logs, and the message is queued either way.
        if (!PreferenceHelper.getInstance(context).isTtsStatus()) {
            Timber.d("Chinese ver. skip TTS Engine Status Check");
        }

        boolean first;
        synchronized (messageQueue) {
            messageQueue.add(new TtsMessageInfo(tag, msg));
            // Only the call that makes the queue non-empty starts speech; later messages wait for
            // queueNextListener.
            first = messageQueue.size() == 1;
        }
        Timber.d("TTS.java | speak", "|현재 쌓인 큐 Size|" + messageQueue.size() + "|");
        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog("TTS", "speak", new NotificationStatus(NotificationStatus.NotificationStatusMajorLog.TTS_QUEUE_SIZE, "-", messageQueue.size()), "current queue size"));

        if (first) {
            speakNext();
        }
    }

    public void stopAll() {
        // Clears the queue, stops both wrappers and hides their notifications. The ducking flag is
        // cleared here, while the volume is left as it is.
        messageQueue.clear();

        if (systemTts != null) {
            systemTts.stop();
            systemTts.hideNotification();
        }

        if (mTalkTts != null) {
            mTalkTts.stop();
            mTalkTts.hideNotification();
        }

        ducking = false;
    }

    public void clearQueue() {
        // Like stopAll, but also posts the disable event and abandons focus.
        RxBus.getInstance().postEvent(RxEvent.REQUEST_DISABLE_VOICE_NOTIFICATION);

        abandonFocus();

        if (messageQueue != null) {
            messageQueue.clear();
        }

        if (systemTts != null) {
            systemTts.stop();
            systemTts.hideNotification();
        }

        if (mTalkTts != null) {
            mTalkTts.stop();
            mTalkTts.hideNotification();
        }

        ducking = false;
    }

    public void release() {
        // Called by reset before the singleton is dropped. The volume is restored at once instead
        // of after the usual 2 s, and the AudioManager is dropped, so init must run again before
        // focus requests reach it.
        if (systemTts != null) {
            systemTts.hideNotification();
            systemTts.release();
        }

        if (mTalkTts != null) {
            mTalkTts.release();
            mTalkTts.hideNotification();
        }

        if (audioManager != null) {
            abandonFocus();
            handler.removeCallbacks(unduckRunnable);
            restoreVolume();

            audioManager = null;
        }

        ducking = false;
    }

    public boolean isActive() {
        return active;
    }

    public void init() {
        // Chooses the wrapper from the read-allowed preference. The other wrapper stays null until
        // something creates it.
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        if (PreferenceHelper.getInstance(context).isReadAllowed()) {
            initSystemTts();
        } else {
            initMTalkTts();
        }
    }

    public void initMTalkTts() {
        // Replacing a wrapper releases the old one first and clears the ducking flag.
        if (mTalkTts != null) {
            mTalkTts.release();
            mTalkTts = null;
            ducking = false;
        }

        mTalkTts = MTalkTTS.create(context);
    }

    public void initSystemTts() {
        // Same replace-and-release order as initMTalkTts, for the system wrapper.
        if (systemTts != null) {
            systemTts.release();
            systemTts = null;
            ducking = false;
        }

        systemTts = SystemTTS.create(context);
    }

    public boolean isSpeaking() {
        // Reports the ducking flag, which stays true from the start of a message until 2 s after
        // the last one completes.
        return ducking;
    }

    public void playBeepAndSpeak() {
        // Only requests focus, plays the silent sound and gives focus back from the sound's
        // callback.
        requestFocus();
        BeepSoundUtil.playSilentSound(context, new OnBeepSoundListener() {
            @Override
            public void onBeepSound() {
                abandonFocus();
            }
        });
    }

    public void requestDuckFocus() {
        try {
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void requestExclusiveFocus() {
        try {
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void abandonFocus() {
        try {
            // Does nothing once release has cleared audioManager.
            if (audioManager != null) {
                audioManager.abandonAudioFocus(focusListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
