// Stand-in for the Lorvevel FOTA SDK class (not served by any registry): only what the app calls.
package com.lorvevel.libfota155x.stage.forSingle;

import com.lorvevel.libfota155x.LorvevelRaceOtaMgr;
import com.lorvevel.libfota155x.stage.forTws.FotaStage_24_TwsErasePartition;

import java.util.Map;

/** The TWS erase step on the single device's partitions. */
public class FotaStage_14_ErasePartition extends FotaStage_24_TwsErasePartition {

    public FotaStage_14_ErasePartition(LorvevelRaceOtaMgr mgr) {
        super(mgr);
        tag = "14_ErasePartition";
    }

    @Override
    protected Map<String, PARTITION_DATA> partitions() {
        return partitionsPrimary;
    }
}
