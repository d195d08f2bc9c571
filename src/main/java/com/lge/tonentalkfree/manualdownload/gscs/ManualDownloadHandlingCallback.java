/*
 * Callback with a single method that implementers use to halt the manual download process.
 */
package com.lge.tonentalkfree.manualdownload.gscs;

public interface ManualDownloadHandlingCallback {

    void stopManualDownloadProcess();
}
