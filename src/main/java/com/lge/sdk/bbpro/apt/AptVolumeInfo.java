/*
 * Decodes a device volume report into main and sub left/right levels with their maximums and an
 * optional rws sync flag, and carries it across Android parcels. parse reads a fixed little-endian
 * layout and hands the raw numbers to the value constructor, which turns all-ones sentinels into
 * zero. updateFromStatus later refreshes only the four current levels from an AptVolumeStatus. The
 * Parcel constructor and writeToParcel must keep the same field order.
 */
package com.lge.sdk.bbpro.apt;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;

/**
 * Volume information of main and sub
 *
 */
public final class AptVolumeInfo implements Parcelable {

    public int mainMaximum;
    public int mainLeft;
    public int mainRight;
    public int subMaximum;
    public int subLeft;
    public int subRight;
    public boolean rwsSyncSupported;
    public boolean rwsSyncEnabled;


    /**
     * Returns null for fewer than 9 bytes; otherwise reads main maximum (1 byte) and sub maximum
     * (2 bytes), then left and right as the same byte/short pairs. For example 0x0F, 0x00, 0x01
     * gives main maximum 15 and sub maximum 0x0100 = 256.
     */
    public static AptVolumeInfo parse(final byte[] data) {
        if (data.length < 9) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        // Masking keeps bytes and shorts unsigned, so 0xFF reads as 255 rather than -1.
        int main = buffer.get() & 0x00FF;
        int sub = buffer.getShort() & 0x0000FFFF;

        int mainLeft = buffer.get() & 0x00FF;
        int subLeft = buffer.getShort() & 0x0000FFFF;

        int mainRight = buffer.get() & 0x00FF;
        int subRight = buffer.getShort() & 0x0000FFFF;

        boolean isRwsSyncSupported = false;
        boolean rwsSyncEnabled = false;
        // A tenth byte both marks sync as supported and carries its state, where only 1 means
        // enabled; 9-byte data leaves both flags false.
        if (data.length >= 10) {
            byte rwsSyncInfo = buffer.get();
            isRwsSyncSupported = true;
            rwsSyncEnabled = ((rwsSyncInfo & 0x00FF) == 1);
        }

        return new AptVolumeInfo(main, sub, mainLeft, subLeft, mainRight, subRight,
            isRwsSyncSupported, rwsSyncEnabled);
    }

    public AptVolumeInfo(int mainMax, int subMax,
                          int mainL, int subL, int mainR, int subR,
                          boolean isRwsSyncSupported, boolean isRwsSyncEnabled) {
        mainMaximum = mainMax;
        // Current levels at or above the all-ones value (255 for main, 65535 for sub) are stored
        // as 0, while the maximums are kept as given.
        mainLeft = mainL >= 0xFF ? 0 : mainL;
        mainRight = mainR >= 0xFF ? 0 : mainR;
        subMaximum = subMax;
        subLeft = subL >= 0xFFFF ? 0 : subL;
        subRight = subR >= 0xFFFF ? 0 : subR;
        rwsSyncSupported = isRwsSyncSupported;
        rwsSyncEnabled = isRwsSyncEnabled;
    }

    public void setRwsSyncEnabled(boolean isRwsSyncEnabled) {
        this.rwsSyncEnabled = isRwsSyncEnabled;
    }

    /**
     * Levels go into the main fields and values into the sub fields; maximums and sync flags stay
     * unchanged.
     */
    public void updateFromStatus(AptVolumeStatus status) {
        this.mainLeft = status.getLeftLevel();
        this.mainRight = status.getRightLevel();
        this.subLeft = status.getLeftValue();
        this.subRight = status.getRightValue();
    }

    /**
     * Reads six ints and then two bytes in exactly the order writeToParcel writes them; changing
     * one side alone scrambles the fields.
     */
    public AptVolumeInfo(Parcel in) {
        mainMaximum = in.readInt();
        mainLeft = in.readInt();
        mainRight = in.readInt();
        subMaximum = in.readInt();
        subLeft = in.readInt();
        subRight = in.readInt();
        rwsSyncSupported = in.readByte() != 0;
        rwsSyncEnabled = in.readByte() != 0;
    }

    public static final Creator<AptVolumeInfo> CREATOR = new Creator<AptVolumeInfo>() {
        @Override
        public AptVolumeInfo createFromParcel(Parcel in) {
            return new AptVolumeInfo(in);
        }

        @Override
        public AptVolumeInfo[] newArray(int size) {
            return new AptVolumeInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mainMaximum);
        dest.writeInt(mainLeft);
        dest.writeInt(mainRight);
        dest.writeInt(subMaximum);
        dest.writeInt(subLeft);
        dest.writeInt(subRight);
        // Each boolean travels as one byte, 1 or 0, and is read back as true for any non-zero
        // byte.
        dest.writeByte((byte) (rwsSyncSupported ? 1 : 0));
        dest.writeByte((byte) (rwsSyncEnabled ? 1 : 0));
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("AptVolumeInfo {");
        builder.append(String.format(Locale.US, "\n\tMain (L:%d,R:%d)/%d,", mainLeft, mainRight, mainMaximum));
        builder.append(String.format(Locale.US, "\n\tSub (L:%d,R:%d)/%d,", subLeft, subRight, subMaximum));
        builder.append(String.format(Locale.US, "\n\trwsSync (supported:%b,enabled:%b", rwsSyncSupported, rwsSyncEnabled));
        builder.append("\n}");

        return builder.toString();
    }
}
