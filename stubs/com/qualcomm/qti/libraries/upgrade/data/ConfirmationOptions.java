// Stand-in for the Qualcomm upgrade library class (not served by any registry): only what the app calls.
package com.qualcomm.qti.libraries.upgrade.data;

public enum ConfirmationOptions {
    CONFIRM,
    INTERACTIVE_COMMIT
}
