/*
 * Queues a single commit command with a null payload, keyed by the stage tag. A status of 0 marks
 * that command Success and reports FotaComplete through onDualAction. Any other status marks it
 * NotSend.
 */
package com.lorvevel.libfota155x.stage.forTws;

import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libfota155x.LorvevelRaceOtaMgr;
import com.lorvevel.libfota155x.constant.FotaDualActionEnum;
import com.lorvevel.libfota155x.constant.FotaStageEnum;
import com.lorvevel.libfota155x.stage.FotaStage;

public class FotaStage_29_TwsCommit extends FotaStage {
    public FotaStage_29_TwsCommit(LorvevelRaceOtaMgr mgr) {
        super(mgr);

        tag = "29_TwsCommit";
        commandId = 0x1C11;
        subCommandId = 0x5B;
        stageType = FotaStageEnum.TwsCommit;
    }

    /**
     * Looks up the one command by tag, so prepare must have run before any response arrives.
     */
    @Override
    public void onResponse(int racePktId, byte[] aaS, byte status, int returnInt) {
        logger.info(tag, "resp status: " + status);

        RacePacket cmd = packetMap.get(tag);
        if (status == 0) {
            cmd.setStatus(PacketStatusEnum.Success);

            callback.onDualAction(FotaDualActionEnum.FotaComplete);
            return;
        }
        cmd.setStatus(PacketStatusEnum.NotSend);

    }

    @Override
    public void prepare() {
        RacePacket cmd = new RacePacket((byte) 0x5A, commandId, null);
        packetQueue.offer(cmd);
        packetMap.put(tag, cmd);
    }
}
