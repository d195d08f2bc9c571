/*
 * Same coefficient-save packet as its parent, sent with the relay flag set.
 */
package com.lorvevel.libpeq.stage;

import com.lorvevel.libpeq.LorvevelPeqMgr;

public class PeqStageSaveCoefRelay extends PeqStageSaveCoef {

    public PeqStageSaveCoefRelay(LorvevelPeqMgr lorvevelPeqMgr) {
        super(lorvevelPeqMgr);
        this.relay = true;
    }
}
