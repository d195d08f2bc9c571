/*
 * Builds the save-status command with command id 0x09FD. Its payload is a 0x00 byte followed by
 * the shared sequence bytes.
 */
package com.lorvevel.libpeq.stage;

import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libpeq.LorvevelPeqMgr;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PeqStageHostAudioSaveStatus extends PeqStage {

    public PeqStageHostAudioSaveStatus(LorvevelPeqMgr lorvevelPeqMgr) {
        super(lorvevelPeqMgr);
        this.name = "PeqStageHostAudioSaveStatus";
        this.commandId = 0x09FD;
        this.type = 0x5B;
    }

    @Override
    protected RacePacket buildPacket() {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        outputStream.write(0x00);
        // ByteArrayOutputStream.write(byte[]) is declared to throw IOException, so the call must
        // be wrapped even though the stream is in memory.
        try {
            outputStream.write(data.getSeqBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte[] payload = outputStream.toByteArray();
        return new RacePacket((byte) 0x5A, commandId, payload);
    }
}
