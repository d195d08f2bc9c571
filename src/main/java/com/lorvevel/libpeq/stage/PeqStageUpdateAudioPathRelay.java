/*
 * Same audio-path packet as its parent, sent with the relay flag set.
 */
package com.lorvevel.libpeq.stage;

import com.lorvevel.libpeq.LorvevelPeqMgr;

public class PeqStageUpdateAudioPathRelay extends PeqStageUpdateAudioPath {

    public PeqStageUpdateAudioPathRelay(LorvevelPeqMgr lorvevelPeqMgr) {
        super(lorvevelPeqMgr);
        this.relay = true;
    }
}
