// Stand-in for the Realtek dfu SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.dfu.image.pack;

import android.content.Context;

import com.lge.sdk.dfu.image.stream.BaseBinInputStream;

import java.io.ByteArrayInputStream;

public class SubFileInfo {
    public int index;
    public int imageId;
    public int bitNumber;
    public byte[] data;
    public int version;

    public SubFileInfo(int index, int imageId, int bitNumber, byte[] data, int version) {
        this.index = index;
        this.imageId = imageId;
        this.bitNumber = bitNumber;
        this.data = data;
        this.version = version;
    }

    public BaseBinInputStream getBinInputStream(int icType) {
        return new BaseBinInputStream(new ByteArrayInputStream(data), imageId, icType, version);
    }

    public BaseBinInputStream getAssetBinInputStream(Context context, int icType) {
        return getBinInputStream(icType);
    }
}
