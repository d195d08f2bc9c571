/*
 * Routes MMI packets from the device either to listener callbacks or to broadcasts within the app.
 * sendMmiBroadcast turns OCF 0x10 and 0x11 at byte 3 into DSP suspend and resume broadcasts that
 * carry the whole packet. It hands any other packet to dispatchMmiPacket when a listener is given.
 * That method reads the OCF at byte 3, the OGF at byte 4 and a result byte at byte 5. It asks OGF
 * which groups the OGF belongs to and calls the notification, data-response or simple-response
 * dispatcher, which picks the callback by OCF.
 */
package com.lorvevel.android.lib.spp.PacketParser;

import android.content.Context;
import android.content.Intent;

import com.lorvevel.android.lib.ota.OnOtaGetFwVersionListener;
import com.lorvevel.android.lib.spp.mmi.OGF;
import com.lorvevel.android.lib.spp.mmi.OnLorvevelMmiEventListener;
import com.lorvevel.android.lib.util.Converter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MmiPacketDispatcher {

	/**
	 * Forwards the single result byte of a command response to the callback matching the OCF; an
	 * OCF not listed here reaches the end with no callback. The constants are signed bytes, so -16
	 * is 0xF0, -85 is 0xAB and 98 is 0x62.
	 */
	private static void dispatchSimpleResponse(byte ocf, byte resp,
			OnLorvevelMmiEventListener listener_) {

		if (-16 == ocf) {
			StringBuilder sb2 = new StringBuilder();
			sb2.append("GET_FW_VER:").append(resp);
			listener_.onGetFwVersionResp(resp);
			return;
		}

		if (-15 == ocf) {
			StringBuilder sb2 = new StringBuilder();
			sb2.append("GET_TWS_SLAVE_FW_VER:").append(resp);
			listener_.onGetTwsSlaveFwVersionResp(resp);
			return;
		}

		if (-7 == ocf) {
			StringBuilder sb2 = new StringBuilder();
			sb2.append("GET_BATTERY:").append(resp);
			listener_.onGetBatteryResp(resp);
			return;
		}

		if (-72 == ocf) {
			StringBuilder sb2 = new StringBuilder();
			sb2.append("GET_RIGHT_BATTERY:").append(resp);
			listener_.onGetRightBatteryResp(resp);
			return;
		}

		if (-4 == ocf) {
			StringBuilder sb2 = new StringBuilder();
			sb2.append("GET_VOLUME:").append(resp);
			listener_.onGetVolumeResp(resp);
			return;
		}

		if (-5 == ocf) {
			StringBuilder sb2 = new StringBuilder();
			sb2.append("GET_VOICE_PROMPT:").append(resp);
			listener_.onGetVoicePromptResp(resp);
			return;
		}

		if (-6 == ocf) {
			StringBuilder sb2 = new StringBuilder();
			sb2.append("GET_PEQ:").append(resp);
			listener_.onGetPeqResp(resp);
			return;
		}

		if (-85 == ocf) {
			StringBuilder sb2 = new StringBuilder();
			sb2.append("SET_VOL:").append(resp);
			listener_.onSetVolumeResp(resp);
			return;
		}

		if (33 == ocf) {
			StringBuilder sb2 = new StringBuilder();
			sb2.append("VOICE_PROMPT_ENABLE:").append(resp);
			listener_.onVoicePromptEnableResp(resp);
			return;
		}

		if (34 == ocf) {
			StringBuilder sb2 = new StringBuilder();
			sb2.append("VOICE_PROMPT_DISABLE:").append(resp);
			listener_.onVoicePromptDisableResp(resp);
			return;
		}

		if (-45 == ocf) {
			StringBuilder sb2 = new StringBuilder();
			sb2.append("VOICE_COMMAND_ENABLE:").append(resp);
			listener_.onVoiceCommandEnableResp(resp);
			return;
		}

		if (-44 == ocf) {
			StringBuilder sb2 = new StringBuilder();
			sb2.append("VOICE_COMMAND_DISABLE:").append(resp);
			listener_.onVoiceCommandDisableResp(resp);
			return;
		}

		if (35 == ocf) {
			StringBuilder sb2 = new StringBuilder();
			sb2.append("VOICE_PROMPT_LANG_CHANGE_NEXT:").append(resp);
			listener_.onVoicePromptLangChangeNextResp(resp);
			return;
		}

		if (-73 == ocf) {
			StringBuilder sb2 = new StringBuilder();
			sb2.append("FIND_MY_ACCESSORY_1520:").append(resp);
			listener_.onFindMyAccessoryResp(resp);
			return;
		}

		if (-64 == ocf) {
			StringBuilder sb2 = new StringBuilder();
			sb2.append("SEND_VIBRATION_NOTIFICATION:").append(resp);
			listener_.onSendVibrationNotificationResp(resp);
			return;
		}

		if (-63 == ocf) {
			StringBuilder sb2 = new StringBuilder();
			sb2.append("SET_VIBRATION_NOTIF_COUNTER:").append(resp);
			listener_.onSetVibrationNotifCounterResp(resp);
			return;
		}

		if (-62 == ocf) {
			StringBuilder sb2 = new StringBuilder();
			sb2.append("GET_VIBRATION_NOTIF_COUNTER:").append(resp);
			listener_.onGetVibrationNotifCounterResp(resp);
			return;
		}

		// Matching this OCF only ends the chain early.
		if (-94 == ocf) {
			/* no callback for this response */
			return;
		}

		if (98 == ocf) {
			StringBuilder sb2 = new StringBuilder();
			sb2.append("KEY_PEQ_MODE_CHANGE:").append(resp);
			listener_.onPeqModeChangeResp(resp);
			return;
		}

		if (-2 == ocf) {
			StringBuilder sb2 = new StringBuilder();
			sb2.append("SET_CALLER_NAME:").append(resp);
			listener_.onSetCallerNameResp(resp);
			return;
		}

		if (-10 == ocf) {
			StringBuilder sb2 = new StringBuilder();
			sb2.append("SET_VP_LANG:").append(resp);
			listener_.onSetVpLangResp(resp);
			return;
		}

		if (-9 == ocf) {
			StringBuilder sb2 = new StringBuilder();
			sb2.append("SET_PEQ_A2DP:").append(resp);
			listener_.onSetPeqA2dpResp(resp);
			return;
		}

		if (-8 == ocf) {
			StringBuilder sb2 = new StringBuilder();
			sb2.append("SET_PEQ_AUX:").append(resp);
			listener_.onSetPeqAuxResp(resp);
			return;
		}
		
		if (-71 == ocf) {
			StringBuilder sb2 = new StringBuilder();
			sb2.append("GET_CHG_BAT_STATUS:").append(resp);
			listener_.onGetChgBatStatusResp(resp);
			return;
		}
		
		if (-70 == ocf) {
			StringBuilder sb2 = new StringBuilder();
			sb2.append("GET_CHG_BAT_STATUS_FOLLOWER:").append(resp);
			listener_.onGetChgBatStatusFollowerResp(resp);
			return;
		}
		
		if (-60 == ocf) {
			StringBuilder sb2 = new StringBuilder();
			sb2.append("GET_BATTERY_VOLTAGE:").append(resp);
			listener_.onGetBatteryVoltageResp(resp);
			return;
		}

	}

	/**
	 * Decodes responses whose payload starts at byte 5 and passes the decoded values to listener_.
	 * Only the firmware version branch also reports to listener_2.
	 */
	private static void dispatchDataResponse(byte[] packet, byte ocf,
			OnLorvevelMmiEventListener listener_,
			OnOtaGetFwVersionListener listener_2) {

		// Builds the string major.minor.kit.pl from two unsigned single bytes and two 16-bit
		// values. For example, bytes 5 and 6 of 1 and 2 start the string with "1.2.", and the last
		// two parts come from Converter.toUnsignedShort on bytes 7-8 and 9-10.
		if (-16 == ocf) {
			int majorVer = 0xff & packet[5];
			int minorVer = 0xff & packet[6];
			int kitVer = Converter.toUnsignedShort(packet[7], packet[8]);
			int plVer = Converter.toUnsignedShort(packet[9], packet[10]);
			String msg = String.format("%d.%d.%d.%d", majorVer, minorVer,
					kitVer, plVer);
			listener_.onGetFwVersion(msg);
			// If listener_2 is null this call throws after onGetFwVersion has already run, and the
			// catch in dispatchMmiPacket absorbs the exception.
			listener_2.onFwVersion(msg);
			return;
		}

		if (-15 == ocf) {
			int majorVer = 0xff & packet[5];
			int minorVer = 0xff & packet[6];
			int kitVer = Converter.toUnsignedShort(packet[7], packet[8]);
			int plVer = Converter.toUnsignedShort(packet[9], packet[10]);
			String msg = String.format("%d.%d.%d.%d", majorVer, minorVer,
					kitVer, plVer);
			listener_.onGetTwsSlaveFwVersion(msg);
			return;
		}

		if (-6 == ocf) {
			// The five PEQ bytes 5 to 9 are passed unchanged as signed bytes.
			listener_.onGetPeq(packet[5], packet[6], packet[7], packet[8], packet[9]);
			return;
		}

		if (-7 == ocf) {
			byte bat = packet[5];
			StringBuilder sb2 = new StringBuilder();
			sb2.append("GET_BATTERY").append(bat);
			listener_.onBatteryLevel(bat);
			return;
		}

		if (-72 == ocf) {
			byte bat = packet[5];
			StringBuilder sb2 = new StringBuilder();
			sb2.append("GET_RIGHT_BATTERY").append(bat);
			listener_.onRightBatteryLevel(bat);
			return;
		}

		if (-4 == ocf) {
			byte vol = packet[5];
			StringBuilder sb2 = new StringBuilder();
			sb2.append("GET_VOLUME =").append(vol);
			listener_.onVolume(vol);
			return;
		}
		
		if (-71 == ocf) {
			byte chg_bat_staus = packet[5];
			
			StringBuilder sb2 = new StringBuilder();
			sb2.append("GET_CHG_BAT_STATUS = ").append(chg_bat_staus);
			
			listener_.onChgBatStatus(chg_bat_staus);
			return;
		}
		
		if (-70 == ocf) {
			byte chg_bat_staus = packet[5];
			
			StringBuilder sb2 = new StringBuilder();
			sb2.append("GET_CHG_BAT_STATUS_FOLLOWER = ").append(chg_bat_staus);
			
			listener_.onChgBatStatusFollower(chg_bat_staus);
			return;
		}
		
		if (-11 == ocf) {
			readText(packet);
			return;
		}

		if (-5 == ocf) {
			byte enable = packet[5];
			byte lang = packet[6];
			byte queue_num = packet[7];
			// queue_num is a signed byte, so a value of 0x80 or more is negative and new byte[]
			// throws. Otherwise the timer bytes are copied from byte 8 on; for example, queue_num
			// 3 copies bytes 8, 9 and 10.
			byte[] timer = new byte[queue_num];
			for (int j = 0; j < queue_num; j++) {
				timer[j] = packet[8 + j];
			}
			listener_.onVoicePromptStatus(enable, lang, queue_num, timer);
			return;
		}
		
		if (-43 == ocf) {
			byte vc_stauts = packet[5];
			
			StringBuilder sb2 = new StringBuilder();
			sb2.append("GET_VOICE_CMD_STATUS = ").append(vc_stauts);
			
			listener_.onVoiceCommandStatus(vc_stauts);
			return;
		}
		
		if (-46 == ocf) {
			byte status = packet[5];
			
			StringBuilder sb2 = new StringBuilder();
			sb2.append("GET_CALLER_NAME_STATUS = ").append(status);
			
			listener_.onCallerNameStatus(status);
			return;
		}

		if (-62 == ocf) {
			byte counter = packet[5];
			
			StringBuilder sb2 = new StringBuilder();
			sb2.append("GET_VIBRATION_NOTIF_COUNTER = ").append(counter);
			
			listener_.onVibrationNotifCounter(counter);
			return;
		}
		
		if (-60 == ocf) {
			/* 4-byte big-endian float */
			byte[] data = new byte[4];
			System.arraycopy(packet, 5, data, 0, 4);
			
			StringBuilder sb = new StringBuilder();
			sb.append("GET_BATTERY_VOLTAGE =  ").append(Converter.toHexString(data, 4));
			
			// getFloat reads the four bytes as an IEEE 754 single-precision value; for example,
			// bytes 40 80 00 00 give 4.0.
			ByteBuffer buf = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
			float value = buf.getFloat();
			
			sb.setLength(0);
			sb.append("GET_BATTERY_VOLTAGE, converted: ").append(String.format("%.2f", value));
			
			listener_.onBatteryVoltage(value);
			return;
		}
		
	}

	/**
	 * Handles events the device sends unprompted. Several pass byte 5 to the listener, the case ID
	 * reads byte 6, and power-off and the four GATT events carry no data.
	 */
	private static void dispatchNotification(byte[] packet, byte ocf,
			OnLorvevelMmiEventListener listener_) {

		if (-32 == ocf) {
			listener_.onBatteryLevel(packet[5]);
			return;
		}
		if (-31 == ocf) {
			listener_.onRightBatteryEvent(packet[5]);
			return;
		}
		if (-30 == ocf) {
			listener_.onCaseBatteryEvent(packet[5]);
			return;
		}
		if (-29 == ocf) {
			listener_.onDuomanBatteryEvent(packet[5]);
			return;
		}
		// Unlike the battery events, the value is taken from byte 6.
		if (-28 == ocf) {
			listener_.onCaseIdEvent(packet[6]);
			return;
		}
		if (-27 == ocf) {
			listener_.onVolume(packet[5]);
			return;
		}
		if (-23 == ocf) {
			listener_.onPowerOffEvent();
			return;
		}
		if (-59 == ocf) {
			// Byte 5 values 0, 1 and 2 select not paired, pairing and paired; any other value
			// falls through to the return with no callback.
			switch (packet[5]) {
			case 0x00:
				listener_.onTwsNotPaired();
				return;
			case 0x01:
				listener_.onTwsPairing();
				return;
			case 0x02:
				listener_.onTwsPaired();
				return;
			}
			return;
		}

		if (-58 == ocf) {
			listener_.onBleAdvGenResp(packet[5]);
			return;
		}

		if (-57 == ocf) {
			listener_.onNeckBatteryEvent(packet[5]);
			return;
		}

		// These four checks have no return, but their OCF values differ, so at most one of them
		// matches a packet.
		if (-56 == ocf) {
			listener_.onGattServiceInitBegin();
		}
		if (-55 == ocf) {
			listener_.onGattServiceInitFinal();
		}
		if (-54 == ocf) {
			listener_.onGattServiceInitBeginRight();
		}
		if (-53 == ocf) {
			listener_.onGattServiceInitFinalRight();
		}
	}

	/**
	 * Reports whether byte 4, the OGF position, is in the simple-response group as
	 * OGF.isSimpleResponse decides.
	 */
	public static boolean isSimpleGroup(byte[] packet) {
		byte ogf = packet[4];
		if (OGF.isSimpleResponse(ogf)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @return true, if the packet is a DSP resume packet
	 */
	private static boolean isResumePacket(byte[] packet) {
		// Only byte 3, the OCF position, is checked; the OGF plays no part.
		if (packet[3] == 0x11) {
			return true;
		}
		return false;
	}

	/**
	 * @return true, if the packet is a DSP suspend packet
	 */
	private static boolean isSuspendPacket(byte[] packet) {
		if (packet[3] == 0x10) {
			return true;
		}
		return false;
	}

	private static void dispatchMmiPacket(byte[] packet,
			OnLorvevelMmiEventListener listener_,
			OnOtaGetFwVersionListener listener_2) {

		// These fixed positions are read outside the try blocks, so a packet shorter than 6 bytes
		// throws here, not inside a dispatcher.
		byte ocf = packet[3];
		byte ogf = packet[4];
		byte resp = packet[5];

		StringBuilder sb = new StringBuilder();
		sb.append("ocf:").append(ocf).append(";ogf:").append(ogf)
				.append("; resp:").append(resp);

		/* dispatch notification */
		if (OGF.isNotification(ogf)) {
			// Any exception from a notification handler, such as an index past the end of a short
			// packet, is caught and dropped. The return that follows keeps the data and simple
			// groups from being tried.
			try {
				dispatchNotification(packet, ocf, listener_);
			} catch (Exception e) {
				e.getMessage();
			}
			return;
		}

		/* dispatch data response */
		if (OGF.isDataResponse(ogf)) {
			// No return follows, so if OGF.isSimpleResponse also accepts this OGF, the
			// simple-response dispatch runs as well.
			try {
				dispatchDataResponse(packet, ocf, listener_, listener_2);
			} catch (Exception e) {
				e.getMessage();
			}
		}

		/* dispatch simple response */
		if (OGF.isSimpleResponse(ogf)) {
			try {
				dispatchSimpleResponse(ocf, resp, listener_);
			} catch (Exception e) {
				e.getMessage();
			}
		}
	}

	/**
	 * Byte 5 gives the text length and is read as unsigned. The text is decoded with the platform
	 * default charset.
	 */
	private static String readText(byte[] packet) {
		/* byte 5 holds the text length, the text follows */
		int l = 0xff & packet[5];
		// For example, byte 5 of 0xC8 gives l = 200 and copies bytes 6 through 205; a packet too
		// short for that length makes arraycopy throw.
		byte[] data = new byte[l];
		System.arraycopy(packet, 6, data, 0, l);
		String msg = new String(data);
		return msg;
	}

	/**
	 * Suspend is tested before resume, and only packets that are neither reach the listeners. For
	 * those, a null listener_ drops the packet silently, and no broadcast is sent.
	 */
	public static void sendMmiBroadcast(Context context, byte[] mmiPacket,
			OnLorvevelMmiEventListener listener_,
			OnOtaGetFwVersionListener listener_2) {

		Intent broadcastIntent = null;
		String extra = null;
		boolean suspend = isSuspendPacket(mmiPacket);
		boolean resume = isResumePacket(mmiPacket);

		if (suspend) {
			broadcastIntent = new Intent("DSP_SUSPEND_PACKET");
			extra = "DSP_SUSPEND_RESP";
		} else {
			if (resume) {
				broadcastIntent = new Intent("DSP_RESUME_PACKET");
				// The resume broadcast puts the packet under the extra key ACTION_MMI_PACKET,
				// while suspend uses DSP_SUSPEND_RESP, so receivers must read the matching key.
				extra = "ACTION_MMI_PACKET";
			} else {
				if (listener_ != null) {
					dispatchMmiPacket(mmiPacket, listener_, listener_2);
				}
				return;
			}
		}
		broadcastIntent.putExtra(extra, mmiPacket);
		// setPackage limits delivery to receivers in this app's own package.
		broadcastIntent.setPackage(context.getPackageName());
		context.sendBroadcast(broadcastIntent);
	}

}
