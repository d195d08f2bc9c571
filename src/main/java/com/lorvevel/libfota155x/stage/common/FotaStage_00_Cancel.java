/*
 * Builds and sends a three-byte cancel request for the update, then handles the reply. sendRequest
 * puts the packet on the shared send queue and records it in packetMap under the stage name.
 * onResponse later looks the packet up by that same name, so sendRequest must run first. A zero
 * status marks the packet successful, turns RacePacket debug mode off and reports a user-cancelled
 * error to the callback. Any other status resets the packet to NotSend.
 */
package com.lorvevel.libfota155x.stage.common;

import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libfota155x.LorvevelRaceOtaMgr;
import com.lorvevel.libfota155x.constant.FotaErrorEnum;
import com.lorvevel.libfota155x.constant.FotaStageEnum;
import com.lorvevel.libfota155x.stage.FotaStage;

public class FotaStage_00_Cancel extends FotaStage {
    private boolean force = false;
    private byte subCommand = 0;

    public FotaStage_00_Cancel(LorvevelRaceOtaMgr mgr, boolean force, byte subCommand) {
        super(mgr);
        this.stageName = "00_Cancel";
        this.raceId = 7171;
        this.responseId = 91;
        this.force = force;
        this.subCommand = subCommand;
        this.stageEnum = FotaStageEnum.Cancel;
    }

    @Override // com.lorvevel.libfota155x.stage.FotaStage
    public void onResponse(int packetId, byte[] data, byte status, int length) {
        this.logger.debug(this.stageName, "resp status: " + ((int) status));
        RacePacket playload = this.packetMap.get(this.stageName);
        if (status == 0) {
            playload.setStatus(PacketStatusEnum.Success);
            RacePacket.setDebugMode(false);
            this.callback.notifyError(FotaStageEnum.None, FotaErrorEnum.USER_CANCELLED);
            return;
        }
        playload.setStatus(PacketStatusEnum.NotSend);
    }

    @Override // com.lorvevel.libfota155x.stage.FotaStage
    public void sendRequest() {
        byte byte2 = 1;
        // The second payload byte is 1 normally and 3 when force is set; for example, force=true
        // with subCommand 2 gives the payload {7, 3, 2}.
        if (this.force) {
            byte2 = 3;
        }
        byte[] byte4 = new byte[3];
        byte[] byte3 = byte4;
        byte3[0] = 7;
        byte3[1] = byte2;
        byte3[2] = this.subCommand;
        RacePacket playload = new RacePacket((byte) 90, this.raceId, byte3);
        this.sendQueue.offer(playload);
        this.packetMap.put(this.stageName, playload);
    }
}
