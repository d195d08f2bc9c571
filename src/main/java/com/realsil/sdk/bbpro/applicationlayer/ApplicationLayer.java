/*
 * Connects the application to a Bluetooth transport and keeps the connected device's DeviceInfo up
 * to date. The constructor picks a GATT or SPP transport by mode and gives it a single
 * TransportLayerCallback. Acks, packets, connection changes and errors all arrive through that
 * callback. handleAck and handleEvent route these by opcode. Opcodes they do not handle go to one
 * of two handlers, chosen by whether the device's command version is below 1. Those handlers
 * update DeviceInfo and call notifyDeviceInfoChanged with a numeric change code, or forward to
 * ApplicationLayerCallback, and some acks send follow-up requests through sendPresetCommand. Every
 * outgoing command is built by CommandContract and sent through sendBytes, which uses the same
 * mode switch as the constructor.
 */
package com.realsil.sdk.bbpro.applicationlayer;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.text.TextUtils;

import com.realsil.sdk.bbpro.BaseBeeProManager;
import com.realsil.sdk.bbpro.core.protocol.CommandContract;
import com.realsil.sdk.bbpro.core.protocol.EventContract;
import com.realsil.sdk.bbpro.core.protocol.TtsProfile;
import com.realsil.sdk.bbpro.core.protocol.params.Parameters;
import com.realsil.sdk.bbpro.core.transportlayer.AckPacket;
import com.realsil.sdk.bbpro.core.transportlayer.SppTransportLayer;
import com.realsil.sdk.bbpro.core.transportlayer.TransportLayerCallback;
import com.realsil.sdk.bbpro.core.transportlayer.TransportLayerPacket;
import com.realsil.sdk.bbpro.internal.BbproUtils;
import com.realsil.sdk.bbpro.model.DeviceInfo;
import com.realsil.sdk.bbpro.model.DspParams;
import com.realsil.sdk.bbpro.model.EqIndex;
import com.realsil.sdk.bbpro.transportlayer.GattTransportLayer;
import com.realsil.sdk.bbpro.tts.TtsCallback;
import com.realsil.sdk.bbpro.tts.TtsManager;
import com.realsil.sdk.core.bluetooth.BluetoothHelper;
import com.realsil.sdk.core.logger.ZLogger;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ApplicationLayer extends BaseApplicationLayer {

    /**
     * Used only to obtain the TtsManager singleton in getTtsManager.
     */
    private Context context;
    /**
     * 2 selects GATT and 1 selects SPP. With any other value no transport is created, and
     * sendBytes and connectSocket return false.
     */
    private int transportMode;

    /**
     * Created lazily and bound to transportCallback when constructed. destroy closes it but does
     * not null the field.
     */
    private GattTransportLayer gattLayer;

    /**
     * Bit flags driven by acks: bit 1 by opcode 0x0207, bit 2 by 0x0600, bit 4 by 0x0B03. Status 0
     * sets a bit, status 1 or 2 clears it, and any other status leaves it alone. Example: 0x0000,
     * then a successful 0x0207 ack gives 0x0001, a successful 0x0600 ack gives 0x0003, and a
     * 0x0207 ack with status 2 gives 0x0002.
     */
    private int functionIndicator = 0;
    /**
     * Holds EQ report data collected from the first fragment up to the last one. It is reset to
     * null when a packet fails to parse, after the last fragment and on a single-packet report.
     */
    private byte[] pendingBytes;
    /**
     * Obtained from the SPP singleton, so other users may share it. Only this instance's callback
     * is registered and unregistered here.
     */
    private SppTransportLayer sppLayer;

    private TtsManager ttsManager = null;

    /**
     * The one listener handed to whichever transport is active. Each override calls super first
     * and then dispatches into this class.
     */
    private TransportLayerCallback transportCallback = new TransportLayerCallback() {

        @Override
        public void onAckReceived(AckPacket packet) {
            super.onAckReceived(packet);
            handleAck(packet);
        }

        @Override
        public void onConnectionStateChanged(BluetoothDevice device, boolean state, int newState) {
            super.onConnectionStateChanged(device, state, newState);
            // Only a true state with a nonzero newState counts as connected. Every other
            // combination is handled as a disconnect.
            if (state && newState != 0) {
                // A localized name already stored from an EVENT_REPORT_NAME packet is kept. The
                // Bluetooth device name fills it only when it is empty.
                if (TextUtils.isEmpty(getDeviceInfo().getLocalizedName())) {
                    getDeviceInfo().setLocalizedName(device.getName());
                }
            } else {
                // TTS is aborted first. A fresh DeviceInfo then replaces the old one, so no values
                // from the previous device carry over to isReady or the next connection.
                closePassive();
                deviceInfo = new DeviceInfo();
            }
            // Called after the local state is updated, so the listener already sees the new or
            // reset DeviceInfo. This layer is passed along as well.
            if (callback != null) {
                callback.onConnectionStateChanged(device, ApplicationLayer.this, state, newState);
            } else {
                ZLogger.warn("no callback registed");
            }
        }

        @Override
        public void onDataReceived(TransportLayerPacket packet) {
            super.onDataReceived(packet);
            // 上报所有Event
            handleEvent(packet);
        }

        @Override
        public void onError(int errno) {
            super.onError(errno);
            // 上报异常
            if (callback != null) {
                callback.onError(errno);
            } else {
                ZLogger.warn("no callback registed");
            }
        }
    };

    /**
     * Registered on the TtsManager in getTtsManager. It overrides nothing, so TtsCallback's own
     * defaults apply.
     */
    private TtsCallback ttsCallback = new TtsCallback() {

    };

    /**
     * The callback is stored before the transport is created, and the transport is created here
     * rather than on first send. This means transportCallback is attached before connectSocket can
     * be called.
     */
    public ApplicationLayer(
            Context context,
            int transportMode,
            ApplicationLayerCallback callback) {
        this.callback = callback;
        this.context = context;
        this.transportMode = transportMode;
        // 2: GATT, 1: SPP
        if (transportMode == 2) {
            getGattTransportLayer();
        } else if (transportMode == 1) {
            getSppTransportLayer();
        }
        getTtsManager();
    }

    /**
     * Runs on a disconnect reported by the transport. It only aborts TTS and does not touch the
     * transports.
     */
    private void closePassive() {
        ZLogger.debug("closePassive");
        getTtsManager().abortTts();
    }

    /**
     * Lazy getter. The GATT layer takes the callback in its constructor, so no separate
     * registration is needed.
     */
    private GattTransportLayer getGattTransportLayer() {
        if (gattLayer == null) {
            gattLayer = new GattTransportLayer(transportCallback);
        }
        return gattLayer;
    }

    /**
     * Registers the callback only when the field is null. After destroy nulls the field, the next
     * call fetches the singleton and registers again.
     */
    private SppTransportLayer getSppTransportLayer() {
        if (sppLayer == null) {
            sppLayer = SppTransportLayer.getInstance();
            sppLayer.registerCallback(transportCallback);
        }
        return sppLayer;
    }

    /**
     * setCallback runs only the first time this instance fetches the manager.
     */
    private TtsManager getTtsManager() {
        if (ttsManager == null) {
            ttsManager = TtsManager.getInstance(context);
            ttsManager.setCallback(ttsCallback);
        }
        return ttsManager;
    }

    /**
     * Rebuilds an EQ report that may arrive in fragments. Type 1 starts the buffer, type 2 merges
     * into it, and type 3 merges and reports. Type -1 reports a complete packet on its own, and
     * any other type leaves the buffer unchanged. For example, a sequence of first, middle and
     * last fragments reports mergeData applied across all three, tagged with the EQ type of the
     * last fragment.
     */
    private void handleAudioEqPacket(final byte[] data) {
        AudioEqPacket audioEqPacket = AudioEqPacket.parse(data);
        if (audioEqPacket == null) {
            // A packet that cannot be parsed drops any partial data, so the next sequence starts
            // clean.
            pendingBytes = null;
            return;
        }
        switch (audioEqPacket.getPacketType()) {
            // first fragment
            case 1:
                pendingBytes = audioEqPacket.getData();
                break;
            // middle fragment
            case 2:
                pendingBytes = audioEqPacket.mergeData(pendingBytes);
                break;
            // last fragment
            case 3:
                if (callback != null) {
                    callback.onAudioEqReported(audioEqPacket.getEqType(), audioEqPacket.mergeData(pendingBytes));
                } else {
                    ZLogger.warn("no callback registed");
                }
                // Cleared after reporting, so the next report cannot merge with data from this
                // one.
                pendingBytes = null;
                break;
            // complete data in a single packet
            case -1:
                // A complete packet discards any unfinished fragment sequence.
                pendingBytes = null;
                if (callback != null) {
                    callback.onAudioEqReported(audioEqPacket.getEqType(), audioEqPacket.getData());
                } else {
                    ZLogger.warn("no callback registed");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Five opcodes are handled here directly. Every other ack is routed by command version: below
     * 1 goes to handleEqSettingAck, otherwise to handleDspAck. That version is set only by event
     * 0x0011 or by a failed CMD_INFO_REQ ack; until then it is whatever a new DeviceInfo holds.
     */
    private void handleAck(AckPacket ackPacket) {
        int cmdId = ackPacket.getOpcode();
        byte status = ackPacket.getStatus();
        switch (cmdId) {
            case 0x000B:
                ZLogger.debug("");
                // Routing of the 0x000B ack depends on the TtsManager state. In state 0x0101 it
                // goes to the application. In states 0x0202, 0x0203 and 0x0204 TtsManager consumes
                // the status. In any other state it is only traced.
                if (getTtsManager().getState() == 0x0101) {
                    // 收到ACK后处理流程
                    if (callback != null) {
                        callback.onAckReceived(cmdId, status);
                    } else {
                        ZLogger.warn("no callback registed");
                    }
                } else if (getTtsManager().getState() == 0x0202
                        || getTtsManager().getState() == 0x0203
                        || getTtsManager().getState() == 0x0204) {
                    getTtsManager().onAckStatus(status);
                } else {
                    ZLogger.trace(true, String.format("ignore ack when state：0x%04X", getTtsManager().getState()));
                }
                break;
            case 0x000C:
                ZLogger.debug("ACK-CMD_INFO_REQ");
                // A failed CMD_INFO_REQ is treated as command version 0 with TTS flow mechanism 0,
                // the same result as event 0x0011 reporting version 0, and it sends the same
                // change code 13. A successful status changes nothing here; the version is set
                // later by event 0x0011.
                if (status != 0) {
                    ZLogger.i("CMD_INFO_REQ not supported, cmdVersion=0");
                    getDeviceInfo().setCmdVersion(0);
                    getTtsManager().setFlowMechanism(0);
                    notifyDeviceInfoChanged(13);
                }
                if (callback != null) {
                    callback.onAckReceived(cmdId, status);
                } else {
                    ZLogger.warn("no callback registed");
                }
                break;
            case 0x0207:
                ZLogger.debug("ACK-CMD_DSP_GET_AUDIO_EQ_SETTING_IDX");

                if (status == 2
                        || status == 1) {
                    // clear flag
                    if ((functionIndicator & 1) == 1) {
                        functionIndicator = functionIndicator ^ 1;
                    }
                } else if (status == 0) {
                    // set flag
                    if ((functionIndicator & 1) != 1) {
                        functionIndicator = functionIndicator | 1;
                    }
                }
                ZLogger.e(String.format("funcationIndicator= 0x%04X", functionIndicator));

                if (callback != null) {
                    callback.onAckReceived(cmdId, status);
                } else {
                    ZLogger.warn("no callback registed");
                }
                break;
            case 0x0B03:
                ZLogger.debug("ACK-CMD_MOTOR_GET_STATUS");
                // Same status rules as for 0x0207, applied to bit 4.
                if (status == 2
                        || status == 1) {
                    // clear flag
                    if ((functionIndicator & 4) == 4) {
                        functionIndicator = functionIndicator ^ 4;
                    }
                } else if (status == 0) {
                    // set flag
                    if ((functionIndicator & 4) != 4) {
                        functionIndicator = functionIndicator | 4;
                    }
                }
                ZLogger.e(String.format("funcationIndicator= 0x%04X", functionIndicator));

                if (callback != null) {
                    callback.onAckReceived(cmdId, status);
                } else {
                    ZLogger.warn("no callback registed");
                }
                break;
            case 0x0600:
                ZLogger.debug("ACK-CMD_OTA_GET_DEVICE_INFO");
                // Same status rules again, applied to bit 2.
                if (status == 2
                        || status == 1) {
                    // clear flag
                    if ((functionIndicator & 2) == 2) {
                        functionIndicator = functionIndicator ^ 2;
                    }
                } else if (status == 0) {
                    // set flag
                    if ((functionIndicator & 2) != 2) {
                        functionIndicator = functionIndicator | 2;
                    }
                }
                ZLogger.e(String.format("funcationIndicator= 0x%04X", functionIndicator));

                if (callback != null) {
                    callback.onAckReceived(cmdId, status);
                } else {
                    ZLogger.warn("no callback registed");
                }
                break;
            default:
                // The command version at the moment the ack arrives chooses the handler, so the
                // same opcode can be treated differently before and after event 0x0011.
                if (getDeviceInfo().getCmdVersion() < 1) {
                    handleEqSettingAck(ackPacket);
                } else {
                    handleDspAck(ackPacket);
                }
                break;
        }

    }

    /**
     * Used when the command version is below 1, and every ack is forwarded to the application. An
     * ack for 0x0208 also sends preset 10 (opcode 0x0207) to read the EQ setting index back. The
     * ack for that request then updates bit 1 of functionIndicator in handleAck.
     */
    private void handleEqSettingAck(AckPacket ackPacket) {
        int cmdId = ackPacket.getOpcode();
        byte status = ackPacket.getStatus();
            switch (cmdId) {
                case 0x0208:
                    ZLogger.debug("ACK-CMD_DSP_SET_AUDIO_EQ_SETTING_IDX");
                    if (callback != null) {
                        callback.onAckReceived(cmdId, status);
                    } else {
                        ZLogger.warn("no callback registed");
                    }
                    // The follow-up request is sent whatever the status was, after the application
                    // has seen the ack.
                    sendPresetCommand(10);
                    break;
                default:
                    if (callback != null) {
                        callback.onAckReceived(cmdId, status);
                    } else {
                        ZLogger.warn("no callback registed");
                    }
                    break;
            }
    }

    /**
     * Used when the command version is 1 or higher. Acks for 0x0201, 0x0202 and 0x0205 are not
     * forwarded to the application. On success they request further device data: the localized
     * name (preset 2) or the LE address (preset 4). On failure they send change code 14.
     */
    private void handleDspAck(AckPacket ackPacket) {
        int cmdId = ackPacket.getOpcode();
        byte status = ackPacket.getStatus();
            switch (cmdId) {
                case 0x0201:
                case 0x0202:
                    if (status == 0) {
                        sendPresetCommand(2);
                    } else {
                        notifyDeviceInfoChanged(14);
                    }
                    break;
                case 0x0205:
                    if (status == 0) {
                        sendPresetCommand(4);
                    } else {
                        notifyDeviceInfoChanged(14);
                    }
                    break;
                default:
                    if (callback != null) {
                        callback.onAckReceived(cmdId, status);
                    } else {
                        ZLogger.warn("no callback registed");
                    }
                    break;
            }
    }

    /**
     * Handles events with fixed opcodes first. Most cases are gated by a BaseBeeProManager feature
     * flag, and an unsupported feature is only logged. Some cases read packet.getParameters() and
     * others packet.getPayload(), and each case must keep reading the one it uses now. Opcodes not
     * listed here go to handleDspEvent or handleAudioEqEvent depending on the command version, and
     * those two give opcode 0x0201 different meanings.
     */
    private void handleEvent(TransportLayerPacket packet) {
        int eventId = packet.getOpcode();
        byte[] extendedData = packet.getParameters();
        byte[] payload = packet.getPayload();
        switch (eventId) {
            case 0x0005:
                if (BaseBeeProManager.getInstance().isTtsSupported()) {
                    ZLogger.verbose(true, "EVENT_CALLER_ID");
                    // 来电信息
                    getTtsManager().onCallerIdReceived(extendedData);
                } else {
                    ZLogger.verbose(true, "not supported TTS module");
                }
                break;
            case 0x0011: {
                int cmdVersionTmp;
                // the version is only taken when the first two bytes are zero
                if (extendedData != null && extendedData.length >= 4
                        && extendedData[0] == 0x00 && extendedData[1] == 0x00) {
                    cmdVersionTmp = (((int) extendedData[3] & 0xFF) << 8 | ((int) extendedData[2] & 0xFF))
                            & 0xFFFF;
                } else {
                    cmdVersionTmp = 0;
                }

                ZLogger.i("cmdVersion=" + cmdVersionTmp);
                getDeviceInfo().setCmdVersion(cmdVersionTmp);

                // Version 0 selects flow mechanism 0 and any other version selects 1. Change code
                // 13 is sent in both cases.
                if (cmdVersionTmp == 0) {
                    getTtsManager().setFlowMechanism(0);
                } else {
                    getTtsManager().setFlowMechanism(1);
                }
                notifyDeviceInfoChanged(13);
                break;
            }
            case 0x000E:
                if (BaseBeeProManager.getInstance().isTtsSupported()) {
                    ZLogger.verbose(true, ">> EVENT_REQ_TTS_ACTION");
                    getTtsManager().handleCommand(extendedData);
                } else {
                    ZLogger.verbose(true, "not supported TTS module");
                }
                break;
            case 0x000F:
                if (BaseBeeProManager.getInstance().isTtsSupported()) {
                    ZLogger.verbose(true, ">> EVENT_RESUME_TTS");
                    // Resumes only when TtsProfile.Resume accepts the payload; otherwise the event
                    // is ignored.
                    if (TtsProfile.Resume.shouldResume(payload)) {
                        getTtsManager().resume();
                    }
                } else {
                    ZLogger.verbose(true, "not supported TTS module");
                }
                break;
            case 0x0104:
                if (BaseBeeProManager.getInstance().isOtaSupported()) {
                    ZLogger.verbose(true, ">> EVENT_LE_ADDR");

                    // The parameters are formatted as a Bluetooth address, stored as the LE
                    // address and announced with change code 4.
                    String address = BluetoothHelper.formatAddress(extendedData);
                    getDeviceInfo().setLeAddress(address);
                    notifyDeviceInfoChanged(4);
                } else {
                    ZLogger.verbose(true, "not supported ota module");
                }
                break;
            case 0x0600:
                // Gated by the function flag. The raw parameters are forwarded unparsed.
                if (BaseBeeProManager.getInstance().isFunctionSupported()) {
                    ZLogger.verbose(true, ">> EVENT_OTA_GET_DEVICE_INFO");
                    if (callback != null) {
                        callback.onOtaDeviceInfoReported(extendedData);
                    } else {
                        ZLogger.warn("no callback registed");
                    }
                } else {
                    ZLogger.verbose(true, "not supported ota module");
                }
                break;
            case 0x0017:
                ZLogger.verbose(true, ">> EVENT_REPORT_PROMPT_LANGUAGE");
                // If parsing fails, DeviceInfo is left unchanged. The language id is decoded with
                // the current command version. sendPromptLanguage encodes with the same version,
                // so both directions use the same mapping.
                final EventContract.ReportPromptLan reportPromptLanguageEvent = EventContract.ReportPromptLan.parse(payload);
                if (reportPromptLanguageEvent != null) {
                    ZLogger.debug(reportPromptLanguageEvent.toString());
                    byte langId = BbproUtils.decodeLanguage(getDeviceInfo().getCmdVersion(), reportPromptLanguageEvent.getLanguage());
                    getDeviceInfo().setPromptLanguage(reportPromptLanguageEvent.getLanguage());
                    getDeviceInfo().setSupportedPromptLanguages(reportPromptLanguageEvent.getSupportedLanguages());
                    getDeviceInfo().setPromptLanguageId(langId);
                    notifyDeviceInfoChanged(1);
                }
                break;
            case 0x0018:
                if (BaseBeeProManager.getInstance().isFunctionSupported()) {
                    ZLogger.verbose(true, ">> EVENT_REPORT_NAME");
                    final EventContract.ReportName reportName = EventContract.ReportName.parse(payload);
                    if (reportName != null) {
                        byte type = reportName.type;
                        byte[] rawName = reportName.nameData;
                        String name = null;
                        if (rawName != null) {
                            // Decoded as UTF-8 and trimmed. If nameData is null, the name stays
                            // null and that null is still stored for type 0 or 1.
                            name = new String(rawName, 0, rawName.length, StandardCharsets.UTF_8);
                            ZLogger.e("name=" + name);
                            name = name.trim();
                        }
                        ZLogger.debug("type=" + type + "， name=" + name);

                        // Type 0 sets the product name (code 3) and type 1 the localized name
                        // (code 2). Other types are parsed and then ignored.
                        if (type == 0) {
                            getDeviceInfo().setProductName(name);
                            notifyDeviceInfoChanged(3);
                        } else if (type == 1) {
                            getDeviceInfo().setLocalizedName(name);
                            notifyDeviceInfoChanged(2);
                        }
                    }
                } else {
                    ZLogger.verbose(true, "not supported function module");
                }
                break;
            case 0x0019:
                if (BaseBeeProManager.getInstance().isFunctionSupported()) {
                    ZLogger.verbose(true, ">> EVENT_REPORT_STATUS");
                    // Byte 0 selects the status and bytes 1 and 2 supply values, which default to
                    // 0 when missing. Example: 02 01 03 sets ANC mode 1 and level 3 with code 7. A
                    // lone 01 sets mic mode 0.
                    if (extendedData != null && extendedData.length > 0) {
                        byte statusIndex = extendedData[0];
                        byte value = 0;
                        byte value1 = 0;
                        if (extendedData.length > 2) {
                            value = extendedData[1];
                            value1 = extendedData[2];
                        } else if (extendedData.length > 1) {
                            value = extendedData[1];
                        }
                        switch (statusIndex) {
                            case 0:
                                getDeviceInfo().setDeviceNameStatus(value);
                                notifyDeviceInfoChanged(5);
                                break;
                            case 1:
                                getDeviceInfo().setMicMode(value);
                                notifyDeviceInfoChanged(6);
                                break;
                            case 2:
                                // Masking keeps bytes above 127 positive, so 0xC8 is stored as 200
                                // rather than -56.
                                getDeviceInfo().setAncMode(value & 0xFF);
                                getDeviceInfo().setAncLevel(value1 & 0xFF);
                                notifyDeviceInfoChanged(7);
                                break;
                            case 3:
                                getDeviceInfo().setButtonKeyStatus(value);
                                notifyDeviceInfoChanged(8);
                                break;
                            default:
                                ZLogger.verbose(true, String.format("statusIndex=0x%02x", statusIndex));
                                break;
                        }
                    }
                } else {
                    ZLogger.verbose(true, "not supported function module");
                }
                break;
            case 0x0B00:
                if (BaseBeeProManager.getInstance().isFunctionSupported()) {
                    ZLogger.verbose(true, ">> EVENT_REPORT_MOTOR_STATUS");
                    if (extendedData != null && extendedData.length > 0) {
                        if (callback != null) {
                            // Only a first byte of exactly 1 counts as true; every other value
                            // reports false.
                            callback.onMotorStatusReported(extendedData[0] == 1);
                        } else {
                            ZLogger.warn("no callback registed");
                        }
                    }
                } else {
                    ZLogger.verbose(true, "not supported function module");
                }
                break;
            case 0x0B01:
                if (BaseBeeProManager.getInstance().isFunctionSupported()) {
                    ZLogger.verbose(true, ">> EVENT_REPORT_MOTOR_VIBRATION_STATUS");
                    if (extendedData != null && extendedData.length > 0) {
                        if (callback != null) {
                            callback.onMotorVibrationStatusReported(extendedData[0] == 0x01);
                        } else {
                            ZLogger.warn("no callback registed");
                        }
                    }
                } else {
                    ZLogger.verbose(true, "not supported function module");
                }
                break;
            case 0x0B02:
                if (BaseBeeProManager.getInstance().isFunctionSupported()) {
                    ZLogger.verbose(true, ">> EVENT_REPORT_MOTOR_MODE_PARAMETERS");
                    // Needs at least five bytes: two little-endian 16-bit values from bytes 0-1
                    // and 2-3, then an unsigned byte 4. Example: 10 00 1E 00 05 reports 16, 30 and
                    // 5.
                    if (extendedData != null && extendedData.length > 4) {
                        if (callback != null) {
                            callback.onMotorModeParametersReported((((((int) extendedData[1] & 0xFF) << 8) | ((int) extendedData[0] & 0xFF))
                                            & 0xFFFF),
                                    (((((int) extendedData[3] & 0xFF) << 8) | ((int) extendedData[2] & 0xFF))
                                            & 0xFFFF),
                                    extendedData[4] & 0xFF);
                        } else {
                            ZLogger.warn("no callback registed");
                        }
                    }
                } else {
                    ZLogger.verbose(true, "not supported function module");
                }
                break;
            // These five opcodes are forwarded with only the event id; any parameters are not
            // passed on.
            case 0x0C00:
            case 0x0C01:
            case 0x0C02:
            case 0x0C03:
            case 0x0C04:
                if (BaseBeeProManager.getInstance().isFunctionSupported()) {
                    ZLogger.verbose(true, ">> onToneAndTalkKeyEventReport" + eventId);
                    if (callback != null) {
                        callback.onKeyEventReported(eventId);
                    } else {
                        ZLogger.warn("no callback registed");
                    }
                } else {
                    ZLogger.verbose(true, "not supported function module");
                }
                break;
            case 0x0C05:
                // Unlike the key events above, this case checks no feature flag. It stores the
                // first parameter byte as the talk key status with code 9.
                ZLogger.verbose(true, ">> onToneAndTalkKeyEventReport" + eventId);
                if (extendedData != null && extendedData.length > 0) {
                    getDeviceInfo().setTalkKeyStatus(extendedData[0]);
                    notifyDeviceInfoChanged(9);
                }
                break;
            default:
                // Chosen by the current command version, just like the ack fallback in handleAck.
                if (getDeviceInfo().getCmdVersion() < 1) {
                    handleDspEvent(packet);
                } else {
                    handleAudioEqEvent(packet);
                }
                break;
        }
    }

    /**
     * Used when the command version is below 1. Here opcode 0x0201 is the DSP status and 0x0205
     * the EQ setting index. Unlisted events go to the application with their parameters.
     */
    private void handleDspEvent(TransportLayerPacket packet) {
        int eventId = packet.getOpcode();
        byte[] eventParams = packet.getParameters();
        byte[] extendedData = packet.getPayload();
        switch (eventId) {
            case 0x0201:
                if (BaseBeeProManager.getInstance().isEqSupported()) {
                    // Empty or missing parameters end the case quietly, without logging.
                    if (eventParams == null || eventParams.length <= 0) {
                        break;
                    }

                    ZLogger.trace(true, ">> EVENT_DSP_STATUS");
                    getDeviceInfo().setDspStatus(eventParams[0]);
                    notifyDeviceInfoChanged(10);
                } else {
                    ZLogger.verbose(true, "not supported function module");
                }
                break;
            case 0x0203:
                // The length check comes before the feature check, so short packets are dropped
                // without any log. Two unsigned bytes are followed by four little-endian 32-bit
                // ints at offsets 2, 6, 10 and 14. The top byte of each int is not masked, so a
                // value with its high bit set reads as negative. Example: bytes 2-5 as 10 27 00 00
                // give 10000.
                if (eventParams != null && eventParams.length > 18) {
                    if (BaseBeeProManager.getInstance().isFunctionSupported()) {
                        ZLogger.trace(true, ">> EVENT_DSP_REPORT_PARAM");
                        int aapIndicator = (eventParams[0] & 0x000000FF);
                        int settingParamKeyIndicator = (eventParams[1] & 0x000000FF);
                        // little-endian 32-bit values
                        int touchParameter = (eventParams[5] << 24 | (eventParams[4] & 0xFF) << 16 | (eventParams[3] & 0xFF) << 8 | eventParams[2] & 0x000000FF) & 0xFFFFFFFF;
                        int aapParameterPause = (eventParams[9] << 24 | (eventParams[8] & 0xFF) << 16 | (eventParams[7] & 0xFF) << 8 | eventParams[6] & 0x000000FF) & 0xFFFFFFFF;
                        int aapParameterParkingCongestion = (eventParams[13] << 24 | (eventParams[12] & 0xFF) << 16 | (eventParams[11] & 0xFF) << 8 | eventParams[10] & 0x000000FF) & 0xFFFFFFFF;
                        int aapParameterTransparency = (eventParams[17] << 24 | (eventParams[16] & 0xFF) << 16 | (eventParams[15] & 0xFF) << 8 | eventParams[14] & 0x000000FF) & 0xFFFFFFFF;
                        DspParams dspParams = new DspParams(aapIndicator, settingParamKeyIndicator, touchParameter, aapParameterPause, aapParameterParkingCongestion, aapParameterTransparency);
                        getDeviceInfo().setDspParams(dspParams);
                        notifyDeviceInfoChanged(11);
                    } else {
                        ZLogger.verbose(true, "not supported function module");
                    }
                }
                break;
            case 0x0204:
                if (BaseBeeProManager.getInstance().isEqSupported()) {
                    ZLogger.trace(true, ">> EVENT_DSP_REPORT_AUDIO_EQ");
                    // The raw parameters go to fragment reassembly, and the finished report
                    // reaches the application through onAudioEqReported.
                    handleAudioEqPacket(eventParams);
                } else {
                    ZLogger.verbose(true, "not supported eq module");
                }
                break;
            case 0x0205:
                if (BaseBeeProManager.getInstance().isEqSupported()) {
                    ZLogger.verbose(true, ">> EVENT_DSP_REPORT_AUDIO_SETTING_EQ_IDX");
                    // Parses the payload, not the parameters. If parsing fails, the stored index
                    // and supported list are left unchanged.
                    EventContract.AudioEqSettingIndex audioEqSettingIndexEvent = EventContract.AudioEqSettingIndex.parse(
                            extendedData);
                    if (audioEqSettingIndexEvent != null) {
                        ZLogger.e(audioEqSettingIndexEvent.toString());
                        getDeviceInfo().setCurrentEqSettingIndex(audioEqSettingIndexEvent.currentIndex);
                        getDeviceInfo().setSupportedEqSettingIndexes(audioEqSettingIndexEvent.supportedIndexes);
                        notifyDeviceInfoChanged(12);
                    }
                } else {
                    ZLogger.verbose(true, "not supported eq module");
                }
                break;
            default:
                if (callback != null) {
                    callback.onEventReported(eventId, eventParams);
                } else {
                    ZLogger.warn("no callback registed");
                }
                break;
        }
    }

    /**
     * Used when the command version is 1 or higher. Events 0x0200, 0x0201 and 0x0202 all keep the
     * EQ data in DeviceInfo, and the last two send change code 12.
     */
    private void handleAudioEqEvent(TransportLayerPacket packet) {
        packet.getPayload();
        int eventId = packet.getOpcode();
        byte[] extendedData = packet.getParameters();
        switch (eventId) {
            case 0x0200:
                ZLogger.trace(true, ">> EVENT_AUDIO_EQ_QUERY");
                // Query type 0 reports the EQ enable state with code 14. Type 1 reports the EQ
                // count, and any stored index or list entries at or beyond that count are dropped.
                // Example: count 3 with stored index 4 resets the index to 0, and a list with
                // indexes 0, 2 and 5 keeps 0 and 2. Comparisons use signed bytes.
                if (extendedData != null && extendedData.length >= 2) {
                    byte queryType = extendedData[0];
                    byte queryValue = extendedData[1];
                    if (queryType == 0x00) {
                        getDeviceInfo().setAudioEqEnableState(queryValue);
                        notifyDeviceInfoChanged(14);
                    } else if (queryType == 0x01) {
                        getDeviceInfo().setAudioEqCount(queryValue);
                        if (getDeviceInfo().getAudioEqIndex() >= queryValue) {
                            getDeviceInfo().setAudioEqIndex((byte) 0);
                        }
                        // A new list is built and stored; the old list is not filtered in place.
                        List<EqIndex> list = new ArrayList<>();
                        List<EqIndex> list1 = getDeviceInfo().getEqIndexList();
                        if (list1 != null && list1.size() > 0) {
                            for (EqIndex eqIndex : list1) {
                                if (eqIndex.index < queryValue) {
                                    list.add(eqIndex);
                                }
                            }
                        }
                        getDeviceInfo().setEqIndexList(list);
                        notifyDeviceInfoChanged(12);
                    } else {
                        ZLogger.e(String.format(Locale.US, "Unknown query type: 0x%02X", queryType));
                    }
                }
                break;
            case 0x0201:
                ZLogger.trace(true, ">> EVENT_AUDIO_EQ_PARAM_REPORT");
                // Removing and then adding replaces the existing entry with the newly parsed one
                // and moves it to the end. EqIndex's equals decides which entry counts as the
                // same. The list from getEqIndexList is changed directly and then set back.
                EqIndex eqIndex = EqIndex.parse(extendedData);
                if (eqIndex != null) {
                    List<EqIndex> list = getDeviceInfo().getEqIndexList();
                    list.remove(eqIndex);
                    list.add(eqIndex);
                    ZLogger.debug(eqIndex.toString());
                    getDeviceInfo().setEqIndexList(list);
                    notifyDeviceInfoChanged(12);
                }
                break;
            case 0x0202:
                ZLogger.trace(true, ">> EVENT_AUDIO_EQ_INDEX_REPORT");
                // Only the first byte is used, as the current EQ index.
                if (extendedData != null && extendedData.length >= 0x01) {
                    getDeviceInfo().setAudioEqIndex(extendedData[0]);
                    notifyDeviceInfoChanged(12);
                }
                break;
            default:
                if (callback != null) {
                    callback.onEventReported(eventId, extendedData);
                } else {
                    ZLogger.warn("no callback registed");
                }
                break;
        }
    }

    /**
     * Maps ids 1 to 13 to fixed requests, for example 2 for the localized name, 4 for the LE
     * address and 10 for opcode 0x0207. Any other id returns false and sends nothing. The log
     * shows the preset id, not the opcode.
     */
    public boolean sendPresetCommand(int presetCmd) {
        byte[] cmd = null;
        switch (presetCmd) {
            case 1:
                cmd = CommandContract.createPromptLanguageCommand((byte) 0);
                break;
            case 2:
                cmd = CommandContract.createGetLocalizedNameCommand();
                break;
            case 3:
                cmd = CommandContract.createGetProductNameCommand();
                break;
            case 4:
                cmd = CommandContract.createGetLeAddressCommand();
                break;
            case 5:
                cmd = CommandContract.createCommand((short) 0x0105);
                break;
            case 6:
                cmd = CommandContract.createCommand((short) 0x0B07);
                break;
            case 7:
                cmd = CommandContract.createCommand((short) 0x0203);
                break;
            case 8:
                cmd = CommandContract.createCommand((short) 0x0015);
                break;
            case 9:
                cmd = CommandContract.createCommand((short) 0x0205);
                break;
            case 10:
                cmd = CommandContract.createCommand((short) 0x0207);
                break;
            case 11:
                cmd = CommandContract.createCommand((short) 0x0B03);
                break;
            case 12:
                cmd = CommandContract.createCommand((short) 0x0600);
                break;
            case 13:
                cmd = CommandContract.createCommand((short) 0x0C01);
                break;
            default:
                return false;
        }
        // If a CommandContract factory returns null, nothing is sent and false is returned.
        if (cmd != null) {
            ZLogger.debug(String.format("command=: 0x%02X", presetCmd));
            return sendBytes(cmd);
        }
        return false;
    }

    /**
     * Every command in this class goes through here, and the result is the transport's sendData
     * result. The getters create a layer on demand. So after destroy, an SPP send fetches the
     * singleton again and registers transportCallback once more.
     */
    public boolean sendBytes(byte[] cmd) {
        if (transportMode == 2) {
            return getGattTransportLayer().sendData(cmd);
        } else if (transportMode == 1) {
            return getSppTransportLayer().sendData(cmd);
        }
        return false;
    }

    /**
     * Only the low 8 bits of the int are sent, so 0x1FF goes out as 0xFF.
     */
    public boolean sendSingleByteCommand(int command) {
        byte cmd = (byte) command;
        byte[] payload = new byte[]{cmd};
        byte[] data = CommandContract.createParamsCommand((short) 0x0008, payload);
        return sendBytes(data);
    }

    /**
     * Uses opcode 0x0208. When the command version is below 1, its ack triggers a read-back of the
     * EQ setting index in handleEqSettingAck.
     */
    public boolean sendEqSaveCommand(int command) {
        return sendBytes(CommandContract.createParamsCommand((short) 0x0208, new byte[]{(byte) command}));
    }

    public boolean sendEqCommand(byte eqIndex, byte[] payload) {
        return sendBytes(CommandContract.createAudioEqCommand(eqIndex, payload));
    }

    public boolean sendEqQuery(byte queryType) {
        return sendBytes(CommandContract.createEqQueryCommand(queryType));
    }

    public boolean sendExtendedCommand(byte paramIndex, byte[] value) {
        return sendBytes(CommandContract.createExtendedCommand(paramIndex, value));
    }

    /**
     * The id is encoded with the current command version, the reverse of the decode in the 0x0017
     * event. The wire byte for the same id can therefore change once event 0x0011 arrives.
     */
    public boolean sendPromptLanguage(byte id) {
        return sendBytes(CommandContract.createByteCommand(
                (short) 0x0016,
                BbproUtils.encodeLanguage(getDeviceInfo().getCmdVersion(), id)));
    }

    public boolean sendSwitchCommand(byte parameterIndex) {
        return sendBytes(CommandContract.createSwitchCommand(parameterIndex));
    }

    /**
     * Opcode 0x0C00 with the id as its only parameter byte.
     */
    public boolean sendTalkKeyAction(byte id) {
        return sendBytes(CommandContract.createParamsCommand(
                (short) 0x0C00,
                new byte[]{id}));
    }

    /**
     * Only passes the state to TtsManager; the return value is always 0.
     */
    public int updateTtsState(byte state) {
        getTtsManager().setSendType(state);
        return 0;
    }

    public boolean sendMotorModeCommand(int inHour, int inMinute, int handSequence) {
        byte[] value = new byte[]{};
        byte[] cmd = CommandContract.createParamsCommand((short) 0x0B04, value);
        return sendBytes(cmd);
    }

    /**
     * Accepts ids 1 to 9 and 12 to 17. Ids 10, 11 and any others return false without sending. Id
     * 3 sends opcode 0x000B with parameter 2, the same opcode whose ack handleAck routes by TTS
     * state.
     */
    public boolean sendQueryById(int queryId) {
        byte[] cmd = null;
        switch (queryId) {
            case 1:
                cmd = CommandContract.createQueryStatusCommand();
                break;
            case 2:
                cmd = CommandContract.createQueryInfoCommand();
                break;
            case 3:
                cmd = CommandContract.createByteCommand((short) 0x000B, (byte) 2);
                break;
            case 4:
                cmd = CommandContract.createOpcodeCommand((byte) 101);
                break;
            case 5:
                cmd = CommandContract.createOpcodeCommand((byte) 116);
                break;
            case 6:
                cmd = CommandContract.createOpcodeCommand((byte) 20);
                break;
            case 7:
                cmd = CommandContract.createOpcodeCommand((byte) 49);
                break;
            case 8:
                cmd = CommandContract.createOpcodeCommand((byte) 48);
                break;
            case 9:
                cmd = CommandContract.createOpcodeCommand((byte) -96);
                break;
            case 12:
                cmd = CommandContract.createCommand((short) 0x0206);
                break;
            case 13:
                cmd = CommandContract.createCommand((short) 0x0B00);
                break;
            case 14:
                cmd = CommandContract.createCommand((short) 0x0B01);
                break;
            case 15:
                cmd = CommandContract.createCommand((short) 0x0B02);
                break;
            case 16:
                cmd = CommandContract.createCommand((short) 0x0B05);
                break;
            case 17:
                cmd = CommandContract.createCommand((short) 0x0B06);
                break;
            default:
                return false;
        }
        if (cmd != null) {
            ZLogger.debug(String.format("command=: 0x%02X", queryId));
            return sendBytes(cmd);
        }
        return false;
    }

    /**
     * Sends opcode 0x0017 with the type byte as its only parameter. A true result only means the
     * transport accepted the bytes.
     */
    public boolean requestName(byte type) {
        ZLogger.debug("getName: " + type);
        return sendBytes(CommandContract.createByteCommand(
                (short) 0x0017,
                type));
    }

    public boolean sendStatusCommand(byte parameterIndex) {
        // The statusNames lookup only affects the log text; the raw index byte is what gets sent.
        ZLogger.debug("statusIndex=" + Parameters.statusNames.get(parameterIndex));
        return sendBytes(CommandContract.createByteCommand(
                (short) 0x0018,
                parameterIndex));
    }

    public boolean sendDeviceName(byte type, String name) {
        ZLogger.debug("type=" + type + ", name=" + name);
        // How the name is encoded into bytes is left entirely to createSetNameCommand.
        return sendBytes(CommandContract.createSetNameCommand(type, name));
    }

    /**
     * Hands the socket to the transport for the mode. For any other mode nothing connects and
     * false is returned.
     */
    public boolean connectSocket(BluetoothDevice device, BluetoothSocket socket) {
        if (transportMode == 2) {
            return getGattTransportLayer().connect(device, socket);
        } else if (transportMode == 1) {
            return getSppTransportLayer().connect(device, socket);
        }
        return false;
    }


    /**
     * Clears the callback first, so anything raised while closing is only logged. The SPP callback
     * is unregistered before the disconnect, so transportCallback is no longer a listener when it
     * happens. The GATT field is kept after close. Unlike disconnect, this does not abort TTS
     * directly.
     */
    public void destroy() {
        ZLogger.debug("destroy");
        callback = null;
        if (gattLayer != null) {
            gattLayer.close();
        }
        if (sppLayer != null) {
            sppLayer.unregisterCallback(transportCallback);
            sppLayer.disconnect();
            sppLayer = null;
        }
    }

    /**
     * Aborts TTS, then disconnects whichever layers exist. Callbacks stay registered, unlike in
     * destroy, so the instance can be reused.
     */
    public void disconnect() {
        ZLogger.debug("disconnect");
        getTtsManager().abortTts();
        if (gattLayer != null) {
            gattLayer.disconnect();
        }
        if (sppLayer != null) {
            sppLayer.disconnect();
        }
    }

    public int getTransportMode() {
        return transportMode;
    }

    /**
     * Bits 1, 2 and 4 reflect the last ack status for opcodes 0x0207, 0x0600 and 0x0B03, as
     * maintained in handleAck.
     */
    public int getFunctionIndicator() {
        return this.functionIndicator;
    }

    /**
     * Reads the current DeviceInfo, which a disconnect replaces with a new one.
     */
    public boolean isReady() {
        return getDeviceInfo().isReady();
    }
}
