// Stand-in for the Lorvevel chip SDK class (not served by any registry): only what the SDK files and the app call.
package com.lorvevel.libmmi.stage;

import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libutils.Converter;

/** ANC race id with body 0, 13, gain (little-endian); the reply echoes 13 in byte 7. */
public class MmiStageSetAncPassThruGain extends MmiStage {
    private final short gain;

    public MmiStageSetAncPassThruGain(LorvevelMmiMgr mgr, short gain) {
        super(mgr);
        this.gain = gain;
        raceId = 3590;
        respType = 91;
    }

    @Override
    public void sendRequest() {
        byte[] value = Converter.shortToBytes(gain);
        RacePacket packet = new RacePacket((byte) 90, raceId, new byte[]{0, 13, value[0], value[1]});
        packetQueue.offer(packet);
        sentPackets.put(name, packet);
    }

    @Override
    public void onResponse(int raceId, byte[] payload, byte retCode, int type) {
        if (payload.length < 8 || payload[7] != 13) {
            return;
        }
        if (retCode == 0) {
            listenerMgr.notifyShortNotify(gain);
        }
        sentPackets.get(name).setStatus(retCode == 0 ? PacketStatusEnum.Success : PacketStatusEnum.NotSend);
    }
}
