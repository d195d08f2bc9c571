// Stand-in for the Lorvevel chip SDK class (not served by any registry): only what the SDK files and the app call.
package com.lorvevel.android.lib.util.ota;

import android.util.Log;

public class LorvevelOtaLog {
    public static void writeLog(String text) {
        Log.i("LorvevelOtaLog", text.trim());
    }
}
