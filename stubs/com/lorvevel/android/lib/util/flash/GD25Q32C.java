// Stand-in for the Lorvevel chip SDK class (not served by any registry): only what the SDK files and the app call.
package com.lorvevel.android.lib.util.flash;

public class GD25Q32C implements IFlashInfo {
    @Override
    public byte getStatusCode() {
        return (byte) 0xC8;
    }

    @Override
    public byte getDeviceId() {
        return (byte) 0x16;
    }

    @Override
    public String getCapacity() {
        return "32Mbit";
    }
}
