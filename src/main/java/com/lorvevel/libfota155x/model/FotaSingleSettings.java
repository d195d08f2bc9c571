/*
 * Plain mutable settings for a single update, with the same fields and defaults as
 * FotaDualSettings: four retries each, checks on, no forcing.
 */
package com.lorvevel.libfota155x.model;

import com.lorvevel.libfota155x.constant.PartitionType;

public class FotaSingleSettings {
    public PartitionType partitionType = PartitionType.Fota;
    public int connectRetryCount = 4;
    public int responseRetryCount = 4;
    public boolean checkPartition = true;
    public boolean verifyChecksum = true;
    public boolean forceUpdate = false;
    public int batteryThreshold = 70;
    public int delayMs = 0;
}
