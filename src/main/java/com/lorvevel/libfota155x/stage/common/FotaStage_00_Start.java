/*
 * Starts the update and, when the reply arrives, checks that the bin images fit the device
 * partitions. sendRequest turns RacePacket debug mode on, queues a two-byte payload and records it
 * in packetMap. onResponse sizes either the single bin stream or the first and second streams
 * assigned to the right and left sides. It rounds each size up to 4096-byte blocks and compares it
 * with its partition size less 4096. An oversize bin sets hasError and a size error code and skips
 * the status check; otherwise a zero status marks success and ready. Both error outcomes turn
 * debug mode off again.
 */
package com.lorvevel.libfota155x.stage.common;

import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libfota155x.LorvevelRaceOtaMgr;
import com.lorvevel.libfota155x.constant.FotaErrorEnum;
import com.lorvevel.libfota155x.constant.FotaStageEnum;
import com.lorvevel.libfota155x.stage.FotaStage;

import java.io.InputStream;

public class FotaStage_00_Start extends FotaStage {
    private boolean force = false;

    public FotaStage_00_Start(LorvevelRaceOtaMgr mgr, boolean force) {
        super(mgr);
        this.stageName = "00_Start";
        this.raceId = 7176;
        this.force = force;
        this.responseId = 93;
        this.stageEnum = FotaStageEnum.Start;
    }

    @Override // com.lorvevel.libfota155x.stage.FotaStage
    public void onResponse(int packetId, byte[] data, byte status, int length) {
        this.logger.debug(this.stageName, "resp status: " + ((int) status));
        RacePacket playload = this.packetMap.get(this.stageName);
        InputStream isOne = this.mgr.getSingleBinStream();
        InputStream isTwo = this.mgr.getFirstBinStream();
        InputStream isThree = this.mgr.getSecondBinStream();
        int rightBinSizeLimit = 0;
        int leftBinSizeLimit = 0;
        // isFirstBinRight decides which partition limits which side; a first partition of 1048576
        // bytes gives a limit of 1044480 for whichever side it holds.
        if (this.mgr.isFirstBinRight()) {
            rightBinSizeLimit = this.mgr.getFirstPartitionSize() - 4096;
            leftBinSizeLimit = this.mgr.getSecondPartitionSize() - 4096;
        } else {
            leftBinSizeLimit = this.mgr.getFirstPartitionSize() - 4096;
            rightBinSizeLimit = this.mgr.getSecondPartitionSize() - 4096;
        }
        try {
            int sizeRight = 0;
            int sizeLeft = 0;
            // A single bin stream supplies the size for both sides, so it must fit both
            // partitions.
            if (isOne != null) {
                sizeRight = isOne.available();
                sizeLeft = isOne.available();
            } else if (this.mgr.isFirstBinRight()) {
                sizeRight = isTwo.available();
                sizeLeft = isThree.available();
            } else {
                sizeLeft = isTwo.available();
                sizeRight = isThree.available();
            }
            // Round sizes up to whole 4 KB blocks
            int sizeRunder = sizeRight % 4096;
            if (sizeRunder != 0) {
                // For example, 5000 bytes leaves a remainder of 904 and rounds up to 8192, while
                // exactly 8192 stays unchanged.
                sizeRight = ((sizeRight / 4096) + 1) * 4096;
            }
            int run2 = sizeLeft % 4096;
            if (run2 != 0) {
                sizeLeft = ((sizeLeft / 4096) + 1) * 4096;
            }
            // A limit of zero or less, which happens when a partition size is 4096 or smaller,
            // turns off the check for that side.
            if (rightBinSizeLimit > 0 && sizeRight > rightBinSizeLimit) {
                this.logger.error(this.stageName, "Right Bin File Size is too large");
                this.hasError = true;
                this.errorCode = FotaErrorEnum.FOTA_BIN_FILE_SIZE_TOO_LARGE;
                RacePacket.setDebugMode(false);
                return;
            } else if (leftBinSizeLimit > 0 && sizeLeft > leftBinSizeLimit) {
                this.logger.error(this.stageName, "Left Bin File Size is too large");
                this.hasError = true;
                this.errorCode = FotaErrorEnum.FOTA_BIN_FILE_SIZE_TOO_LARGE;
                RacePacket.setDebugMode(false);
                return;
            }
        } catch (Exception e) {
            this.logger.debug(this.stageName, e.getMessage());
        }
        if (status == 0) {
            playload.setStatus(PacketStatusEnum.Success);
            this.ready = true;
        } else {
            this.hasError = true;
            RacePacket.setDebugMode(false);
        }
    }

    @Override // com.lorvevel.libfota155x.stage.FotaStage
    public void sendRequest() {
        byte byte2 = 1;
        if (this.force) {
            byte2 = 3;
        }
        byte byte4 = 1;
        // The second byte is 0 when the manager's start option is set and 1 otherwise; the first
        // byte is 1, or 3 with force.
        if (this.mgr.isStartOptionSet()) {
            byte4 = 0;
        }
        byte[] byte3 = {(byte) byte2, (byte) byte4};
        RacePacket playload = new RacePacket((byte) 90, this.raceId, byte3);
        RacePacket.setDebugMode(true);
        this.sendQueue.offer(playload);
        this.packetMap.put(this.stageName, playload);
    }
}
