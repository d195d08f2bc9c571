// Stand-in for the Lorvevel chip SDK class (not served by any registry): only what the SDK files and the app call.
package com.lorvevel.android.lib.util;

public class Common {
    public static byte[] concat(byte[] first, byte[] second) {
        byte[] bytes = new byte[first.length + second.length];
        System.arraycopy(first, 0, bytes, 0, first.length);
        System.arraycopy(second, 0, bytes, first.length, second.length);
        return bytes;
    }
}
