/*
 * Checks the firmware check that ToneFreeService makes after a
 * RESPONSE_GET_FW_VERSION_FOR_BACKGROUND message on RxBus. Version 1.0.0 leads to a check request
 * and sets need_software_update. Version 9.9.1 clears a set flag and is followed by a log-config
 * request. setUp waits for the start-time config answer before it creates the service and counts
 * requests, so the seen count separates the app's start requests from the service's.
 */
package com.lge.tonentalkfree.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.lge.tonentalkfree.AppHost;
import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.rx.RxMessage;
import com.lge.tonentalkfree.preference.Preference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.Await;
import standin.ServerInstaller;

/** E1: the service asks the firmware server once the earbud has told its version. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareCheckTest {

    private Application app;
    private ServiceController<ToneFreeService> service;
    /**
     * The number of requests received when the service was created. Await.requests looks only past
     * it.
     */
    private int seen;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppHost.prepare(app);
        Preference.getInstance().setDeviceName(app, "LG HBS-FN6");
        // the config check the app makes at start has been answered, so later ones are the service's
        Await.until(() -> Preference.getInstance().getAlampConfig(app) != null);
        // create() runs only onCreate; no start command is delivered.
        service = Robolectric.buildService(ToneFreeService.class).create();
        seen = ServerInstaller.server().received().size();
    }

    @After
    public void tearDown() {
        // Destroys the service created in setUp once each test ends.
        service.destroy();
    }

    @Test
    public void newerFirmwareOnServerMarksUpdateNeeded() throws Exception {
        RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_FW_VERSION_FOR_BACKGROUND, "1.0.0"));

        // Polled because the server's answer arrives on another thread.
        Await.until(() -> Preference.getInstance().getBooleanValue(app, "need_software_update", false));
        assertEquals(1, Await.requests(seen, "/servlet/CdnCheckBEInfoCmd.cbec",
                "<MODEL_NM>LG HBS-FN6_0</MODEL_NM><FW_TYPE>BT</FW_TYPE><IMAGE_VER>1.0.0</IMAGE_VER>").size());
    }

    @Test
    public void currentFirmwareClearsFlagAndAsksForLogConfig() throws Exception {
        Preference.getInstance().putBoolean(app, "need_software_update", true);

        RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_FW_VERSION_FOR_BACKGROUND, "9.9.1"));

        // The log-config request is awaited first. The flag check that follows relies on the flag
        // already being cleared by the time that request is sent.
        Await.until(() -> !Await.requests(seen, "CdnCheckBEInfoCmd.cbec", "<MODEL_NM>ALAMP_CONFIG</MODEL_NM>").isEmpty());
        assertFalse(Preference.getInstance().getBooleanValue(app, "need_software_update", true));
        // If no such request exists, get(0) throws and fails the test before assertNotNull runs.
        assertNotNull(Await.requests(seen, "CdnCheckBEInfoCmd.cbec", "<MODEL_NM>LG HBS-FN6_1</MODEL_NM>").get(0));
    }
}
