/*
 * Fixed settings for one upgrade, set once in the constructor. Of these, UpgradeHelper reads only
 * the file Uri, which it opens and reads, and validation and reboot, which become START flag bits
 * 2 and 4. confirmationRequired and timeout are only held and returned here.
 */
package com.lge.tonentalkfree.device.gaia.core.upgrade.data;

import android.net.Uri;

public class UpdateOptions {

    private final Uri file;
    private final boolean validation;
    private final boolean reboot;
    private final boolean confirmationRequired;
    private final int timeout;

    public UpdateOptions(Uri file, boolean validation, boolean reboot, boolean confirmationRequired, int timeout) {
        this.file = file;
        this.validation = validation;
        this.reboot = reboot;
        this.confirmationRequired = confirmationRequired;
        this.timeout = timeout;
    }

    public Uri getFile() {
        return file;
    }

    public boolean isValidation() {
        return validation;
    }

    public boolean isReboot() {
        return reboot;
    }

    public boolean isConfirmationRequired() {
        return confirmationRequired;
    }

    public int getTimeout() {
        return timeout;
    }
}
