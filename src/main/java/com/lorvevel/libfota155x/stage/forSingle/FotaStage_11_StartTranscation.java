/*
 * Starts the update transaction by queuing a single request with no payload and recording it as
 * pending under the stage name; handleResponse is not overridden, so replies get the inherited
 * FotaStage handling.
 */
package com.lorvevel.libfota155x.stage.forSingle;

import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libfota155x.LorvevelRaceOtaMgr;
import com.lorvevel.libfota155x.constant.FotaStageEnum;
import com.lorvevel.libfota155x.stage.FotaStage;

public class FotaStage_11_StartTranscation extends FotaStage {

    public FotaStage_11_StartTranscation(LorvevelRaceOtaMgr otaMgr) {
        super(otaMgr);
        super.stageName = "11_StartTranscation";
        super.requestId = 7178;
        super.responseId = 91;
        super.stageEnum = FotaStageEnum.StartTranscation;
    }

    @Override
    public void sendRequest() {
        RacePacket packet = new RacePacket((byte) 90, this.requestId, null);
        packetQueue.offer(packet);
        // The stage name is the key any response handling must use to find this packet.
        pendingPackets.put(stageName, packet);
    }



}
