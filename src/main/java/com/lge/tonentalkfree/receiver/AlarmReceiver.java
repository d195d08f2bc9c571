/*
 * Receives an alarm broadcast and, only when the stored widget Bluetooth flag is true, forwards an
 * intent marked with ALARM_ACTION to ToneFreeWidgetService for handling.
 */
package com.lge.tonentalkfree.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkfree.service.ToneFreeWidgetService;

import timber.log.Timber;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.d("onReceive Widget - receive Alarm");
        if (context == null) {
            Timber.d("onReceive Widget - context null");
            return;
        }

        // When the stored flag is false the alarm is ignored.
        if (Preference.getInstance().getWidgetBluetoothState(context)) {
            Intent newIntent = new Intent(context, ToneFreeWidgetService.class);
            newIntent.putExtra("ALARM_ACTION", true);
            ToneFreeWidgetService.handleWidgetIntent(context, newIntent);
        }
    }
}
