/*
 * Notification listener service that hands each posted notification to the shared
 * NotificationManager. It also starts ToneFreeService when a device whose name BaseDeviceManager
 * accepts connects over A2DP. If ToneFreeService is running, the notification is forwarded at
 * once; otherwise forwarding waits two seconds and is delivered on the main thread, with the
 * timers held in a disposable set that onDestroy clears. A static field points at the live service
 * between onCreate and onDestroy. Notifications from launcher packages are also written to the
 * debug file log.
 */
package com.lge.tonentalkfree.voicenotification.service;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.lge.tonentalkfree.applog.AppDebugFileLogHelper;
import com.lge.tonentalkfree.applog.AppDebugLog;
import com.lge.tonentalkfree.applog.type.NotificationStatus;
import com.lge.tonentalkfree.common.util.BluetoothUtils;
import com.lge.tonentalkfree.common.util.CommonUtils;
import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lge.tonentalkfree.service.ToneFreeService;
import com.lge.tonentalkfree.voicenotification.manager.NotificationManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class VoiceNotificationServiceAfterJBMR2 extends NotificationListenerService {
	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no listener
	 * is alive.
	 */
	private static VoiceNotificationServiceAfterJBMR2 instance;
	private NotificationManager notificationManager = null;
	private final CompositeDisposable disposables = new CompositeDisposable();

	public static VoiceNotificationServiceAfterJBMR2 getInstance() {
		return instance;
	}

	@Override
	public IBinder onBind(Intent intent) {
		IBinder iBinder = super.onBind(intent);
		Timber.d("VoiceNotificationServiceAfterJBMR2 onBind");
		return iBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		Timber.d("VoiceNotificationServiceAfterJBMR2 onCreate()");
		IntentFilter filter = new IntentFilter(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
		registerReceiver(bluetoothReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
		Timber.d("VoiceNotificationServiceAfterJBMR2 onDestroy()");
		// Disposing pending timers stops delayed forwards from running after the service is gone.
		disposables.clear();
		// Matches the registration in onCreate; the receiver is registered only there.
		unregisterReceiver(bluetoothReceiver);
	}
	
	@Override
	public void onListenerConnected() {
		Timber.d("onListenerConnected()");
	}

	@Override
	public void onNotificationPosted(StatusBarNotification notification) {
		Timber.d("onNotificationPosted");
        if(CommonUtils.getLauncherPackageNames(this).contains(notification.getPackageName())) {
            AppDebugFileLogHelper.INSTANCE.writeLog(this, new AppDebugLog("VoiceNotificationServiceAfterJBMR2", "onNotificationPosted", new NotificationStatus(NotificationStatus.NotificationStatusMajorLog.POSTED, notification.getPackageName()), "-"));
        }
		// Fetched lazily on the first posted notification and reused afterwards.
		if (notificationManager == null) {
			notificationManager = NotificationManager.getInstance(getApplicationContext());
		}
		
		if(CommonUtils.isServiceRunning(getApplicationContext(), ToneFreeService.class)){
			Timber.d("CommonUtils.isServiceRunning(getApplicationContext(), ToneFreeService.class)");
			notificationManager.setNotificationMessage(getApplicationContext(), notification);
		}else{
			Timber.d("!CommonUtils.isServiceRunning(getApplicationContext(), ToneFreeService.class)");
			// After the 2000 ms delay, the same notification object is forwarded without checking
			// again whether ToneFreeService is running; errors are logged, not rethrown.
			disposables.add(Observable.timer(2000L, TimeUnit.MILLISECONDS)
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe((time) -> postNotificationDelayed(notification, time),
					(throwable) -> Timber.e(throwable, "postNotificationDelayed failed")));
		}
	}

	/**
	 * The Long parameter receives the timer's emitted value and is not used.
	 */
	private void postNotificationDelayed(StatusBarNotification notification, Long t) throws Exception{
		notificationManager.setNotificationMessage(getApplicationContext(), notification);
	}
	
	@Override
	public void onNotificationRemoved(StatusBarNotification notification) {
	}

	private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
			if(!intent.getAction().equals(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED))
				return;

			// Without Bluetooth permission the receiver returns before reading the device or its
			// name.
			if(!BluetoothUtils.hasBluetoothPermissions(context))
				return;

			// The -1 default means an intent without a state extra matches no branch and is
			// ignored.
			int state = intent.getIntExtra(BluetoothA2dp.EXTRA_STATE,-1);
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			if (state == BluetoothA2dp.STATE_CONNECTED) {
				if(device != null && BaseDeviceManager.isSupportedDevice(device.getName())){
					Intent tfServiceIntent = new Intent(context, ToneFreeService.class);
					// Starts ToneFreeService with the boolean extra sw_update_notice set to true.
					tfServiceIntent.putExtra("sw_update_notice", true);
					context.startService(tfServiceIntent);	// 블루투스로 TWS 연결시 Service 실행하도록
				}
			}
        }
    };
}
