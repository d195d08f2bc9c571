package com.lge.tonentalkfree.device.gaia.core.upgrade.data;

/**
 * Step of the upgrade the user confirms.
 */
public enum UpgradeConfirmation {
    TRANSFER_COMPLETE,
    COMMIT,
    IN_PROGRESS
}
