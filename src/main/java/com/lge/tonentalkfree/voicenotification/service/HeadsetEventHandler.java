/*
 * Service that clears the text-to-speech queue when the phone rings or goes off-hook, when a
 * Bluetooth A2DP connection drops, or when a stop-read action arrives. onCreate seeds the default
 * app lists, registers the call-state listener and the A2DP receiver, and starts polling every
 * second until TTS is no longer speaking, then resets it. onDestroy undoes both registrations.
 * Start commands carry one of two actions: one toggles the Bluetooth notification flag, only when
 * notification listener access is granted, and the other clears the TTS queue.
 */
package com.lge.tonentalkfree.voicenotification.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothA2dp;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.lge.tonentalkfree.voicenotification.manager.NotificationManager;
import com.lge.tonentalkfree.voicenotification.preference.PreferenceHelper;
import com.lge.tonentalkfree.voicenotification.tts.TTS;
import com.lge.tonentalkfree.voicenotification.util.SystemUtil;
import com.lge.tonentalkplus.tonentalkfree.R;

import timber.log.Timber;

public class HeadsetEventHandler extends Service {
    /**
     * Has no members, so a client that binds through onBind gets no service methods from it.
     */
    public class ServiceBinder extends Binder {
    }

    private Handler handler = new Handler();
    private IBinder binder = new ServiceBinder();
    private NotificationManager notificationManager = null;

    @SuppressLint("ObsoleteSdkInt")
    private void handleAction(Context context, Intent intent) {
        // onStartCommand can be handed a null intent when the system restarts the service, hence
        // the early return.
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (getString(R.string.action_notification_service_change).equals(action)) {
            if (SystemUtil.isNotificationListenerEnabled(getApplicationContext())) {
                // Writes the negation of the stored value, so two such intents in a row restore
                // the original state.
                PreferenceHelper.getInstance(getApplicationContext()).setBtNotificationOn(!PreferenceHelper.getInstance(getApplicationContext()).isBtNotificationOn());
                onIdle();
            }
        } else if (getString(R.string.action_notification_stop_read_tts).equals(action)) {
            TTS.getInstance(getApplicationContext()).clearQueue();
        }
    }

    private void onIdle() {
    }

    private Runnable ttsCheckRunnable = new Runnable() {
        @Override
        public void run() {
            checkTtsQueue();
        }
    };

    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            Timber.d("onCallStateChanged - state : " + state);
            // Only ringing and off-hook clear the queue; a change back to idle leaves it
            // untouched.
            if (state == TelephonyManager.CALL_STATE_OFFHOOK || state == TelephonyManager.CALL_STATE_RINGING) {
                TTS.getInstance(HeadsetEventHandler.this.getApplicationContext()).clearQueue();
            }
        }
    };

    private void registerCallState() {
        Timber.d("registerCallState");
        TelephonyManager phoneManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        phoneManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private void unregisterCallState() {
        Timber.d("unregisterCallState");
        TelephonyManager phoneManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // LISTEN_NONE detaches the same listener object that registerCallState attached.
        phoneManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    private BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Timber.d("BroadcastReceiver - action : " + action);
            if (BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                // A missing state extra defaults to disconnected, so such an intent also clears
                // the queue.
                int state = intent.getIntExtra(BluetoothA2dp.EXTRA_STATE, BluetoothA2dp.STATE_DISCONNECTED);
                if (state == BluetoothA2dp.STATE_DISCONNECTED) {
                    Timber.d("BroadcastReceiver - BluetoothAdapter.STATE_DISCONNECTED");
                    TTS.getInstance(HeadsetEventHandler.this.getApplicationContext()).clearQueue();
                }
            }
        }
    };

    private void registerHeadsetReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        registerReceiver(headsetReceiver, filter);
    }

    private void unregisterHeadsetReceiver() {
        unregisterReceiver(headsetReceiver);
    }

    /**
     * While TTS is speaking, it re-posts itself through ttsCheckRunnable every 1000 ms; on the
     * first check where speaking is false, it resets the engine and stops polling.
     */
    public void checkTtsQueue() {
        if (!TTS.getInstance(getApplicationContext()).isSpeaking()) {
            TTS.reset(getApplicationContext());
        } else {
            handler.postDelayed(ttsCheckRunnable, 1000);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        onIdle();
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = NotificationManager.getInstance(getApplicationContext());
        // Runs before the listeners are registered, so the default app lists exist before any
        // event is handled.
        PreferenceHelper.getInstance(getApplicationContext()).initDefaultApps();
        registerCallState();
        registerHeadsetReceiver();
        checkTtsQueue();
    }

    @Override
    public void onDestroy() {
        unregisterCallState();
        unregisterHeadsetReceiver();
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        Timber.d("onRebind Service");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleAction(this, intent);
        // The default return value is a sticky start mode, which is why handleAction must accept a
        // null intent.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Timber.d("onUnbind Service");
        // Returning true makes the system call onRebind, not onBind, when clients bind again after
        // all have unbound.
        return true;
    }
}
