// Stand-in for the Realtek dfu SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.dfu.scan;

import android.content.Context;

import com.lge.sdk.dfu.image.stream.BaseBinInputStream;
import com.lge.sdk.dfu.model.BinInfo;
import com.lge.sdk.dfu.model.OtaDeviceInfo;
import com.lge.sdk.dfu.utils.DfuUtils;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Checks shared by the loaders. The stand-in reads no header of a single image (the earbud reads
 * its leading version text when it installs it), so the loader gives it version 0 and the IC
 * type expected.
 */
public class BaseFirmwareLoader {
    public static BinInfo createBinInfo(String path, String suffix) {
        BinInfo info = new BinInfo();
        info.path = path;
        info.fileName = DfuUtils.getFileName(path);
        return info;
    }

    public static boolean checkIcType(BinInfo info, OtaDeviceInfo deviceInfo) {
        return deviceInfo == null || info.icType == deviceInfo.icType;
    }

    /** 0 when the image is not older than the device's. */
    public static int checkImageVersion(BaseBinInputStream stream, OtaDeviceInfo deviceInfo) throws IOException {
        if (deviceInfo == null || deviceInfo.getImageVersionInfos().isEmpty()) {
            return 0;
        }
        return stream.getImageVersion() >= deviceInfo.getImageVersionInfos().get(0).getVersion() ? 0 : 1;
    }

    /** As checkImageVersion; an unreadable image fails with 1. */
    public static int checkSubFileVersion(int bitNumber, BaseBinInputStream stream, OtaDeviceInfo deviceInfo) {
        try {
            return checkImageVersion(stream, deviceInfo);
        } catch (IOException e) {
            return 1;
        }
    }

    /** Slot j of the device's sub image ids, the extended list continuing at 16. */
    public static int getBitNumber(int j, int[] subImageIds, int[] subImageIdsExt) {
        if (subImageIds != null && j < subImageIds.length) {
            return subImageIds[j];
        }
        if (subImageIdsExt != null && j < subImageIdsExt.length) {
            return 16 + subImageIdsExt[j];
        }
        return 32;
    }

    public static BaseBinInputStream openFileBinInputStream(int icType, String path, int offset, boolean checkIcType) throws IOException {
        FileInputStream in = new FileInputStream(path);
        if (offset > 0) {
            in.skip(offset);
        }
        return new BaseBinInputStream(in, 0, icType, 0);
    }

    public static BaseBinInputStream openAssetBinInputStream(Context context, int icType, String path, int offset, boolean checkIcType) throws IOException {
        java.io.InputStream in = context.getAssets().open(path);
        if (offset > 0) {
            in.skip(offset);
        }
        return new BaseBinInputStream(in, 0, icType, 0);
    }
}
