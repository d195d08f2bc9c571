/*
 * Builds a request packet with command id 0x0431 from a partition type, subType, address and
 * length. The constructor stores these arguments and lays out the payload, and only
 * getPartitionType reads them back.
 */
package com.lorvevel.libbase.RaceCommand.packet.fota;

import com.lorvevel.libbase.RaceCommand.packet.RacePacket;

public class RaceCmdGetStoragePartitionSHA256 extends RacePacket {

    private byte partitionType;
    private byte[] address;
    private byte[] length;
    private byte subType;

    public byte getPartitionType() {
        return this.partitionType;
    }

    public RaceCmdGetStoragePartitionSHA256(byte type, byte subType, byte[] address, byte[] length) {
        super((byte) 0x5A, 0x0431, null);
        this.address = address;
        this.length = length;
        this.partitionType = type;
        this.subType = subType;
        // Payload layout is [0]=subType, [1]=type, [2..5]=address, [6..9]=length. Both arrays need
        // at least 4 bytes or arraycopy throws, and any bytes past the fourth are dropped.
        byte[] payload = new byte[10];
        payload[0] = subType;
        payload[1] = type;
        System.arraycopy(address, 0, payload, 2, 4);
        System.arraycopy(this.length, 0, payload, 6, 4);
        super.setPayload(payload);

        setResponseBytes(address);

    }

}
