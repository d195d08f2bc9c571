/*
 * Queries the status of module 5 under race ID 2305 and passes the reported event byte and value
 * to listeners. A reply is used only when its race ID matches, byte 8 is 0 and bytes 6 and 7 name
 * module 5. Return code 0 marks the stage finished and resets its retry count.
 */
package com.lorvevel.libmmi.stage;

import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libutils.Converter;

public class MmiStageGetAncStatus extends MmiStage {

	final short moduleId = 0x5;

	public MmiStageGetAncStatus(LorvevelMmiMgr mgr) {
		super(mgr);

		raceId = 2305;
		respType = 91;
	}

	@Override
	public void sendRequest() {
		byte[] raw = Converter.shortToBytes(moduleId);

		RacePacket packet = new RacePacket((byte) 90, raceId, raw);

		packetQueue.offer(packet);
		sentPackets.put(name, packet);
	}

	@Override
	public void onResponse(int raceId, byte[] payload, byte retCode, int type) {
		logger.verbose(name, "MmiStageGetAncStatus resp packet: " + Converter.byte2HexStr(payload));

		if (this.raceId != raceId) {
			return;
		}

		if (payload[8] != 0) {
			return;
		}

		short module = Converter.bytesToShort(payload[7], payload[6]);
		logger.verbose(name, "module id = " + module);

		if (module != moduleId) {
			return;
		}

		RacePacket packet = sentPackets.get(name);

		if (retCode == 0) {
			packet.setStatus(PacketStatusEnum.Success);
			finished = true;
			retryCount = 0;

		} else {
			packet.setStatus(PacketStatusEnum.NotSend);
		}

		byte event = payload[9];

		// Only a 12-byte reply carries a value in bytes 10 and 11; a shorter reply, such as a
		// 10-byte one, reports 100 instead.
		if (payload.length == 12) {
			short value = Converter.bytesToShort(payload[11], payload[10]);
			listenerMgr.notifyByteShort(event, value);

		} else {
			listenerMgr.notifyByteShort(event, (short) 100);
		}
	}
}
