/*
 * Parses a fixed binary layout into six integers and carries them as a Parcelable. Byte 0 is the
 * scenario and byte 1 the sample rate, each read as unsigned 0 to 255. Offsets 2, 6, 10 and 14
 * each hold a four-byte little-endian value, read into the ROM, RAM, patch and SDK version fields
 * in that order. The Parcel form writes and reads the same six ints in the same order.
 */
package com.lge.sdk.bbpro.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DspParams implements Parcelable {
    public int scenario;
    public int sampleRate;
    public int romVersion;
    public int ramVersion;
    public int patchVersion;
    public int sdkVersion;

    /**
     * A null array, or one of 18 bytes or fewer, returns early and leaves every field at 0.
     * Example: bytes 2 to 5 being 0x01, 0x00, 0x00, 0x00 gives romVersion 1. If byte 5 is 0x80 the
     * shift puts it in the sign bit, so the value comes out negative.
     */
    public DspParams(byte[] data) {
        if (data == null || data.length <= 18) {
            return;
        }

        this.scenario = data[0] & 0xff;
        this.sampleRate = data[1] & 0xff;
        this.romVersion = ((data[5] << 24) | ((data[4] & 0xff) << 16) | ((data[3] & 0xff) << 8) | (data[2] & 0xff)) & 0xffffffff;
        this.ramVersion = ((data[9] << 24) | ((data[8] & 0xff) << 16) | (((data[7] & 0xff) << 8) | (data[6] & 0xff))) & 0xffffffff;
        this.patchVersion = ((data[13] << 24) | ((data[12] & 0xff) << 16) | (((data[11] & 0xff) << 8) | (data[10] & 0xff))) & 0xffffffff;
        this.sdkVersion = (((data[17] << 24) | ((data[16] & 0xff) << 16) | ((data[15] & 0xff) << 8) | (data[14] & 0xff)) & 0xffffffff);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Parcelable
    ///////////////////////////////////////////////////////////////////////////
    public DspParams(Parcel in) {
        scenario = in.readInt();
        sampleRate = in.readInt();
        romVersion = in.readInt();
        ramVersion = in.readInt();
        patchVersion = in.readInt();
        sdkVersion = in.readInt();
    }

    public static final Creator<DspParams> CREATOR = new Creator<DspParams>() {
        @Override
        public DspParams createFromParcel(Parcel in) {
            return new DspParams(in);
        }

        @Override
        public DspParams[] newArray(int size) {
            return new DspParams[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(scenario);
        dest.writeInt(sampleRate);
        dest.writeInt(romVersion);
        dest.writeInt(ramVersion);
        dest.writeInt(patchVersion);
        dest.writeInt(sdkVersion);
    }

    @Override
    public String toString() {
        return "" + "scenario=" + scenario + ", sampleRate=" + sampleRate
                + ", romVersion=" + romVersion + ", ramVersion=" + ramVersion
                + ", patchVersion=" + patchVersion + ", sdkVersion=" + sdkVersion;
    }
}
