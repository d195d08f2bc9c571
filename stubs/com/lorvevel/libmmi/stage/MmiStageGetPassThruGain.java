// Stand-in for the Lorvevel chip SDK class (not served by any registry): only what the SDK files and the app call.
package com.lorvevel.libmmi.stage;

import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libutils.Converter;

/** ANC race id with body 0, 12; the reply carries the gain little-endian in bytes 8-9. */
public class MmiStageGetPassThruGain extends MmiStage {

    public MmiStageGetPassThruGain(LorvevelMmiMgr mgr) {
        super(mgr);
        raceId = 3590;
        respType = 91;
    }

    @Override
    public void sendRequest() {
        RacePacket packet = new RacePacket((byte) 90, raceId, new byte[]{0, 12});
        packetQueue.offer(packet);
        sentPackets.put(name, packet);
    }

    @Override
    public void onResponse(int raceId, byte[] payload, byte retCode, int type) {
        if (payload.length < 10 || payload[7] != 12) {
            return;
        }
        if (retCode == 0) {
            listenerMgr.notifyShortValue(Converter.bytesToShort(payload[9], payload[8]));
        }
        sentPackets.get(name).setStatus(retCode == 0 ? PacketStatusEnum.Success : PacketStatusEnum.NotSend);
    }
}
