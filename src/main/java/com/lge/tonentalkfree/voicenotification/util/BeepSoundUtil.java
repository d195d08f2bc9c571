/*
 * Plays short raw audio clips through one shared, lazily built SoundPool and tells a listener on
 * the handler after a fixed delay, not when playback ends. playSilentSound plays the silent clip
 * first and, when its 1000 ms timer fires, starts the beep, so the caller's listener runs about
 * 1500 ms after the call. Sample ids are cached per resource id, and a failed load removes its
 * entry so the next call loads again.
 */
package com.lge.tonentalkfree.voicenotification.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.util.SparseIntArray;

import com.lge.tonentalkfree.voicenotification.interfaces.OnBeepSoundListener;
import com.lge.tonentalkplus.tonentalkfree.R;

import timber.log.Timber;

public class BeepSoundUtil {

    /**
     * Built on the first playRaw call and then kept for every later call; it allows only one
     * stream at a time.
     */
    private static SoundPool soundPool = null;

    /**
     * Maps a raw resource id to the sample id returned by load; a value of 0 from get is read as
     * not loaded.
     */
    private static final SparseIntArray loadedSampleIds = new SparseIntArray();

    public static final int[] soundTagIds = {
            R.string.sound_1_tag,
    };

    @SuppressLint("HandlerLeak")
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Object obj = msg.obj;

            if (obj == null) {
                return;
            }

            try {
                if (obj instanceof OnBeepSoundListener) {
                    OnBeepSoundListener listner = (OnBeepSoundListener) obj;
                    listner.onBeepSound();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    public static void playSound(Context context, OnBeepSoundListener listener) {
        playRaw(context, R.raw.sound1, 500, listener);
    }

    public static void playSilentSound(Context context, OnBeepSoundListener listener) {
        // The wrapper runs when the silent clip's 1000 ms timer fires and then plays the beep with
        // the caller's listener, which adds another 500 ms.
        playRaw(context, R.raw.slient, 1000, new OnBeepSoundListener() {
            @Override
            public void onBeepSound() {
                playSound(context, listener);
            }
        });
    }

    private static void playRaw(Context context, int resId, int autoOffDelayMs, OnBeepSoundListener listener) {

        Timber.d("play - resId : " + resId);

        if (soundPool == null) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

            soundPool = new SoundPool.Builder()
                    .setMaxStreams(1)
                    .setAudioAttributes(audioAttributes)
                    .build();
        }

        // The listener is notified after the given delay, independent of playback
        if (listener != null) {
            Message msg = new Message();
            msg.obj = listener;
            // Posted before any play or load, so the listener still runs when the load fails or
            // the sample is not yet ready.
            handler.sendMessageDelayed(msg, autoOffDelayMs);
        }

        int loadedId = loadedSampleIds.get(resId, 0);
        if (loadedId != 0) {
            // Left and right volume 1, priority 100, no loop, normal rate.
            soundPool.play(loadedId, 1, 1, 100, 0, 1);
            return;
        }

        // Each resource is loaded once; its sample plays as soon as it loads and is reused later.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // A nonzero status means the load failed; the entry is found by its sample id and
                // removed so that a later call tries the load again.
                if (status != 0) {
                    int index = loadedSampleIds.indexOfValue(sampleId);
                    if (index >= 0) {
                        loadedSampleIds.removeAt(index);
                    }
                    return;
                }
                soundPool.play(sampleId, 1, 1, 100, 0, 1);
            }
        });

        // The id is stored before the load completes, so a second call in that gap finds a nonzero
        // id and calls play at once.
        loadedSampleIds.put(resId, soundPool.load(context, resId, 1));
    }
}
