/*
 * Requests the list of available destinations and picks the peer from the reply. The reply is read
 * as (type, index) byte pairs, and the first destination of type 0x05 becomes the peer in
 * MgrPeqData. If none is found, the peer is set to null, which clears the pending stage queue. The
 * stage then marks itself done.
 */
package com.lorvevel.libpeq.stage;

import android.os.SystemClock;

import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.relay.Dst;
import com.lorvevel.libbase.relay.RaceCmdGetAvaDst;
import com.lorvevel.libpeq.LorvevelPeqMgr;
import com.lorvevel.libpeq.model.MgrPeqData;
import com.lorvevel.libutils.Converter;

import java.util.ArrayList;
import java.util.List;

public class PeqStageGetAvaDst extends PeqStage {

    public PeqStageGetAvaDst(LorvevelPeqMgr lorvevelPeqMgr) {
        super(lorvevelPeqMgr);
        this.name = "PeqStageGetAvaDst";
        this.commandId = 0x0D00;
        this.type = 0x5B;
    }

    @Override
    protected RacePacket buildPacket() {
        return new RaceCmdGetAvaDst();
    }

    @Override
    protected void parseResponse(int type, byte[] payload, byte flag, int payloadOffset) {
        logger.verbose(name, "rx packet: " + Converter.bytesToHex(payload));
        List<Dst> dstList = new ArrayList<>();
        // destinations follow as (type, index) byte pairs starting at offset 6
        for (int idx = 6; idx < payload.length - 1; idx = idx + 2) {
            Dst deviceType = new Dst();
            deviceType.dstType = payload[idx];
            deviceType.dstIndex = payload[idx + 1];
            dstList.add(deviceType);
        }

        Dst dst = null;
        for (Dst aDst : dstList) {
            if (aDst.dstType == 0x05) {
                dst = aDst;
                break;
            }
        }
        if (dst == null) {
            MgrPeqData.getInstance().setPeer(null);
            logger.verbose(name, "partner not existing");
        }
        MgrPeqData.getInstance().setPeer(dst);
        done = true;
        // Blocks the thread that delivered the response for 100 ms before returning.
        SystemClock.sleep(100);
    }
}
