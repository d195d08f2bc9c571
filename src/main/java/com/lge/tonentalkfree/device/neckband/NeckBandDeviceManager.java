package com.lge.tonentalkfree.device.neckband;

import com.lge.tonentalkfree.device.BaseDeviceManager;

/**
 * Base for neckband managers. It adds vibration to the shared device manager calls.
 */
public abstract class NeckBandDeviceManager extends BaseDeviceManager {

    /**
     * 네커벤드 진동 notification
     *
     * @param count
     * 진동 울리는 횟수
     */
    public abstract void vibrate(int count);
}
