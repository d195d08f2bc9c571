/*
 * Passes each received chunk unchanged to the receive queue as one packet, and cuts outgoing data
 * into mtu-sized chunks for the transmit queue.
 */
package com.lorvevel.liblinker.transport;

import java.util.Arrays;

public class BypassTransport extends AbstractTransport {

    @Override
    public boolean parseReceived(byte[] packet) {
        addToRxQueue(packet);
        return true;
    }

    @Override
    public boolean packetize(byte[] data, int mtu) {
        int totalLength = data.length;
        int loopCount = totalLength / mtu;
        int remainder = totalLength % mtu;
        int start = 0;
        int end = 0;

        for (int i = 0; i < loopCount; i++) {
            end = start + mtu;
            byte[] packet = Arrays.copyOfRange(data, start, end);
            addToTxQueue(packet);
            start = end;
        }
        if (remainder != 0) {
            end = start + remainder;
            byte[] packet = Arrays.copyOfRange(data, start, end);
            addToTxQueue(packet);
        }
        return true;
    }
}
