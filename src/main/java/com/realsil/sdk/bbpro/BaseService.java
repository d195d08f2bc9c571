/*
 * Abstract Android service base that creates a notification channel in onCreate and moves itself
 * to the foreground when its last client unbinds. It skips that step if the configuration changed
 * since the last bind or rebind: onBind and onRebind clear the configurationChanged flag,
 * onConfigurationChanged sets it, and onUnbind reads it. Subclasses supply binder and may override
 * the channel id, the channel name and the notification id that every foreground call here uses.
 * createExplicitIntent turns an implicit service intent into one aimed at a single component.
 */
package com.realsil.sdk.bbpro;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.realsil.sdk.core.logger.ZLogger;

import java.util.List;

public abstract class BaseService extends Service {


    /**
     * Turns an implicit service intent into an explicit one when exactly one
     * service matches it.
     *
     * @param context Context.
     * @param intent  Intent.
     * @return The explicit intent, or null if no single service matches.
     */
    public static Intent createExplicitIntent(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return null;
        }
        // Flags are 0. The result is made explicit only when exactly one service matches, so zero
        // matches and several matches both return null.
        List<ResolveInfo> infos = pm.queryIntentServices(intent, 0);
        if (infos != null && infos.size() == 1) {
            ResolveInfo resolveInfo = infos.get(0);
            String packageName = resolveInfo.serviceInfo.packageName;
            String className = resolveInfo.serviceInfo.name;
            // The copy keeps the caller's action and extras. Only the copy gets the component, so
            // the intent passed in is left unchanged.
            Intent service = new Intent(intent);
            ComponentName component = new ComponentName(packageName, className);
            service.setComponent(component);
            return service;
        }
        return null;
    }
    /**
     * Returned as is from onBind. Nothing in this class assigns it, so it stays null unless a
     * subclass sets it.
     */
    protected IBinder binder;
    /**
     * Set to this service in onCreate.
     */
    protected Context context;
    /**
     * Stored by startForegroundWithNotification, even when the argument is null.
     */
    protected PendingIntent pendingIntent = null;
    private NotificationManager notificationManager;
    /**
     * Set by onConfigurationChanged and cleared by onBind and onRebind. While it is true, onUnbind
     * does not call startForeground.
     */
    private boolean configurationChanged = false;

    /**
     * Builds the notification that onUnbind shows, using the app name as the title. On Android 8.0
     * and later the builder also receives getChannelId(), which names the channel created in
     * onCreate.
     */
    private Notification buildNotification(String title, String message) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .l(message)
                .m(title)
                .u(true)
                .v(NotificationCompat.PRIORITY_HIGH)
                .x(R.mipmap.ic_notification)
                .D(System.currentTimeMillis());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // Android 8.0
            builder.h(getChannelId());
        }

        return builder.c();
    }

    public Notification buildDefaultNotification(Context context) {
        Notification.Builder builder;
        // The two-argument Notification.Builder constructor exists only from API 26, so older
        // versions use the channel-less constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // Android 8.0
            builder = new Notification.Builder(getApplicationContext(), getChannelId());
        } else {
            builder = new Notification.Builder(getApplicationContext());
        }

        builder.setContentText("GuardService")
                .setWhen(System.currentTimeMillis());

        return builder.build();
    }

    public String getChannelId() {
        return "channel_01";
    }

    public String getChannelName() {
        return "BBpro Background Service";
    }

    /**
     * Both startForeground calls in this class take this id. Subclasses override it.
     */
    public int getNotificationId() {
        return 0x4CE;
    }

    /**
     * Picks the builder constructor by API level, as buildDefaultNotification does. It sets the
     * content intent only when one is given, decodes largeIcon from resources as a bitmap, and
     * stamps the current time.
     */
    public void startForegroundWithNotification(String title, String message,
                                                PendingIntent pendingIntent, int largeIcon,
                                                int smallIcon) {
        this.pendingIntent = pendingIntent;

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // Android 8.0
            builder = new Notification.Builder(getApplicationContext(), getChannelId());
        } else {
            builder = new Notification.Builder(getApplicationContext());
        }

        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent);
        }

        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), largeIcon))
                .setContentTitle(title)
                .setSmallIcon(smallIcon)
                .setContentText(message)
                .setWhen(System.currentTimeMillis());

        Notification notification = builder.build();

        // If build() returns null, the service does not enter the foreground.
        if (notification != null) {
            ZLogger.verbose("startForeground:" + getNotificationId());
            startForeground(getNotificationId(), notification);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        ZLogger.debug("in onBind()");
        // A new bind resets the flag, so the next unbind moves the service to the foreground
        // again.
        configurationChanged = false;
        return binder;
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        configurationChanged = true;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        this.context = this;

        notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The channel must exist before any foreground notification posts to getChannelId() on API
        // 26 and later. It is created with IMPORTANCE_NONE and private lockscreen visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // Android 8.0
            String channelId = getChannelId();
            String channelName = getChannelName();
            NotificationChannel notificationChannel =
                    new NotificationChannel(channelId, channelName,
                            NotificationManager.IMPORTANCE_NONE);

            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true also removes the foreground notification.
        stopForeground(true);
    }

    @Override
    public void onRebind(Intent intent) {
        ZLogger.info("in onRebind()");
        configurationChanged = false;
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ZLogger.verbose("onStartCommand++, startId=" + startId);
        // START_STICKY asks the system to recreate the service after it is killed.
        return Service.START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        ZLogger.info("Last client unbound from service");

        // Example: the screen rotates, so onConfigurationChanged sets the flag; then the last
        // client unbinds, and the service stays out of the foreground.
        if (!configurationChanged) {
            ZLogger.info("Starting foreground service");
            ZLogger.info("startForeground:" + getNotificationId());
            startForeground(getNotificationId(), buildNotification(getString(R.string.app_name), getString(R.string.app_name) + " is running"));
        }

        // Returning true makes the system call onRebind, not onBind, when a client binds again.
        return true;
    }
}
