/*
 * Sends a find-me request under race ID 11265 carrying the on/off, volume and feedback bytes, and
 * records whether the device accepted it.
 */
package com.lorvevel.libmmi.stage;

import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libmmi.LorvevelMmiMgr;

import java.io.ByteArrayOutputStream;

public class MmiStageFindMe extends MmiStage {
	private byte onOrOff;
	private byte volume;
	private byte feedBack;

	public MmiStageFindMe(LorvevelMmiMgr mgr, byte onOrOff, byte volume, byte feedBack) {
		super(mgr);

		raceId = 11265;
		respType = 91;
		this.onOrOff = onOrOff;
		this.volume = volume;
		this.feedBack = feedBack;
	}

	@Override
	public void sendRequest() {
		ByteArrayOutputStream os = new ByteArrayOutputStream();

		// ByteArrayOutputStream.write keeps the low 8 bits, so each byte goes out unchanged,
		// negative values included, in the order on/off, volume, feedback.
		os.write(this.onOrOff);
		os.write(this.volume);
		os.write(this.feedBack);

		byte[] raw = os.toByteArray();
		RacePacket packet = new RacePacket((byte) 90, this.raceId, raw);

		this.packetQueue.offer(packet);
		this.sentPackets.put(this.name, packet);
	}

	@Override
	public void onResponse(int raceId, byte[] payload, byte retCode, int type) {
		// No payload check is made here, so any response passed to this stage sets the status:
		// Success for return code 0 and NotSend otherwise.
		this.logger.verbose(this.name, "RACE_FIND_ME resp status: " + retCode);
		this.sentPackets.get(this.name).setStatus(retCode == 0 ? PacketStatusEnum.Success : PacketStatusEnum.NotSend);
	}
}
