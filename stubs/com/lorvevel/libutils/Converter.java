// Stand-in for the Lorvevel chip SDK class (not served by any registry): only what the SDK files and the app call.
// RACE packets are little-endian; two-byte helpers take the high byte first.
package com.lorvevel.libutils;

public class Converter {
    public static int bytesToU16(byte high, byte low) {
        return ((high & 0xFF) << 8) | (low & 0xFF);
    }

    public static short bytesToShort(byte high, byte low) {
        return (short) bytesToU16(high, low);
    }

    public static byte[] shortToBytes(short value) {
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }

    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    public static byte[] intToByteArray(int value) {
        return intToBytes(value);
    }

    public static int bytesToInt(byte[] bytes) {
        int value = 0;
        for (int i = Math.min(bytes.length, 4) - 1; i >= 0; i--) {
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }

    public static String byteToHexString(byte b) {
        return String.format("%02X", b & 0xFF);
    }

    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(byteToHexString(b));
        }
        return sb.toString();
    }

    public static String byteArrayToHexString(byte[] bytes) {
        return bytesToHexString(bytes);
    }

    public static String bytesToHex(byte[] bytes) {
        return bytesToHexString(bytes);
    }

    public static String byte2HexStr(byte[] bytes) {
        return bytesToHexString(bytes);
    }

    public static String bytesToString(byte[] bytes) {
        return new String(bytes, java.nio.charset.StandardCharsets.UTF_8).trim();
    }
}
