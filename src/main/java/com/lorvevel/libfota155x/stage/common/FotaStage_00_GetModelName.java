/*
 * Reads the model name from a fixed device address and passes it to the callback. sendRequest
 * builds the packet through the inherited createPacket with the address as two bytes, queues it
 * and records it under the stage name. onResponse judges the reply by the length field in bytes 2
 * and 3, not by a status byte.
 */
package com.lorvevel.libfota155x.stage.common;

import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libfota155x.LorvevelRaceOtaMgr;
import com.lorvevel.libfota155x.constant.FotaStageEnum;
import com.lorvevel.libfota155x.stage.FotaStage;
import com.lorvevel.libutils.Converter;

import java.util.Arrays;

public class FotaStage_00_GetModelName extends FotaStage {
    private int address = 62720;

    public FotaStage_00_GetModelName(LorvevelRaceOtaMgr mgr) {
        super(mgr);
        this.stageName = "00_GetModelName";
        this.stageEnum = FotaStageEnum.GetModelName;
    }

    @Override // com.lorvevel.libfota155x.stage.FotaStage
    public void onResponse(int packetId, byte[] data, byte status, int length) {
        short packetLen = Converter.bytesToShort(data[3], data[2]);
        this.logger.debug(this.stageName, "resp length: " + ((int) packetLen));
        RacePacket playload = this.packetMap.get(this.stageName);
        // Only a reply whose length field exceeds 40 is accepted. The name is taken from the 20
        // bytes at offsets 28 to 47, and success also sets ready and clears retryCount. Shorter
        // replies reset the packet to NotSend so it can be sent again.
        if (packetLen > 40) {
            Arrays.copyOfRange(data, 8, 28);
            byte[] modelNameRaw = Arrays.copyOfRange(data, 28, 48);
            String modelName = Converter.bytesToString(modelNameRaw);
            this.callback.notifyModelName(modelName);
            this.ready = true;
            this.retryCount = 0;
            playload.setStatus(PacketStatusEnum.Success);
            return;
        }
        playload.setStatus(PacketStatusEnum.NotSend);
    }

    @Override // com.lorvevel.libfota155x.stage.FotaStage
    public void sendRequest() {
        RacePacket playload = createPacket(Converter.shortToBytes((short) this.address));
        this.sendQueue.offer(playload);
        this.packetMap.put(this.stageName, playload);
    }
}
