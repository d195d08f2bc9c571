package com.lge.tonentalkfree;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import androidx.recyclerview.widget.RecyclerView;

import com.lge.tonentalkfree.activity.IntroActivity;
import com.lge.tonentalkfree.device.gaia.core.GaiaClientService;
import com.lge.tonentalkfree.activity.MainActivity;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkplus.tonentalkfree.R;
import io.reactivex.plugins.RxJavaPlugins;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import standin.earbud.GaiaEarbud;

/** Starts the app from its intro with a GAIA earbud on Bluetooth and reaches the connected home. */
final class ConnectedHome {

    /** The home a test opened: the user leaves it when the test ends, and the link closes. */
    private static ActivityController<MainActivity> shown;

    final Activity main;
    /** The GAIA earbud stand-in; null for other models (EarbudHost.earbud holds theirs). */
    final GaiaEarbud earbud;

    private ConnectedHome(Activity main, GaiaEarbud earbud) {
        this.main = main;
        this.earbud = earbud;
    }

    static ConnectedHome start(String model) throws Exception {
        return start(model, () -> { });
    }

    /** history: what the user did in earlier runs (preferences), applied before the app starts. */
    static ConnectedHome start(String model, Runnable history) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.prepare(app);
        EarbudHost.connect(app, model);
        GaiaEarbud earbud = EarbudHost.earbud instanceof GaiaEarbud ? (GaiaEarbud) EarbudHost.earbud : null;
        Preference.getInstance().setTermsOfUseVersion(app, 3);
        history.run();
        Intent next = StartApp.settle(Robolectric.buildActivity(IntroActivity.class).setup().get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        shown = controller;
        StartApp.settle(controller.get());
        ConnectedHome home = new ConnectedHome(controller.get(), earbud);
        home.until(() -> home.cards() != null && home.cards().getAdapter() != null);
        return home;
    }

    /** Leaves the home (its polls and subscriptions end) and closes the earbud link. */
    static void leave() {
        if (shown != null) {
            shown.pause().stop().destroy();
            shown = null;
        }
        GaiaClientService.stop(RuntimeEnvironment.getApplication());
        ShadowLooper.idleMainLooper();
    }

    RecyclerView cards() {
        return main.findViewById(R.id.recycler_view);
    }

    /** The menu ids of the cards in the order the home shows them. */
    List<Integer> order() {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < cards().getAdapter().getItemCount(); i++) {
            ids.add(cards().getAdapter().getItemViewType(i));
        }
        return ids;
    }

    /** The card of that menu id, scrolled to and bound; null when the home does not show it. */
    View card(int menuId) {
        RecyclerView cards = cards();
        for (int i = 0; i < cards.getAdapter().getItemCount(); i++) {
            if (cards.getAdapter().getItemViewType(i) == menuId) {
                cards.scrollToPosition(i);
                ShadowLooper.idleMainLooper();
                RecyclerView.ViewHolder holder = cards.findViewHolderForAdapterPosition(i);
                if (holder == null) {
                    return null;
                }
                // the list lies in the home's scroller: a user scrolls it until the card's top shows
                main.findViewById(R.id.nested_scroll_view).scrollTo(0, holder.itemView.getTop());
                ShadowLooper.idleMainLooper();
                return holder.itemView;
            }
        }
        return null;
    }

    /** Lets the app and the earbud exchange until done holds (at most 10 s), a little simulated time at a step. */
    void until(BooleanSupplier done) throws InterruptedException {
        for (int step = 0; !done.getAsBoolean(); step++) {
            if (step > 400) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
    }

    /** Taps the view and leaves the home at once; returns what the app's Rx chains failed with in the next second. */
    List<Throwable> tapAndLeave(View view) throws InterruptedException {
        List<Throwable> failures = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(failures::add);
        try {
            tap(view);
            leave();
            Thread.sleep(700);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        } finally {
            RxJavaPlugins.setErrorHandler(null);
        }
        return failures;
    }

    /** Clicks the view as a user's tap, once the previous tap's debounce has passed. */
    void tap(View view) throws InterruptedException {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.performClick();
    }
}
