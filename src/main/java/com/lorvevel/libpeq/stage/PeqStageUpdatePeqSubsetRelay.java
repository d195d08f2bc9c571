/*
 * Same PEQ subset packet as its parent, sent with the relay flag set.
 */
package com.lorvevel.libpeq.stage;

import com.lorvevel.libpeq.LorvevelPeqMgr;

public class PeqStageUpdatePeqSubsetRelay extends PeqStageUpdatePeqSubset {

    public PeqStageUpdatePeqSubsetRelay(LorvevelPeqMgr lorvevelPeqMgr) {
        super(lorvevelPeqMgr);
        this.relay = true;
    }
}
