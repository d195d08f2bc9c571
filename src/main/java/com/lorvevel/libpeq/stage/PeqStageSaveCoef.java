/*
 * Saves coefficients with command id 0x0A01, passing the shared sequence bytes and the stored
 * response data as the two createPacket arguments.
 */
package com.lorvevel.libpeq.stage;

import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libpeq.LorvevelPeqMgr;
import com.lorvevel.libutils.Converter;

public class PeqStageSaveCoef extends PeqStage {

    public PeqStageSaveCoef(LorvevelPeqMgr lorvevelPeqMgr) {
        super(lorvevelPeqMgr);
        this.commandId = 0x0A01;
        this.type = 0x5B;
    }

    @Override
    protected RacePacket buildPacket() {
        // This packet is built only to log its bytes in hex; a new packet is built for the return
        // value.
        byte[] payload = createPacket(data.getSeqBytes(), data.getResponseData()).toBytes();
        logger.verbose(name, "coef: " + Converter.bytesToHex(payload));
        return createPacket(data.getSeqBytes(), data.getResponseData());
    }
}
