/*
 * Parses one serial-number fragment laid out as an unread lead byte, an index, a fragment type and
 * the payload, and joins fragment payloads for CustomizedFeatureClient's reassembly. The type
 * constants mark a single packet or the start, middle and end of a sequence.
 */
package com.lge.sdk.bbpro.feature;

import com.lge.sdk.core.logger.ZLogger;
import com.lge.sdk.core.utility.DataConverter;

public class SerialNumberPacket {

    static final byte TYPE_SINGLE = (byte) 0xFF;
    static final byte TYPE_START = (byte) 0x01;
    static final byte TYPE_LOOP = (byte) 0x02;
    static final byte TYPE_END = (byte) 0x03;

    public byte type;
    public int index;
    public int payloadLength;
    public byte[] payload;

    public SerialNumberPacket() {

    }

    public byte getType() {
        return type;
    }

    public byte[] getPayload() {
        return payload;
    }

    public static SerialNumberPacket fromBytes(byte[] data) {
        SerialNumberPacket packet = new SerialNumberPacket();
        if (packet.parse(data)) {
            return packet;
        } else {
            return null;
        }
    }

    public boolean parse(byte[] data) {
        // At least 4 bytes are required, so a parsed packet always has a payload of at least one
        // byte, with payloadLength equal to its size.
        if (data == null || data.length <= 3) {
            ZLogger.warn("invalid SerialNumberPacket:" + DataConverter.bytesToHex(data));
            return false;
        }

        index = data[1] & 0xFF;
        type = data[2];

        payloadLength = data.length - 3;
        if (payloadLength > 0) {
            payload = new byte[payloadLength];
            System.arraycopy(data, 3, payload, 0, payloadLength);
        }
        return true;
    }

    /**
     * Returns the given earlier bytes followed by this packet's payload, so AB plus C gives ABC; a
     * null prefix returns this packet's own array.
     */
    public byte[] concatPayload(byte[] payload) {
        if (payload == null) {
            return this.payload;
        } else {
            byte[] newPayload = new byte[payload.length + this.payloadLength];
            System.arraycopy(payload, 0, newPayload, 0, payload.length);
            System.arraycopy(this.payload, 0, newPayload, payload.length, this.payloadLength);
            return newPayload;
        }
    }
}
