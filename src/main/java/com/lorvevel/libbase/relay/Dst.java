/*
 * Two-byte relay destination, serialized as type then index.
 */
package com.lorvevel.libbase.relay;

public class Dst {

    public byte dstType;

    public byte dstIndex;

    public byte[] toBytes() {

        return new byte[]{dstType, dstIndex};
    }
}
