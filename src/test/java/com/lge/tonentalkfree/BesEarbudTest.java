/*
 * Starts the app with a BES model paired and checks two things end to end: the home screen's
 * battery texts, and an equalizer change sent over RxBus that comes back as the earbud's answer.
 * Each test sets up its state through startConnected, or through connect followed by openMain.
 * EarbudHost puts the device and its earbud in place, and StartApp opens and settles the main
 * screen. texts collects every visible string on that screen for the assertions.
 */
package com.lge.tonentalkfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bes_lib.bluetooth.StandInEarbud;
import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.rx.RxMessage;
import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lge.tonentalkfree.device.bes.BesDeviceManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J8/J12 for the BES earbud: from the app's start it connects to the earbud, shows its battery and carries settings to it. */
@RunWith(RobolectricTestRunner.class)
public class BesEarbudTest {

    @Test
    public void earbudConnectsAndHomeShowsItsBattery() throws Exception {
        // The model name sends EarbudHost into its BES branch, which attaches a StandInEarbud
        // reporting 80 and 70 at the shared address.
        Activity main = startConnected("LG HBS-FL7");
        // The app picks its device manager from the paired model's name, so a BES name must give a
        // BesDeviceManager.
        assertTrue(BaseDeviceManager.getInstance() instanceof BesDeviceManager);
        List<String> shown = texts(main.getWindow().getDecorView(), new ArrayList<>());
        // The whole list is the failure message, so a miss prints every text the screen showed.
        assertTrue(shown.toString(), shown.contains("80%") && shown.contains("70%"));
    }

    @Test
    public void fullBatteryIsShownAsAHundred() throws Exception {
        connect("LG HBS-FL7");
        // connect has already attached an earbud reporting 80. A second one reporting 100 is
        // attached before the main screen opens and replaces EarbudHost.earbud, so the home is
        // expected to show 100% rather than 80%.
        EarbudHost.earbud = StandInEarbud.attach(EarbudHost.ADDRESS, 100, 70, EarbudHost.VERSION);
        List<String> shown = texts(openMain().getWindow().getDecorView(), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("100%") && shown.contains("70%"));
    }

    @Test
    public void equalizerChoiceReachesEarbudAndItsAnswerComesBack() throws Exception {
        startConnected("LG HBS-FL7");
        List<Object> answers = new ArrayList<>();
        // The subscription is made before the request is posted, so the answer is collected
        // whenever it arrives.
        RxBus.getInstance().asObservable().filter(RxEvent.RESPONSE_GET_EQ.asFilter())
                .subscribe(message -> answers.add(message.payload));
        RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_EQ, 2));
        StandInEarbud earbud = (StandInEarbud) EarbudHost.earbud;
        // Both conditions must hold: the earbud stored value 2, and the app published a
        // RESPONSE_GET_EQ carrying 2.
        standin.Await.until(() -> earbud.getEq() == 2 && answers.contains(2));
    }

    /** Terms accepted, the earbud on Bluetooth, the app opened from its launcher: returns the main screen once settled. */
    static Activity startConnected(String model) throws Exception {
        connect(model);
        return openMain();
    }

    static void connect(String model) throws Exception {
        EarbudHost.beforeStart(RuntimeEnvironment.getApplication(), model);
    }

    static Activity openMain() throws Exception {
        Activity main = StartApp.openMain();
        StartApp.settle(main);
        return main;
    }

    static List<String> texts(View view, List<String> into) {
        // isShown is false when the view or any ancestor is hidden, so texts in gone or invisible
        // sections are skipped.
        if (view instanceof TextView && view.isShown()) {
            into.add(String.valueOf(((TextView) view).getText()));
        }
        // Children are walked depth first in index order, all appending to the same list that the
        // top call returns.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }
}
