/*
 * Builds a request packet with command id 0x0433 from a subType, partition type, address and
 * length. The fields keep the caller's arrays by reference, and getSubType is the only accessor.
 */
package com.lorvevel.libbase.RaceCommand.packet.fota;

import com.lorvevel.libbase.RaceCommand.packet.RacePacket;

public class RaceCmdStorageGetPartitionErasedStatus extends RacePacket {

    private byte partitionType;
    private byte[] address;
    private byte[] length;
    private byte subType;

    public byte getSubType() {
        return subType;
    }

    public RaceCmdStorageGetPartitionErasedStatus(byte subType, byte partitionType, byte[] address, byte[] length) {
        super((byte) 0x5A, 0x0433);
        this.partitionType = partitionType;
        this.address = address;
        this.length = length;
        this.subType = subType;
        // Payload layout is [0]=partitionType, [1]=subType, which is the reverse of the 0x0431
        // request, then [2..5]=address and [6..9]=length. Arrays shorter than 4 bytes make
        // arraycopy throw.
        byte[] payload = new byte[10];
        payload[0] = partitionType;
        payload[1] = subType;
        System.arraycopy(address, 0, payload, 2, 4);
        System.arraycopy(this.length, 0, payload, 6, 4);
        super.setPayload(payload);

        setResponseBytes(address);

    }
}
