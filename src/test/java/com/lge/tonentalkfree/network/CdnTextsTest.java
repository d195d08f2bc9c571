/*
 * Checks the texts the app fetches from the CDN check endpoint. At application start the log
 * configuration is stored in Preference. Taps on the open-source license title lead to requests
 * whose answers are posted on RxBus as NPS and app-update notice texts. Each test waits with
 * Await.until, which idles the main looper until its condition holds, then filters the server's
 * received requests by path and body to confirm what was asked.
 */
package com.lge.tonentalkfree.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.lge.tonentalkfree.AppHost;
import com.lge.tonentalkfree.ToneFreeApplication;
import com.lge.tonentalkfree.activity.OpenSourceLicenseActivity;
import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.rx.RxMessage;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkplus.tonentalkfree.R;

import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Await;
import standin.ServerInstaller;

/** E5: the texts the app fetches from the CDN server (log config, NPS survey, app update notice). */
@RunWith(RobolectricTestRunner.class)
public class CdnTextsTest {

    /**
     * Resets the static debugEnabled flag so no test starts with it on.
     */
    @After
    public void tearDown() {
        ToneFreeApplication.debugEnabled = false;
    }

    @Test
    public void appStartStoresLogConfig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        // The config request made at application start is answered on another thread, so the test
        // polls until Preference holds the config instead of reading it at once.
        Await.until(() -> Preference.getInstance().getAlampConfig(app) != null);
        assertTrue(Preference.getInstance().getAlampConfig(app).isEnabled());
        // A seen count of 0 searches every request received so far, including those made during
        // application start.
        assertFalse(Await.requests(0, "/servlet/CdnCheckBEInfoCmd.cbec",
                "<MODEL_NM>ALAMP_CONFIG</MODEL_NM>").isEmpty());
    }

    @Test
    public void titleTapsFetchSurveyAndNoticeTexts() throws Exception {
        AppHost.prepare(RuntimeEnvironment.getApplication());
        List<RxMessage> texts = new CopyOnWriteArrayList<>();
        // Subscribing before the activity is built means no text posted in answer to the taps can
        // be missed.
        Disposable watch = RxBus.getInstance().asObservable()
                .filter(m -> m.event == RxEvent.UPDATE_NPS_TEXT || m.event == RxEvent.UPDATE_APP_UPDATE_NOTICE_TEXT)
                .subscribe(texts::add);
        // Later checks skip the requests already counted here. For example, if 3 requests came
        // before, only the fourth onward are searched.
        int seen = ServerInstaller.server().received().size();
        Activity activity = Robolectric.buildActivity(OpenSourceLicenseActivity.class).setup().get();

        // Sixteen taps on the title are what this test uses to start both fetches.
        for (int i = 0; i < 16; i++) {
            activity.findViewById(R.id.open_source_license_title).performClick();
        }

        // The filter keeps only the two text events. If both messages had the same event, one of
        // the findFirst().get() lookups below would throw.
        Await.until(() -> texts.size() == 2);
        // Disposed before asserting, so no later post can change the list.
        watch.dispose();
        RxMessage nps = texts.stream().filter(m -> m.event == RxEvent.UPDATE_NPS_TEXT).findFirst().get();
        assertArrayEquals(new String[]{"How do you like the app?", "Tell us in a two-minute survey.",
                "http://127.0.0.1/survey"}, (String[]) nps.payload);
        assertEquals("240601", nps.extra);
        RxMessage notice = texts.stream().filter(m -> m.event == RxEvent.UPDATE_APP_UPDATE_NOTICE_TEXT).findFirst().get();
        assertEquals("What's new", ((String[]) notice.payload)[0]);
        assertEquals(6, ((String[]) notice.payload).length);
        // Exactly one request per model name shows each text is fetched once, even though the
        // title was tapped sixteen times.
        assertEquals(1, Await.requests(seen, "CdnCheckBEInfoCmd.cbec", "<MODEL_NM>TONE_NPS</MODEL_NM>").size());
        assertEquals(1, Await.requests(seen, "CdnCheckBEInfoCmd.cbec", "<MODEL_NM>TONE_APP_UP_NOTICE</MODEL_NM>").size());
    }
}
