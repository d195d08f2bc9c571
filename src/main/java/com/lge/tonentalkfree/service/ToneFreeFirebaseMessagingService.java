/*
 * Handles Firebase Cloud Messaging callbacks. A message that carries a notification payload is
 * shown as a system notification that opens IntroActivity, and each new registration token is
 * stored in preferences. The token is sent to the server only when the app's debug flag is set,
 * and a successful send marks it as sent. The channel id given to the builder must match the
 * channel created on Android O and above, or the notification will not appear there.
 */
package com.lge.tonentalkfree.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lge.tonentalkfree.ToneFreeApplication;
import com.lge.tonentalkfree.activity.IntroActivity;
import com.lge.tonentalkfree.network.NetworkManager;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkplus.tonentalkfree.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class ToneFreeFirebaseMessagingService extends FirebaseMessagingService {

    private void sendToken(String token, int serverType) {
        Call<String> call = NetworkManager.sendToken(token, serverType);
        // Retrofit calls onResponse for HTTP error statuses too, so only a successful status marks
        // the token as sent. A failure leaves the flag unset and is not retried here.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The body is null for an error status; this only affects the log line.
                Timber.d("send token - firebase" + response.body());
                if (response.isSuccessful()) {
                    Preference.getInstance().setSendToken(getApplicationContext(), true);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Timber.d("send token - fail");
            }
        });
    }

    /**
     * Receive Push Notification
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        //Notification parameter.
        if (remoteMessage.getNotification() != null) {
            // Data-only messages have no notification part and show nothing. Title and body pass
            // through unchanged, and the update state is always notice.
            showNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(), "notice");
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.e("onTaskRemoved - " , "onTaskRemoved" + rootIntent);
        // Stops the service when the app's task is removed.
        stopSelf();
    }

    /**
     * Store the token
     * @param token
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Timber.d("Token received");

        // The token is stored before the server branch, so both branches keep it locally.
        Preference.getInstance().setTokenData(getApplicationContext(), token);
        // With the debug flag off, the method returns after storing the token; only the debug path
        // sends it, with server type 1.
        if(!ToneFreeApplication.debugEnabled) {
            Timber.d("this app is Real Server");
            return;
        } else {
            Timber.d("this app is Test Server");
            sendToken(token, 1);
        }
    }

    /**
     * Shows the received notification
     */
    public void showNotification(String title, String text, String updateState) {
        Intent i = new Intent(this, IntroActivity.class);
        i.putExtra("updateState", updateState);
        // If IntroActivity is already in the task, activities above it are cleared and it receives
        // this intent instead of a new instance being created.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The time as MMddHHmmss parses to at most 1231235959, which is below the int limit of
        // 2147483647. It serves as both the request code and the notification id, so two
        // notifications in the same second share an id and the later one replaces the earlier.
        SimpleDateFormat simpleDate = new SimpleDateFormat("MMddHHmmss");
        String strDate = simpleDate.format(new Date());
        // One-shot means the intent works for a single tap, and immutable means its extras cannot
        // be changed by whoever sends it.
        PendingIntent intent = PendingIntent.getActivity(this, Integer.parseInt(strDate), i, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, "tonefreeAndroid")
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(text))
                        .setPriority(2)
                        .setDefaults(2)
                        .setContentIntent(intent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from Android O, and creating one that already exists does not add a
        // duplicate, so calling this for each notification does no harm.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("tonefreeAndroid", "toneFree",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify(Integer.parseInt(strDate), notificationBuilder.build());
    }
}
