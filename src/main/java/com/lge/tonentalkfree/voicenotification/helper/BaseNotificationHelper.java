/*
 * Holds the application context, the system NotificationManager and a PendingIntent built from an
 * IntroActivity intent, leaving builder, notification and remote views for subclasses to fill in.
 */
package com.lge.tonentalkfree.voicenotification.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.lge.tonentalkfree.activity.IntroActivity;

public abstract class BaseNotificationHelper {
	protected Service service = null;
	
	protected Context context = null;
	protected NotificationManager notificationManager = null;
	protected Notification notification = null;
	protected NotificationCompat.Builder builder = null;
	protected RemoteViews remoteViews = null;
	protected PendingIntent pendingIntent = null;
	
	public BaseNotificationHelper(Context context) {
		// Keeping the application context rather than the caller's stops a passed-in Activity from
		// being retained by the helper.
		this.context = context.getApplicationContext();
		
		// initialize() runs inside this constructor, so notificationManager and pendingIntent are
		// set before a subclass constructor body uses them.
		initialize();
	}
	
	private void initialize() {
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Intent intent = new Intent(context, IntroActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// From Android 12 (S) a PendingIntent must declare FLAG_MUTABLE or FLAG_IMMUTABLE, so this
		// branch adds FLAG_MUTABLE.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			pendingIntent = PendingIntent.getBroadcast(context,
													   (int) System.currentTimeMillis(),
													   intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			pendingIntent = PendingIntent.getBroadcast(context,
													   (int) System.currentTimeMillis(),
													   intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
	}
}
