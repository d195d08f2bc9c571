/*
 * Routes acknowledgements, events and device-state notifications of the customized feature
 * protocol into a lazily created LgeDeviceInfo and out to the registered LgeModelCallback list.
 * handleAckPacket turns known opcodes into small action codes for dispatchAckResult;
 * handleEventPacket decodes the micom version and the sub-typed 0x0A04 event, stores values and
 * then calls notifyState with a code saying which field changed. Serial number fragments are
 * joined across calls through pendingData, so they must arrive as start, loops, end in order.
 */
package com.lge.sdk.bbpro.feature;

import android.content.Context;

import com.lge.sdk.bbpro.core.transportlayer.AckPacket;
import com.lge.sdk.bbpro.core.transportlayer.TransportLayerPacket;
import com.lge.sdk.bbpro.customize.LgeDeviceInfo;
import com.lge.sdk.bbpro.customize.LgeModelCallback;
import com.lge.sdk.bbpro.internal.ModelClient;
import com.lge.sdk.core.logger.ZLogger;

public class CustomizedFeatureClient extends ModelClient<LgeModelCallback> {

    public byte[] pendingData;
    public LgeDeviceInfo deviceInfo;

    public CustomizedFeatureClient(Context context) {
        super(context);
    }

    /**
     * Creates the info object on first use so the setters below never act on null; later calls
     * return the same instance.
     */
    public LgeDeviceInfo getDeviceInfo() {
        if (this.deviceInfo == null) {
            this.deviceInfo = new LgeDeviceInfo();
        }
        return this.deviceInfo;
    }

    @Override
    public boolean handleAckPacket(AckPacket packet) {

        // Opcode 0x0308 maps to action 2, 0x0A03 to 3 and 0x0A04 to 1; any other opcode returns
        // false so the packet is left for other handlers.
        int cmd = packet.getOpcode();
        byte dataRst = packet.getStatus();
        int action = -1;

        switch (cmd) {
            case 0x0308:
                action = 2;
                break;
            case 0x0A03:
                action = 3;
                break;
            case 0x0A04:
                if (debugEnabled) ZLogger.debug(String.format("onCustomizedFeatureResponse: 0x%02X", dataRst));
                action = 1;
                break;
            default:
                return false;
        }

        dispatchAckResult(action, dataRst);
        return true;
    }

    @Override
    public boolean handleEventPacket(TransportLayerPacket packet) {

        short eventId = packet.getOpcode();
        byte[] payload = packet.getPayload();
        byte eventType = -1;

        switch (eventId) {
            case 0x0909:
                // The whole payload is stored as the version, then listeners get state 5.
                getDeviceInfo().setMicomVersion(payload);
                notifyState(5);
                return true;
            case 0x0A04:
                // An empty 0x0A04 event is consumed without any callback.
                if (payload == null || payload.length <= 0) {
                    return true;
                }
                // The first payload byte picks the sub-type; as a signed byte, values above 127
                // come out negative.
                eventType = payload[0];
                if (debugEnabled) ZLogger.debug(">> EVENT_CUSTOMIZED_FEATRUE, type=" + eventType);

                switch (eventType) {
                    case 1:
                        handleSerialPacket(payload);
                        return true;
                    case 2:
                        if (this.callbacks != null && this.callbacks.size() > 0) {
                            for (LgeModelCallback cb : this.callbacks) {
                                cb.onFeatureNotUsed();
                            }
                            return true;
                        } else if (debugEnabled) {
                            ZLogger.debug("no callback registed");
                        }
                        return true;
                    // Types 3, 4 and 5 store the second byte when present and notify states 2, 3
                    // and 4 even when that byte is missing.
                    case 3:
                        if (payload.length >= 2) {
                            getDeviceInfo().setDaValue(payload[1]);
                        }
                        notifyState(2);
                        return true;
                    case 4:
                        if (payload.length >= 2) {
                            getDeviceInfo().setDiValue(payload[1]);
                        }
                        notifyState(3);
                        return true;
                    case 5:
                        if (payload.length >= 2) {
                            getDeviceInfo().setDataBoxValue(payload[1]);
                        }
                        notifyState(4);
                        return true;
                    case 6:
                        // Status fields are filled only when at least 10 bytes arrived; bytes 1 to
                        // 5 are masked to 0–255, bytes 6, 8 and 9 stay signed, and byte 7 becomes
                        // a flag true only for 1. State 6 is notified either way.
                        if (payload.length >= 10) {
                            getDeviceStatus().setMonitorByte1(payload[1] & 0x00FF);
                            getDeviceStatus().setMonitorByte2(payload[2] & 0x00FF);

                            getDeviceStatus().setMonitorByte3(payload[3] & 0x00FF);
                            getDeviceStatus().setMonitorByte4(payload[4] & 0x00FF);

                            getDeviceStatus().setMonitorByte5(payload[5] & 0x00FF);
                            getDeviceStatus().setMonitorByte6(payload[6]);

                            getDeviceStatus().setMonitorFlag((payload[7] == 1));

                            getDeviceStatus().setMonitorByte8(payload[8]);
                            getDeviceStatus().setMonitorByte9(payload[9]);
                        }
                        notifyState(6);
                        return true;
                    default:
                        break;
                }
                break;
            default:
                return false;
        }


        // any other type: forward the payload without its type byte
        byte[] d = null;
        // Only a non-empty 0x0A04 payload reaches here. For {7, 0x10, 0x20} listeners get type 7
        // and {0x10, 0x20}; a one-byte payload gives them null data.
        if (payload.length - 1 > 0) {
            d = new byte[payload.length - 1];
            System.arraycopy(payload, 1, d, 0, d.length);
        }

        if (this.callbacks != null && this.callbacks.size() > 0) {
            for (LgeModelCallback cb : this.callbacks) {
                cb.onCustomizedFeatureEvent(eventType, d);
            }
        } else if (debugEnabled) {
            ZLogger.debug("no callback registed");
        }
        return true;
    }

    /**
     * Every listener receives the same shared LgeDeviceInfo instance along with the state code.
     */
    public final void notifyState(int state) {
        if (this.callbacks != null && this.callbacks.size() > 0) {
            for (LgeModelCallback cb : this.callbacks) {
                cb.onDeviceInfoChanged(state, getDeviceInfo());
            }
        } else {
            ZLogger.debug("no callback registed");
        }
    }

    public final void notifyData(byte[] data) {
        if (this.callbacks != null && this.callbacks.size() > 0) {
            for (LgeModelCallback cb : this.callbacks) {
                cb.onDataReceived(data);
            }
        } else {
            if (debugEnabled) ZLogger.debug("no callback registed");
        }
    }

    // Reassembles serial number data that may arrive in several fragments
    public final void handleSerialPacket(byte[] data) {
        // A fragment shorter than 4 bytes fails to parse and discards any partial data, so
        // reassembly must begin again.
        SerialNumberPacket packet = SerialNumberPacket.fromBytes(data);
        if (packet == null) {
            pendingData = null;
            return;
        }

        // For example {1,0,0x01,'A','B'} sets pending to AB, {1,1,0x02,'C'} makes ABC, and
        // {1,2,0x03,'D'} delivers ABCD and clears it. A loop or end fragment with nothing pending
        // uses its own payload alone; an unknown fragment type leaves pending data untouched.
        byte type = packet.getType();
        switch (type) {
            case SerialNumberPacket.TYPE_SINGLE:
                pendingData = null;
                notifyData(packet.getPayload());
                break;
            case SerialNumberPacket.TYPE_START:
                pendingData = packet.getPayload();
                break;
            case SerialNumberPacket.TYPE_LOOP:
                pendingData = packet.concatPayload(pendingData);
                break;
            case SerialNumberPacket.TYPE_END:
                notifyData(packet.concatPayload(pendingData));
                pendingData = null;
                break;
        }
    }

    @Override
    public boolean handleDeviceEvent(byte state, byte[] data) {
        byte type = 0;
        byte reserved = 0;

        // type comes from the second byte and stays 0 when the data has fewer than 2 bytes.
        if (data.length > 2) {
            type = data[1];
            reserved = data[2];
        } else if (data.length > 1) {
            type = data[1];
        }

        switch (state) {
            // The cast is needed because 0xA2 as an int is outside the byte range of the switch;
            // this state stores type as the feature state and notifies state 1, while other states
            // return false.
            case (byte) 0xA2:
                getDeviceInfo().setFeatureState(type);
                notifyState(1);
                break;
            default:
                return false;
        }
        return true;
    }
}
