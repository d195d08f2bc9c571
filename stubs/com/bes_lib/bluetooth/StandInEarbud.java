// Stand-in for a BES earbud at the far end of SppConnector's link (no device here): it keeps what
// the app sets, answers requests from that state and reports the battery and version it was given.
package com.bes_lib.bluetooth;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A frame, both ways, is a two-byte command code and a two-byte payload length, big-endian, then
 * the payload. Each answer repeats the request's code, and its payload starts with the code's low
 * byte, followed by the requested values.
 */
public final class StandInEarbud {

    private static final Map<String, StandInEarbud> EARBUDS = new HashMap<>();

    private final int batteryLeft;
    private final int batteryRight;
    private final String firmwareVersion;
    private int volume = 8;
    private int eq;
    private boolean leftBeep;
    private boolean rightBeep;
    private boolean voiceNotification = true;

    SppConnector connector;

    private StandInEarbud(int batteryLeft, int batteryRight, String firmwareVersion) {
        this.batteryLeft = batteryLeft;
        this.batteryRight = batteryRight;
        this.firmwareVersion = firmwareVersion;
    }

    /**
     * Puts an earbud in reach at the address. Battery levels are percentages, reported in steps
     * of ten.
     */
    public static synchronized StandInEarbud attach(String address, int batteryLeft, int batteryRight, String firmwareVersion) {
        StandInEarbud earbud = new StandInEarbud(batteryLeft, batteryRight, firmwareVersion);
        EARBUDS.put(address, earbud);
        return earbud;
    }

    /**
     * Takes the earbud out of reach; an open link to it is lost.
     */
    public static void detach(String address) {
        StandInEarbud earbud;
        synchronized (StandInEarbud.class) {
            earbud = EARBUDS.remove(address);
        }
        SppConnector link = earbud == null ? null : earbud.connector;
        if (link != null) {
            link.linkLost(earbud);
        }
    }

    static synchronized StandInEarbud find(String address) {
        return address == null ? null : EARBUDS.get(address);
    }

    public int getVolume() {
        return volume;
    }

    public int getEq() {
        return eq;
    }

    public boolean isLeftBeeping() {
        return leftBeep;
    }

    public boolean isRightBeeping() {
        return rightBeep;
    }

    public boolean isVoiceNotificationOn() {
        return voiceNotification;
    }

    /**
     * Returns null for a malformed frame or an unknown code.
     */
    synchronized byte[] answer(byte[] request) {
        if (request == null || request.length < 4) {
            return null;
        }
        int code = ((request[0] & 0xFF) << 8) | (request[1] & 0xFF);
        int length = ((request[2] & 0xFF) << 8) | (request[3] & 0xFF);
        if (request.length < 4 + length) {
            return null;
        }
        int value = length > 0 ? request[4] & 0xFF : 0;

        byte[] values;
        switch (code) {
            case 0x9001:
                values = new byte[]{(byte) (batteryLeft / 10), (byte) (batteryRight / 10)};
                break;
            case 0x9006:
                volume = value;
                values = new byte[0];
                break;
            case 0x9007:
                values = new byte[]{(byte) volume};
                break;
            case 0x9008:
                eq = value;
                values = new byte[0];
                break;
            case 0x9009:
                values = new byte[]{(byte) eq};
                break;
            case 0x900a:
                values = firmwareVersion.getBytes(StandardCharsets.US_ASCII);
                break;
            case 0x900b:
            case 0x900c:
                rightBeep = code == 0x900b;
                values = new byte[0];
                break;
            case 0x900d:
            case 0x900e:
                leftBeep = code == 0x900d;
                values = new byte[0];
                break;
            case 0x900f:
            case 0x9010:
                voiceNotification = code == 0x900f;
                values = new byte[0];
                break;
            default:
                return null;
        }

        int payloadLength = 1 + values.length;
        byte[] frame = new byte[4 + payloadLength];
        frame[0] = (byte) (code >> 8);
        frame[1] = (byte) code;
        frame[2] = (byte) (payloadLength >> 8);
        frame[3] = (byte) payloadLength;
        frame[4] = (byte) code;
        System.arraycopy(values, 0, frame, 5, values.length);
        return frame;
    }
}
