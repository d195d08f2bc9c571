// Stand-in for the Lorvevel chip SDK class (not served by any registry): only what the SDK files and the app call.
package com.lorvevel.android.lib.spp.mmi;

/**
 * Group byte (byte 4) of the neckband's MMI packets: commands go out in COMMAND; the neckband
 * answers with a status in SIMPLE_RESPONSE, with values in DATA_RESPONSE, and reports events in
 * NOTIFICATION.
 */
public class OGF {
    public static final byte COMMAND = 0x04;
    public static final byte SIMPLE_RESPONSE = 0x05;
    public static final byte DATA_RESPONSE = 0x06;
    public static final byte NOTIFICATION = 0x07;

    public static boolean isSimpleResponse(byte ogf) {
        return ogf == SIMPLE_RESPONSE;
    }

    public static boolean isDataResponse(byte ogf) {
        return ogf == DATA_RESPONSE;
    }

    public static boolean isNotification(byte ogf) {
        return ogf == NOTIFICATION;
    }
}
