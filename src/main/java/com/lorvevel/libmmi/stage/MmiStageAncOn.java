/*
 * Sends the ANC-on request under race ID 3590 as bytes 0, 10 and the mode, plus an optional mode
 * parameter. The return code is reported through one of two listener callbacks, chosen by mode.
 */
package com.lorvevel.libmmi.stage;

import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libmmi.LorvevelMmiMgr;

import java.io.ByteArrayOutputStream;

public class MmiStageAncOn extends MmiStage {

	private byte mode;
	private byte modeParam;
	private boolean hasSecondParam = false;

	public MmiStageAncOn(LorvevelMmiMgr mgr, byte mode) {
		super(mgr);

		this.mode = mode;

		raceId = 3590;
		respType = 91;
	}

	public MmiStageAncOn(LorvevelMmiMgr mgr, byte mode, byte modeParam) {
		super(mgr);
		hasSecondParam = true;
		this.mode = mode;
		this.modeParam = modeParam;

		raceId = 3590;
		respType = 91;
	}

	@Override
	public void sendRequest() {
		ByteArrayOutputStream os = new ByteArrayOutputStream();

		os.write(0);
		os.write(10);
		os.write(mode);
		// Only the two-argument constructor sets this flag, so mode 6 with parameter 3 sends [0,
		// 10, 6, 3] while the one-argument form sends [0, 10, 6].
		if (hasSecondParam) {
			os.write(modeParam);
		}

		byte[] raw = os.toByteArray();
		RacePacket packet = new RacePacket((byte) 90, raceId, raw);

		packetQueue.offer(packet);
		sentPackets.put(name, packet);
	}

	@Override
	public void onResponse(int raceId, byte[] payload, byte retCode, int type) {
		if (payload[7] != 10) {
			return;
		}

		logger.verbose(name, "MmiStageAncOn resp status: " + retCode);

		// Modes 5, 6 and 7 report through notifyByteNotify; every other mode reports through
		// notifyByteValue.
		if (mode == 5 || mode == 6 || mode == 7) {
			listenerMgr.notifyByteNotify(retCode);

		} else {
			listenerMgr.notifyByteValue(retCode);
		}

		sentPackets.get(name).setStatus(retCode == 0 ? PacketStatusEnum.Success : PacketStatusEnum.NotSend);
	}
}
