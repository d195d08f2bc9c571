// Stand-in for the Lorvevel chip SDK class (not served by any registry): only what the SDK files and the app call.
package com.lorvevel.libutils;

/** CRC-8 with polynomial 0x07, MSB first, from the given seed. */
public class CRC8 {
    private int crc;

    public CRC8(byte seed) {
        crc = seed & 0xFF;
    }

    public void update(byte[] data) {
        for (byte b : data) {
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x80) != 0 ? ((crc << 1) ^ 0x07) & 0xFF : (crc << 1) & 0xFF;
            }
        }
    }

    public long getValue() {
        return crc;
    }
}
