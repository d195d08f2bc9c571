/*
 * Drives the app end to end under Robolectric from the command line. start() resolves the launcher
 * activity, connects an earbud when -Dmodel is given, and hands the launch intent to follow().
 * follow() builds each activity and calls settle(), which advances the main looper and real time
 * until the activity starts another. settle() also calls runStartedServices(), which keeps one
 * ServiceController per service class in a static map tied to the current Application, so later
 * starts reach the same created service. find() and print() walk the decor view tree, and
 * openMain() and settle() are also used by other tests in the package.
 */
package com.lge.tonentalkfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import com.lge.tonentalkfree.activity.IntroActivity;
import com.lge.tonentalkfree.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (README): launches the app from its launcher activity under Robolectric,
 * lets simulated time run, follows the screens it opens, prints the one that shows (activity,
 * visible texts, buttons) and writes target/start-screen.png. -Dpress=TEXT taps the button with
 * that text once the screen has settled, and follows again. Kept out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * All results go to standard output: the hop list, an earbud summary when -Dmodel is set, the
     * visible texts, the PNG path, and each request the local test server recorded. A -Dpress text
     * with no matching button fails with an AssertionError that names the screen.
     */
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.prepare(app);
        String model = System.getProperty("model", "");
        // Without -Dmodel no earbud is connected, and the earbud status line below is skipped.
        if (!model.isEmpty()) {
            EarbudHost.connect(app, model);
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // The package manager resolves the MAIN/LAUNCHER intent to the launcher activity, and the
        // component is then set explicitly so follow() can read the class name from it. If nothing
        // resolves, resolveActivity returns null and the next line throws NullPointerException.
        ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
        launch.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        Activity shown = follow(launch);
        String press = System.getProperty("press", "");
        if (!press.isEmpty()) {
            // The search starts at the decor view and compares visible TextViews ignoring case, so
            // a Button (a TextView subclass) can be pressed by its label.
            View button = find(shown.getWindow().getDecorView(), press);
            if (button == null) {
                throw new AssertionError("no button \"" + press + "\" on " + shown.getClass().getName());
            }
            button.performClick();
            // Only one settle pass runs after the click; if it yields an intent, follow() takes
            // over and shown becomes the last screen reached.
            Intent next = settle(shown);
            if (next != null) {
                shown = follow(next);
            }
        }
        // The manager is read after all navigation, so the status shows whatever connection the
        // screens made.
        com.lge.tonentalkfree.device.BaseDeviceManager manager = com.lge.tonentalkfree.device.BaseDeviceManager.getInstance();
        if (!model.isEmpty()) {
            System.out.println("== earbud " + model + ": " + (manager == null ? "no manager"
                    : manager.getClass().getSimpleName() + (manager.isConnected() ? ", connected" : ", not connected")
                    + (manager.isReady() ? ", ready" : ", not ready")));
        }
        System.out.println("== screen: " + shown.getClass().getName());
        print(shown.getWindow().getDecorView(), "  ");
        View root = shown.getWindow().getDecorView();
        // Before layout a view can measure 0 by 0, and Bitmap.createBitmap rejects zero sizes, so
        // each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        // The class's NATIVE graphics mode is what lets this draw render real pixels into the
        // bitmap.
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory; if target does not exist,
        // FileOutputStream throws FileNotFoundException.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: " + png.getAbsolutePath());
        System.out.println("== server stand-in received:");
        // Lists every request the local test server recorded during the run, as method and path.
        for (standin.ServerStandIn.Received request : standin.ServerInstaller.server().received()) {
            System.out.println("  " + request.method + " " + request.path);
        }
    }

    /** Opens the app from its intro, which goes on to the main screen (terms accepted before). */
    static MainActivity openMain() throws InterruptedException {
        // The intro is built directly rather than through the launcher, and its first started
        // activity must be MainActivity; a null from settle() makes next.getComponent() throw.
        // MainActivity is then built from that same intent.
        Intent next = settle(Robolectric.buildActivity(IntroActivity.class).setup().get());
        org.junit.Assert.assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** Starts the activity of the intent and each one it opens in turn; returns the last. */
    private Activity follow(Intent intent) throws Exception {
        Activity activity = null;
        // The chain is capped at 8 hops, so two screens that open each other cannot loop forever;
        // it also ends when settle() finds no new activity. Example: intro starts terms, terms
        // starts nothing, giving two hops and returning the terms activity. A null intent on entry
        // returns null.
        for (int hops = 0; intent != null && hops < 8; hops++) {
            // The intent must carry a component; an implicit intent would make getComponent() null
            // here, and a class that is not an Activity fails in asSubclass.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // setup() runs create, start, postCreate, resume and visible, so the screen is laid
            // out before settle() looks at it.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            activity = controller.get();
            System.out.println("-> " + type.getName());
            intent = settle(activity);
        }
        return activity;
    }

    /**
     * Runs simulated time, and real time for the app's Rx timers, until the screen is quiet;
     * returns an activity it started, if any.
     */
    static Intent settle(Activity activity) throws InterruptedException {
        // There are at most 10 rounds, each with a 400 ms real sleep and one simulated second.
        // That is about 4 s of wall time and 10 s of looper time before null is returned.
        for (int second = 0; second < 10; second++) {
            Thread.sleep(400);
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
            runStartedServices();
            // Activities started through the activity are checked first, then those started
            // through the application context. getNextStartedActivity removes the intent it
            // returns, so each started activity is reported once.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // An intent with no component is consumed but skipped, and waiting goes on.
            if (next != null && next.getComponent() != null) {
                return next;
            }
        }
        return null;
    }

    /**
     * Controllers keyed by service class name, so a repeated start of the same service reuses its
     * created instance.
     */
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Robolectric gives each test a fresh Application; when it differs from this one, the map is
     * cleared so no controller from an earlier test is reused.
     */
    private static Application servicesOf;

    /** Runs the services the app started, as the system would: created once, then each start command. */
    static void runStartedServices() throws InterruptedException {
        if (servicesOf != RuntimeEnvironment.getApplication()) {
            services.clear();
            servicesOf = RuntimeEnvironment.getApplication();
        }
        Intent intent;
        // Drains every queued startService intent; each is removed as it is read, so none runs
        // twice.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null) {
                try {
                    // create() runs only on the first start of a class; a class name that cannot
                    // be loaded becomes an AssertionError.
                    controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
                services.put(name, controller);
                System.out.println("-> service " + name);
            }
            // Each start passes flags 0 and, as start id, the number of distinct services created
            // so far.
            controller.withIntent(intent).startCommand(0, services.size());
        }
    }

    /**
     * Searches depth-first in child order and returns the first shown TextView whose whole text
     * equals the argument ignoring case, or null if there is none.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown()
                && text.equalsIgnoreCase(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Skips a hidden view and its whole subtree. A TextView with non-empty text prints as switch,
     * button or text; CompoundButton is tested first because it is also a Button. The indent is
     * passed on unchanged, so the output is flat.
     */
    private static void print(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String kind = view instanceof CompoundButton ? "switch" : view instanceof Button ? "button" : "text";
            System.out.println(indent + kind + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
