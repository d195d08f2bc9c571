/*
 * Carries three language bytes, the DSP's supported and current languages and the app's current
 * language, each starting at 0. They move through a Parcel in the order supported, DSP current,
 * app current, and the Parcel constructor must read them back in that same order.
 */
package com.lge.sdk.bbpro.tts;

import android.os.Parcel;
import android.os.Parcelable;

public class TtsInfo implements Parcelable{
    public byte dspSupportedLanguage = (byte) 0;
    public byte dspCurrentLanguage = (byte) 0;
    public byte appCurrentLanguage = (byte) 0;
    public static final Creator<TtsInfo> CREATOR = new Creator<TtsInfo>(){

        public TtsInfo createFromParcel(Parcel source) {
            return new TtsInfo(source);
        }

        public TtsInfo[] newArray(int size) {
            return new TtsInfo[size];
        }
    };

    public TtsInfo(){

    }

    public TtsInfo(Parcel in) {
        this.dspSupportedLanguage = in.readByte();
        this.dspCurrentLanguage = in.readByte();
        this.appCurrentLanguage = in.readByte();
    }

    public void setDspSupportedLanguage(byte input) {
        this.dspSupportedLanguage = input;
    }

    public void setDspCurrentLanguage(byte input){
        this.dspCurrentLanguage = input;
    }


    public void setAppCurrentLanguage(byte input){ this.appCurrentLanguage = input;  }

    public int describeContents() {
        return 0;
    }

    public String toString() {
        String ret = "";
        // %02X on a byte prints its unsigned value, so (byte) 0xFF shows as FF rather than a
        // negative number.
        ret += String.format("DspCurrentLanguage=0x%02X, DspSupportedLanguage=0x%02X, AppCurrentLanguage=0x%02X\n", dspCurrentLanguage, dspSupportedLanguage, appCurrentLanguage);
        return ret;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.dspSupportedLanguage);
        dest.writeByte(this.dspCurrentLanguage);
        dest.writeByte(this.appCurrentLanguage);
    }
}
