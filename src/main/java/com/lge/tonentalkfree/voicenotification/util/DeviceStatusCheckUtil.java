/*
 * Reports whether the phone is busy with a call by combining the telephony call state with the
 * audio mode. One instance is created lazily and keeps the Context from the first getInstance
 * call; later calls ignore their argument.
 */
package com.lge.tonentalkfree.voicenotification.util;

import android.content.Context;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import timber.log.Timber;

public class DeviceStatusCheckUtil {
    private static DeviceStatusCheckUtil mInstance;
    private Context mContext;
    private AudioManager mAudioManager = null;
    private TelephonyManager mTelephonyManager = null;

    private DeviceStatusCheckUtil(Context context) {
        mContext = context;
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static DeviceStatusCheckUtil getInstance(Context context){
        if (mInstance == null) {
            mInstance = new DeviceStatusCheckUtil(context);
        }
        return mInstance;
    }

    public boolean isCallActive() {

        try {
            // Fetched again because getSystemService may have returned null in the constructor.
            if (mTelephonyManager == null)
                mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

            int callState = mTelephonyManager.getCallState();
            if (mAudioManager != null) {
                int audioMode = mAudioManager.getMode();
                // An idle call state with audio in communication or ringtone mode still counts as
                // a call, which covers calls made by apps that leave the telephony state idle.
                if (callState == TelephonyManager.CALL_STATE_IDLE && (audioMode == AudioManager.MODE_IN_COMMUNICATION || audioMode == AudioManager.MODE_RINGTONE)) {
                    Timber.d("Phone scenario mAudioManager.getMode():" + audioMode);
                    return true;
                }
            }

            // Ringing or off-hook both count as active.
            if (callState != TelephonyManager.CALL_STATE_IDLE) {
                Timber.d("callState != TelephonyManager.CALL_STATE_IDLE");
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Timber.e(e);
            return false;
        }
    }
}
