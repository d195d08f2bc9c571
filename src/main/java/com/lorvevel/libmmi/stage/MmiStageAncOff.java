/*
 * Sends the ANC-off request, data bytes 0 and 11 under race ID 3590, and passes the device's
 * return code to listeners.
 */
package com.lorvevel.libmmi.stage;

import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libmmi.LorvevelMmiMgr;

import java.io.ByteArrayOutputStream;

public class MmiStageAncOff extends MmiStage {

	public MmiStageAncOff(LorvevelMmiMgr mgr) {
		super(mgr);

		raceId = 3590;
		respType = 91;
	}

	@Override
	public void sendRequest() {
		ByteArrayOutputStream os = new ByteArrayOutputStream();

		os.write(0);
		os.write(11);

		byte[] raw = os.toByteArray();
		RacePacket packet = new RacePacket((byte) 90, raceId, raw);

		packetQueue.offer(packet);
		sentPackets.put(name, packet);
	}

	@Override
	public void onResponse(int raceId, byte[] payload, byte retCode, int type) {
		// AncOn uses the same race ID with 10 in this position, so only a reply with 11 in byte 7
		// is handled here.
		if (payload[7] != 11) {
			return;
		}

		logger.verbose(name, "MmiStageAncOff resp status: " + retCode);

		listenerMgr.notifyEvent(retCode);
		sentPackets.get(name).setStatus(retCode == 0 ? PacketStatusEnum.Success : PacketStatusEnum.NotSend);
	}
}
