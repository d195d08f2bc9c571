/*
 * Decodes a 6-byte little-endian volume status into left and right level/value pairs and moves it
 * through Android parcels; AptVolumeInfo.updateFromStatus reads it through the getters.
 */
package com.lge.sdk.bbpro.apt;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;

public final class AptVolumeStatus implements Parcelable {

    public int leftLevel;
    public int leftValue;
    public int rightLevel;
    public int rightValue;

    /**
     * Returns null for fewer than 6 bytes; reads an unsigned byte level then an unsigned short
     * value for left, then the same for right. For example 05 34 12 FF 00 00 yields left level 5,
     * left value 0x1234 = 4660, right level 255 and right value 0, and the constructor then stores
     * that 255 as 0.
     */
    public static AptVolumeStatus parse(byte[] data) {
        if (data.length < 6) {
            return null;
        }

        ByteBuffer buffer = ByteBuffer.wrap(data);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        int lvl_left = buffer.get() & 0xFF;
        int val_left = buffer.getShort() & 0xFFFF;

        int lvl_right = buffer.get() & 0xFF;
        int val_right = buffer.getShort() & 0xFFFF;

        return new AptVolumeStatus(lvl_left, val_left, lvl_right, val_right );
    }

    public AptVolumeStatus(int leftLvl, int leftVal, int rightLvl, int rightVal){
        // Levels of 255 or more and values of 65535 or more are sentinels stored as 0.
        this.leftLevel = leftLvl >= 0xFF ? 0 : leftLvl;
        this.leftValue = leftVal >= 0xFFFF ? 0 : leftVal;

        this.rightLevel = rightLvl >= 0xFF ? 0 : rightLvl;
        this.rightValue = rightVal >= 0xFFFF ? 0 : rightVal;
    }

    public int getLeftLevel() { return leftLevel; }

    public int getRightLevel() { return rightLevel; }

    public int getLeftValue() { return leftValue; }

    @Override
    public int describeContents() { return 0; }

    public int getRightValue() { return rightValue; }

    /**
     * Must read the four ints in the same order writeToParcel writes them.
     */
    public AptVolumeStatus(Parcel in) {
        leftLevel = in.readInt();
        leftValue = in.readInt();
        rightLevel = in.readInt();
        rightValue = in.readInt();
    }

    public static final Creator<AptVolumeStatus> CREATOR = new Creator<AptVolumeStatus>() {
        @Override
        public AptVolumeStatus createFromParcel(Parcel in) {
            return new AptVolumeStatus(in);
        }

        @Override
        public AptVolumeStatus[] newArray(int size) {
            return new AptVolumeStatus[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(leftLevel);
        dest.writeInt(leftValue);
        dest.writeInt(rightLevel);
        dest.writeInt(rightValue);
    }


    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(String.format(Locale.US, "Volume:  L=%d(%d), R=%d(%d)", leftLevel, leftValue, rightLevel, rightValue));
        return builder.toString();
    }
}
