/*
 * Updates the audio path with command id 0x0A01, the same id used to save coefficients. Here
 * createPacket gets a fixed short constant and the stored path data.
 */
package com.lorvevel.libpeq.stage;

import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libpeq.LorvevelPeqMgr;
import com.lorvevel.libutils.Converter;

public class PeqStageUpdateAudioPath extends PeqStage {

    public PeqStageUpdateAudioPath(LorvevelPeqMgr lorvevelPeqMgr) {
        super(lorvevelPeqMgr);
        this.commandId = 0x0A01;
        this.type = 0x5B;
    }

    @Override
    protected RacePacket buildPacket() {
        return createPacket(Converter.shortToBytes((short) -3533), data.getPathData());
    }
}
