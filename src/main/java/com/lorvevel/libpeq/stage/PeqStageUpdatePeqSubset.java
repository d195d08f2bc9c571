/*
 * Sends the stored band and filter data through createPacket with command id 0x0A01, which the
 * coefficient-save and audio-path stages also use.
 */
package com.lorvevel.libpeq.stage;

import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libpeq.LorvevelPeqMgr;

public class PeqStageUpdatePeqSubset extends PeqStage {

    public PeqStageUpdatePeqSubset(LorvevelPeqMgr lorvevelPeqMgr) {
        super(lorvevelPeqMgr);
        this.commandId = 0x0A01;
        this.type = 0x5B;
    }

    @Override
    protected RacePacket buildPacket() {
        return createPacket(data.getBandData(), data.getFilterData());
    }
}
