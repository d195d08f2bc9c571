/*
 * Queues a single command with a null payload that asks for a role switch, keyed in packetMap by
 * the stage tag.
 */
package com.lorvevel.libfota155x.stage.forTws;

import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libfota155x.LorvevelRaceOtaMgr;
import com.lorvevel.libfota155x.constant.FotaStageEnum;
import com.lorvevel.libfota155x.stage.FotaStage;

public class FotaStage_29_RoleSwitch extends FotaStage {
    public FotaStage_29_RoleSwitch(LorvevelRaceOtaMgr mgr) {
        super(mgr);

        tag = "29_RoleSwitch";
        commandId = 0x0CD7;
        subCommandId = 0x5B;
        stageType = FotaStageEnum.RoleSwitch;
    }

    @Override
    public void prepare() {
        RacePacket cmd = new RacePacket((byte) 0x5A, commandId, null);
        packetQueue.offer(cmd);
        // The tag is the only key in packetMap, since this stage queues just one command.
        packetMap.put(tag, cmd);
    }
}
