// Stand-in for the Realtek bbpro SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.bbpro.core.protocol;

/**
 * A command is its 16-bit opcode, little-endian, followed by its parameters.
 */
public class CommandContract {
    public static byte[] buildCommand(short opcode) {
        return buildCommandWithParams(opcode, null);
    }

    public static byte[] buildCommandWithParams(short opcode, byte[] params) {
        int length = params != null ? params.length : 0;
        byte[] command = new byte[2 + length];
        command[0] = (byte) (opcode & 0xFF);
        command[1] = (byte) ((opcode >> 8) & 0xFF);
        if (length > 0) {
            System.arraycopy(params, 0, command, 2, length);
        }
        return command;
    }
}
