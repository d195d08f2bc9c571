// Stand-in for the Realtek bbpro SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.bbpro.core.transportlayer;

import com.lge.sdk.bbpro.core.protocol.CommandContract;

public class TransportLayerPacket {
    public static byte[] buildPacket(short opcode, byte[] payload) {
        return CommandContract.buildCommandWithParams(opcode, payload);
    }
}
