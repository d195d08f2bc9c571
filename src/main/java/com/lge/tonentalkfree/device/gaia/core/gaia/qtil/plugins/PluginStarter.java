package com.lge.tonentalkfree.device.gaia.core.gaia.qtil.plugins;

import com.lge.tonentalkfree.device.gaia.core.data.Reason;

public class PluginStarter {

    private final Runnable startAction;

    private final OnErrorRunnable errorHandler;

    /**
     * Constructor
     *
     * @param startAction Runnable to execute on starting.
     * @param errorHandler OnErrorRunnable to execute when fails.
     */
    public PluginStarter(Runnable startAction, OnErrorRunnable errorHandler) {
        this.startAction = startAction;
        this.errorHandler = errorHandler;
    }

    /**
     * With a null handler, reported errors are dropped silently.
     */
    public final void reportError(Reason reason) {
        if (errorHandler != null) {
            errorHandler.onError(reason);
        }
    }

    /**
     * A null startAction makes this a no-op. Nothing guards against repeated calls, so each call
     * runs the action again.
     */
    public final void start() {
        if (startAction != null) {
            startAction.run();
        }
    }

    /**
     * Interface defining a callback executed when Plugin notifies the listener of an error.
     */
    public interface OnErrorRunnable {

        /**
         * Called when an error occurs.
         *
         * @param error Error reason.
         */
        void onError(Reason error);
    }
}
