// Stand-in for the Lorvevel chip SDK class (not served by any registry): only what the SDK files and the app call.
package com.lorvevel.liblinker.constant;

public enum TxSchedulePriority {
    High,
    Middle,
    Low
}
