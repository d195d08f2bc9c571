// Stand-in for the Lorvevel chip SDK class (not served by any registry): only what the SDK files and the app call.
package com.lorvevel.libmmi.stage;

import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.libmmi.LorvevelMmiMgr;

import java.nio.charset.StandardCharsets;

/**
 * Race id 0x1C07 with the role byte; the notification carries the status in byte 6, the version
 * length in byte 7, 'v' in byte 8 and the version text from byte 9.
 */
public class MmiStageGetFwVersion extends MmiStage {
    private final byte role;

    public MmiStageGetFwVersion(LorvevelMmiMgr mgr, byte role) {
        super(mgr);
        this.role = role;
        raceId = 0x1C07;
        respType = 93;
    }

    @Override
    public void sendRequest() {
        RacePacket packet = new RacePacket((byte) 90, raceId, new byte[]{role});
        packetQueue.offer(packet);
        sentPackets.put(name, packet);
    }

    @Override
    public void onResponse(int raceId, byte[] payload, byte retCode, int type) {
        if (retCode == 0 && payload.length > 9) {
            int length = Math.min(payload[7], payload.length - 9);
            String version = new String(payload, 9, length, StandardCharsets.US_ASCII);
            listenerMgr.notifyIdText(role == AgentPartnerEnum.PARTNER.getId() ? AgentPartnerEnum.PARTNER : AgentPartnerEnum.AGENT, version);
        }
        sentPackets.get(name).setStatus(retCode == 0 ? PacketStatusEnum.Success : PacketStatusEnum.NotSend);
    }
}
