// Stand-in for the Realtek dfu SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.dfu.exception;

import com.lge.sdk.dfu.DfuException;

public class LoadFileException extends DfuException {
    public LoadFileException(String message, int errCode) {
        super(message, errCode);
    }
}
