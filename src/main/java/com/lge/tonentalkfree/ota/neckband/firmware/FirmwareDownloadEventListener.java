/*
 * Callbacks that a firmware download reports through: completion with a file name and path,
 * failure, progress as current and total counts, and a list of finished files.
 */
package com.lge.tonentalkfree.ota.neckband.firmware;

import java.util.ArrayList;

public interface FirmwareDownloadEventListener {
    public void onCompleted(String fileName, String filePath);

    public void onFailed();

    public void onProgress(int cur, int total);

    public void onFilesCompleted(ArrayList<String> downloadFiles);
}
