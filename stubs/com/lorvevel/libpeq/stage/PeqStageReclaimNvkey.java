// Stand-in for the Lorvevel chip SDK class (not served by any registry): only what the SDK files and the app call.
package com.lorvevel.libpeq.stage;

import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libpeq.LorvevelPeqMgr;

public class PeqStageReclaimNvkey extends PeqStage {
    private final Option option;

    public PeqStageReclaimNvkey(LorvevelPeqMgr lorvevelPeqMgr, Option option) {
        super(lorvevelPeqMgr);
        this.option = option;
        this.commandId = 0x0A03;
        this.type = 0x5B;
    }

    @Override
    protected RacePacket buildPacket() {
        return new RacePacket((byte) 0x5A, commandId, new byte[]{(byte) option.ordinal()});
    }
}
