/*
 * Splits an incoming byte stream into delimiter-terminated packets. Each parseReceived call
 * appends the new bytes to a carried-over buffer, scans from the start for the first terminator
 * pair, and moves everything up to and including that pair to the receive queue. Outgoing data is
 * cut into mtu-sized chunks as in the other transports.
 */
package com.lorvevel.liblinker.transport;

import java.util.ArrayList;
import java.util.Arrays;

public class NmeaTransport extends AbstractTransport {
    private ArrayList<Byte> buffer = new ArrayList<>();

    @Override
    public boolean parseReceived(byte[] packet) {
        for (Byte b: packet) {
            buffer.add(b);
        }

        while (buffer.size() >= 2) {
            int parsedBytes = 0;
            int searchIndex = 0;
            // a packet ends with CR LF or with 0xAA 0x44
            while (parsedBytes == 0) {
                // searchIndex passes 2000 only when the buffer holds at least 2002 bytes and no
                // pair starting at index 0 to 2000 matched. All buffered bytes are then discarded.
                if (searchIndex > 2000) {
                    logger.verbose(tag, "pattern not found, lenght="+buffer.size()+" > 2000");
                    buffer.clear();
                    return false;
                } else {
                    // The scan stops before the last byte because a match also reads
                    // searchIndex+1. Unterminated data stays buffered for the next call.
                    if (searchIndex >= buffer.size() - 1) {
                        return false;
                    } else if ((buffer.get(searchIndex) == (byte)0x0D && buffer.get(searchIndex+1) == (byte)0x0A)
                            || (buffer.get(searchIndex) == (byte)0xAA && buffer.get(searchIndex+1) == (byte)0x44)) {
                        // Counts both terminator bytes, so a match at index 8 yields a 10-byte
                        // packet.
                        parsedBytes = 1 + 1 + searchIndex;
                    } else {
                        searchIndex++;
                    }
                }
            }
            byte[] packet2 = new byte[parsedBytes];
            for (int i = 0; i < parsedBytes; i++) {
                packet2[i] = buffer.get(0);
                buffer.remove(0);
            }
            addToRxQueue(packet2);
            // Returns after one packet, so further complete packets remain buffered until the next
            // call.
            return true;
        }
        return false;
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
        return false;
    }
}
