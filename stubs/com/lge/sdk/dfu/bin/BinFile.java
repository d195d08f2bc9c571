// Stand-in for the Realtek dfu SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.dfu.bin;

import android.content.Context;

import com.lge.sdk.dfu.image.pack.SubFileInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A packed bin file holding several sub files. The stand-in knows no packed layout, so every file
 * is read as a single image (parse returns null).
 */
public class BinFile {
    private final int icType;
    private final List<SubFileInfo> subFileInfos = new ArrayList<>();

    private BinFile(int icType) {
        this.icType = icType;
    }

    public static BinFile parseFromFile(String path) {
        return null;
    }

    public static BinFile parseFromAsset(Context context, String path, InputStream is) {
        return null;
    }

    public int getIcType() {
        return icType;
    }

    public List<SubFileInfo> getSubFileInfos() {
        return subFileInfos;
    }

    public SubFileInfo getSubFileInfo(int bitNumber) {
        for (SubFileInfo info : subFileInfos) {
            if (info.bitNumber == bitNumber) {
                return info;
            }
        }
        return null;
    }

    public void close() throws IOException {
    }

    @Override
    public String toString() {
        return "BinFile{icType=" + icType + ", subFiles=" + subFileInfos.size() + "}";
    }
}
