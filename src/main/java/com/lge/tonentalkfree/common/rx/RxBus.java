/*
 * App-wide event bus built on a serialized PublishRelay. Posters call post or postEvent from any
 * thread, and the message is always handed to the relay on the main thread. Subscribers from
 * asObservable receive only messages posted after they subscribe, and the relay never sends an
 * error or completion.
 */
package com.lge.tonentalkfree.common.rx;

import android.os.Handler;
import android.os.Looper;

import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;

import io.reactivex.Observable;

public class RxBus {
    private static RxBus instance = new RxBus();

    /**
     * toSerialized makes concurrent accept calls be delivered one at a time.
     */
    private final Relay<RxMessage> relay = PublishRelay.<RxMessage>create().toSerialized();
    private Handler handler = new Handler(Looper.getMainLooper());

    private RxBus() {
    }

    public synchronized static RxBus getInstance() {
        return instance;
    }

    private void dispatch(final RxMessage message) {
        relay.accept(message);
    }

    public Observable<RxMessage> asObservable() {
        return relay;
    }

    public void post(final  RxMessage message) {
        final Runnable postRunnable = () -> RxBus.this.dispatch(message);

        // When already on the main thread, dispatch runs at once and synchronously. Otherwise it
        // is queued on the main looper and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            postRunnable.run();
        } else {
            handler.post(postRunnable);
        }
    }

    public void postEvent(final RxEvent event) {
        post(new RxMessage(event));
    }
}
