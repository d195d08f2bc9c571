/*
 * Bus message that carries an event plus an optional payload and an extra object.
 */
package com.lge.tonentalkfree.common.rx;

public class RxMessage {
    public RxEvent event;
    public Object payload;
    public Object extra;

    /**
     * Package-private shortcut used for payload-free events. Payload and extra both stay null.
     */
    RxMessage(final RxEvent event) {
        this(event, null);
    }

    /**
     * With this constructor extra stays null. Only the three-argument form sets it.
     */
    public RxMessage(final RxEvent event, final Object payload) {
        this.event = event;
        this.payload = payload;
    }

    public RxMessage(final RxEvent event, final Object payload, final Object extra) {
        this.event = event;
        this.payload = payload;
        this.extra = extra;
    }
}
