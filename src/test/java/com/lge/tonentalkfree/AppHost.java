package com.lge.tonentalkfree;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import androidx.startup.InitializationProvider;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import org.robolectric.Robolectric;

/**
 * What the phone does for the app before its first screen and Robolectric does not: the
 * androidx.startup provider (process lifecycle) and Firebase's default app, here with local
 * options that name no real project (Google's servers can't be reached from here anyway).
 */
public final class AppHost {

    private AppHost() {
    }

    /** The user has allowed what the app asks for at its first start (Bluetooth, location, notifications). */
    public static void prepare(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        if (FirebaseApp.getApps(app).isEmpty()) {
            FirebaseApp.initializeApp(app, new FirebaseOptions.Builder()
                    .setApplicationId("1:000000000000:android:0000000000000000")
                    .setApiKey("AIza" + "0".repeat(35))
                    .setProjectId("local-stand-in")
                    .setGcmSenderId("000000000000")
                    .build());
        }
    }
}
