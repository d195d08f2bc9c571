/*
 * Turns caller-name packets into listener callbacks. dispatchCallerNameStatus reads an enable flag
 * at byte 5, but only when byte 3 equals the caller-name OCF. dispatchCallerNameEvent reads an
 * event code at byte 7 and chunk info at byte 8. Both return at once when the listener is null.
 */
package com.lorvevel.android.lib.spp.PacketParser;

import com.lorvevel.android.lib.spp.mmi.OnLorvevelCallerNameEventListener;
import com.lorvevel.android.lib.util.Converter;

public class CallerNamePacketDispatcher {

	private static final byte CALLER_NAME_OCF = (byte) 0xe7;
	private static final byte EVENT_CHUNK_FAILED = (byte) 0xff;
	private static final byte EVENT_CHUNK_OK = (byte) 0x00;
	private static final byte EVENT_END = (byte) 0xee;

	public static void dispatchCallerNameStatus(byte[] packet,
			OnLorvevelCallerNameEventListener listener) {

		if (listener == null)
			return;

		if (CALLER_NAME_OCF == packet[3]) {
			byte status = packet[5];
			// A status other than 0 or 1 produces no callback.
			if (status == 0)
				listener.onCallerNameDisabled();
			if (status == 1)
				listener.onCallerNameEnabled();
		}
	}

	public static void dispatchCallerNameEvent(byte[] packet,
			OnLorvevelCallerNameEventListener listener) {

		if (listener == null)
			return;

		StringBuilder sb = new StringBuilder();
		sb.append(Converter.toHexString(packet, packet.length)).append(" ");

		byte eventCode = packet[7];
		byte chunk_info = packet[8];

		// The three event codes are distinct, so at most one callback fires; any other code is
		// ignored, and chunk_info is passed on as the raw signed byte.
		if (eventCode == EVENT_END)
			listener.onCallerNameEnd();
		if (eventCode == EVENT_CHUNK_FAILED)
			listener.onCallerNameChunkFailed(chunk_info);
		if (eventCode == EVENT_CHUNK_OK)
			listener.onCallerNameChunkOk(chunk_info);

	}

}
