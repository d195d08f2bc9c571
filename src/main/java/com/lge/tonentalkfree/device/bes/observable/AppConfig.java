package com.lge.tonentalkfree.device.bes.observable;

import android.os.Handler;

/**
 * Application-wide settings of the BES event layer.
 */
public class AppConfig {

    /**
     * Set by ToneFreeApplication to a Handler on the main looper. PropertyObservable delivers
     * events fired on other threads through it; while it is null, events are delivered on the
     * firing thread.
     */
    public static Handler handler;
}
