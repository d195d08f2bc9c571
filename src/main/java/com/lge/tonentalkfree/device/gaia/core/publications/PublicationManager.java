/*
 * Keeps one shared subscriber list per Subscription and creates it the first time that
 * subscription is asked for. Registering a publisher hands it that very list, so subscribers added
 * before or after the publisher's registration both reach it. Unregistering a publisher gives it a
 * fresh empty list and leaves the shared list to any other publishers. A subscriber is added to
 * its list only if it is not already there.
 */
package com.lge.tonentalkfree.device.gaia.core.publications;

import com.lge.tonentalkfree.device.gaia.core.publications.core.Publisher;
import com.lge.tonentalkfree.device.gaia.core.publications.core.Subscriber;
import com.lge.tonentalkfree.device.gaia.core.publications.core.Subscription;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps, per subscription, the subscribers; publishers of a subscription deliver to that list.
 */
public class PublicationManager {

    private final Map<Subscription, List<Subscriber>> subscribers = new HashMap<>();

    /**
     * Synchronized so that two threads cannot each create a list for the same subscription. The
     * lists are CopyOnWriteArrayList, so a publisher can iterate one while subscribers are added
     * or removed.
     */
    private synchronized List<Subscriber> getSubscribers(Subscription subscription) {
        List<Subscriber> list = subscribers.get(subscription);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            subscribers.put(subscription, list);
        }
        return list;
    }

    public void register(Publisher<?> publisher) {
        publisher.setSubscribers(getSubscribers(publisher.getSubscription()));
    }

    public void unregister(Publisher<?> publisher) {
        publisher.setSubscribers(new CopyOnWriteArrayList<>());
    }

    public void register(Subscriber subscriber) {
        List<Subscriber> list = getSubscribers(subscriber.getSubscription());
        // Registering the same subscriber twice still leaves one entry, so it is called once per
        // event.
        if (!list.contains(subscriber)) {
            list.add(subscriber);
        }
    }

    public void subscribe(Subscriber subscriber) {
        register(subscriber);
    }

    public void unregister(Subscriber subscriber) {
        // When nothing was ever registered for this subscription, this first creates the empty
        // list and then removes nothing.
        getSubscribers(subscriber.getSubscription()).remove(subscriber);
    }
}
