// Stand-in for the Realtek bbpro SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.bbpro.vp;

import android.os.Parcel;
import android.os.Parcelable;

public class VpVolumeInfo implements Parcelable {

    public VpVolumeInfo() {
    }

    protected VpVolumeInfo(Parcel in) {
    }

    public static final Creator<VpVolumeInfo> CREATOR = new Creator<VpVolumeInfo>() {
        @Override
        public VpVolumeInfo createFromParcel(Parcel in) {
            return new VpVolumeInfo(in);
        }

        @Override
        public VpVolumeInfo[] newArray(int size) {
            return new VpVolumeInfo[size];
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
