// Stand-in for the Lorvevel chip SDK class (not served by any registry): only what the SDK files and the app call.
package com.lorvevel.android.lib.spp.mmi;

public interface OnLorvevelCallerNameEventListener {
    void onCallerNameEnabled();

    void onCallerNameDisabled();

    void onCallerNameEnd();

    void onCallerNameChunkOk(byte chunkInfo);

    void onCallerNameChunkFailed(byte chunkInfo);
}
