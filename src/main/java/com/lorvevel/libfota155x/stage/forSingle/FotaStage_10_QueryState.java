/*
 * Reads the device's update state: sendRequest queues one request with no payload and records it
 * as pending under the stage name. handleResponse, on status 0, passes two response bytes to the
 * manager as the state and marks that packet Success, otherwise NotSend.
 */
package com.lorvevel.libfota155x.stage.forSingle;

import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libfota155x.LorvevelRaceOtaMgr;
import com.lorvevel.libfota155x.constant.FotaStageEnum;
import com.lorvevel.libfota155x.stage.FotaStage;

public class FotaStage_10_QueryState extends FotaStage {
    public FotaStage_10_QueryState(LorvevelRaceOtaMgr otaMgr) {
        super(otaMgr);
        super.stageName = "10_QueryState";
        super.requestId = 7172;
        super.responseId = 91;
        super.stageEnum = FotaStageEnum.QueryState;
    }
    @Override
    public void sendRequest() {
        RacePacket packet = new RacePacket((byte) 90, this.requestId, null);
        packetQueue.offer(packet);
        // Keyed by stageName so handleResponse can find this same packet again; a second call
        // replaces the entry.
        pendingPackets.put(stageName, packet);
    }

    @Override
    public void handleResponse(
            int responseId, byte[] raw, byte status,int resultLength) {
        logger.d(stageName, "resp status: " + status);
        RacePacket packet = pendingPackets.get(stageName);
        // raw[7] and raw[8] are read only on success, so a successful response must be at least 9
        // bytes long.
        if (status == 0) {
            byte[] lidByte = new byte[]{ raw[7], raw[8] };
            this.mgr.setFotaState(lidByte);
            packet.setStatus(PacketStatusEnum.Success);
        } else {
            packet.setStatus(PacketStatusEnum.NotSend);
        }
    }
}
