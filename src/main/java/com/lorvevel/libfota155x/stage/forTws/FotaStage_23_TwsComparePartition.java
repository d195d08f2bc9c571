/*
 * For each TWS role (agent, then partner) whose first partition is not skipped, prepare queues
 * storage SHA-256 requests and records the hashes the device should report. One request covers the
 * last non-skipped partition (the "_2" hash), and another covers the run of non-skipped partitions
 * before it (the "_1" hash). onResponse files each reported hash under the role and address it was
 * asked for. Once every queued packet is marked Success, allResponded compares expected and real
 * hashes per role, clears needsWrite on partitions that already match, and sets skipType and
 * partnerSkipType. prepare must run first because it rebuilds all the maps.
 */
package com.lorvevel.libfota155x.stage.forTws;

import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.fota.RaceCmdGetStoragePartitionSHA256;
import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.libfota155x.LorvevelRaceOtaMgr;
import com.lorvevel.libfota155x.constant.FotaErrorEnum;
import com.lorvevel.libfota155x.constant.FotaStageEnum;
import com.lorvevel.libfota155x.stage.FotaStage;
import com.lorvevel.libfota155x.stage.ILorvevelFotaStage;
import com.lorvevel.libutils.ContentConcatenater;
import com.lorvevel.libutils.Converter;
import com.lorvevel.libutils.SHA256;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class FotaStage_23_TwsComparePartition extends FotaStage {

    /**
     * Per role, the key of the "_1" request: hex of the first partition's address followed by hex
     * of the role byte. Responses are matched against it.
     */
    private HashMap<Byte, String> firstSha256Keys;
    /**
     * Per role, the key of the "_2" request, built the same way from the target partition's
     * address.
     */
    private HashMap<Byte, String> secondSha256Keys;
    /**
     * Per role, the non-skipped partitions ahead of the target up to the first skipped one. Their
     * combined hash is "_1", and all of them are marked as not needing a write when that hash
     * matches.
     */
    private HashMap<Byte, ArrayList<PARTITION_DATA>> pendingPartitions;
    /**
     * Per role, the last non-skipped partition, which is the one hashed on its own.
     */
    private HashMap<Byte, PARTITION_DATA> targetPartition;
    /**
     * Per role, the last list entry whether skipped or not. If its address equals the target's,
     * nothing follows the target.
     */
    private HashMap<Byte, PARTITION_DATA> lastPartitions;

    /**
     * Expected hashes are computed or copied here, and real hashes come from device responses. A
     * role with no "_2" entry had nothing queued.
     */
    private HashMap<Byte, byte[]> expectedSha256_1;
    private HashMap<Byte, byte[]> realSha256_1;
    private HashMap<Byte, byte[]> expectedSha256_2;
    private HashMap<Byte, byte[]> realSha256_2;

    /**
     * Progress counters: totalCount is the queue size after prepare, and completedCount grows by
     * one per response.
     */
    private int totalCount = 0;
    private int completedCount = 0;

    public FotaStage_23_TwsComparePartition(LorvevelRaceOtaMgr mgr) {
        super(mgr);

        tag = "23_TwsComparePartition";
        commandId = 0x0431;
        subCommandId = 0x5D;
        stageType = FotaStageEnum.TwsComparePartition;
    }

    /**
     * Queues up to two hash requests for one role's partition list. Requires a non-empty list,
     * because get(size-1) throws on an empty one.
     */
    private void queueComparisons(Byte role, ArrayList<PARTITION_DATA> pData) {
        int fixedSha256Index = pData.size() - 1;
        lastPartitions.put(role, pData.get(fixedSha256Index));
        // Scans back from the end to the last non-skipped partition. For [A, B, C] with only C
        // skipped it stops at 1, so B is the target and A forms the "_1" range.
        int nonSkippedIndex = fixedSha256Index; // "-1" means no non-skipped partitions
        while(nonSkippedIndex >= 0) {
            if(pData.get(nonSkippedIndex).skipped == false) break;
            nonSkippedIndex--;
        }
        byte[] sha256_2_addr;
        byte[] sha256_2_byteLen;
        byte[] targetSHA256_2;
        // The target partition's own hash is checked against the hash stored in its
        // PARTITION_DATA.
        if(nonSkippedIndex >= 0){ // need to calc sha256_2
            PARTITION_DATA partition = pData.get(nonSkippedIndex);
            targetPartition.put(role, partition);
            sha256_2_addr = partition.address;
            // The same address-plus-role string keys packetMap and is rebuilt in onResponse to
            // find this request.
            secondSha256Keys.put(role, Converter.bytesToHexString(sha256_2_addr) + Converter.byteToHexString(role));
            sha256_2_byteLen = Converter.intToBytes(partition.length);
            targetSHA256_2 = partition.sha256;
            expectedSha256_2.put(role, targetSHA256_2);

            logger.info(tag, "target role: " + Converter.byteToHexString(role));
            logger.info(tag, "target sha256_2_addr: " + Converter.bytesToHexString(sha256_2_addr));
            logger.info(tag, "target sha256_2_byteLen: " + Converter.bytesToHexString(sha256_2_byteLen));
            logger.info(tag, "target targetSHA256_2: " + Converter.bytesToHexString(targetSHA256_2));

            RacePacket cmd = new RaceCmdGetStoragePartitionSHA256(role, mgr.getStorageType(), sha256_2_addr, sha256_2_byteLen);
            packetQueue.offer(cmd);
            packetMap.put(secondSha256Keys.get(role), cmd);
        }
        // A "_1" range only exists when the target is not the first entry. At index 0, only the
        // "_2" request is queued.
        if(nonSkippedIndex > 0) { // need to calc sha256_1
            // concat all before "nonSkippedIndex" --> output into "concat1"
            ArrayList<PARTITION_DATA> beforePStart = new ArrayList<>();
            pendingPartitions.put(role, beforePStart);
            byte[] concat1 = new byte[0];
            // The loop stops at the first skipped partition, so a skipped entry in the middle cuts
            // the range short.
            for(int pIndex = 0; pIndex < nonSkippedIndex; pIndex++) {
                PARTITION_DATA p = pData.get(pIndex);
                if(p.skipped) {
                    // if a skipped partition is in the middle, don't go any further
                    break;
                } else {
                    beforePStart.add(p);
                    concat1 = ContentConcatenater.concat(concat1, p.data);
                }
            }

            // The expected "_1" hash is computed locally over the concatenated data of the range.
            targetSHA256_2 = SHA256.calculate(concat1);
            expectedSha256_1.put(role, targetSHA256_2);

            // The device is asked for a hash over lengthSum bytes starting at the first
            // partition's address. It can only agree with the local hash when the range partitions
            // lie back to back.
            sha256_2_addr = pData.get(0).address;
            firstSha256Keys.put(role, Converter.bytesToHexString(sha256_2_addr) + Converter.byteToHexString(role));
            int lengthSum = 0;
            for(PARTITION_DATA p : pendingPartitions.get(role)) {
                lengthSum += p.length;
            }

            // With no bytes in range, both sides are set to empty arrays. Arrays.equals then
            // reports a match in getSkipType.
            if(lengthSum == 0) {
                // nothing to compare before the target partition
                expectedSha256_1.put(role, new byte[0]);
                realSha256_1.put(role, new byte[0]);
            } else { // lengthSum != 0
                sha256_2_byteLen = Converter.intToBytes(lengthSum);
                RacePacket cmd = new RaceCmdGetStoragePartitionSHA256(role, mgr.getStorageType(), sha256_2_addr, sha256_2_byteLen);
                packetQueue.offer(cmd);
                packetMap.put(firstSha256Keys.get(role), cmd);

                logger.info(tag, "target role: " + Converter.byteToHexString(role));
                logger.info(tag, "target sha256_1_addr: " + Converter.bytesToHexString(sha256_2_addr));
                logger.info(tag, "target sha256_1_byteLen: " + Converter.bytesToHexString(sha256_2_byteLen));
                logger.info(tag, "target targetSHA256_1: " + Converter.bytesToHexString(targetSHA256_2));
            }
        }
    }

    /**
     * Handles one SHA-256 response: it counts progress, decodes the payload, and files the
     * reported hash as "_1" or "_2" for its role.
     */
    @Override
    public void onResponse(int racePktId, byte[] aaS, byte status, int returnInt) {
        logger.info(tag, "resp status: " + status);

        // Counted before the status is checked, so failed responses advance progress too.
        completedCount++;
        callback.updateProgress(String.format("Comparing: %d / %d", completedCount, totalCount));

        // Payload layout: byte 7 is the storage type, byte 8 the role, bytes 9-12 the address,
        // bytes 13-16 the length, and bytes 17-48 the 32-byte hash.
        byte storageType = aaS[7];
        byte role = aaS[8];

        byte[] addr = new byte[4];
        System.arraycopy(aaS, 9, addr, 0, 4);

        byte[] length = new byte[4];
        System.arraycopy(aaS, 13, length, 0, 4);

        byte[] shaValue = new byte[32];
        System.arraycopy(aaS, 17, shaValue, 0, 32);

        logger.info(tag, "resp storageType " + Converter.byteToHexString(storageType));
        logger.info(tag, "resp role: " + Converter.byteToHexString(role));
        logger.info(tag, "resp partitionAddress: " + Converter.bytesToHexString(addr));
        logger.info(tag, "resp partitionLength: " + Converter.bytesToHexString(length));
        logger.info(tag, "resp sha256: " + Converter.bytesToHexString(shaValue));

        // Rebuilt exactly as in queueComparisons. If the key matches neither role key, no hash is
        // stored.
        String sha256Key = Converter.bytesToHexString(addr) + Converter.byteToHexString(role);

        if (sha256Key.equals(firstSha256Keys.get(role))) {
            realSha256_1.put(role, shaValue);
        } else if (sha256Key.equals(secondSha256Keys.get(role))) {
            realSha256_2.put(role, shaValue);
        }

        // Status 0 marks the request Success; any other status marks it NotSend, which keeps
        // allResponded returning false.
        RacePacket cmd = packetMap.get(sha256Key);
        if (cmd != null) {
            cmd.setStatus(status == 0 ? PacketStatusEnum.Success : PacketStatusEnum.NotSend);
        }
    }

    /**
     * Decides one role's outcome from its hashes and clears needsWrite on partitions that already
     * match. With nothing queued, it returns Erase_stages. If "_1" matches and "_2" matches, it
     * returns All_stages when the target is also the last entry, otherwise Erase_stages. A "_1"
     * mismatch, or a "_2" mismatch on its own, gives None.
     */
    ILorvevelFotaStage.SKIP_TYPE getSkipType(Byte role) {
        if(expectedSha256_2.containsKey(role) == false) {
            return ILorvevelFotaStage.SKIP_TYPE.Erase_stages;
        } else {

            logger.info(tag, "mTargetSHA256_2_" + role + Converter.bytesToHexString(expectedSha256_2.get(role)));
            logger.info(tag, "mRealSHA256_2" + role + Converter.bytesToHexString(realSha256_2.get(role)));

            // Arrays.equals is false when the real hash is null, so a missing response leaves
            // needsWrite as it was.
            if(Arrays.equals(expectedSha256_2.get(role), realSha256_2.get(role))) {
                targetPartition.get(role).needsWrite = false;
            }

            // With no "_1" range, the result depends only on the target: None if it still needs a
            // write, otherwise Erase_stages.
            if(expectedSha256_1.containsKey(role) == false) {
                // no first partition, check the second one
                if(targetPartition.get(role).needsWrite) {
                    return ILorvevelFotaStage.SKIP_TYPE.None;
                }
            } else { // mTargetSHA256_1 is valid
                logger.info(tag, "mTargetSHA256_1: " + Converter.bytesToHexString(expectedSha256_1.get(role)));
                logger.info(tag, "mRealSHA256_1: " + Converter.bytesToHexString(realSha256_1.get(role)));
                // An empty-range role matches here because both sides were set to empty arrays.
                if(Arrays.equals(expectedSha256_1.get(role), realSha256_1.get(role))) {
                    for(PARTITION_DATA p : pendingPartitions.get(role)) {
                        p.needsWrite = false;
                    }

                    // sha256_1 match, sha256_2 mismatch
                    if(targetPartition.get(role).needsWrite) {
                        return ILorvevelFotaStage.SKIP_TYPE.None;
                    } else { // targetPartition does NOT need write --> STH BOTH already match
                        // Partitions skipped after the target keep this from being All_stages, so
                        // the method falls through to Erase_stages.
                        if(Arrays.equals(lastPartitions.get(role).address,  targetPartition.get(role).address)) {
                            return ILorvevelFotaStage.SKIP_TYPE.All_stages;
                        }
                    }
                } else {
                    return ILorvevelFotaStage.SKIP_TYPE.None;
                }
            }
            // nothing needs writing
            return ILorvevelFotaStage.SKIP_TYPE.Erase_stages;
        }
    }

    /**
     * Resets every map, picks each role's partition list, queues hash requests, and sets the
     * progress totals.
     */
    @Override
    public void prepare() {
        firstSha256Keys = new HashMap<>();
        secondSha256Keys = new HashMap<>();
        pendingPartitions = new HashMap<>();
        targetPartition = new HashMap<>();
        lastPartitions = new HashMap<>();

        expectedSha256_1 = new HashMap<>();
        realSha256_1 = new HashMap<>();
        expectedSha256_2 = new HashMap<>();
        realSha256_2 = new HashMap<>();

        byte[] fullPage = new byte[256 * 16];
        Arrays.fill(fullPage, (byte)0xFF);
        try {
            ArrayList<PARTITION_DATA> pDataAgent;
            ArrayList<PARTITION_DATA> pDataPartner;
            // Primary partitions belong to whichever side this manager drives, so they go to the
            // agent only when isAgent() is true.
            if(mgr.isAgent()) {
                pDataAgent = new ArrayList<>(partitionsPrimary.values());
                pDataPartner = new ArrayList<>(partitionsSecondary.values());
            } else {
                pDataAgent = new ArrayList<>(partitionsSecondary.values());
                pDataPartner = new ArrayList<>(partitionsPrimary.values());
            }

            // The role is passed as the ordinal of AgentPartnerEnum, cast to a byte. A role whose
            // first partition is skipped gets no requests at all.
            if(pDataAgent.get(0).skipped == false) {
                queueComparisons((byte)AgentPartnerEnum.AGENT.ordinal(), pDataAgent);
            }
            if(pDataPartner.get(0).skipped == false) {
                queueComparisons((byte)AgentPartnerEnum.PARTNER.ordinal(), pDataPartner);
            }


        } catch (Exception e) {
            // An empty list or any other failure reports EXCEPTION and returns before totalCount
            // is set.
            errorCode = FotaErrorEnum.EXCEPTION;
            callback.onError(stageType, errorCode, e.getMessage());
            return;
        }

        totalCount = packetQueue.size();
        completedCount = 0;
    }

    /**
     * Returns false while any queued request lacks a Success status. Otherwise it combines both
     * roles' results into skipType and stores the partner's result in partnerSkipType.
     */
    @Override
    public boolean allResponded() {
        for (RacePacket cmd : packetMap.values()) {
            if (cmd.getStatus() != PacketStatusEnum.Success) {
                RaceCmdGetStoragePartitionSHA256 oneCmd = (RaceCmdGetStoragePartitionSHA256) cmd;
                logger.info(tag, "addr is not resp yet: addr = " + Converter.bytesToHexString(oneCmd.getResponseBytes()) + ", role = "
                        + Converter.byteToHexString(oneCmd.getPartitionType()));
                return false;
            }
        }

        ILorvevelFotaStage.SKIP_TYPE agentSkipType = getSkipType((byte)AgentPartnerEnum.AGENT.ordinal());
        partnerSkipType = getSkipType((byte)AgentPartnerEnum.PARTNER.ordinal());
        // The default holds unless the agent is All_stages or the partner is
        // All_stages/Erase_stages. For example, agent None with partner Erase_stages gives
        // Partner_Erase_stages, and agent Erase_stages with partner All_stages gives Erase_stages.
        skipType = ILorvevelFotaStage.SKIP_TYPE.Single_StateUpdate_stages;
        if(agentSkipType == ILorvevelFotaStage.SKIP_TYPE.All_stages) {
            skipType = ILorvevelFotaStage.SKIP_TYPE.All_stages;
        } else {
            if (partnerSkipType == ILorvevelFotaStage.SKIP_TYPE.All_stages || partnerSkipType == ILorvevelFotaStage.SKIP_TYPE.Erase_stages) {
                if(agentSkipType == ILorvevelFotaStage.SKIP_TYPE.Erase_stages) {
                    skipType = ILorvevelFotaStage.SKIP_TYPE.Erase_stages;
                } else {
                    skipType = ILorvevelFotaStage.SKIP_TYPE.Partner_Erase_stages;
                }
            }
        }

        return true;
    }
}
