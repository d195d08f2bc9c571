// Stand-in for the Lorvevel chip SDK class (not served by any registry): only what the SDK files and the app call.
package com.lorvevel.android.lib.util.flash;

public class MX25U8033E implements IFlashInfo {
    @Override
    public byte getStatusCode() {
        return (byte) 0xC2;
    }

    @Override
    public byte getDeviceId() {
        return (byte) 0x34;
    }

    @Override
    public String getCapacity() {
        return "8Mbit";
    }
}
