/*
 * Receives decoded packets and scheduler timeouts; returning true stops packet delivery.
 */
package com.lorvevel.liblinker.host;

public interface HostDataListener {
    boolean onPacketReceived(byte[] aBytes);
    void onScheduleTimeout(TxScheduler.ITxScheduledData aData);
}
