// Stand-in for the Realtek bbpro SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.bbpro.internal;

import com.lge.sdk.bbpro.BumblebeeCallback;
import com.lge.sdk.bbpro.core.BeeError;

/**
 * Volume, ambient gain and find-me commands of the connected device.
 */
public class DeviceControl extends ModelClient<BumblebeeCallback> {
    private final BaseBeeProManager manager;

    DeviceControl(BaseBeeProManager manager) {
        this.manager = manager;
    }

    public BeeError getVolume() {
        return send(null, () -> manager.reportDeviceInfo(84));
    }

    public BeeError setVolume(int level) {
        return send(() -> getEarbud().volume = Math.max(0, Math.min(level, getEarbud().maxVolume)),
                () -> manager.reportAck(4));
    }

    public BeeError setAptGain(int gain) {
        return send(() -> getEarbud().aptGain = Math.max(0, Math.min(gain, getEarbud().aptMaxGain)),
                () -> manager.reportDeviceInfo(74));
    }

    /** side 0 = left, 1 = right; enable 1 starts the beep, 0 stops it. */
    public BeeError setFindMe(byte side, byte enable) {
        return send(() -> {
            if (side == 0) {
                getEarbud().findMeLeft = enable;
            } else {
                getEarbud().findMeRight = enable;
            }
        }, () -> manager.reportAck(71));
    }
}
