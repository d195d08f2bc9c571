package com.lge.tonentalkfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.rx.RxMessage;
import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lge.tonentalkfree.device.lorvevel.LorvevelDeviceManager;
import com.lge.tonentalkfree.device.neckband.module.adapter.NeckBandLorvevelManager;
import com.lge.tonentalkfree.service.ToneFreeService;
import com.lge.tonentalkplus.tonentalkfree.R;
import com.lorvevel.earbud.LorvevelEarbud;

import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.IntFunction;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** #7: a Lorvevel earbud or neckband on Bluetooth when the app starts connects, and the home shows and sets it. */
@RunWith(RobolectricTestRunner.class)
public class LorvevelTest {

    private static final int NOISE_CANCELLING = 2;
    private static final int EQUALIZER = 4;

    @After
    public void leaveHome() {
        ConnectedHome.leave();
    }

    /**
     * Starts the app from its intro with terms accepted and the model on Bluetooth; returns the home
     * once the start's background version read is over (the manager answers a version request made
     * while it runs as a background one).
     */
    static Activity startWith(String model) throws Exception {
        EarbudHost.beforeStart(RuntimeEnvironment.getApplication(), model);
        Activity home = StartApp.openMain();
        until(() -> ToneFreeService.getInstance() != null && !ToneFreeService.getInstance().getFwVersion().isEmpty());
        return home;
    }

    /** Runs simulated and real time (the app's Rx timers and the link's threads) until done holds, for at most 45 s. */
    static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 45_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
            StartApp.runStartedServices();
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void earbudConnectsAtStartAndHomeShowsItsBattery() throws Exception {
        Activity home = startWith("LG HBS-FN7");
        until(() -> "80%".equals(text(home, R.id.combine_battery_percent)));
        assertTrue(BaseDeviceManager.getInstance() instanceof LorvevelDeviceManager);
        assertTrue(BaseDeviceManager.getInstance().isReady());
    }

    @Test
    public void neckbandConnectsAtStartAndHomeShowsItsBattery() throws Exception {
        Activity home = startWith("LGHBS830");
        until(() -> "80%".equals(text(home, R.id.combine_battery_percent)));
        assertTrue(BaseDeviceManager.getInstance() instanceof NeckBandLorvevelManager);
        assertTrue(BaseDeviceManager.getInstance().isReady());
    }

    @Test
    public void findMeBeepReachesTheEarbudAndItsAnswerComesBack() throws Exception {
        startWith("LG HBS-FN7");
        LorvevelEarbud earbud = (LorvevelEarbud) EarbudHost.earbud;
        until(() -> BaseDeviceManager.getInstance() != null && BaseDeviceManager.getInstance().isReady());
        List<RxMessage> answers = new CopyOnWriteArrayList<>();
        Disposable watch = RxBus.getInstance().asObservable()
                .filter(RxEvent.RESPONSE_LEFT_RIGHT_START_STOP_BEEP_SOUND.asFilter()).subscribe(answers::add);

        // what the find-my-earbuds screen posts for the left earbud's play button
        RxBus.getInstance().postEvent(RxEvent.REQUEST_START_LEFT_BEEP_SOUND);

        until(() -> !answers.isEmpty());
        watch.dispose();
        assertTrue(earbud.isBeeping(false));
        assertFalse(earbud.isBeeping(true));
    }

    /** The home's equalizer card selects the preset the earbud holds from the start (its first), and a tap on another reaches it. */
    @Test
    public void equalizerCardSelectsTheEarbudsPreset() throws Exception {
        ConnectedHome home = ConnectedHome.start("LG HBS-TFN7");
        View card = home.card(EQUALIZER);
        View preset1 = card.findViewById(R.id.meridian1);
        View loading = card.findViewById(R.id.loading);
        home.until(() -> preset1.isSelected() && loading.getVisibility() == View.GONE);

        View preset3 = card.findViewById(R.id.meridian3);
        home.tap(preset3);
        home.until(() -> preset3.isSelected() && loading.getVisibility() == View.GONE);
        assertFalse(preset1.isSelected());
    }

    /** A preset tapped just before the user leaves the home: its explanation goes with the card, and nothing fails. */
    @Test
    public void presetTappedJustBeforeLeavingTheHomeFailsNothing() throws Exception {
        ConnectedHome home = ConnectedHome.start("LG HBS-TFN7");
        View card = home.card(EQUALIZER);
        View loading = card.findViewById(R.id.loading);
        home.until(() -> loading.getVisibility() == View.GONE);
        List<Throwable> failures = home.tapAndLeave(card.findViewById(R.id.meridian3));
        assertTrue(failures.toString(), failures.isEmpty());
    }

    /** Each noise-cancelling mode tapped on the home's card shows as soon as the earbud takes it. */
    @Test
    public void noiseCancellingCardShowsEachTappedMode() throws Exception {
        ConnectedHome home = ConnectedHome.start("LG HBS-TFN7");
        // the card's buttons as the home shows them now: it lays its cards out again as the earbud's state comes in
        IntFunction<View> button = id -> home.card(NOISE_CANCELLING).findViewById(id);
        home.until(() -> button.apply(R.id.off) != null);
        for (int mode : new int[]{R.id.noise_cancelling, R.id.ambient_sound, R.id.off}) {
            // the card takes one tap in 800 ms
            Thread.sleep(800);
            home.tap(button.apply(mode));
            home.until(() -> button.apply(mode).isSelected());
        }
    }
}
