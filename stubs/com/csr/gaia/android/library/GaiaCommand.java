// Stand-in for the CSR GAIA library class (not served by any registry): only what the app calls.
package com.csr.gaia.android.library;

/**
 * One GAIA packet received from the device: vendor id, command id and payload.
 */
public class GaiaCommand {

    private final int vendorId;
    private final int commandId;
    private final byte[] payload;

    /**
     * A null payload is kept as an empty one.
     */
    public GaiaCommand(int vendorId, int commandId, byte[] payload) {
        this.vendorId = vendorId;
        this.commandId = commandId;
        this.payload = payload != null ? payload : new byte[0];
    }

    public int getVendorId() {
        return vendorId;
    }

    /**
     * The id as received, with ACKNOWLEDGMENT_MASK still set on an acknowledgement.
     */
    public int getCommandId() {
        return commandId;
    }

    public boolean isAcknowledgement() {
        return (commandId & Gaia.ACKNOWLEDGMENT_MASK) != 0;
    }

    public byte[] getPayload() {
        return payload;
    }

    /**
     * The event of an event notification, from its first payload byte. Null for any other
     * packet and for an unknown id.
     */
    public Gaia.EventId getEventId() {
        if (commandId != Gaia.COMMAND_EVENT_NOTIFICATION || payload.length == 0) {
            return null;
        }
        int id = payload[0] & 0xFF;
        Gaia.EventId[] ids = Gaia.EventId.values();
        return id < ids.length ? ids[id] : null;
    }

    /**
     * The big-endian unsigned 16-bit value at offset in the payload, or 0 when the payload is
     * shorter.
     */
    public int getPayloadUint16(int offset) {
        if (offset < 0 || offset + 2 > payload.length) {
            return 0;
        }
        return ((payload[offset] & 0xFF) << 8) | (payload[offset + 1] & 0xFF);
    }
}
