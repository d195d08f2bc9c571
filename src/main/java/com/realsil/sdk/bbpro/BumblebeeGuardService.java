/*
 * Companion service on BaseService that binds to BumblebeeService when created and starts it again
 * as a foreground service if that connection drops. It puts itself in the foreground with the
 * default notification in onStartCommand, using its own channel and notification id. Its binder
 * lets a client do the same under an id the client chooses. onDestroy unbinds before the base
 * class stops the foreground state.
 */
package com.realsil.sdk.bbpro;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.core.content.ContextCompat;

import com.realsil.sdk.core.logger.ZLogger;

public class BumblebeeGuardService extends BaseService {
    private ServiceConnection guardConnection;

    private void bindBumblebeeService() {
        guardConnection =
                new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName className,
                                                   IBinder serviceBinder) {
                        ZLogger.debug("guard: " + className.getClassName());
                        // The remote call is made as soon as the binding connects. A
                        // RemoteException is only printed.
                        IBumblebee service = IBumblebee.Stub.asInterface(serviceBinder);
                        try {
                            service.disconnect();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName className) {
                        // Runs when the bound service's process goes away. The restart uses
                        // startForegroundService, which on API 26 and later expects the started
                        // service to call startForeground soon after starting. context is the
                        // field set in BaseService.onCreate.
                        ZLogger.debug("disconnected, restart BumblebeeService");
                        Intent intent = new Intent("com.realsil" +
                                ".sdk.bbpro.BumblebeeService");
                        intent = BaseService.createExplicitIntent(getApplicationContext(), intent);
                        ContextCompat.startForegroundService(context, intent);
                    }
                };

        Intent intent = new Intent("com.realsil" +
                ".sdk.bbpro.BumblebeeService");

        // createExplicitIntent returns null unless exactly one service answers this action.
        intent = BaseService.createExplicitIntent(getApplicationContext(), intent);
        // BIND_AUTO_CREATE creates the target service if it is not already running.
        bindService(intent, guardConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public String getChannelId() {
        return "BumblebeeGuardService";
    }

    @Override
    public String getChannelName() {
        return "BumblebeeGuardService";
    }

    @Override
    public int getNotificationId() {
        return 0x457;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The binder is created on the first bind and reused for later ones.
        if (binder == null) {
            binder = new GuardBinder();
        }
        return binder;
    }

    @Override
    public void onCreate() {
        // super.onCreate runs first so the notification channel and the context field exist before
        // the connection callbacks can use them.
        super.onCreate();
        bindBumblebeeService();
    }

    @Override
    public void onDestroy() {
        // The null check and reset stop a second unbind of the same connection.
        if (guardConnection != null) {
            unbindService(guardConnection);
            guardConnection = null;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The service enters the foreground before the base class returns START_STICKY.
        startForeground(getNotificationId(), buildDefaultNotification(context));
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * startForegroundNotification uses the caller's id, not getNotificationId(), with the same
     * default notification.
     */
    private class GuardBinder extends IBumblebeeGuardService.Stub {
        @Override
        public void startForegroundNotification(int notificationId) {
            ZLogger.debug("startForeground:" + notificationId);
            startForeground(notificationId, buildDefaultNotification(context));
        }
    }
}
