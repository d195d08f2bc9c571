// Stand-in for the Lorvevel chip SDK class (not served by any registry): only what the SDK files and the app call.
package com.lorvevel.android.lib.spp.mmi;

/**
 * MMI command packets: 0x01, OCF, OGF.COMMAND, parameter length, parameters. The neckband
 * answers under the same OCF (see MmiPacketDispatcher).
 */
public class LorvevelMMICmd {
    /** Battery level of the neckband. */
    public static final byte[] cmdKeyPressC = command(0xF9);
    /** Battery level of the TWS slave (right) side. */
    public static final byte[] cmdKeyPressD = command(0xB8);
    /** PEQ indexes; a PEQ mode byte is appended to cmdKeyPressN to change the mode. */
    public static final byte[] cmdKeyPressL = command(0xFA);
    public static final byte[] cmdKeyPressN = {0x01, 0x62, OGF.COMMAND, 0x01};
    /** Adds one to the vibration notification counter. */
    public static final byte[] cmdKeyPressT = command(0xC1);
    /** Sends the vibration notification. */
    public static final byte[] cmdKeyPressV = command(0xC0);
    /** Firmware version, which starts the OTA flow's inquiry. */
    public static final byte[] cmdKeyReleaseA = command(0xF0);

    private static byte[] command(int ocf) {
        return new byte[]{0x01, (byte) ocf, OGF.COMMAND, 0x00};
    }
}
