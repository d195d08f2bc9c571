package com.realsil.sdk.bbpro;

import android.os.Environment;

public class ConstantParam {

    /**
     * Computed once at class load; later changes in storage state are not picked up. Mounted at
     * "/storage/emulated/0" gives "/storage/emulated/0/BBPro/saveLog/".
     */
    public static final String saveLogDir = buildBaseDir() + "saveLog/";

    public static final String saveVoiceDir = buildBaseDir() + "saveVoiceFile/";

    /**
     * @return the BBPro directory on external storage, or under the app data directory when it is not mounted
     */
    private static String buildBaseDir() {
        String sdDir = "";
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BBPro/";
        } else {
            sdDir = "/data/data/com.realsil.bbpro/BBPro/";
        }
        return sdDir;
    }
}
