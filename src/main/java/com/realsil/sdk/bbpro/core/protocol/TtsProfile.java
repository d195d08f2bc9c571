/*
 * Static helpers that build and parse byte packets, with no shared state. buildCommand and
 * buildShortCommand put a fixed header in front of a payload. buildFrame packs an opcode, a length
 * and a little-endian doctype ahead of its data. CallerId decodes caller text, and Resume
 * recognizes one 16-bit command value.
 */
package com.realsil.sdk.bbpro.core.protocol;

import com.realsil.sdk.core.logger.ZLogger;
import com.realsil.sdk.core.protocol.BasePacket;

import java.io.UnsupportedEncodingException;

public class TtsProfile {

    /**
     * Builds [0x0B] [0x00] [0x01] [command] followed by the first length bytes of data.
     */
    public static byte[] buildCommand(byte command, byte[] data, int length) {
        byte[] header = {
                0x0B,
                0x00,
                0x01
        };
        byte[] result = new byte[header.length + 1 + length];
        System.arraycopy(header, 0, result, 0, header.length);
        // The command byte sits right after the three header bytes. For example, command 0x05 with
        // data {0xAA, 0xBB} and length 2 gives {0x0B, 0x00, 0x01, 0x05, 0xAA, 0xBB}. A length
        // larger than data.length makes arraycopy throw.
        result[3] = command;
        System.arraycopy(data, 0, result, header.length + 1, length);
        return result;
    }

    /**
     * Builds [0x0B] [0x00] followed by the first length bytes of data.
     */
    public static byte[] buildShortCommand(byte[] data, int length) {
        byte[] header = {
                0x0B,
                0x00,
        };
        byte[] result = new byte[header.length + length];
        System.arraycopy(header, 0, result, 0, header.length);
        System.arraycopy(data, 0, result, header.length, length);
        return result;
    }


    public static byte[] buildFrame(int OpCode, int Length, int Doctype, byte[] data) {
        // Only the low 8 bits are kept, so 0x1FF becomes 0xFF.
        OpCode = OpCode & 0xff;
        Length = Length & 0xff;
        int messageLength = 4;
        // Null data gives a frame of only the 4 header bytes.
        if (null != data) {

            messageLength += data.length;
        }
        byte[] result = new byte[messageLength];
        result[0] = (byte) OpCode;
        result[1] = (byte) Length;
        result[2] = (byte) (Doctype & 0xff);
        // Doctype is stored little-endian in bytes 2 and 3, so 0x1234 becomes 0x34, 0x12. Bits
        // above 16 are dropped.
        result[3] = (byte) (Doctype >> 8 & 0xff);
        if (null != data) {
            System.arraycopy(data, 0, result, 4, data.length);
        }
        return result;
    }

    public static class CallerId extends BasePacket {

        public byte type;
        public byte length;
        public String text;

        /**
         * @return the text encoding type: 0 for ASCII, 1 for UTF-8
         */
        public byte getType() {
            return type;
        }

        public String getText() {
            return text;
        }

        public static CallerId parse(byte[] data) {
            CallerId packet = new CallerId();
            if (packet.parseFrom(data)) {
                return packet;
            }

            ZLogger.b("invalid packet");
            return null;
        }

        public boolean parseFrom(byte[] data) {
            if (data == null || data.length < 3) {
                return false;
            }

            // Byte 0 is skipped. Byte 1 holds the encoding type, byte 2 the text length, and the
            // text starts at byte 3.
            type = data[1];
            if (type != 0 && type != 1) {
                ZLogger.d("invalid type=" + type);
                return false;
            }
            // The length is a signed byte, so values above 127 turn negative and the check below
            // fails. For example, 0x80 is -128, and -128 + 3 = -125 never matches.
            length = data[2];
            // The text must fill exactly the rest of the array. Extra or missing bytes reject the
            // packet.
            if (data.length != length + 3) {
                return false;
            }
            try {
                if (type == 0) {
                    text = new String(data, 3, length, "ascii");
                } else {
                    text = new String(data, 3, length, "UTF-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }


    }

    /**
     * Check resume command is support
     */
    public static class Resume {
        /**
         * check is resume
         * @param data
         * @return if true, is resume command
         */
        public static boolean isResumeCommand(byte[] data) {
            // Input with fewer than two bytes cannot hold the 16-bit value.
            if (data.length < 2) {
                return false;
            }
            // Reads bytes 0 and 1 as a little-endian 16-bit value. For example, {0x0F, 0x00} gives
            // 0x000F, which is accepted.
            int value  = ((data[1] << 8) | (data[0] & 0xff)) & 0xffff;
           if (value == 0x000f) {
                return true;
            }
            return false;
        }
    }
}
