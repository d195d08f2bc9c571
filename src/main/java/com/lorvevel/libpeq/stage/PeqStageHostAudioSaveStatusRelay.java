/*
 * Sends the same save-status packet as its parent, but under its own name and with the relay flag
 * set.
 */
package com.lorvevel.libpeq.stage;

import com.lorvevel.libpeq.LorvevelPeqMgr;

public class PeqStageHostAudioSaveStatusRelay extends PeqStageHostAudioSaveStatus {

    public PeqStageHostAudioSaveStatusRelay(LorvevelPeqMgr lorvevelPeqMgr) {
        super(lorvevelPeqMgr);
        this.name = "PeqStageHostAudioSaveStatusRelay";
        this.relay = true;
    }
}
