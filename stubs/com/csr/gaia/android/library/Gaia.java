// Stand-in for the CSR GAIA library class (not served by any registry): only what the app calls,
// plus the command ids the link and the neckband stand-in share.
package com.csr.gaia.android.library;

/**
 * GAIA protocol values.
 */
public final class Gaia {

    /**
     * Set in the command id of an acknowledgement.
     */
    public static final int ACKNOWLEDGMENT_MASK = 0x8000;
    public static final int COMMAND_REGISTER_NOTIFICATION = 0x4001;
    public static final int COMMAND_EVENT_NOTIFICATION = 0x4003;

    private Gaia() {
    }

    /**
     * A notification's event; its ordinal is its id on the link.
     */
    public enum EventId {
        USER_ACTION
    }

    /**
     * An acknowledgement's status; its ordinal is the first payload byte.
     */
    public enum Status {
        SUCCESS
    }
}
