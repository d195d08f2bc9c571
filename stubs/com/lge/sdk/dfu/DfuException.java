// Stand-in for the Realtek dfu SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.dfu;

public class DfuException extends Exception {
    private final int errCode;

    public DfuException(String message, int errCode) {
        super(message);
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
