// Stand-in for the Realtek bbpro SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.bbpro.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DspCapability implements Parcelable {
    public boolean apt;
    public boolean llApt;
    public boolean anc;

    public boolean supportsApt() {
        return apt;
    }

    public boolean supportsLlApt() {
        return llApt;
    }

    public boolean supportsAnc() {
        return anc;
    }

    public boolean supportsDspFeature() {
        return apt || llApt || anc;
    }

    public DspCapability() {
    }

    /**
     * This stub reads nothing from the parcel, and writeToParcel writes nothing, so an instance
     * sent through a Parcel comes back with apt, llApt and anc all false and supportsDspFeature
     * false.
     */
    protected DspCapability(Parcel in) {
    }

    public static final Creator<DspCapability> CREATOR = new Creator<DspCapability>() {
        @Override
        public DspCapability createFromParcel(Parcel in) {
            return new DspCapability(in);
        }

        @Override
        public DspCapability[] newArray(int size) {
            return new DspCapability[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
