/*
 * Shared RxJava error consumer. It logs every error through Timber and, for socket timeouts, first
 * broadcasts a NETWORK_PROBLEM event on RxBus.
 */
package com.lge.tonentalkfree.common.rx;

import io.reactivex.functions.Consumer;

import java.net.SocketTimeoutException;

import timber.log.Timber;

public class RxActions {

    /**
     * Pass this as the onError argument of subscribe, so that all streams handle failures in one
     * way.
     */
    public static final Consumer<? super Throwable> errorHandler = e -> {
            RxActions.handleError(e);
    };

    private static void handleError(final Throwable e) throws Exception {
        notifyIfNetworkTimeout(e);
        Timber.e(e);
    }

    /**
     * Only SocketTimeoutException triggers the event. Other network errors are logged and nothing
     * more.
     */
    private static void notifyIfNetworkTimeout(final Throwable e) {
        if (e instanceof SocketTimeoutException) {
            RxBus.getInstance().postEvent(RxEvent.NETWORK_PROBLEM);
        }
    }
}
