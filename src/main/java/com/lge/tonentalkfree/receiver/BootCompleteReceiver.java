/*
 * After boot, sets the stored widget Bluetooth flag from whether A2DP audio routing is on. When
 * that audio is on and the widget is enabled, it also starts widget handling through
 * ToneFreeWidgetService.
 */
package com.lge.tonentalkfree.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkfree.service.ToneFreeWidgetService;

import timber.log.Timber;

public class BootCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            Timber.d("onReceive - intent is null - return");
            return;
        }

        String action = intent.getAction();
        Timber.d("onReceive - action : " + action);

        // Any other action is only logged.
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {

            AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

            if (audioManager.isBluetoothA2dpOn()) {
                Timber.d("BootCompleteReceiver - isBluetoothA2dpOn");
                if (Preference.getInstance().getWidgetEnableState(context)) {
                    Timber.d("BootCompleteReceiver - useWidget");
                    // The flag is set before the service gets the intent, so AlarmReceiver later
                    // finds it true and forwards its alarms.
                    Preference.getInstance().setWidgetBluetoothState(context, true);
                    Intent newIntent = new Intent(context, ToneFreeWidgetService.class);
                    ToneFreeWidgetService.handleWidgetIntent(context, newIntent);
                } else {
                    // In this case the stored Bluetooth flag is left as it was.
                    Timber.d("BootCompleteReceiver - not use Widget");
                }
            } else {
                Timber.d("BootCompleteReceiver - isBluetoothA2dpOff");
                // Clearing the flag makes later alarms in AlarmReceiver do nothing until the flag
                // is set again.
                Preference.getInstance().setWidgetBluetoothState(context, false);
            }
        }
    }
}
