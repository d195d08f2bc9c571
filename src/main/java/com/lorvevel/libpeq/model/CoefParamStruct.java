/*
 * Holds one filter coefficient entry and turns it into bytes: first the filter id bytes, then the
 * coefficient index bytes, then the raw coefficient bytes. The result can be used as part of a
 * packet payload.
 */
package com.lorvevel.libpeq.model;

import com.lorvevel.libutils.Converter;

import java.util.ArrayList;
import java.util.List;

public class CoefParamStruct {
    byte[] filterId;
    byte[] coefIdx;
    byte[] coef;

    public CoefParamStruct(short filterId, short coefIdx, byte[] coef) {
        this.filterId = Converter.shortToBytes(filterId);
        this.coefIdx = Converter.shortToBytes(coefIdx);
        // The array is stored by reference, so later changes to the caller's array change what
        // toBytes emits.
        this.coef = coef;
    }

    public byte[] toBytes() {
        List<Byte> bufList = new ArrayList<>();
        for (byte b : filterId)
            bufList.add(b);
        for (byte b : coefIdx)
            bufList.add(b);
        for (byte b : coef)
            bufList.add(b);
        byte[] rtByte = new byte[bufList.size()];
        for (int idx = 0; idx < bufList.size(); idx++)
            rtByte[idx] = bufList.get(idx);
        return rtByte;
    }
}
