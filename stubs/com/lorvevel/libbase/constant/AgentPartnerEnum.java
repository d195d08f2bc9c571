// Stand-in for the Lorvevel chip SDK class (not served by any registry): only what the SDK files and the app call.
package com.lorvevel.libbase.constant;

/** The earbud the phone talks to (agent) and its peer reached through it (partner). */
public enum AgentPartnerEnum {
    AGENT((byte) 0),
    PARTNER((byte) 1);

    private final byte id;

    AgentPartnerEnum(byte id) {
        this.id = id;
    }

    public byte getId() {
        return id;
    }
}
