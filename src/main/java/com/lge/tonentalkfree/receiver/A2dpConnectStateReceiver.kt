/*
 * Starts ToneFreeService with a "sw_update_notice" extra when a device that BaseDeviceManager
 * accepts reaches the A2DP connected state. onReceive does nothing while a
 * VoiceNotificationServiceAfterJBMR2 instance exists, and it also requires Bluetooth permission.
 */
package com.lge.tonentalkfree.receiver

import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.lge.tonentalkfree.common.util.BluetoothUtils
import com.lge.tonentalkfree.device.BaseDeviceManager
import com.lge.tonentalkfree.service.ToneFreeService
import com.lge.tonentalkfree.voicenotification.service.VoiceNotificationServiceAfterJBMR2

import timber.log.Timber

class A2dpConnectStateReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // A non-null instance skips the whole check, so the service is started only from here when
        // that instance is absent.
        if (VoiceNotificationServiceAfterJBMR2.getInstance() == null) {
            try {
                val intentAction = intent?.action
                if (context != null && intent != null && intentAction != null && intentAction == BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED &&
                    BluetoothUtils.hasBluetoothPermissions(context)) {
                    // The -1 default means a missing state extra can never equal STATE_CONNECTED.
                    val state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1)
                    val mDevice = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)

                    if (state == BluetoothProfile.STATE_CONNECTED && mDevice != null &&
                        BaseDeviceManager.isSupportedDevice(mDevice.name)) {
                        val intent = Intent(context, ToneFreeService::class.java)
                        intent.putExtra("sw_update_notice", true)
                        context.startService(intent)
                    }
                }
            } catch (e: Exception) {
                // Any exception thrown while checking the device or starting the service is logged
                // and dropped, so the broadcast ends quietly.
                Timber.e(e)
            }
        }
    }
}
