package com.lorvevel.libbase.relay;

import com.lorvevel.libbase.RaceCommand.packet.RacePacket;

/**
 * Pass-through command: wraps the bytes of another RacePacket behind a relay destination.
 */
public class RaceCmdRelayPass extends RacePacket {

    /**
     * The body is turned into bytes here, once, so later changes to body do not reach this
     * payload.
     */
    public RaceCmdRelayPass(Dst dst, RacePacket body) {
        super((byte) 0x5A, 0x0D01);

        byte[] bodyBytes = body.toBytes();
        byte[] payload = new byte[bodyBytes.length + 2]; // 2 bytes destination + wrapped packet

        System.arraycopy(dst.toBytes(), 0, payload, 0, 2);
        System.arraycopy(bodyBytes, 0, payload, 2, bodyBytes.length);
        super.setPayload(payload);
    }
}
