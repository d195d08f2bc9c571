package com.lge.tonentalkfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.lge.tonentalkfree.activity.IntroActivity;
import com.lge.tonentalkfree.activity.MainActivity;
import com.lge.tonentalkfree.preference.Preference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test side: reaches the main screen the way the app does (intro, terms accepted before) with no
 * earbud connected, and taps views the way a user does.
 */
final class HomeHost {

    private HomeHost() {
    }

    /** The disconnected home: IntroActivity opens MainActivity, which shows DeviceDisconnectedFragment. */
    static MainActivity disconnectedHome() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.prepare(app);
        Preference.getInstance().setTermsOfUseVersion(app, 3);
        Intent next = StartApp.settle(Robolectric.buildActivity(IntroActivity.class).setup().get());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Taps the view and returns the activity the tap started, if any. */
    static Intent tap(Activity activity, View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Taps the view with that id on the activity's screen; returns the activity started. */
    static Intent tap(Activity activity, int id) {
        return tap(activity, activity.findViewById(id));
    }

    /** The visible view showing exactly this text, if any. */
    static View withText(View root, CharSequence text) {
        if (root instanceof TextView && root.isShown() && text.toString().equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Starts the activity of the intent as the system would. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }
}
