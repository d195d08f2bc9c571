/*
 * Base class for transports that keep a receive queue and a transmit queue of byte packets. A
 * subclass's parseReceived turns incoming bytes into packets on the receive queue, and its
 * packetize splits outgoing data onto the transmit queue. Readers take packets from the head of a
 * queue: they read with getRxPacket or getTxPacket, then drop the packet with the matching remove
 * method. Each queue is locked on itself, but the read and the later remove are separate locked
 * steps.
 */
package com.lorvevel.liblinker.transport;

import com.lorvevel.liblinker.common.CircularArrayList;
import com.lorvevel.liblogger.LorvevelLogger;

public abstract class AbstractTransport {
    static String tag = AbstractTransport.class.getSimpleName();
    protected LorvevelLogger logger = LorvevelLogger.getInstance();

    public enum Type {
        Bypass,
        H4,
        H5,
        Ascii,
        Nmea,
    }

    /**
     * Both queues are built with the argument 500. A failed add is caught in the addTo methods and
     * reported as false, so a subclass never sees the exception.
     */
    protected CircularArrayList<byte[]> txQueue = new CircularArrayList<>(500);
    protected CircularArrayList<byte[]> rxQueue = new CircularArrayList<>(500);

    /**
     * Returns false instead of throwing when the list rejects the packet, and logs the exception
     * message.
     */
    protected boolean addToRxQueue(byte[] packet) {
        synchronized (rxQueue) {
            try {
                rxQueue.add(packet);
            } catch (Exception e) {
                logger.error(tag, e.getMessage());
                return false;
            }
        }
        return true;
    }

    protected boolean addToTxQueue(byte[] packet) {
        synchronized (txQueue) {
            try {
                txQueue.add(packet);
            } catch (Exception e) {
                logger.error(tag, e.getMessage());
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the oldest packet without removing it. If the read throws, the message is logged and
     * null is returned.
     */
    public byte[] getRxPacket() {
        synchronized (rxQueue) {
            try {
                return rxQueue.get(0);
            } catch (Exception e) {
                logger.error(tag, e.getMessage());
                return null;
            }
        }
    }

    public int getRxCount() {
        synchronized (rxQueue) {
            return rxQueue.size();
        }
    }

    public byte[] getTxPacket() {
        synchronized (txQueue) {
            try {
                return txQueue.get(0);
            } catch (Exception e) {
                logger.error(tag, e.getMessage());
                return null;
            }
        }
    }

    public int getTxCount() {
        synchronized (txQueue) {
            return txQueue.size();
        }
    }

    public abstract boolean parseReceived(byte[] packet);

    public abstract boolean packetize(byte[] data, int mtu);

    /**
     * Any exception from the list is only logged, so callers get no signal that nothing was
     * removed.
     */
    public void removeRxPacket() {
        synchronized (rxQueue) {
            try {
                rxQueue.remove(0);
            } catch (Exception e) {
                logger.error(tag, e.getMessage());
            }
        }
    }

    public void removeTxPacket() {
        synchronized (txQueue) {
            try {
                txQueue.remove(0);
            } catch (Exception e) {
                logger.error(tag, e.getMessage());
            }
        }
    }
}
