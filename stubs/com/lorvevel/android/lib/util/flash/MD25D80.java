// Stand-in for the Lorvevel chip SDK class (not served by any registry): only what the SDK files and the app call.
package com.lorvevel.android.lib.util.flash;

public class MD25D80 implements IFlashInfo {
    @Override
    public byte getStatusCode() {
        return (byte) 0x51;
    }

    @Override
    public byte getDeviceId() {
        return (byte) 0x14;
    }

    @Override
    public String getCapacity() {
        return "8Mbit";
    }
}
