// Stand-in for the Lorvevel chip SDK class (not served by any registry): only what the SDK files and the app call.
package com.lorvevel.libbase.relay;

import com.lorvevel.libbase.RaceCommand.packet.RacePacket;

/** Asks the agent for the destinations it can relay to; the reply lists (type, index) pairs. */
public class RaceCmdGetAvaDst extends RacePacket {

    public RaceCmdGetAvaDst() {
        super((byte) 0x5A, 0x0D00);
    }
}
