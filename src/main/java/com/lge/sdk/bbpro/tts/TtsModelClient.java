/*
 * Keeps a shared client built from the application context by setup2 and returned by getInstance,
 * which logs a warning and returns null until setup2 has run. Construction registers a call-state
 * listener with the telephony service. A ringing call is passed to announceIncomingCall with byte
 * 0 and the caller number, and a return to idle clears callInProgress.
 */
package com.lge.sdk.bbpro.tts;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lge.sdk.bbpro.client.BaseModelClient;
import com.lge.sdk.core.logger.ZLogger;

public final class TtsModelClient extends BaseModelClient {
    public CallStateListener callStateListener;
    public static volatile TtsModelClient instance;

    /**
     * Double-checked locking on the volatile field means setup2 creates at most one instance even
     * when threads race. The application context is stored rather than the caller's.
     */
    public static void setup2(Context ctx) {
        if(instance == null) {
            synchronized (TtsModelClient.class) {
                if(instance == null) {
                    instance = new TtsModelClient(ctx.getApplicationContext());
                }
            }
        }
    }

    public static TtsModelClient getInstance() {
        if(instance == null) {
            ZLogger.warn("please call setup(Context, BeeProManager) first");
        }
        return instance;
    }

    public TtsModelClient(Context ctx) {
        super(ctx);
        registerPhoneListener();
    }

    public final void registerPhoneListener() {
        // When no telephony service is available, no listener is registered and callStateListener
        // stays null.
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        if(telephonyManager != null) {
            this.callStateListener = new CallStateListener();
            telephonyManager.listen(this.callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    public class CallStateListener extends PhoneStateListener{
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            super.onCallStateChanged(state, phoneNumber);
            // An empty or null number is only logged; the ringing case still passes it on.
            if(TextUtils.isEmpty(phoneNumber)) {
                ZLogger.debug("onCallStateChanged without phoneNumber, state=" + state);
            }

            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    ZLogger.debug("TelephonyManager.CALL_STATE_IDLE, phoneNumber=" + phoneNumber);
                    callInProgress = false;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    ZLogger.info("TelephonyManager.CALL_STATE_RINGING, phoneNumber=" + phoneNumber);
                    announceIncomingCall((byte)0, phoneNumber);
                    break;
                default:
                    ZLogger.debug("TelephonyManager.UNKNOWN");
                    break;
            }
        }
    }
}
