package com.lge.tonentalkfree.device.bes.observable;

import android.os.Handler;
import android.os.Looper;

import com.lge.tonentalkfree.device.bes.model.BaseInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide event bus of the BES layer. Each listener receives only the ids it was added
 * with.
 */
public class PropertyObservable {

    private static PropertyObservable instance;

    private final Map<EventID, List<Event>> listeners = new EnumMap<>(EventID.class);

    private PropertyObservable() {
    }

    public static synchronized PropertyObservable getInstance() {
        if (instance == null) {
            instance = new PropertyObservable();
        }
        return instance;
    }

    /**
     * Adding a listener again for an id it already has does not make it receive that id twice.
     */
    public synchronized void addListener(Event listener, EventID... eventIds) {
        for (EventID eventId : eventIds) {
            List<Event> list = listeners.get(eventId);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(eventId, list);
            }
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    /**
     * Removes the listener from every id.
     */
    public synchronized void removeListener(Event listener) {
        for (List<Event> list : listeners.values()) {
            list.remove(listener);
        }
    }

    /**
     * Events fired on the thread of AppConfig.handler, or while it is null, reach the listeners
     * before this returns. Events fired on any other thread are posted to AppConfig.handler.
     */
    public void fireEvent(EventID eventId, BaseInfo baseInfo, Collection<? extends BaseInfo> collection, Object... args) {
        List<Event> targets;
        synchronized (this) {
            List<Event> list = listeners.get(eventId);
            if (list == null || list.isEmpty()) {
                return;
            }
            targets = new ArrayList<>(list);
        }

        Runnable delivery = () -> {
            for (Event event : targets) {
                event.onEvent(eventId, baseInfo, collection, args);
            }
        };
        Handler handler = AppConfig.handler;
        if (handler == null || handler.getLooper() == Looper.myLooper()) {
            delivery.run();
        } else {
            handler.post(delivery);
        }
    }
}
