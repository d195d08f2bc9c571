// Stand-in for the Realtek bbpro SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.bbpro.llapt;

import android.os.Parcel;
import android.os.Parcelable;

public class LlAptBrightnessInfo implements Parcelable {
    public int left;
    public int right;

    public void updateStatus(LlAptBrightnessStatus status) {
        left = status.left;
        right = status.right;
    }

    public LlAptBrightnessInfo() {
    }

    protected LlAptBrightnessInfo(Parcel in) {
    }

    public static final Creator<LlAptBrightnessInfo> CREATOR = new Creator<LlAptBrightnessInfo>() {
        @Override
        public LlAptBrightnessInfo createFromParcel(Parcel in) {
            return new LlAptBrightnessInfo(in);
        }

        @Override
        public LlAptBrightnessInfo[] newArray(int size) {
            return new LlAptBrightnessInfo[size];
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
