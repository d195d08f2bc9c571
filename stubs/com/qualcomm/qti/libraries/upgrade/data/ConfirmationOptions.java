// Stand-in for the Qualcomm upgrade library class (not served by any registry): only what the app
// calls.
package com.qualcomm.qti.libraries.upgrade.data;

/**
 * The answer the app gives when the upgrade asks for a confirmation.
 */
public enum ConfirmationOptions {
    CONFIRM,
    INTERACTIVE_COMMIT
}
