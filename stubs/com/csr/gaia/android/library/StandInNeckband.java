// Stand-in for a CSR GAIA neckband at the far end of GaiaLink (no device here): it keeps what the
// app sets, answers requests from that state and reports the battery voltage it was given.
package com.csr.gaia.android.library;

import java.util.HashMap;
import java.util.Map;

/**
 * Each request it knows is acknowledged with status SUCCESS followed by the requested values;
 * other requests and acknowledgements from the app get no answer.
 */
public final class StandInNeckband {

    private static final int COMMAND_VIBRATE = 525;
    private static final int COMMAND_SET_TTS_LANGUAGE = 530;
    private static final int COMMAND_SET_EQ = 532;
    private static final int COMMAND_GET_TTS_LANGUAGE = 658;
    private static final int COMMAND_GET_EQ = 660;
    private static final int COMMAND_GET_BATTERY = 770;

    private static final Map<String, StandInNeckband> NECKBANDS = new HashMap<>();

    private final int batteryMillivolts;
    private int eq = 2;
    private int ttsLanguage;
    private byte[] lastVibration;
    private boolean userActionsRegistered;

    GaiaLink link;

    private StandInNeckband(int batteryMillivolts) {
        this.batteryMillivolts = batteryMillivolts;
    }

    /**
     * Puts a neckband in reach at the address, reporting its battery as a voltage in millivolts.
     */
    public static synchronized StandInNeckband attach(String address, int batteryMillivolts) {
        StandInNeckband neckband = new StandInNeckband(batteryMillivolts);
        NECKBANDS.put(address, neckband);
        return neckband;
    }

    /**
     * Takes the neckband out of reach; an open link to it is lost.
     */
    public static void detach(String address) {
        StandInNeckband neckband;
        synchronized (StandInNeckband.class) {
            neckband = NECKBANDS.remove(address);
        }
        GaiaLink lostLink = neckband == null ? null : neckband.link;
        if (lostLink != null) {
            lostLink.linkLost(neckband);
        }
    }

    static synchronized StandInNeckband find(String address) {
        return address == null ? null : NECKBANDS.get(address);
    }

    /**
     * The EQ as the device numbers it (1 to 3).
     */
    public int getEq() {
        return eq;
    }

    public int getTtsLanguage() {
        return ttsLanguage;
    }

    /**
     * The payload of the last vibrate request, or null.
     */
    public byte[] getLastVibration() {
        return lastVibration;
    }

    /**
     * A press of a button: sends a USER_ACTION event with the action as two big-endian bytes, if
     * the app has registered for it.
     */
    public void pressButton(int userAction) {
        GaiaLink current = link;
        if (current == null || !userActionsRegistered) {
            return;
        }
        current.deliver(new GaiaCommand(0x000A, Gaia.COMMAND_EVENT_NOTIFICATION,
                new byte[]{(byte) Gaia.EventId.USER_ACTION.ordinal(), (byte) (userAction >> 8), (byte) userAction}));
    }

    synchronized void receive(GaiaCommand command) {
        if (command.isAcknowledgement()) {
            return;
        }
        byte[] payload = command.getPayload();
        int value = payload.length > 0 ? payload[0] & 0xFF : 0;

        byte[] values;
        switch (command.getCommandId()) {
            case Gaia.COMMAND_REGISTER_NOTIFICATION:
                userActionsRegistered |= value == Gaia.EventId.USER_ACTION.ordinal();
                values = new byte[0];
                break;
            case COMMAND_GET_BATTERY:
                values = new byte[]{(byte) (batteryMillivolts >> 8), (byte) batteryMillivolts};
                break;
            case COMMAND_GET_EQ:
                values = new byte[]{(byte) eq};
                break;
            case COMMAND_SET_EQ:
                eq = value;
                values = new byte[0];
                break;
            case COMMAND_GET_TTS_LANGUAGE:
                values = new byte[]{(byte) ttsLanguage};
                break;
            case COMMAND_SET_TTS_LANGUAGE:
                ttsLanguage = value;
                values = new byte[0];
                break;
            case COMMAND_VIBRATE:
                lastVibration = payload;
                values = new byte[0];
                break;
            default:
                return;
        }

        byte[] answer = new byte[1 + values.length];
        answer[0] = (byte) Gaia.Status.SUCCESS.ordinal();
        System.arraycopy(values, 0, answer, 1, values.length);
        GaiaLink current = link;
        if (current != null) {
            current.deliver(new GaiaCommand(command.getVendorId(), command.getCommandId() | Gaia.ACKNOWLEDGMENT_MASK, answer));
        }
    }
}
