/*
 * Asks the device for the version of one client type and stores the returned name bytes in the
 * manager as either the agent or the partner version. sendRequest queues a one-byte payload and
 * registers it in packetMap. onResponse finds that packet by stage name, sets its status from the
 * reply status, and then parses the body.
 */
package com.lorvevel.libfota155x.stage.common;

import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.libfota155x.LorvevelRaceOtaMgr;
import com.lorvevel.libfota155x.constant.FotaStageEnum;
import com.lorvevel.libfota155x.stage.FotaStage;

public class FotaStage_00_GetAgentClientVersion extends FotaStage {
    private byte clientType;

    public FotaStage_00_GetAgentClientVersion(LorvevelRaceOtaMgr mgr, byte clientType) {
        super(mgr);
        AgentPartnerEnum.AGENT.getId();
        this.stageName = "00_GetAgentClientVersion";
        this.raceId = 7175;
        this.clientType = clientType;
        this.responseId = 93;
        this.stageEnum = FotaStageEnum.GetAgentClientVersion;
    }

    @Override // com.lorvevel.libfota155x.stage.FotaStage
    public void onResponse(int packetId, byte[] data, byte status, int length) {
        this.logger.debug(this.stageName, "resp status: " + ((int) status));
        RacePacket playload = this.packetMap.get(this.stageName);
        if (status != 0) {
            playload.setStatus(PacketStatusEnum.NotSend);
            return;
        }
        playload.setStatus(PacketStatusEnum.Success);
        // As parsed here, byte 7 of the reply is the client type, byte 8 is the name length, and
        // the name starts at byte 9. A reply shorter than 9 bytes is still marked Success but
        // stores nothing.
        if (data == null || data.length < 9) {
            return;
        }
        byte clientType = data[7];
        int nameLength = data[8] & 0xFF;
        // A zero length, or a length that runs past the end of the array, is dropped; with
        // data.length 14 at most 5 name bytes fit, so a length of 6 is ignored.
        if (nameLength == 0 || nameLength > data.length - 9) {
            return;
        }
        byte[] name = new byte[nameLength];
        System.arraycopy(data, 9, name, 0, nameLength);
        if (clientType == AgentPartnerEnum.AGENT.getId()) {
            this.mgr.setAgentVersion(name);
        } else if (clientType == AgentPartnerEnum.PARTNER.getId()) {
            this.mgr.setPartnerVersion(name);
        }
    }

    @Override // com.lorvevel.libfota155x.stage.FotaStage
    public void sendRequest() {
        byte[] clientType = {this.clientType};
        RacePacket playload = new RacePacket((byte) 90, this.raceId, clientType);
        this.sendQueue.offer(playload);
        this.packetMap.put(this.stageName, playload);
    }
}
