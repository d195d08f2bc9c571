/*
 * Callbacks for a PDF download: one call when it starts, then whole-number percents as bytes
 * arrive.
 */
package com.lge.tonentalkfree.manualdownload.gscs;

public interface GscsDownloadProgressListener {
    void showDownloadDialog();

    void onDownloading(int percent);
}
