package com.lge.tonentalkfree.device.bes.observable;

import com.lge.tonentalkfree.device.bes.model.BaseInfo;

import java.util.Collection;

/**
 * Listener of PropertyObservable.
 */
public interface Event {

    /**
     * Receives the arguments exactly as they were given to fireEvent; args is an empty array when
     * none were given.
     */
    void onEvent(EventID eventId, BaseInfo baseInfo, Collection<? extends BaseInfo> collection, Object... args);
}
