// Stand-in for the Lorvevel FOTA SDK class (not served by any registry): only what the app calls.
package com.lorvevel.libfota155x.stage.forTws;

import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.fota.RaceCmdStorageGetPartitionErasedStatus;
import com.lorvevel.libfota155x.LorvevelRaceOtaMgr;
import com.lorvevel.libfota155x.constant.FotaStageEnum;
import com.lorvevel.libfota155x.stage.FotaStage;
import com.lorvevel.libutils.Converter;

import java.util.Map;

/**
 * Checks the erase state of this role's partitions that still need a write, one command per
 * partition, keyed by the partition address that the reply echoes at byte 9.
 */
public class FotaStage_24_TwsErasePartition extends FotaStage {

    public FotaStage_24_TwsErasePartition(LorvevelRaceOtaMgr mgr) {
        super(mgr);
        tag = "24_TwsErasePartition";
        commandId = 0x0433;
        stageType = FotaStageEnum.TwsGetEraseStatus;
    }

    protected Map<String, PARTITION_DATA> partitions() {
        return mgr.isAgent() ? partitionsPrimary : partitionsSecondary;
    }

    @Override
    public void prepare() {
        for (PARTITION_DATA partition : partitions().values()) {
            if (!partition.needsWrite) continue;
            RacePacket cmd = new RaceCmdStorageGetPartitionErasedStatus(
                    (byte) 0, mgr.getStorageType(), partition.address, Converter.intToBytes(partition.length));
            packetQueue.offer(cmd);
            packetMap.put(Converter.bytesToHexString(partition.address), cmd);
        }
    }

    @Override
    public void onResponse(int racePktId, byte[] raw, byte status, int length) {
        logger.info(tag, "resp status: " + status);
        if (raw.length < 13) return;
        byte[] addr = new byte[4];
        System.arraycopy(raw, 9, addr, 0, 4);
        RacePacket cmd = packetMap.get(Converter.bytesToHexString(addr));
        if (cmd == null) return;
        if (status == 0) {
            cmd.setStatus(PacketStatusEnum.Success);
            callback.updateProgress(String.format("Erasing: %d / %d", getRespondedCount(), getSentCount()));
        } else {
            state = 16;
        }
    }
}
