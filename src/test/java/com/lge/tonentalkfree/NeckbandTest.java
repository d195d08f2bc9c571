package com.lge.tonentalkfree;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.csr.gaia.android.library.StandInNeckband;
import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.rx.RxMessage;
import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lge.tonentalkfree.device.neckband.module.adapter.NeckBandBesManager;
import com.lge.tonentalkfree.device.neckband.module.adapter.NeckBandBrcmManager;
import com.lge.tonentalkfree.device.neckband.module.adapter.NeckBandGaiaManager;
import com.lge.tonentalkplus.tonentalkfree.R;

import java.util.List;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J8/J12 for neckbands: the CSR neckband connects, shows its battery and takes the EQ; the no-op ones are chosen by name. */
@RunWith(RobolectricTestRunner.class)
public class NeckbandTest {

    @Test
    public void csrNeckbandConnectsAndHomeShowsBatteryFromItsVoltage() throws Exception {
        // With 3900 mV, 80000 / 1100 is 72.7, and integer division shows 72.
        Activity main = BesEarbudTest.startConnected("LGHBS-XL7");
        assertTrue(BaseDeviceManager.getInstance() instanceof NeckBandGaiaManager);
        // 3900 mV: (3900 - 3100) * 100 / 1100
        assertTrue(BesEarbudTest.texts(main.getWindow().getDecorView(), new ArrayList<>()).contains("72%"));
    }

    @Test
    public void voltageAtOrBelowEmptyShowsNoLevel() throws Exception {
        BesEarbudTest.connect("LGHBS-XL7");
        // 3000 mV is below the 3100 mV empty point, so no percentage can be formed. Attaching
        // before the home opens makes the home read this voltage.
        StandInNeckband.attach(EarbudHost.ADDRESS, 3000);
        Activity main = BesEarbudTest.openMain();
        List<String> shown = BesEarbudTest.texts(main.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains(RuntimeEnvironment.getApplication().getString(R.string.disconnected)));
    }

    @Test
    public void equalizerChoiceReachesNeckband() throws Exception {
        BesEarbudTest.startConnected("LGHBS-XL7");
        List<Object> answers = new ArrayList<>();
        // The subscription is made before the request is posted, so the neckband's reply cannot be
        // missed.
        RxBus.getInstance().asObservable().filter(RxEvent.RESPONSE_GET_EQ.asFilter())
                .subscribe(message -> answers.add(message.payload));
        RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_EQ, 2));
        StandInNeckband neckband = (StandInNeckband) EarbudHost.earbud;
        // the app's step 2 is the neckband's EQ 3
        standin.Await.until(() -> neckband.getEq() == 3 && answers.contains(2));
    }

    @Test
    public void equalizerTappedJustBeforeLeavingTheHomeFailsNothing() throws Exception {
        ConnectedHome home = ConnectedHome.start("LGHBS-XL7");
        View card = home.card(4);
        View loading = card.findViewById(R.id.loading);
        // The card's loading view being gone means the card is ready to take a tap.
        home.until(() -> loading.getVisibility() == View.GONE);
        // tapAndLeave returns the failures raised from the tap onward. An empty list means leaving
        // the home mid-request broke nothing.
        List<Throwable> failures = home.tapAndLeave(card.findViewById(R.id.meridian3));
        assertTrue(failures.toString(), failures.isEmpty());
    }

    @Test
    public void besNeckbandGetsItsNoOpManagerByName() throws Exception {
        Activity main = BesEarbudTest.startConnected("LGHBS-AL4");
        assertTrue(BaseDeviceManager.getInstance() instanceof NeckBandBesManager);
        // The home shows the disconnected fragment, looked up by its tag; the Broadcom test below
        // expects the same.
        assertNotNull(((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("DeviceDisconnectedFragment"));
    }

    @Test
    public void brcmNeckbandGetsItsNoOpManagerByName() throws Exception {
        Activity main = BesEarbudTest.startConnected("LGW140");
        assertTrue(BaseDeviceManager.getInstance() instanceof NeckBandBrcmManager);
        assertNotNull(((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("DeviceDisconnectedFragment"));
    }
}
