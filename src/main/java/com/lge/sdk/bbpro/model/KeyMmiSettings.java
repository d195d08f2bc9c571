/*
 * Holds one key-press binding as four raw bytes (bud, call, click type and MMI index) and carries
 * it as a Parcelable. The Parcel constructor reads the bytes in the same order writeToParcel
 * writes them, so any new field must go at the same position in both. Setters replace single
 * bytes, and toString prints all four as two-digit hex followed by a newline.
 */
package com.lge.sdk.bbpro.model;

import android.os.Parcel;
import android.os.Parcelable;

public class KeyMmiSettings implements Parcelable {
    public byte bud;
    public byte call;
    public byte clickType;
    public byte mmiIndex;

    ///////////////////////////////////////////////////////////////////////////
    // Parcelable
    ///////////////////////////////////////////////////////////////////////////
    public KeyMmiSettings() {
    }

    /**
     * The read order here must match writeToParcel: bud, call, clickType, mmiIndex.
     */
    public KeyMmiSettings(Parcel in) {
        bud = in.readByte();
        call = in.readByte();
        clickType = in.readByte();
        mmiIndex = in.readByte();
    }

    public static final Creator<KeyMmiSettings> CREATOR = new Creator<KeyMmiSettings>() {
        @Override
        public KeyMmiSettings createFromParcel(Parcel in) {
            return new KeyMmiSettings(in);
        }

        @Override
        public KeyMmiSettings[] newArray(int size) {
            return new KeyMmiSettings[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(bud);
        dest.writeByte(call);
        dest.writeByte(clickType);
        dest.writeByte(mmiIndex);
    }

    public byte getBud() {
        return bud;
    }

    public byte getClickType() {
        return clickType;
    }

    public byte getMmiIndex() {
        return mmiIndex;
    }

    public void setBud(byte bud) {
        this.bud = bud;
    }

    public void setClickType(byte clickType) {
        this.clickType = clickType;
    }

    public void setMmiIndex(byte mmiIndex) {
        this.mmiIndex = mmiIndex;
    }

    public void setCall(byte call) {
        this.call = call;
    }
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append(String.format("bud=0x%02X,call=0x%02X,clickType=0x%02X,mmiIndex=0x%02X\n",this.bud, this.call, this.clickType, this.mmiIndex));

        return sb.toString();
    }
}
