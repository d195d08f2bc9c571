/*
 * Reassembles an H4-style byte stream into framed packets. parseReceived appends each chunk to a
 * buffer carried over between calls, then keeps inspecting the first byte: 0x04 goes to
 * parseHciEvent, 0x02 to parseAcl, and 0x05, 0x15 and 0x07 to parseRace, while any other leading
 * byte is discarded. Each parser does one of three things: it moves one complete frame from the
 * buffer head to the receive queue, drops one byte as noise, or leaves the buffer untouched to
 * wait for more data. Outgoing data is split into mtu-sized chunks with no framing added.
 */
package com.lorvevel.liblinker.transport;

import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.libutils.Converter;

import java.util.ArrayList;
import java.util.Arrays;

public class H4Transport extends AbstractTransport {
    /**
     * The parsers always read and remove at index 0, so frames leave in arrival order and any
     * partial frame stays at the head.
     */
    private ArrayList<Byte> buffer = new ArrayList<>();

    public H4Transport() {
        this.tag = H4Transport.class.getSimpleName();
    }

    @Override
    public boolean parseReceived(byte[] packet) {
        for (Byte b: packet) {
            buffer.add(b);
        }
        boolean completePacket = false;
        // Two bytes are needed to look at the type and the byte after it. A lone trailing byte
        // waits for the next call.
        while (buffer.size() >= 2) {
            int before = buffer.size();
            if (buffer.get(0) == (byte) 0x04) {   // H4 Evnet
                // False means either a partial frame or a byte dropped as noise. A partial frame
                // waits for the next call; after a dropped byte the scan goes on.
                if (parseHciEvent()) {
                    completePacket = true;
                } else if (buffer.size() == before) {
                    return completePacket;
                }
            } else if (buffer.get(0) == (byte) 0x02) { //H4 ACL
                if (parseAcl()) {
                    completePacket = true;
                } else if (buffer.size() == before) {
                    return completePacket;
                }
            } else if (buffer.get(0) == (byte)0x05 || (buffer.get(0) == (byte)0x15)) {
                if (parseRace()) {
                    completePacket = true;
                } else if (buffer.size() == before) {
                    return completePacket;
                }
            } else if (buffer.get(0) == (byte)0x07) { //Race
                if (parseRace()) {
                    completePacket = true;
                } else if (buffer.size() == before) {
                    return completePacket;
                }
            } else {
                // An unknown leading byte is dropped, and the scan resynchronizes on the next one.
                buffer.remove(0);
            }
        }
        // True when at least one frame was queued during this call.
        return completePacket;
    }

    @Override
    public boolean packetize(byte[] data, int mtu) {
        // Same chunking as BypassTransport: full mtu chunks, then one shorter remainder chunk.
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

    /**
     * Expected ACL layout: type 0x02, bytes 1 and 2 fixed at 0x00 and 0x0F, bytes 3 and 4 holding
     * the body length, then the body.
     */
    boolean parseAcl() {
        // The fixed-byte check runs only once byte 2 has arrived. With exactly two bytes the size
        // check below returns false and the frame waits.
        if (buffer.size() > 2) {
            if (buffer.get(1) != (byte)0x00 || buffer.get(2) != (byte)0x0F) {
                logger.error(tag,"<<Noise?>> parsing_acl");
                buffer.remove(0);
                return false;
            }
        }

        if (buffer.size() < 5) {
            return false;
        }
        int bodyLen = Converter.bytesToU16(buffer.get(4) , buffer.get(3));
        // The frame is the 5-byte header plus the body, so a body length of 16 gives packetLen 21.
        int packetLen = 5 + bodyLen;

        // An oversized length or an empty body is treated as a misread header. Only the first byte
        // is dropped, so the scan can resync one byte later.
        if (packetLen > 2000) {
            logger.error(tag, "<<Noise?>> ACL lenght > 2000");
            buffer.remove(0);
            return false;
        }

        if (bodyLen == 0) {
            logger.error(tag, "<<Noise?>> ACL body_len == 0");
            buffer.remove(0);
            return false;
        }

        // The header is plausible but the body is incomplete. The buffer is left intact so a later
        // parseReceived call can finish the frame.
        if (buffer.size() < packetLen) {
            return false;
        }

        // Copies the frame from the head byte by byte, leaving any following bytes for the next
        // loop pass.
        byte[] packet = new byte[packetLen];
        for (int i=0; i < packetLen; i++) {
            packet[i] = buffer.get(0);
            buffer.remove(0);
        }
        addToRxQueue(packet);
        return true;
    }

    /**
     * Expected event layout: 0x04, an event code in byte 1 (only 0xFF, 0x0E or 0x0F are accepted),
     * one length byte, then the body.
     */
    boolean parseHciEvent() {
        if (buffer.size() > 1) {
            if (buffer.get(1) != (byte)0xFF && buffer.get(1) != (byte)0x0E && buffer.get(1) != (byte)0x0F) {
                logger.error(tag,"<<Noise?>> parsing_hci_event");
                buffer.remove(0);
                return false;
            }
        }

        if (buffer.size() < 3) {
            return false;
        }

        // Masking keeps lengths 128 to 255 positive. Example: 04 0E 04 followed by four bytes
        // gives packetLen 7. A zero length is accepted here, giving a 3-byte frame.
        int bodyLen = buffer.get(2) & 0xFF;
        int packetLen = 3 + bodyLen;
        if (buffer.size() < packetLen) {
            return false;
        }

        byte[] packet = new byte[packetLen];
        for (int i=0; i < packetLen; i++) {
            packet[i] = buffer.get(0);
            buffer.remove(0);
        }
        addToRxQueue(packet);
        return true;
    }


    /**
     * Expected RACE layout: a type byte, an unchecked byte, a body length in bytes 2 and 3, then
     * the body.
     */
    boolean parseRace() {
        if (buffer.size() < 4) {
            return false;
        }

        int bodyLen = Converter.bytesToU16(buffer.get(3) , buffer.get(2));
        int packetLen = 4 + bodyLen;

        if (packetLen > 2000) {
            logger.error(tag, "<<Noise?>> ACL lenght > 2000");
            buffer.remove(0);
            return false;
        }

        // Rejects any body shorter than 2 bytes by dropping the first byte as noise.
        if (packetLen < 6) {
            logger.error(tag, "<<Noise?>> RACE lenght < 6, wrong format");
            buffer.remove(0);
            return false;
        }

        if (bodyLen == 0) {
            logger.error(tag, "<<Noise?>> RACE body_len == 0");
            buffer.remove(0);
            return false;
        }

        // The body is incomplete, so the buffer is kept for the next call.
        if (buffer.size() < packetLen) {
            return false;
        }

        byte[] packet = new byte[packetLen];
        for (int i=0; i < packetLen; i++) {
            packet[i] = buffer.get(0);
            buffer.remove(0);
        }
        addToRxQueue(packet);
        return true;
    }
}
