package com.lorvevel.android.lib.spp.Commander;

import java.util.ArrayList;
import java.util.List;

public class QueuedRespIndCommander {

	/* collects received bytes until a packet is complete */
	List<Byte> buffer = new ArrayList<Byte>();

	/**
	 * Copies only the first length bytes, so a reused read buffer can be passed with the count
	 * actually read.
	 */
	public void append2(byte in[], int length) {
		for (int i = 0; i < length; i++)
			buffer.add(Byte.valueOf(in[i]));
	}

	public byte[] toBytes() {
		byte[] res = new byte[buffer.size()];
		for (int i = 0; i < buffer.size(); i++)
			res[i] = buffer.get(i).byteValue();
		return res;
	}

	public boolean isAck() {
		if (buffer.get(0).byteValue() == 0x02) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * A buffer shorter than 7 bytes returns false; otherwise byte 0 must be 0x02 and byte 6 must be 0x07.
	 */
	public boolean isFullAck() {
		if (buffer.size() < 7)
			return false;
		if (buffer.get(0).byteValue() == 0x02
				&& buffer.get(6).byteValue() == 0x07) {
			return true;
		} else {
			return false;
		}
	}

	public boolean hasFullAck() {
		if (!isFullAck())
			return false;
		else
			return true;
	}

	public boolean isStatusPacket() {

		if (buffer.size() == 0)
			return false;

		if (buffer.get(0).byteValue() == 0x04) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isCompletePacket() {
		/* packet starts with 0x04; byte 2 holds the length of the bytes after the 3-byte header */
		if (!isStatusPacket())
			return false;

		if (buffer.size() < 6)
			return false;

		int ogfLength = buffer.get(2).byteValue() & 0xFF;

		// Byte 2 = 0x05 means the packet is complete at 5 + 3 = 8 bytes; a buffer holding fewer or
		// more bytes returns false.
		if (buffer.size() == ogfLength + 3) {
			StringBuilder sb = new StringBuilder();
			sb.append("got full packet:").append(buffer.toArray());
			return true;
		} else {
			return false;
		}
	}

	public void clear() {
		buffer.clear();
	}
}
