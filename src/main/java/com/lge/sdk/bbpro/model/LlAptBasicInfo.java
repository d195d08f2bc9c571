/*
 * Holds a type, a status, an active group index, a group count and trailing scenario bytes, built
 * either from a raw packet by fromBytes or from a Parcel. writeToParcel and the private Parcel
 * constructor must keep the same field order, because the Parcel carries no field names.
 */
package com.lge.sdk.bbpro.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lge.sdk.core.utility.DataConverter;

public final class LlAptBasicInfo implements Parcelable{
    public static final Parcelable.Creator<LlAptBasicInfo> CREATOR = new Parcelable.Creator<LlAptBasicInfo>() {
        public LlAptBasicInfo createFromParcel(Parcel in) {
            return new LlAptBasicInfo(in);
        }

        public LlAptBasicInfo[] newArray(int size) {
            return new LlAptBasicInfo[size];
        }
    };
    public byte type;
    public byte status;
    public int activeGroupIndex;
    public int groupNum;
    /**
     * Null when the packet has nothing past the four-byte header; its length is never checked
     * against groupNum.
     */
    public byte[] groupSenario;

    public LlAptBasicInfo(byte type, byte status, int activeGroupIndex, int groupNum, byte[] groupSenario) {
        this.type = type;
        this.status = status;
        this.activeGroupIndex = activeGroupIndex;
        this.groupNum = groupNum;
        this.groupSenario = groupSenario;
    }

    private LlAptBasicInfo(Parcel in) {
        this.type = in.readByte();
        this.status = in.readByte();
        this.activeGroupIndex = in.readInt();
        this.groupNum = in.readInt();
        this.groupSenario = in.createByteArray();
    }

    /**
     * Byte 0 is the type, 1 the status, 2 the active group index and 3 the group count, followed
     * by the scenario bytes. For example, {1, 0, 2, 3, 10, 11, 12} gives groupNum 3 and a
     * three-byte scenario. Input shorter than four bytes returns null.
     */
    public static LlAptBasicInfo fromBytes(byte[] data) {
        if (data.length < 4) return null;
        byte type = data[0];
        byte status = data[1];
        // Masking reads the byte as unsigned, so 0xFF becomes 255 rather than -1.
        int activeGroupIndex = data[2] & 0xFF;
        int groupNum = data[3] & 0xFF;
        byte[] groupSenario = null;
        int goups = data.length - 4;
        if (goups > 0) {
            groupSenario = new byte[goups];
            System.arraycopy(data, 4, groupSenario, 0, groupSenario.length);
        }
        return new LlAptBasicInfo(type, status, activeGroupIndex, groupNum, groupSenario);
    }

    public byte getStatus() {
        return this.status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        String ret = "";
        ret += "type=" + type;
        ret += ", status=" + status;
        ret += ", activeGroupIndex=" + activeGroupIndex;
        ret += ", groupNum=" + groupNum;
        ret += ", groupSenario=" + DataConverter.bytesToHexString(groupSenario);
        return ret;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeByte(this.type);
        out.writeByte(this.status);
        out.writeInt(this.activeGroupIndex);
        out.writeInt(this.groupNum);
        // A null array is written as length -1 and comes back as null from createByteArray.
        out.writeByteArray(this.groupSenario);
    }
}
