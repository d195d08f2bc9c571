// Stand-in for the Realtek bbpro SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.bbpro.core;

public class BeeError {
    public int code;
    public String message;

    public BeeError(int code) {
        this(code, code == 0 ? "success" : "error " + code);
    }

    public BeeError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
