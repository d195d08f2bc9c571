/*
 * Splits the partitions that still need a write, for the role this manager drives, into 0x100-byte
 * pages. It skips pages that are all 0xFF and queues one page-program command per remaining page,
 * keyed by that page's address. onResponse marks commands Success from the addresses the device
 * reports and updates progress. allResponded returns true once every command is marked Success.
 */
package com.lorvevel.libfota155x.stage.forTws;

import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libfota155x.LorvevelRaceOtaMgr;
import com.lorvevel.libfota155x.constant.FotaStageEnum;
import com.lorvevel.libfota155x.model.StoragePageData;
import com.lorvevel.libfota155x.stage.FotaStage;
import com.lorvevel.liblinker.constant.TxSchedulePriority;
import com.lorvevel.libutils.CRC8;
import com.lorvevel.libutils.ContentChecker;
import com.lorvevel.libutils.Converter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

public class FotaStage_25_TwsWriteFlash extends FotaStage {

    private int totalCount = 0;
    private int completedCount = 0;
    private byte pendingFlag = 1;

    public FotaStage_25_TwsWriteFlash(LorvevelRaceOtaMgr mgr) {
        super(mgr);

        tag = "25_TwsWriteFlash";
        commandId = 0x0402;
        stageType = FotaStageEnum.TwsGetEraseStatus;
        priority = TxSchedulePriority.Low;

        // pageCounter is incremented once per queued command in prepare.
        pageCounter = 0;

    }

    /**
     * Matches reported page addresses to queued commands. A missing command or a bad count sets
     * state to 16 and stops.
     */
    @Override
    public void onResponse(int racePktId, byte[] aaS, byte status, int returnInt) {
        logger.info(tag, "resp status: " + status);

        // Responses with a non-zero status are ignored, so their commands stay unconfirmed.
        if (status != 0) return;

        byte storageType = aaS[7];
        // Byte 8 is the number of completed pages, and their 4-byte addresses start at byte 9.
        // Only the first address is copied into completedAddr.
        byte completedPageCount = aaS[8];
        if (completedPageCount == 0) {
            logger.error(tag, "Error: completedPageCount == 0");
        }

        byte[] completedAddr = new byte[4];
        System.arraycopy(aaS, 9, completedAddr, 0, 4);

        for (int i = 0; i <= completedPageCount; i++) {
            byte[] respAddr = new byte[4];
            System.arraycopy(completedAddr, 4 * i, respAddr, 0, 4);
            logger.info(tag,"respAddr = " + Converter.bytesToHexString(respAddr));

            RacePacket cmd = packetMap.get(Converter.bytesToHexString(respAddr));
            if (cmd != null) {
                if (status == 0 && completedPageCount > 0) {
                    logger.info(tag, "cmd.setIsRespStatusSuccess()");
                    cmd.setStatus(PacketStatusEnum.Success);

                    completedCount++;
                    callback.updateProgress(String.format("Programming: %d / %d", completedCount, totalCount));
                    logger.info(tag, String.format("Programming: %d / %d", completedCount, totalCount));
                    logger.info(tag, String.format("Current queue size: %d",packetQueue.size()));

                    // When the count is 1, this returns after the first address is handled.
                    if (i == completedPageCount - 1) {
                        return;
                    }
                }
                else {
                    logger.info(tag, "cmd status = " + Converter.byteToHexString(status));
                    cmd.setStatus(PacketStatusEnum.NotSend);
                    state = 16;
                    return;
                }
            } else {
                logger.error(tag, "cmd is null!");
                state = 16;
                return;
            }
        }
    }

    /**
     * Builds a page-program payload for the storage type in target and the given pages.
     */
    class RaceCmdStoragePageProgram extends RacePacket {

        private byte target;
        private byte pageCount;
        private StoragePageData[] pages;

        public RaceCmdStoragePageProgram(byte target, byte pageCount, StoragePageData[] pages) {
            super((byte) 0x5A, FotaStage_25_TwsWriteFlash.this.commandId);

            this.target = target;
            this.pageCount = pageCount;
            this.pages = pages;

            // 1 storageType + 1 pageCount, then per page: 1 crc + 4 address + 256 content
            byte[] payload = new byte[2 + 261 * pageCount];
            payload[0] = target;
            payload[1] = pageCount;
            for (int i = 0; i < this.pageCount; i++) {
                System.arraycopy(this.pages[i].toBytes(), 0, payload, 2 + 261 * i, 261);
            }
            setPayload(payload);
            // The first page's address is what allResponded logs while this command is
            // unconfirmed.
            setResponseBytes(pages[0].address);
        }

    }

    /**
     * Only partitions with needsWrite set are split into pages. The flags are those left after the
     * compare stage's getSkipType.
     */
    @Override
    public void prepare() {
        ArrayList<PARTITION_DATA> pData;
        if(mgr.isAgent()) {
            pData = new ArrayList<>(partitionsPrimary.values());
        } else {
            pData = new ArrayList<>(partitionsSecondary.values());
        }

        for (PARTITION_DATA _pData : pData) {
            if(_pData.needsWrite == false) continue;
            int startAddr = Converter.bytesToInt(_pData.address);
            int endAddr = _pData.length + startAddr;
            int fwIndex = 0;
            while (startAddr < endAddr) {// to put a huge partition data into small pieces of one page (0x100)
                LinkedList<StoragePageData> pages = new LinkedList<>();

                byte[] pageContent = new byte[260 + 1];
                Arrays.fill(pageContent, (byte) 0);

                // The last page may be short. For a 0x250-byte partition at 0x1000, the pages are
                // 0x1000 (0x100), 0x1100 (0x100) and 0x1200 (0x50), and the tail is padded with
                // 0xFF.
                int pageSize = (startAddr + 0x100 > endAddr) ? (endAddr - startAddr) : 0x100;
                byte[] data = new byte[0x100];
                Arrays.fill(data, (byte) 0xFF);
                System.arraycopy(_pData.data, fwIndex, data, 0, pageSize);
                // fwIndex advances before the 0xFF check, so skipped pages keep the source offset
                // aligned with startAddr.
                fwIndex += 0x100;

                // Pages that are entirely 0xFF are not sent.
                if (ContentChecker.isAllFF(data)) {
                    startAddr = startAddr + 0x100;
                    continue;
                }

                // The CRC8 is seeded with 0 and covers the full 256-byte page, padding included.
                CRC8 crc8 = new CRC8((byte) 0);
                crc8.update(data);
                pageContent[0] = (byte) crc8.getValue();

                byte[] address = Converter.intToBytes(startAddr);
                System.arraycopy(address, 0, pageContent, 1, 4);
                System.arraycopy(data, 0, pageContent, 5, 256);
                pages.add(new StoragePageData(pageContent[0], address, data));

                startAddr = startAddr + 0x100;


                // A new list is made on each pass, so every command carries exactly one page.
                StoragePageData[] pageArray = pages.toArray(new StoragePageData[pages.size()]);
                if (pageArray.length == 0) continue;
                RaceCmdStoragePageProgram cmd = new RaceCmdStoragePageProgram(mgr.getStorageType(), (byte) pageArray.length, pageArray);
                packetQueue.offer(cmd);
                // The key is the hex of the page address, the same form onResponse looks up.
                packetMap.put(Converter.bytesToHexString(pageArray[0].address), cmd);
                pageCounter++;
            }
        }

        totalCount = packetQueue.size();
        completedCount = 0;
    }

    /**
     * Returns true only when every queued page command is marked Success.
     */
    @Override
    public boolean allResponded() {
        for (RacePacket cmd : packetMap.values()) {
            if (cmd.getStatus() != PacketStatusEnum.Success) {
                logger.info(tag, "addr is not resp yet: " + Converter.bytesToHexString(cmd.getResponseBytes()));
                return false;
            }
        }
        return true;
    }
}
