// Stand-in for the Realtek bbpro SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.bbpro.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AncGroup implements Parcelable {
    public byte enabledState;

    public byte getEnabledState() {
        return enabledState;
    }

    public AncGroup() {
    }

    protected AncGroup(Parcel in) {
    }

    public static final Creator<AncGroup> CREATOR = new Creator<AncGroup>() {
        @Override
        public AncGroup createFromParcel(Parcel in) {
            return new AncGroup(in);
        }

        @Override
        public AncGroup[] newArray(int size) {
            return new AncGroup[size];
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
