/*
 * Sends a real-time coefficient update with command id 0x0E03. The payload is a 0x00 byte, then
 * the entry count, then two zero reserve bytes, then the bytes of each CoefParamStruct in the
 * map's iteration order.
 */
package com.lorvevel.libpeq.stage;

import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libpeq.LorvevelPeqMgr;
import com.lorvevel.libpeq.constant.Rate;
import com.lorvevel.libpeq.model.CoefParamStruct;
import com.lorvevel.libutils.Converter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PeqStageRealTimeUpdate extends PeqStage {
    Map<Rate, CoefParamStruct> coefMap;

    public PeqStageRealTimeUpdate(LorvevelPeqMgr lorvevelPeqMgr, Map<Rate, CoefParamStruct> coefMap) {
        super(lorvevelPeqMgr);
        this.coefMap = coefMap;
        this.commandId = 0x0E03;
        this.type = 0x5B;
    }

    @Override
    protected RacePacket buildPacket() {
        RacePacket packet = new RacePacket((byte) 0x5A, commandId);
        List<Byte> bufList = new ArrayList<>();
        bufList.add((byte) 0x00);
        // coefficient entry count
        byte[] b1 = Converter.shortToBytes((short) coefMap.size());
        byte[] b2 = new byte[]{0x00, 0x00};
        for (byte b : b1)
            bufList.add(b);

        //  the reserve is filled with 0x00 -- 2bytes
        for (byte b : b2)
            bufList.add(b);

        // Entries go out in the order that coefMap.values() returns them. For a HashMap that order
        // is unspecified, so pass an ordered map if the device needs a fixed order.
        for (CoefParamStruct s : coefMap.values()) {
            b1 = s.toBytes();
            for (byte b : b1)
                bufList.add(b);
        }
        // Copies the boxed list into a plain array for the packet.
        b1 = new byte[bufList.size()];
        for (int idx = 0; idx < bufList.size(); idx++)
            b1[idx] = bufList.get(idx);
        packet.setPayload(b1);
        return packet;
    }
}
