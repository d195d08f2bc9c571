/*
 * Exposes one eagerly created instance through a synchronized getInstance and lists a single
 * supported device name; its state fields start cleared, and isAvailable returns true without
 * checking any of them.
 */
package com.lge.tonentalkfree.ota.neckband.firmware;

import android.app.AlertDialog;
import android.app.ProgressDialog;

public class BesFirmwareUpdateManager {
    // Singleton
    private static final BesFirmwareUpdateManager INSTANCE = new BesFirmwareUpdateManager();
    private static final String[] SUPPORTED_DEVICE_NAMES = {
            "LGHBS-AL4"
    };

    public boolean updating = false;
    private ProgressDialog progressDialog = null;
    private AlertDialog alertDialog = null;
    private boolean isDownloading = false;
    private boolean isApplying = false;
    private boolean isChecking = false;
    private boolean isFinished = false;

    public static synchronized BesFirmwareUpdateManager getInstance() {
        return INSTANCE;
    }

    public boolean isAvailable() {
        return true;
    }
}
