// Stand-in for the Lorvevel chip SDK class (not served by any registry): only what the SDK files and the app call.
package com.lorvevel.libbase.RaceCommand.packet;

import com.lorvevel.liblinker.constant.TxSchedulePriority;
import com.lorvevel.liblinker.host.TxScheduler;

/**
 * One RACE frame: 0x05, type (0x5A command, 0x5B response, 0x5C/0x5D notification), 2-byte
 * length (id + payload), 2-byte id, payload; all little-endian.
 */
public class RacePacket implements TxScheduler.ITxScheduledData {
    private static boolean debugMode = false;

    private final byte type;
    private final int raceId;
    private byte[] payload;
    private byte[] responseBytes;
    private PacketStatusEnum status = PacketStatusEnum.NotSend;
    private TxSchedulePriority priority = TxSchedulePriority.Middle;
    private String lockerKey = "";

    public RacePacket(byte type, int raceId) {
        this(type, raceId, null);
    }

    public RacePacket(byte type, int raceId, byte[] payload) {
        this.type = type;
        this.raceId = raceId;
        this.payload = payload;
    }

    public static void setDebugMode(boolean enabled) {
        debugMode = enabled;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public byte[] toBytes() {
        int payloadLength = payload == null ? 0 : payload.length;
        byte[] bytes = new byte[6 + payloadLength];
        bytes[0] = 0x05;
        bytes[1] = type;
        bytes[2] = (byte) (payloadLength + 2);
        bytes[3] = (byte) ((payloadLength + 2) >> 8);
        bytes[4] = (byte) raceId;
        bytes[5] = (byte) (raceId >> 8);
        if (payloadLength > 0) {
            System.arraycopy(payload, 0, bytes, 6, payloadLength);
        }
        return bytes;
    }

    public void setStatus(PacketStatusEnum status) {
        this.status = status;
    }

    public PacketStatusEnum getStatus() {
        return status;
    }

    public void setResponseBytes(byte[] responseBytes) {
        this.responseBytes = responseBytes;
    }

    public byte[] getResponseBytes() {
        return responseBytes;
    }

    public void setPriority(TxSchedulePriority priority) {
        this.priority = priority;
    }

    public void setLockerKey(String lockerKey) {
        this.lockerKey = lockerKey;
    }

    @Override
    public TxSchedulePriority getPriority() {
        return priority;
    }

    @Override
    public byte[] getData() {
        return toBytes();
    }

    @Override
    public String getLockerKey() {
        return lockerKey;
    }
}
