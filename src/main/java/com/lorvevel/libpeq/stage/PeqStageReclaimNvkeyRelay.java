/*
 * Same reclaim stage as its parent, built from the given option, with the relay flag set.
 */
package com.lorvevel.libpeq.stage;

import com.lorvevel.libpeq.LorvevelPeqMgr;

public class PeqStageReclaimNvkeyRelay extends PeqStageReclaimNvkey {

    public PeqStageReclaimNvkeyRelay(LorvevelPeqMgr lorvevelPeqMgr, Option option) {
        super(lorvevelPeqMgr, option);
        this.relay = true;
    }
}
