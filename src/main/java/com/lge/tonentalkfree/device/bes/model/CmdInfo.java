package com.lge.tonentalkfree.device.bes.model;

/**
 * One command for the earbud: a 16-bit command code and its payload.
 */
public class CmdInfo extends BaseInfo {

    private final short cmdCode;
    private final byte[] payload;

    /**
     * A null payload is sent as an empty one.
     */
    public CmdInfo(short cmdCode, byte[] payload) {
        this.cmdCode = cmdCode;
        this.payload = payload != null ? payload : new byte[0];
    }

    /**
     * The frame is the command code and the payload length, both as two big-endian bytes,
     * followed by the payload. The 0x9001 command with payload {0x00} gives 90 01 00 01 00.
     */
    public byte[] toBytes() {
        byte[] data = new byte[4 + payload.length];
        data[0] = (byte) (cmdCode >> 8);
        data[1] = (byte) cmdCode;
        data[2] = (byte) (payload.length >> 8);
        data[3] = (byte) payload.length;
        System.arraycopy(payload, 0, data, 4, payload.length);
        return data;
    }
}
