package com.lge.tonentalkfree.device.gaia.core.publications.core;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Delivers events to the subscribers of its subscription, each on the thread it asks for.
 */
public abstract class Publisher<S extends Subscriber> {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private List<Subscriber> subscribers = new CopyOnWriteArrayList<>();

    public abstract Subscription getSubscription();

    /**
     * Set by the PublicationManager this publisher is registered to: the list it keeps for the
     * subscription.
     */
    public void setSubscribers(List<Subscriber> subscribers) {
        this.subscribers = subscribers;
    }

    @SuppressWarnings("unchecked")
    protected void forEachSubscriber(Consumer<S> action) {
        for (Subscriber subscriber : subscribers) {
            S target = (S) subscriber;
            if (subscriber.getExecutionType() == ExecutionType.UI_THREAD
                    && Looper.myLooper() != Looper.getMainLooper()) {
                mainHandler.post(() -> action.accept(target));
            } else {
                action.accept(target);
            }
        }
    }
}
