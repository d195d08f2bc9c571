/*
 * Sends a one-byte request carrying the manager's storage type and reads the reply. The stage name
 * serves as the packetMap key that links the request to its response. On a zero status the packet
 * becomes Success and the storage type byte in the reply is only logged; on any other status the
 * packet goes back to NotSend.
 */
package com.lorvevel.libfota155x.stage.common;

import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libfota155x.LorvevelRaceOtaMgr;
import com.lorvevel.libfota155x.constant.FotaStageEnum;
import com.lorvevel.libfota155x.stage.FotaStage;

public class FotaStage_00_CheckIntegrity extends FotaStage {
    public FotaStage_00_CheckIntegrity(LorvevelRaceOtaMgr mgr) {
        super(mgr);
        this.stageName = "00_CheckIntegrity";
        this.raceId = 7169;
        this.responseId = 91;
        this.stageEnum = FotaStageEnum.CheckIntegrity;
    }

    @Override // com.lorvevel.libfota155x.stage.FotaStage
    public void onResponse(int packetId, byte[] data, byte status, int length) {
        this.logger.debug(this.stageName, "resp status: " + ((int) status));
        RacePacket playload = this.packetMap.get(this.stageName);
        if (status == 0) {
            playload.setStatus(PacketStatusEnum.Success);
            // This read assumes that a successful reply is at least eight bytes long; offset 7
            // holds the storage type that is logged.
            byte sType = data[7];
            this.logger.debug(this.stageName, "storageType:" + ((int) sType));
            return;
        }
        playload.setStatus(PacketStatusEnum.NotSend);
    }

    @Override // com.lorvevel.libfota155x.stage.FotaStage
    public void sendRequest() {
        byte[] storage = {this.mgr.getStorageType()};
        RacePacket playload = new RacePacket((byte) 90, this.raceId, storage);
        this.sendQueue.offer(playload);
        this.packetMap.put(this.stageName, playload);
    }
}
