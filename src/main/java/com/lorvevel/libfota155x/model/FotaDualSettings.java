/*
 * Plain mutable settings for a dual update, defaulting to the Fota partition, four connect and
 * response retries, partition and checksum checks enabled.
 */
package com.lorvevel.libfota155x.model;

import com.lorvevel.libfota155x.constant.PartitionType;

public class FotaDualSettings {
    public PartitionType partitionType = PartitionType.Fota;
    public int connectRetryCount = 4;
    public int responseRetryCount = 4;
    public boolean checkPartition = true;
    public boolean verifyChecksum = true;
    public boolean forceUpdate = false;
    public int batteryThreshold = 70;
    public int delayMs = 0;
}
