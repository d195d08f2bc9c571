package com.lge.tonentalkfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lge.sdk.bbpro.internal.RtkEarbud;
import com.lge.tonentalkfree.activity.NoSwUpdateActivity;
import com.lge.tonentalkfree.bean.AptInfo;
import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.rx.RxMessage;
import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lge.tonentalkfree.device.neckband.module.adapter.NeckBandRealTekManager;
import com.lge.tonentalkfree.device.realtek.RealtekDeviceManager;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkplus.tonentalkfree.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


/** J: a Realtek earbud or neckband on Bluetooth at the app's start connects, shows its state and takes settings. */
@RunWith(RobolectricTestRunner.class)
public class RealtekEarbudTest {

    private static final int AMBIENT_SOUND = 3;

    @After
    public void leaveHome() {
        ConnectedHome.leave();
    }

    /** The app started from its launcher with the earbud already on Bluetooth and the terms accepted. */
    static Activity startConnected(String model) throws Exception {
        return startConnected(model, EarbudHost.VERSION);
    }

    /** As above, with the earbud on the given firmware version. */
    static Activity startConnected(String model, String version) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EarbudHost.beforeStart(app, model);
        // The phone has Bluetooth LE (the update screens ask).
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        if (!version.equals(EarbudHost.VERSION)) {
            EarbudHost.earbud = new RtkEarbud(model, EarbudHost.ADDRESS, 80, 70, 60, version);
            RtkEarbud.attach((RtkEarbud) EarbudHost.earbud);
        }
        Activity main = StartApp.openMain();
        StartApp.settle(main);
        return main;
    }

    /** Lets real time (the app's Rx timers) and simulated time run until done holds, for at most 20 s. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 80 && !done.getAsBoolean(); i++) {
            Thread.sleep(250);
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The chip's update screen, opened on the earbud's given firmware, opens NoSwUpdateActivity (the server has nothing newer). */
    static void assertNothingNewerOn(String model, String version, Class<? extends Activity> updateScreen) throws Exception {
        startConnected(model, version);
        Activity screen = Robolectric.buildActivity(updateScreen,
                BaseDeviceManager.getInstance().getSettingsIntent(RuntimeEnvironment.getApplication())).setup().get();
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(NoSwUpdateActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            all.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    @Test
    public void earbudConnectsAtStartAndHomeShowsItsBattery() throws Exception {
        Activity main = startConnected("LG HBS-FN6");
        BaseDeviceManager manager = BaseDeviceManager.getInstance();
        assertTrue(manager instanceof RealtekDeviceManager);
        assertTrue(manager.isReady());
        // Both buds at 40 % or more: the home shows their average (80 and 70 from the earbud).
        await(() -> texts(main.getWindow().getDecorView()).contains("|75%|"));
        assertEquals(80f, Preference.getInstance().getLeftEarbudBatteryLevel(main), 0f);
        assertEquals(70f, Preference.getInstance().getRightEarbudBatteryLevel(main), 0f);
    }

    @Test
    public void neckbandConnectsAtStart() throws Exception {
        startConnected("LGHBS-SL5");
        BaseDeviceManager manager = BaseDeviceManager.getInstance();
        assertTrue(manager instanceof NeckBandRealTekManager);
        assertTrue(manager.isReady());
        assertEquals(10, BaseDeviceManager.getDeviceType());
    }

    @Test
    public void eqPresetFromTheHomeReachesTheEarbud() throws Exception {
        Activity main = startConnected("LG HBS-FN6");
        List<Object> answers = new ArrayList<>();
        RxBus.getInstance().asObservable().filter(RxEvent.RESPONSE_GET_EQ.asFilter()).subscribe(m -> answers.add(m.payload));
        RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_EQ, 2));
        StartApp.settle(main);
        assertEquals(2, ((RtkEarbud) EarbudHost.earbud).eqPreset);
        assertTrue(answers.toString(), answers.contains(2));
    }

    /** A model L (the FP3 list) reports its case level with the earbuds' battery; the home shows it. */
    @Test
    public void modelLCaseLevelShowsOnTheHome() throws Exception {
        ConnectedHome home = ConnectedHome.start("LG-TONE-TFP3");
        TextView caseLevel = home.main.findViewById(R.id.cradle_battery_percent);
        home.until(() -> caseLevel.isShown() && "60%".contentEquals(caseLevel.getText()));
    }

    /** A model L's ambient card offers listen and conversation, no gain slider; each choice reaches the earbud. */
    @Test
    public void modelLAmbientCardSetsListenAndConversationOnTheEarbud() throws Exception {
        ConnectedHome home = ConnectedHome.start("LG-TONE-TFP3");
        RtkEarbud earbud = (RtkEarbud) EarbudHost.earbud;
        View card = home.card(AMBIENT_SOUND);
        assertFalse(card.findViewById(R.id.ambient_seekbar_container).isShown());

        // ambient sound on: the card shows the mode the earbud holds, listen
        home.tap(card.findViewById(R.id.toggle_ambient_sound_container));
        View conversation = card.findViewById(R.id.talk_thru_apt_area);
        home.until(() -> earbud.aptEnabled && conversation.isShown() && card.findViewById(R.id.listen_radio_btn).isSelected());

        home.tap(conversation);
        home.until(() -> earbud.aptMode == 1 && card.findViewById(R.id.conversation_radio_btn).isSelected());

        home.tap(card.findViewById(R.id.normal_apt_area));
        home.until(() -> earbud.aptMode == 0 && card.findViewById(R.id.listen_radio_btn).isSelected());
    }

    /** The ambient bar's step chosen by the user reaches the earbud as its gain and stays shown once the earbud answers. */
    @Test
    public void ambientBarStepReachesTheEarbudAndStaysShown() throws Exception {
        ConnectedHome home = ConnectedHome.start("LG HBS-TFN6");
        RtkEarbud earbud = (RtkEarbud) EarbudHost.earbud;
        View card = home.card(AMBIENT_SOUND);
        SeekBar bar = card.findViewById(R.id.seek_bar);
        home.tap(card.findViewById(R.id.toggle_ambient_sound_container));
        // the earbud's gain out of the box is the middle step
        home.until(() -> earbud.aptEnabled && bar.isEnabled() && bar.getProgress() == 1);

        List<Integer> gains = new CopyOnWriteArrayList<>();
        RxBus.getInstance().asObservable().filter(RxEvent.RESPONSE_GET_APT_GAIN.asFilter())
                .subscribe(m -> gains.add(((AptInfo) m.payload).aptGain));
        HomeCardsTest.drag(bar, 2);
        home.until(() -> earbud.aptGain == 15 && gains.contains(15) && bar.getProgress() == 2);
    }
}
