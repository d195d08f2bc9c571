/*
 * Builds an ongoing notification with a Stop action whose PendingIntent starts HeadsetEventHandler
 * with a stop action string. The constructor prepares the builder and channel once;
 * showNotification starts the handler service, rebuilds the notification and posts it unless a
 * call is active; cancelNotification stops the service and removes the notification by the same
 * id.
 */
package com.lge.tonentalkfree.voicenotification.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.lge.tonentalkfree.common.util.CommonUtils;
import com.lge.tonentalkfree.voicenotification.service.HeadsetEventHandler;
import com.lge.tonentalkfree.voicenotification.util.DeviceStatusCheckUtil;
import com.lge.tonentalkplus.tonentalkfree.R;

public class TTSNotificationHelper extends BaseNotificationHelper {
	public TTSNotificationHelper(Context context) {
		super(context);
		
		Intent intentTTSEvent = new Intent(this.context, HeadsetEventHandler.class);
		intentTTSEvent.setAction(this.context.getString(R.string.action_notification_stop_read_tts));
		PendingIntent pendingIntent;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			// FLAG_CANCEL_CURRENT with the fixed request code 0 replaces any earlier PendingIntent
			// for this intent, so only the newest one stays valid.
			pendingIntent = PendingIntent.getService(this.context, 0, intentTTSEvent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
		} else {
			pendingIntent = PendingIntent.getService(this.context, 0, intentTTSEvent, PendingIntent.FLAG_CANCEL_CURRENT);
		}
		NotificationCompat.Action action = new NotificationCompat.Action(R.drawable.ic_menu_stop, this.context.getString(R.string.stop), pendingIntent);
		
		builder = new NotificationCompat.Builder(this.context)
				.setContentTitle(this.context.getResources().getString(R.string.reading_notifcation))
				.setSmallIcon(R.mipmap.ic_notification)
				.setOngoing(true)
				.setShowWhen(false)
				.setContent(remoteViews)
				.setDefaults(Notification.PRIORITY_DEFAULT)
				.addAction(action)
				.setSound(null)
				.setVibrate(null);
		
		// Channels exist from Android 8 (O); an existing channel is looked up and reused, and the
		// light, vibration and sound settings below take effect only when it is first created.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String channelId = "kr.mintech.btreader.tts";
			NotificationChannel mChannel = notificationManager.getNotificationChannel(channelId);
			if (mChannel == null) {
				String channelName = context.getString(R.string.app_name);
				int importance = NotificationManager.IMPORTANCE_DEFAULT;
				mChannel = new NotificationChannel(channelId, channelName, importance);
				mChannel.enableLights(false);
				mChannel.setLightColor(Color.RED);
				mChannel.enableVibration(false);
				mChannel.setShowBadge(false);
				mChannel.setSound(null, null);
				notificationManager.createNotificationChannel(mChannel);
			}
			builder.setChannelId(channelId);
		}
		
		notification = builder.build();
		// These flags keep the user from clearing the notification and mark it as ongoing.
		notification.flags |= Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
	}
	
	public void cancelNotification() {
		CommonUtils.stopHeadsetEventHandlerService(context);
		notificationManager.cancel(R.id.notification_ID_TTS);
	}
	
	public void showNotification() {
		CommonUtils.startHeadsetEventHandlerService(context);
		// The notification is rebuilt from the shared builder on every show, replacing the one
		// made in the constructor.
		builder.setContent(remoteViews);
		notification = builder.build();
		notification.flags |= Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
		
		// While a call is active nothing is posted, though the handler service above has already
		// been started.
		boolean isActive = DeviceStatusCheckUtil.getInstance(context).isCallActive();
		
		if (!isActive)
			notificationManager.notify(R.id.notification_ID_TTS, notification);
	}
}
