package com.lge.tonentalkfree;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;


import com.lge.tonentalkfree.activity.MainActivity;
import com.lge.tonentalkfree.device.BaseDeviceManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A start from the launcher with a stand-in earbud of the given model on Bluetooth, to the
 * connected home; then a home card or settings row clicked as the user would, and the screen it
 * opens built from the intent it started.
 */
public final class SettingsHost {

    private SettingsHost() {
    }

    /** Starts the app with the earbud connected; returns the connected home. */
    public static MainActivity start(String model) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EarbudHost.beforeStart(app, model);
        MainActivity main = StartApp.openMain();
        until(() -> BaseDeviceManager.getInstance() != null && BaseDeviceManager.getInstance().isReady());
        StartApp.settle(main);
        return main;
    }

    /** The stand-in earbud put on Bluetooth by start. */
    public static Object earbud() {
        return EarbudHost.earbud;
    }

    /** Clicks the view and starts the screen the click opened; fails when none opened. */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A open(Activity from, View view) throws Exception {
        click(view);
        Intent next = StartApp.settle(from);
        if (next == null) {
            throw new AssertionError("the click opened no screen");
        }
        Class<A> type = (Class<A>) Class.forName(next.getComponent().getClassName());
        A screen = Robolectric.buildActivity(type, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * Clicks the view. ButterKnife's click debounce is one flag for the whole process, set again
     * by a task posted to the view; a test ends before that task runs, so the flag is set here as
     * a new process has it.
     */
    public static void click(View view) throws Exception {
        Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, with its clock, until done holds, for at most 30 seconds. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
