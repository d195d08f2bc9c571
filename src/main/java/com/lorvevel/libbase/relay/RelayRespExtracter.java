/*
 * Static readers for fixed offsets in a relay response array: command id at byte 1, length from
 * bytes 4 and 5, status at byte 6 or 8, and payload from byte 8 on.
 */
package com.lorvevel.libbase.relay;

import com.lorvevel.libutils.Converter;

import java.util.Arrays;

public class RelayRespExtracter {
    /**
     * Arrays shorter than 6 bytes give 0 instead of throwing. Bytes 5 and 4 are passed to
     * Converter.bytesToU16 in that order.
     */
    public static int getLength(byte[] responseBytes) {
        if (responseBytes.length >= 6) {
            return Converter.bytesToU16(responseBytes[5], responseBytes[4]);
        }

        return 0;
    }

    public static byte getCommandId(byte[] packetBytes) {
        return packetBytes[1];
    }

    /**
     * An array of exactly 8 bytes yields an empty payload, and a shorter one makes copyOfRange
     * throw.
     */
    public static byte[] getPayload(byte[] packetBytes) {
        return Arrays.copyOfRange(packetBytes, 8, packetBytes.length);
    }

    /**
     * There is no bounds check, so an array too short for the chosen offset throws
     * ArrayIndexOutOfBoundsException.
     */
    public static byte getStatusCode(int commandId, byte[] packetBytes) {
        byte statusRawCode;
        if (commandId == 2304 || commandId == 2305) {
            // these two commands carry the status at a later offset
            statusRawCode = packetBytes[8];
        } else {
            statusRawCode = packetBytes[6];
        }
        return statusRawCode;
    }
}
