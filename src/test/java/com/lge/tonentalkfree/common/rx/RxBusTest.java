/*
 * Checks RxBus delivery. A post on the main thread reaches the subscriber at once, a post from
 * another thread arrives only when the main looper runs, and a disposed subscription gets nothing.
 */
package com.lge.tonentalkfree.common.rx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The event bus between the screens and the device managers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RxBusTest {

    @Test
    public void mainThreadPostsArriveAtOnceOthersThroughTheMainLooper() throws Exception {
        List<RxMessage> got = new ArrayList<>();
        // The filter keeps only battery responses, so any other event on the shared singleton bus
        // can't change the counts.
        Disposable subscription = RxBus.getInstance().asObservable()
                .filter(message -> message.event == RxEvent.RESPONSE_GET_BATTERY)
                .subscribe(got::add);

        RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_BATTERY, 80));
        assertEquals(80, got.get(0).payload);

        Thread worker = new Thread(() -> RxBus.getInstance().postEvent(RxEvent.RESPONSE_GET_BATTERY));
        worker.start();
        // join makes sure the worker's post has happened, so a count still at 1 shows the message
        // is queued on the main looper, not lost.
        worker.join();
        assertEquals(1, got.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, got.size());

        // After dispose, even a main-thread post, which would otherwise arrive at once, leaves the
        // count at 2.
        subscription.dispose();
        RxBus.getInstance().postEvent(RxEvent.RESPONSE_GET_BATTERY);
        assertEquals(2, got.size());
    }
}
