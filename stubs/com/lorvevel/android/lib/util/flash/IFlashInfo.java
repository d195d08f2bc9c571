// Stand-in for the Lorvevel chip SDK class (not served by any registry): only what the SDK files and the app call.
package com.lorvevel.android.lib.util.flash;

/** A serial flash part the OTA flow can program, known by its JEDEC manufacturer and capacity ids. */
public interface IFlashInfo {
    byte getStatusCode();

    byte getDeviceId();

    String getCapacity();
}
