/*
 * Sends a two-byte request carrying a 16-bit state value and registers it under the stage name in
 * packetMap. onResponse is not overridden here.
 */
package com.lorvevel.libfota155x.stage.common;

import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libfota155x.LorvevelRaceOtaMgr;
import com.lorvevel.libfota155x.constant.FotaStageEnum;
import com.lorvevel.libfota155x.stage.FotaStage;

public class FotaStage_00_WriteState extends FotaStage {
    private int state;

    public FotaStage_00_WriteState(LorvevelRaceOtaMgr mgr, int state) {
        super(mgr);
        this.stageName = "00_WriteState";
        this.raceId = 7174;
        this.responseId = 91;
        this.state = state;
        this.stageEnum = FotaStageEnum.WriteState;
    }

    @Override // com.lorvevel.libfota155x.stage.FotaStage
    public void sendRequest() {
        // The low byte goes first, so state 258 becomes {2, 1}; any bits above the lower 16 are
        // dropped.
        byte b = (byte) (this.state & 255);
        Byte valueOf = Byte.valueOf(b);
        byte b2 = (byte) ((this.state >> 8) & 255);
        byte[] data = {valueOf.byteValue(), Byte.valueOf(b2).byteValue()};
        RacePacket playload = new RacePacket((byte) 90, this.raceId, data);
        this.sendQueue.offer(playload);
        this.packetMap.put(this.stageName, playload);
    }
}
