/*
 * Drives the app's Firebase messaging service directly and checks what it leaves behind: posted
 * notifications, the saved push token and requests to the server. Each test uses a fresh
 * application, which AppHost prepares before the service is created. The token tests first count
 * the server's requests and then look only at what came after.
 */
package com.lge.tonentalkfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.lge.tonentalkfree.activity.IntroActivity;
import com.lge.tonentalkfree.activity.MainActivity;
import com.lge.tonentalkfree.activity.NotificationActivity;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkfree.service.ToneFreeFirebaseMessagingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J32: a push message shows its notification; tapping it opens the app on the notice. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    private Application app;
    private ToneFreeFirebaseMessagingService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppHost.prepare(app);
        // Building the service through Robolectric runs its onCreate, so onMessageReceived and
        // onNewToken are called on a created service rather than a bare instance.
        service = Robolectric.buildService(ToneFreeFirebaseMessagingService.class).create().get();
    }

    @Test
    public void messageShowsItsNotification() {
        // The builder only takes data, so the title and body are given as gcm.n. keys, from which
        // RemoteMessage builds its notification part.
        RemoteMessage message = new RemoteMessage.Builder("000000000000@fcm.googleapis.com")
                .setMessageId("m1")
                .addData("gcm.n.e", "1")
                .addData("gcm.n.title", "New firmware")
                .addData("gcm.n.body", "Version 9.9.1 is out")
                .build();

        service.onMessageReceived(message);

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("tonefreeAndroid", shown.getChannelId());
        assertEquals("New firmware", String.valueOf(shadowOf(shown).getContentTitle()));
        assertEquals("Version 9.9.1 is out", String.valueOf(shadowOf(shown).getContentText()));
        // The tap intent is read from the PendingIntent's saved intent, and it must open
        // IntroActivity with updateState set to notice.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(IntroActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("notice", tap.getStringExtra("updateState"));
    }

    @Test
    public void dataOnlyMessageShowsNothing() {
        service.onMessageReceived(new RemoteMessage.Builder("000000000000@fcm.googleapis.com")
                .setMessageId("m2").addData("kind", "silent").build());

        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }

    @Test
    public void newTokenIsKeptAndNotSent() {
        // Counting what the server has already received lets the check below look only at requests
        // made after this point.
        int seen = standin.ServerInstaller.server().received().size();

        service.onNewToken("token-1");

        assertEquals("token-1", Preference.getInstance().getTokenData(app));
        // An empty result means no request carrying token-1 reached the server; with debugEnabled
        // false, the token is only stored.
        assertTrue(standin.Await.requests(seen, "", "token-1").isEmpty());
    }

    @Test
    public void testServerBuildRegistersTheTokenWithThePushServer() throws Exception {
        int seen = standin.ServerInstaller.server().received().size();
        // debugEnabled is static, so it is reset in finally; left true, it would carry into later
        // tests in the same process.
        ToneFreeApplication.debugEnabled = true;
        try {
            service.onNewToken("token-2");

            // Registration finishes asynchronously, so the test waits for the isSendToken flag
            // before counting requests.
            standin.Await.until(() -> Preference.getInstance().isSendToken(app));
        } finally {
            ToneFreeApplication.debugEnabled = false;
        }
        assertEquals(1, standin.Await.requests(seen, "/api/devs/regtstdev", "token-2").size());
    }

    @Test
    public void notificationActivityOpensTheScreenLastShown() {
        // The session id names the screen last shown, and NotificationActivity should start that
        // class and finish itself.
        ToneFreeApplication.setSessionId(MainActivity.class.getName());

        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
