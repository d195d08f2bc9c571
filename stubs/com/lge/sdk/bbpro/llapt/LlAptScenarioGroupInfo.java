// Stand-in for the Realtek bbpro SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.bbpro.llapt;

import android.os.Parcel;
import android.os.Parcelable;

public class LlAptScenarioGroupInfo implements Parcelable {

    public LlAptScenarioGroupInfo() {
    }

    protected LlAptScenarioGroupInfo(Parcel in) {
    }

    public static final Creator<LlAptScenarioGroupInfo> CREATOR = new Creator<LlAptScenarioGroupInfo>() {
        @Override
        public LlAptScenarioGroupInfo createFromParcel(Parcel in) {
            return new LlAptScenarioGroupInfo(in);
        }

        @Override
        public LlAptScenarioGroupInfo[] newArray(int size) {
            return new LlAptScenarioGroupInfo[size];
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
