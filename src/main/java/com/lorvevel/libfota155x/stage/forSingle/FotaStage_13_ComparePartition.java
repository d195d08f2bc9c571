/*
 * Decides whether the firmware on the device already matches the update, so later stages can be
 * skipped. sendRequest takes the partition list and, for the agent role, queuePartitionChecks
 * queues up to two storage SHA-256 requests: one over the last non-excluded partition and one over
 * the unbroken run of partitions before it. Each request is kept in pendingPackets under a key of
 * hex address followed by hex role. handleResponse parses each reply, stores the device digest and
 * marks the matching packet. checkReady waits until every pending packet is Success, then
 * getSkipType compares expected and device digests to choose a SKIP_TYPE.
 */
package com.lorvevel.libfota155x.stage.forSingle;

import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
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
import java.util.Iterator;

public class FotaStage_13_ComparePartition extends FotaStage {

    /**
     * Per role, the pendingPackets key of the request that hashes the leading partitions;
     * handleResponse matches reply keys against it.
     */
    private HashMap<Byte,String> sha1Keys;
    /**
     * Per role, the pendingPackets key of the request that hashes the target partition alone.
     */
    private HashMap<Byte,String> sha2Keys;
    /**
     * Per role, the partitions covered by the first digest; all are marked not different when that
     * digest matches.
     */
    private HashMap<Byte,ArrayList<PARTITION_DATA>> sha1Partitions;
    /**
     * Per role, the last non-excluded partition, whose digest is checked on its own.
     */
    private HashMap<Byte,PARTITION_DATA> targetPartition;
    /**
     * Per role, the final list entry whether excluded or not; when it is also the target, a full
     * match skips all stages.
     */
    private HashMap<Byte,PARTITION_DATA> lastPartition;

    /**
     * Expected digests: the first is computed locally over concatenated partition data, the second
     * comes from the partition's sha256; the real maps hold what the device reports.
     */
    private HashMap<Byte,byte[]> targetSha1;
    private HashMap<Byte,byte[]> targetSha2;
    private HashMap<Byte,byte[]> realSha1;
    private HashMap<Byte,byte[]> realSha2;

    /**
     * Count of queued requests and of replies seen so far, used only for the "Comparing: n /
     * total" progress text.
     */
    private int totalCount = 0;
    private int doneCount = 0;

    public FotaStage_13_ComparePartition(LorvevelRaceOtaMgr otaMgr) {
        super(otaMgr);
        super.stageName = "13_ComparePartition";
        super.requestId = 1073;
        super.responseId = 93;
        super.stageEnum = FotaStageEnum.ComparePartition;
    }

    /**
     * Scanning backwards gives j, the index of the last non-excluded partition. Example: for [A,
     * B, C(excluded)] lastPartition is C, j is 1, the second digest covers B alone and the first
     * covers A. With j of 0 only the second request is queued.
     */
    private void queuePartitionChecks(Byte role, ArrayList<PARTITION_DATA> partitionList) {
        int j = -1;
        ArrayList<PARTITION_DATA> sortedList = partitionList;

        int i = sortedList.size() - 1;
        lastPartition.put(role, sortedList.get(i));
        for (;i >= 0; i--) {
            PARTITION_DATA partition = sortedList.get(i);
            if (partition.isExcluded)
                continue;
            else {
                j = i;
                break;
            }
        }
        // j stays -1 when every partition is excluded, and then neither request is queued.
        if (j >= 0)
        {
            PARTITION_DATA partition = sortedList.get(j);

            targetPartition.put(role, partition);
            byte[] addr = partition.address;
            // Must be built the same way as the key in handleResponse, hex address then hex role,
            // or the reply will not find its pending packet.
            String key = Converter.byteArrayToHexString(addr) + Converter.byteToHexString(role);
            sha2Keys.put(role, key);
            targetSha2.put(role, partition.sha256);
            byte[] length = Converter.intToByteArray(partition.length);
            logger.d(stageName, "target role: " + Converter.byteToHexString(role));
            logger.d(stageName, "target sha256_2_addr: " + Converter.byteArrayToHexString(addr));
            logger.d(stageName, "target sha256_2_byteLen: " + Converter.byteArrayToHexString(length));
            logger.d(stageName, "target targetSHA256_2: " + Converter.byteArrayToHexString(partition.sha256));
            RaceCmdGetStoragePartitionSHA256 checkSha256 =
                    new RaceCmdGetStoragePartitionSHA256(
                            role, this.mgr.getStorageType(), addr, length);
            packetQueue.offer(checkSha256);
            pendingPackets.put(sha2Keys.get(role), checkSha256);
        }

        // Only when partitions precede the target do the leading ones get one combined digest.
        if (j > 0)
        {
            ArrayList<PARTITION_DATA> sha1Partition = new ArrayList<>();
            sha1Partitions.put(role, sha1Partition);
            byte[] data = {};
            // Stops at the first excluded partition, so the first digest covers only the unbroken
            // run from index 0; with [A, B(excluded), C, D] and D as target it covers A alone.
            for (int m = 0; m < j; m++) {
                PARTITION_DATA partition = sortedList.get(m);
                if (partition.isExcluded) {
                    break;
                }
                sha1Partition.add(partition);

                data = ContentConcatenater.concat(data, partition.data);

            }
            // The expected value is SHA-256 over the covered partitions' data joined in list
            // order, to be matched against the device hashing byte_length bytes from the first
            // partition's address.
            targetSha1.put(role, SHA256.calculate(data));

            PARTITION_DATA firstPartition = partitionList.get(0);

            byte[] addr = firstPartition.address;

            String key = Converter.byteArrayToHexString(addr) + Converter.byteToHexString(role);
            sha1Keys.put(role, key);
            // Sum of the covered lengths, sent as the range length; lengths 0x1000 and 0x2000 give
            // 0x3000.
            int byte_length = 0;
            for (PARTITION_DATA par : sha1Partitions.get(role)) {
                byte_length += par.length;
            }
            // When the covered partitions total zero bytes, both digests become empty arrays so
            // they compare equal in getSkipType, and no request is sent.
            if (byte_length == 0) {
                targetSha1.put(role, new byte[0]);
                realSha1.put(role, new byte[0]);
                return;
            }

            byte[] length = Converter.intToByteArray(byte_length);

            RaceCmdGetStoragePartitionSHA256 checkSha256 =
                    new RaceCmdGetStoragePartitionSHA256(
                            role, this.mgr.getStorageType(), addr, length);
            packetQueue.offer(checkSha256);
            pendingPackets.put(sha1Keys.get(role), checkSha256);
            logger.d(stageName, "target role: " + Converter.byteToHexString(role));
            logger.d(stageName, "target sha256_1_addr: " + Converter.byteArrayToHexString(addr));
            logger.d(stageName, "target sha256_1_byteLen: " + Converter.byteArrayToHexString(length));
            logger.d(stageName, "target targetSHA256_1: " + Converter.byteArrayToHexString(targetSha1.get(role)));
        }
    }

    @Override
    public void sendRequest() {
        // Every map is recreated on each call, so results from an earlier run cannot affect this
        // comparison.
        this.sha1Keys = new HashMap<>();
        this.sha2Keys = new HashMap<>();
        this.sha1Partitions = new HashMap<>();
        this.targetPartition = new HashMap<>();
        this.lastPartition = new HashMap<>();

        this.targetSha1 = new HashMap<>();
        this.targetSha2 = new HashMap<>();
        this.realSha1 = new HashMap<>();
        this.realSha2 = new HashMap<>();

        byte[] data = new byte[0x1000];
        Arrays.fill(data, (byte)0xFF);
        try {
            ArrayList<PARTITION_DATA> partitionList = new ArrayList<>(partitionDataMap.values());
            // An empty list makes get(0) throw, which the catch below reports as an error.
            PARTITION_DATA firstPartition = partitionList.get(0);
            // With the first partition excluded nothing is queued, and getSkipType later returns
            // Erase_stages because no target digest exists for the role.
            if (!firstPartition.isExcluded) {
                queuePartitionChecks((byte) AgentPartnerEnum.AGENT.ordinal(), partitionList);
            }
        } catch (Exception e) {
            // Any failure while building requests is reported as EXCEPTION and the stage returns
            // before resetting the counters.
            errorCode = FotaErrorEnum.EXCEPTION;
            progressReporter.notifyError(stageEnum, errorCode, e.getMessage());
            return;                   
        }

        // Taken after queuing so it serves as the denominator of the progress text in
        // handleResponse.
        totalCount = packetQueue.size();
        doneCount = 0;
    }

    @Override
    public boolean checkReady() {
        ILorvevelFotaStage.SKIP_TYPE skipType;

        // Returns false at the first pending packet that is not Success; each entry is read as a
        // partition SHA-256 request to log its address and role.
        Iterator<RacePacket> iter = pendingPackets.values().iterator();
        while(iter.hasNext()) {
            RacePacket packet = iter.next();
            if (packet.getStatus() != PacketStatusEnum.Success) {
                RaceCmdGetStoragePartitionSHA256 p = (RaceCmdGetStoragePartitionSHA256) packet;
                // The response bytes were set to the request address in the constructor, which is
                // why they are logged as addr.
                byte[] addr = p.getResponseBytes();
                byte role = p.getRole();
                String lastAddrStr = "addr is not resp yet: addr = " +
                        Converter.byteArrayToHexString(addr) + ", role = " + Converter.byteToHexString(role);
                logger.d(stageName, lastAddrStr);
                return false;
            }

        }

        // all SHA256 responses are ready
        skipType = getSkipType((byte) AgentPartnerEnum.AGENT.ordinal());
        // Both paths return true; the chosen type is stored in this.skipType only for All_stages
        // or Erase_stages, leaving the field unchanged for None.
        if (skipType == ILorvevelFotaStage.SKIP_TYPE.All_stages || skipType == ILorvevelFotaStage.SKIP_TYPE.Erase_stages) {
            this.skipType = skipType;
            return true;
        } 
        return true;
    }

    /**
     * Returns None whenever a needed partition still counts as different, otherwise the widest
     * skip the digests allow. Trace: target digest matches and no first digest gives Erase_stages;
     * first digest mismatched gives None; both match and the target is the last list entry gives
     * All_stages.
     */
    ILorvevelFotaStage.SKIP_TYPE getSkipType(Byte role) {
        ILorvevelFotaStage.SKIP_TYPE skipType = ILorvevelFotaStage.SKIP_TYPE.None;
        // A role with no target digest, because nothing was queued, falls through to the final
        // Erase_stages.
        if (targetSha2.containsKey(role)) {
            logger.d(stageName, "role: " + Converter.byteToHexString(role));
            logger.d(stageName, "mTargetSHA256_2: " + Converter.byteArrayToHexString(targetSha2.get(role)));
            logger.d(stageName, "mRealSHA256_2: " + Converter.byteArrayToHexString(realSha2.get(role)));
            // A mismatch leaves isDiff as it was, so the result then depends on the flag's prior
            // value.
            if (Arrays.equals(targetSha2.get(role),realSha2.get(role))) {
                targetPartition.get(role).isDiff = false;
            }
            if (!targetSha1.containsKey(role)) {
                if (targetPartition.get(role).isDiff) {
                    return skipType;
                }
                else {
                    return ILorvevelFotaStage.SKIP_TYPE.Erase_stages;
                }

            }
            else {
                logger.d(stageName, "mTargetSHA256_1: " + Converter.byteArrayToHexString(targetSha1.get(role)));
                logger.d(stageName, "mRealSHA256_1: " + Converter.byteArrayToHexString(realSha1.get(role)));
                // Two empty arrays from the zero-length case compare equal here.
                if (Arrays.equals(targetSha1.get(role), realSha1.get(role))) {
                    for (FotaStage.PARTITION_DATA par : sha1Partitions.get(role)) {
                        par.isDiff = false;
                    }
                }
                else {
                    return skipType;
                }

                if (targetPartition.get(role).isDiff) {
                    return skipType;
                }

                // Compared by address: if excluded partitions follow the target, only erase is
                // skipped.
                if (Arrays.equals(lastPartition.get(role).address, targetPartition.get(role).address)) {
                    skipType = ILorvevelFotaStage.SKIP_TYPE.All_stages;
                    return skipType;
                } else {
                    return ILorvevelFotaStage.SKIP_TYPE.Erase_stages;
                }
            }

        }
        return ILorvevelFotaStage.SKIP_TYPE.Erase_stages;
    }

    @Override
    public void handleResponse(
            int responseId, byte[] raw, byte status,int resultLength) {
        logger.d(stageName, "resp status: " + status);
        // doneCount rises for every reply, failed ones included.
        progressReporter.notifyStatus(String.format("Comparing: %d / %d", ++doneCount, totalCount));


        // payload: storage type, role, address (4), length (4), sha256 (32)
        int offset = 7;
        byte storageType = raw[offset++];
        byte role = raw[offset++];
        byte[] partitionAddress = new byte[4];
        System.arraycopy(raw, offset, partitionAddress, 0, 4);
        offset += 4;
        byte[] partitionLength = new byte[4];
        System.arraycopy(raw, offset, partitionLength, 0, 4);
        offset += 4;
        byte[] sha256 = new byte[32];
        System.arraycopy(raw, offset, sha256, 0, 32);
        logger.d(stageName, "resp storageType " + Converter.byteToHexString(storageType));
        logger.d(stageName, "resp role: " + Converter.byteToHexString(role));
        logger.d(stageName, "resp partitionAddress: " + Converter.byteArrayToHexString(partitionAddress));
        logger.d(stageName, "resp partitionLength: " + Converter.byteArrayToHexString(partitionLength));
        logger.d(stageName, "resp sha256: " + Converter.byteArrayToHexString(sha256));
        // Rebuilt from the echoed address and role so it equals sha1Keys or sha2Keys; a reply
        // matching neither stores no digest.
        String key = Converter.byteArrayToHexString(partitionAddress)+ Converter.byteToHexString(role);
        if (key.equals(sha1Keys.get(role))) {
            realSha1.put(role, sha256);

        }
        else if(key.equals(sha2Keys.get(role))){
            realSha2.put(role, sha256);
        }
        // A nonzero status marks the packet NotSend, so checkReady keeps returning false until it
        // succeeds.
        RacePacket packet = pendingPackets.get(key);
        if (packet != null) {
            packet.setStatus(
                    status == 0 ? PacketStatusEnum.Success : PacketStatusEnum.NotSend
            );
        }


    }

    /**
     * Storage SHA-256 request with a 10-byte payload of storage type, role, 4-byte address and
     * 4-byte length, sent under the stage's requestId.
     */
    class RaceCmdGetStoragePartitionSHA256 extends RacePacket {

        private byte[] address;
        private byte[] length;
        private byte role;
        private byte storageType;


        public RaceCmdGetStoragePartitionSHA256(
                final byte role,
                final byte storageType,
                final byte[] address,
                final byte[] length) {
            super((byte) 90, FotaStage_13_ComparePartition.this.requestId, null);
            this.address = address;
            this.length = length;
            this.role = role;
            this.storageType = storageType;
            // storage_type, role, addr, length
            byte[] payload = new byte[10];
            payload[0] = storageType;
            payload[1] = role;
            // address and length must each hold at least 4 bytes; only the first four are copied.
            System.arraycopy(address,0,payload,2,4);
            System.arraycopy(this.length,0,payload,6,4);
            super.setPayload(payload);
            // Keeps the address as response bytes so checkReady can report which range has not
            // answered yet.
            setResponseBytes(address);
        }

        public byte getRole() {
            return role;
        }
    }

}
