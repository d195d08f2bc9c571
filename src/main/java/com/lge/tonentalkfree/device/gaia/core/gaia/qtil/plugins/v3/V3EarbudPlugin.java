/*
 * Turns app-level earbud requests into numbered GAIA v3 commands for the EARBUD feature, and turns
 * the device's replies and notifications into Preference writes, persisted state info, RxBus
 * events and widget refreshes. Most public request methods send one command id through sendPacket,
 * sendPacketValue or sendPacketData and write a SEND entry to the app debug log. onResponse then
 * dispatches on the same id, and many set replies re-send the matching get so stored values come
 * from the device. A session usually starts with setEnabled, which asks for command 31 and then
 * 59; a protocol version of 1 or more then triggers command 2 and the touch pad chain through 33,
 * 14, 15 and 57. The static fields appContext, normalState, touchPadLock, ancModeValue, eqIndex
 * and widgetDataRequested are shared by every instance and carry state from a request to the reply
 * it provokes, while protocolVersion stays -1 until the reply to 59 and gates several branches.
 */
package com.lge.tonentalkfree.device.gaia.core.gaia.qtil.plugins.v3;

import android.content.Context;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.util.Log;

import com.lge.tonentalkfree.ToneFreeApplication;
import com.lge.tonentalkfree.applog.AppDebugFileLogHelper;
import com.lge.tonentalkfree.applog.AppDebugLog;
import com.lge.tonentalkfree.applog.DeviceDebugFileLogHelper;
import com.lge.tonentalkfree.applog.DeviceDebugLog;
import com.lge.tonentalkfree.applog.type.MessageStatus;
import com.lge.tonentalkfree.bean.EarbudInfo;
import com.lge.tonentalkfree.bean.PDLInfo;
import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.rx.RxMessage;
import com.lge.tonentalkfree.common.util.CommonUtils;
import com.lge.tonentalkfree.common.util.Uuid5;
import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lge.tonentalkfree.device.gaia.GaiaDeviceManager;
import com.lge.tonentalkfree.device.gaia.GaiaSerialNumber;
import com.lge.tonentalkfree.device.gaia.core.GaiaClientService;
import com.lge.tonentalkfree.device.gaia.core.data.Reason;
import com.lge.tonentalkfree.device.gaia.core.gaia.core.GaiaPacket;
import com.lge.tonentalkfree.device.gaia.core.gaia.core.sending.GaiaSender;
import com.lge.tonentalkfree.device.gaia.core.gaia.core.v3.packets.CommandPacket;
import com.lge.tonentalkfree.device.gaia.core.gaia.core.v3.packets.ErrorPacket;
import com.lge.tonentalkfree.device.gaia.core.gaia.core.v3.packets.NotificationPacket;
import com.lge.tonentalkfree.device.gaia.core.gaia.core.v3.packets.ResponsePacket;
import com.lge.tonentalkfree.device.gaia.core.gaia.core.v3.packets.V3Packet;
import com.lge.tonentalkfree.device.gaia.core.gaia.qtil.data.QTILFeature;
import com.lge.tonentalkfree.device.gaia.core.gaia.qtil.plugins.EarbudPlugin;
import com.lge.tonentalkfree.device.gaia.core.publications.PublicationManager;
import com.lge.tonentalkfree.device.gaia.core.publications.qtil.publishers.EarbudPublisher;
import com.lge.tonentalkfree.device.gaia.core.publications.qtil.publishers.HandoverPublisher;
import com.lge.tonentalkfree.lgalamp.LgAlampInfoHelper;
import com.lge.tonentalkfree.lgalamp.stateinfo.StateAncInfo;
import com.lge.tonentalkfree.lgalamp.stateinfo.StateDialogDetectionInfo;
import com.lge.tonentalkfree.lgalamp.stateinfo.StateInfoManagementHelper;
import com.lge.tonentalkfree.lgalamp.stateinfo.StateItem;
import com.lge.tonentalkfree.lgalamp.stateinfo.StateLabInfo;
import com.lge.tonentalkfree.lgalamp.stateinfo.StateLogInfo;
import com.lge.tonentalkfree.lgalamp.stateinfo.StateMultiPairingInfo;
import com.lge.tonentalkfree.lgalamp.stateinfo.StateSoundInfo;
import com.lge.tonentalkfree.lgalamp.stateinfo.StateStreamInfo;
import com.lge.tonentalkfree.lgalamp.stateinfo.StateTouchpadInfo;
import com.lge.tonentalkfree.preference.EncryptedPreferences;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkfree.preference.type.T90SProtocolVersionInfo;
import com.lge.tonentalkfree.profile.ProfileProperty;
import com.lge.tonentalkfree.widget.WidgetFunctionProvider;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class V3EarbudPlugin extends V3QTILPlugin implements EarbudPlugin {
    /**
     * Used both as the Log tag and as the source name of every AppDebugLog entry written here.
     */
    private static final String TAG = "V3EarbudPlugin";

    /**
     * Static, so every instance shares one context. The constructor seeds it from the application,
     * and each method that takes a Context overwrites it; all reply and notification handling
     * writes preferences and state through whichever value was stored last.
     */
    public static Context appContext;

    /**
     * Set by setEnabled and read when the reply to command 31 arrives, choosing
     * RESPONSE_GET_FW_VERSION_FOR_BACKGROUND instead of RESPONSE_GET_FW_VERSION for the posted
     * version.
     */
    private boolean isBackground;

    /**
     * Registered with the publication manager from GaiaClientService in onStarted.
     */
    private final EarbudPublisher earbudPublisher = new EarbudPublisher();
    private final HandoverPublisher handoverPublisher = new HandoverPublisher();

    /**
     * Latch for the universe widget. It stays false until a reply to 22 or notification 9
     * refreshes the widget, so the first such message refreshes it whenever
     * getWidgetUniverseEnableState is true; after that, only a change of the on/off value does.
     */
    private boolean isCheckedUniverseOnOff = false;
    /**
     * Only the first getWidgetData call after construction raises normalState; later calls leave
     * the flag as the last reply left it.
     */
    private boolean isFirstGetWidgetData = true;
    /**
     * Raised by getWidgetData and registerReceiver. While it is true, the battery reply to command
     * 1 also posts the RESPONSE_GET_BATTERY_* events, and it is lowered wherever that reply posts
     * RESPONSE_GET_CRADLE_NOTIFICATION.
     */
    public static boolean widgetDataRequested;

    /**
     * One-shot flag, set before the ambient sound mode is asked for (first getWidgetData,
     * setVolumeLevel, getAncAmbientSoundMode, setBalance). Replies 4 and 5 apply the mode only
     * while it is set and then clear it. Replies 68 and 83 re-query command 4 only while it is
     * still set, and ambient-listen notifications write the profile value only while it is clear.
     */
    public static boolean normalState;
    /**
     * Raised by unlock, clearPairings and powerOn and cleared by the reply to command 17; apart
     * from that, the code here only logs it.
     */
    public static boolean touchPadLock;
    /**
     * Left-state code chosen by setLedPattern: "0", "1", "5", "6" or "7", the same codes that
     * replies 4 and 5 store. Replies 68, 69 and 83 copy it into the left-state preference.
     */
    public static String ancModeValue = "";

    /**
     * Set by an ANC-off notification on models that list ANC_CHANGE_IN_EAR_STATE, together with a
     * request for command 43; the reply to 43 clears it and applies the OFF state only if both
     * earbuds report 1.
     */
    private boolean isNeedInitEqState = false;
    /**
     * One more than byte 0 of the reply to command 2. It is kept statically so the reply to
     * command 21 can combine it with the second equalizer value.
     */
    public static int eqIndex;

    /**
     * Recomputed by updatePdlFlag from the firmware version reply (command 31). It makes
     * exitCaseMode choose command 48 over 23 and selects the moderated listen profile and state in
     * ambient handling.
     */
    private boolean isPdlSupport = false;
    /**
     * -1 until the reply to command 59 stores its byte 0. Values of 1 or more enable the touch
     * loop commands 57 and 121, the newer equalizer handling in replies 2 and 21 and the
     * follow-ups after 59. Lower values keep the older touch pad long-press, optimizer (50) and
     * split-pad paths.
     */
    private int protocolVersion = -1;

    /**
     * Registers for QTILFeature.EARBUD through the parent and seeds the shared appContext from the
     * application, so handlers have a context before any method passes one in.
     */
    public V3EarbudPlugin(final GaiaSender sender) {
        super(QTILFeature.EARBUD, sender);
        appContext = ToneFreeApplication.getInstance().getApplicationContext();
    }

    /**
     * Maps a device touch action id to the small index stored in the touch pad preferences. For
     * example 0x2f gives 7 and 0x14 gives 3, and both 0x00 and any unknown id give 0. Replies 14
     * and 15 use it for the slot resets (getMmiIndex(0x00)) and for every parsed action.
     */
    private int getMmiIndex(int index) {
        Timber.d("getMmiIndex - actionId : " + index);
        int value;
        switch (index) {
            case 0x00:
                value = 0;
                break;
            case 0x13:
                value = 4;
                break;
            case 0x14:
                value = 3;
                break;
            case 0x15:
                value = 6;
                break;
            case 0x16:
                value = 5;
                break;
            case 0x2f:
                value = 7;
                break;
            case 0x34:
                value = 2;
                break;
            case 0x10:
                value = 1;
                break;
            case 0x44:
                value = 8;
                break;
            case 0x45:
                value = 9;
                break;
            case 0x46:
                value = 10;
                break;
            default:
                value = 0;
                break;
        }
        return value;
    }

    /**
     * Asks GaiaDeviceManager whether a formatted version such as "1.05.3" reaches the minimum for
     * the stored device name. Without appContext the previous flag value is kept.
     */
    private void updatePdlFlag(String version) {
        if (appContext != null) {
            isPdlSupport = GaiaDeviceManager.isFirmwareAtLeastMinimum(Preference.getInstance().getDeviceName(appContext), version);
        }
    }

    /**
     * Refreshes everything a widget reads in one call: ANC mode (4), touch lock (17), battery (1)
     * and serial number (12). The serial reply then sends 33, whose reply re-reads the per-side
     * touch pads 14 and 15. widgetDataRequested is raised first so the battery reply also posts
     * its widget-facing events.
     */
    @Override
    public void getWidgetData(Context context) {
        Timber.d("GAIA - getWidgetData ");
        appContext = context;
        widgetDataRequested = true;
        Timber.d("GAIA - getWidgetData, isFirstGetWidgetData : " + isFirstGetWidgetData);
        // Priming normalState only on the first call makes the first reply to 4 store the mode;
        // later widget refreshes re-apply it only if another method raised the flag.
        if (isFirstGetWidgetData) {
            normalState = true;
        }
        isFirstGetWidgetData = false;
        sendPacket(4);
        sendPacket(17);
        sendPacket(1);
        sendPacket(12);
        AppDebugFileLogHelper.INSTANCE.writeLog(
                context,
                new AppDebugLog(
                        TAG, "getWidgetData",
                        new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 4), "-")
        );
        AppDebugFileLogHelper.INSTANCE.writeLog(
                context,
                new AppDebugLog(
                        TAG, "getWidgetData",
                        new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 17), "-")
        );
        AppDebugFileLogHelper.INSTANCE.writeLog(
                context,
                new AppDebugLog(
                        TAG, "getWidgetData",
                        new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 1), "-")
        );
        AppDebugFileLogHelper.INSTANCE.writeLog(
                context,
                new AppDebugLog(
                        TAG, "getWidgetData",
                        new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 12), "-")
        );
    }

    /**
     * par1 and par2 are sent as the two bytes of command 68, and par3 only picks the left-state
     * code when both are 1. Recognised pairs are (0,0) → "0", (1,0) → "1" and (1,1) with par3 0, 1
     * or 2 → "5", "6" or "7". (1,1) with another par3 still sends but keeps the previous code, and
     * any other pair sends nothing.
     */
    @Override
    public void setLedPattern(byte par1, byte par2, byte par3, Context context) {
        byte[] parameter = {(byte) par1, (byte) par2};
        Timber.d("GAIA1 - setAncAmbientSoundMode : " + Arrays.toString(parameter));

        appContext = context;

        if (par1 == 0x00 && par2 == 0x00) {
            ancModeValue = "0";
            sendPacketData(68, parameter);
            AppDebugFileLogHelper.INSTANCE.writeLog(
                    context,
                    new AppDebugLog(
                            TAG, "setWidgetAncAmbientSoundMode",
                            new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 68, parameter), "-")
            );
        }

        if (par1 == 0x01 && par2 == 0x00) {
            ancModeValue = "1";
            sendPacketData(68, parameter);
            AppDebugFileLogHelper.INSTANCE.writeLog(
                    context,
                    new AppDebugLog(
                            TAG, "setWidgetAncAmbientSoundMode",
                            new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 68, parameter), "-")
            );
        }

        // The code chosen here only reaches the preferences when the reply to 68 arrives, so a
        // failed send leaves the left state unchanged.
        if (par1 == 0x01 && par2 == 0x01) {
            if (par3 == 0x00) {
                ancModeValue = "5";
            } else if (par3 == 0x01) {
                ancModeValue = "6";
            } else if (par3 == 0x02) {
                ancModeValue = "7";
            }

            sendPacketData(68, parameter);
            AppDebugFileLogHelper.INSTANCE.writeLog(
                    context,
                    new AppDebugLog(
                            TAG, "setWidgetAncAmbientSoundMode",
                            new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 68, parameter), "-")
            );
        }
    }

    /**
     * Sends gain as the single byte of command 83. Raising normalState first makes the reply to 83
     * store ancModeValue and then re-read the mode with command 4.
     */
    @Override
    public void setVolumeLevel(byte gain) {
        normalState = true;
        byte[] parameter = {(byte) gain};
        Timber.d("GAIA1 - setAncAmbientSoundMode : " + Arrays.toString(parameter));
        sendPacketData(83, parameter);
        AppDebugFileLogHelper.INSTANCE.writeLog(
                appContext,
                new AppDebugLog(
                        TAG, "setAutoAncAmbientSoundMode",
                        new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 83, parameter), "-")
        );
    }

    /**
     * Sends command 86 with 1 or 0. Its reply triggers command 22, whose reply updates the
     * universe preference, the widget and the multipair state.
     */
    @Override
    public void setSpatialAudio(boolean enable) {
        if (enable) {
            Timber.d("GAIA - SEND_PACKET_UNIVERSE 0x01: " + enable);
            sendPacketValue(86, 0x01);
        } else {
            Timber.d("GAIA - SEND_PACKET_UNIVERSE 0x00: " + enable);
            sendPacketValue(86, 0x00);
        }

        AppDebugFileLogHelper.INSTANCE.writeLog(
                appContext,
                new AppDebugLog(
                        TAG, "setUniverse",
                        new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 86, new byte[]{}), "-")
        );
    }

    /**
     * The byte is inverted: enabling sends 0 and disabling sends 1. This matches the reply to
     * command 11, which treats any value other than 1 as ON; the reply to 75 re-reads 11.
     */
    @Override
    public void setAutoPlay(boolean enable) {
        if (enable) {
            Timber.d("GAIA - SEND_PACKET_AUTO_PLAY 0x00: " + enable);
            sendPacketValue(75, 0x00);
        } else {
            Timber.d("GAIA - SEND_PACKET_AUTO_PLAY 0x01: " + enable);
            sendPacketValue(75, 0x01);
        }

        AppDebugFileLogHelper.INSTANCE.writeLog(
                appContext,
                new AppDebugLog(
                        TAG, "setToggleAutoPlay",
                        new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 75, new byte[]{(byte) (enable ? 0x00 : 0x01)}), "-")
        );
    }

    /**
     * Sends indexData as command 66. Its reply re-reads command 2 through enterCaseMode, so
     * eqIndex and the stored equalizer follow what the device accepted.
     */
    @Override
    public void setSensitivity(byte indexData) {
        Timber.d("GAIA - SET_EQ - indexData" + (int) indexData);
        sendPacketValue(66, indexData);

        AppDebugFileLogHelper.INSTANCE.writeLog(
                appContext,
                new AppDebugLog(
                        TAG, "setEQ",
                        new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 66, new byte[]{indexData}), "-")
        );
    }

    /**
     * Sends the pair (eqType, gain) as command 111. Its reply, shared by 110 and 111, re-reads
     * command 46, whose raw bytes are posted unchanged.
     */
    @Override
    public void setEqualizer(byte eqType, byte gain) {
        Timber.d("GAIA - setRegionEQ");

        byte[] eqRegion = {(byte) eqType, (byte) gain};
        sendPacketData(111, eqRegion);

        AppDebugFileLogHelper.INSTANCE.writeLog(
                appContext,
                new AppDebugLog(
                        TAG, "setRegionEq",
                        new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 111, new byte[]{eqType, gain}), "-")
        );
    }

    /**
     * Requests command 53. Its reply stores byte 0 as the stream audio source in the state info
     * and persists it.
     */
    @Override
    public void startTone() {
        Timber.d("GAIA - getStreamAudioSource");
        sendPacket(53);
        AppDebugFileLogHelper.INSTANCE.writeLog(
                appContext,
                new AppDebugLog(
                        TAG, "getStreamAudioSource",
                        new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 53), "-")
        );
    }

    /**
     * Requests command 45. Its reply posts byte 0 as GAIA_RESPONSE_GET_A2DP_BARGE and stores
     * nothing.
     */
    @Override
    public void stopPairing() {
        Timber.d("GAIA - getA2dpBarge");
        sendPacket(45);
        AppDebugFileLogHelper.INSTANCE.writeLog(
                appContext,
                new AppDebugLog(
                        TAG, "",
                        new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 45), "-")
        );
    }

    /**
     * Sends mode as command 109. The reply re-reads 45, so listeners receive the value the device
     * kept.
     */
    @Override
    public void setPreset(byte mode) {
        Timber.d("GAIA - setA2dpBarge " + (int) mode);
        sendPacketValue(109, mode);
        AppDebugFileLogHelper.INSTANCE.writeLog(
                appContext,
                new AppDebugLog(
                        TAG, "",
                        new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 109, new byte[]{mode}), "-")
        );
    }

    /**
     * Sends 1 or 0 as command 106. The reply re-reads command 42, whose values 0 and 1 become the
     * lab always-uvnano state.
     */
    @Override
    public void setLowLatency(boolean enable) {
        if (enable) {
            sendPacketValue(106, 0x01);
        } else {
            sendPacketValue(106, 0x00);
        }

        AppDebugFileLogHelper.INSTANCE.writeLog(
                appContext,
                new AppDebugLog(
                        TAG, "setAlwaysUVnanoMode",
                        new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 106, new byte[]{}), "-")
        );
    }

    /**
     * Raises normalState before sending command 4 so the reply stores the reported mode. The
     * replies to 68 and 83 also use this method as their re-query.
     */
    @Override
    public void getAncAmbientSoundMode() {
        normalState = true;
        sendPacket(4);
        AppDebugFileLogHelper.INSTANCE.writeLog(
                appContext,
                new AppDebugLog(
                        TAG, "getAncAmbientSoundMode",
                        new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 4), "-")
        );
    }

    /**
     * Sends gain as command 69. The reply only copies ancModeValue into the left state and does
     * not re-read the mode.
     */
    @Override
    public void setGain(byte gain) {
        Timber.d("GAIA1 - setAmbientSoundParameter : " + (int) gain);
        sendPacketValue(69, gain);

        AppDebugFileLogHelper.INSTANCE.writeLog(
                appContext,
                new AppDebugLog(
                        TAG, "setAmbientSoundParameter",
                        new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 69, new byte[]{gain}), "-")
        );
    }

    /**
     * Sends (userPresetIndex, balanceValue) as command 68 like setLedPattern but without choosing
     * ancModeValue, so the reply stores whatever code was chosen last. normalState makes that
     * reply re-read the mode with command 4.
     */
    @Override
    public void setBalance(byte userPresetIndex, byte balanceValue) {
        normalState = true;
        byte[] parameter = {(byte) userPresetIndex, (byte) balanceValue};
        Timber.d("GAIA1 - setAncAmbientSoundMode : " + Arrays.toString(parameter));
        sendPacketData(68, parameter);

        AppDebugFileLogHelper.INSTANCE.writeLog(
                appContext,
                new AppDebugLog(
                        TAG, "setAncAmbientSoundMode",
                        new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 68, parameter), "-")
        );
    }

    /**
     * Sends index as command 85. With protocolVersion 1 or more the reply re-reads command 21, and
     * the reply to 21 calls this method itself to rewrite values 2 and 3 when audio/ac4 or
     * audio/eac3 decoders exist.
     */
    @Override
    public void setMode(byte index) {
        Timber.d("GAIA - SET_DOLBY_EQ - state" + (int) index);
        sendPacketValue(85, index);
        AppDebugFileLogHelper.INSTANCE.writeLog(
                appContext,
                new AppDebugLog(
                        TAG, "setDolbyEQ",
                        new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 85, new byte[]{index}), "-")
        );
    }

    /**
     * Starts the connection sequence. It records play as isBackground for the firmware event, asks
     * for the firmware version (31), then asks for the protocol version (59). Until the reply to
     * 59 arrives, every protocolVersion check sees -1.
     */
    @Override
    public void setEnabled(boolean play, Context context) {
        appContext = context;
        isBackground = play;
        sendPacket(31);
        AppDebugFileLogHelper.INSTANCE.writeLog(
                context,
                new AppDebugLog(
                        TAG, "getFwVersion",
                        new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 31), "-")
        );
        requestProtocolVersion();
    }

    /**
     * Chooses the device-list command by isPdlSupport: 48 when the firmware qualified, otherwise
     * 23 through unmute. Both replies share one parsing case, so only the request differs.
     * Notification 7 calls this on qualifying models while the universe widget is enabled.
     */
    @Override
    public void exitCaseMode() {
        if (isPdlSupport) {
            Timber.d("GAIA - getPdlWidget");
            sendPacket(48);
            AppDebugFileLogHelper.INSTANCE.writeLog(
                    appContext,
                    new AppDebugLog(
                            TAG, "getPdlWidget",
                            new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 48), "-")
            );
        } else {
            unmute();
        }
    }

    /**
     * Adds both publishers to the manager held by GaiaClientService; this runs when the plugin
     * starts.
     */
    @Override
    public void onStarted() {
        PublicationManager manager = GaiaClientService.getPublicationManager();
        manager.register(earbudPublisher);
        manager.register(handoverPublisher);
    }

    @Override
    protected void onStopped() {
        PublicationManager manager = GaiaClientService.getPublicationManager();
        manager.unregister(earbudPublisher);
        manager.register(handoverPublisher);
    }

    /**
     * Sends command 81 with 1, the same bytes as clearPairings but without raising touchPadLock.
     * The reply to 81 re-reads the lock state with command 17.
     */
    @Override
    public void openSettings(Context context) {
        appContext = context;
        Timber.d("GAIA - setWidgetTouchPadLock 0x01");
        sendPacketValue(81, 0x01);
        AppDebugFileLogHelper.INSTANCE.writeLog(
                context,
                new AppDebugLog(
                        TAG, "setWidgetTouchPadLock",
                        new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 81, new byte[]{(byte) 0x01}), "-")
        );
    }

    /**
     * Sends command 81 with 0, like powerOn but without raising touchPadLock; the reply re-reads
     * command 17.
     */
    @Override
    public void bindService(Context context) {
        appContext = context;
        Timber.d("GAIA - setWidgetTouchPadUnLock 0x00");
        sendPacketValue(81, 0x00);
        AppDebugFileLogHelper.INSTANCE.writeLog(
                context,
                new AppDebugLog(
                        TAG, "setWidgetTouchPadUnLock",
                        new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 81, new byte[]{(byte) 0x00}), "-")
        );
    }

    /**
     * Requests only the battery (command 1), but raises widgetDataRequested so the reply also
     * posts the RESPONSE_GET_BATTERY_* and cradle events.
     */
    @Override
    public void registerReceiver(Context context) {
        Timber.d("GAIA - getBattery");
        appContext = context;
        widgetDataRequested = true;
        sendPacket(1);
        AppDebugFileLogHelper.INSTANCE.writeLog(
                context,
                new AppDebugLog(
                        TAG, "getBattery",
                        new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 1), "-")
        );
    }

    /**
     * Re-reads the peer state (33), whose reply requests touch pads 14 and/or 15, then asks for
     * the long-press loops of side 0 and side 1. requestTouchLoopSetting drops the loop requests
     * while protocolVersion is below 1. The reply to 59 calls this method once the version is
     * known.
     */
    @Override
    public void unregisterReceiver(Context context) {
        appContext = context;
        sendPacket(33);
        AppDebugFileLogHelper.INSTANCE.writeLog(
                context,
                new AppDebugLog(
                        TAG, "getTouchPadSetting",
                        new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 33), "-")
        );
        // The second byte 0x03 is the same for both sides; the reply to 57 tells the sides apart
        // by byte 0.
        requestTouchLoopSetting(new byte[]{0x00, 0x03});
        requestTouchLoopSetting(new byte[]{0x01, 0x03});
    }

    /**
     * Requests the serial number (command 12). Its reply may rebuild the stored EarbudInfo and
     * then re-reads the peer state with 33.
     */
    @Override
    public void notifyContext(Context context) {
        appContext = context;
        sendPacket(12);
        AppDebugFileLogHelper.INSTANCE.writeLog(
                context,
                new AppDebugLog(
                        TAG, "getSerialNumber",
                        new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 12), "-")
        );
    }

    /**
     * Builds the command 89 payload as actionCommand followed by data; null data gives a one-byte
     * payload. For example actionCommand 3 with data {5, 6} sends {3, 5, 6}. onResponse has no
     * case for 89, so its reply is only written to the debug log.
     */
    @Override
    public void writeChunk(byte[] data, int actionCommand) {
        int arrayLen = data == null ? 0 : data.length;
        byte[] parameter = new byte[1 + arrayLen];
        parameter[0] = (byte) actionCommand;

        if (data != null) {
            System.arraycopy(data, 0, parameter, 1, arrayLen);
        }

        Timber.d("GAIA - SET_ACTION_COMMAND : " + Arrays.toString(parameter));
        sendPacketData(89, parameter);
        AppDebugFileLogHelper.INSTANCE.writeLog(
                appContext,
                new AppDebugLog(
                        TAG, "setActionCommand",
                        new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 89, parameter), "-")
        );
    }

    /**
     * Sends 2 to enable and 0 to disable as command 72. The reply to 8 uses the same two values
     * for ON and OFF, and the reply to 72 re-reads 8.
     */
    @Override
    public void setNoiseCancel(boolean whisper) {
        if (whisper) {
            sendPacketValue(72, 0x02);
        } else {
            sendPacketValue(72, 0x00);
        }

        AppDebugFileLogHelper.INSTANCE.writeLog(
                appContext,
                new AppDebugLog(
                        TAG, "setWhisperMode",
                        new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 72, new byte[]{(byte) (whisper ? 0x02 : 0x00)}), "-")
        );
    }

    /**
     * Requests command 46. The reply posts all of its bytes unchanged as
     * GAIA_RESPONSE_GET_REGION_EQ.
     */
    @Override
    public void toggleAnc() {
        Timber.d("GAIA - getRegionEQ");
        sendPacket(46);
        AppDebugFileLogHelper.INSTANCE.writeLog(
                appContext,
                new AppDebugLog(
                        TAG, "getRegionEq",
                        new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 46), "-")
        );
    }

    /**
     * Sends 1 or 0 as command 84. The reply re-reads command 20, whose values 0 and 1 are posted
     * as RESPONSE_GET_ANC_CONTROL_MODE.
     */
    @Override
    public void setWearDetection(boolean enable) {
        if (enable) {
            sendPacketValue(84, 0x01);
        } else {
            sendPacketValue(84, 0x00);
        }
        AppDebugFileLogHelper.INSTANCE.writeLog(
                appContext,
                new AppDebugLog(
                        TAG, "setAncControlMode",
                        new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 84, new byte[]{}), "-")
        );
    }

    /**
     * Requests command 8. The reply sets the whisper talk state from 0 or 2 and ignores other
     * values.
     */
    @Override
    public void powerOff() {
        sendPacket(8);
        AppDebugFileLogHelper.INSTANCE.writeLog(
                appContext,
                new AppDebugLog(
                        TAG, "getWhisperMode",
                        new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 8), "-")
        );
    }

    /**
     * Requests command 52. The reply adds the two reported 16-bit values to the stored used time.
     */
    @Override
    public void resetState() {
        Timber.d("GAIA - getUsedTime");
        sendPacket(52);
        AppDebugFileLogHelper.INSTANCE.writeLog(
                appContext,
                new AppDebugLog(
                        TAG, "getUsedTime",
                        new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 52), "-")
        );
    }

    /**
     * Sends mode as command 114. The reply re-reads 50, and that reply is processed only while
     * protocolVersion is below 1.
     */
    @Override
    public void setTone(byte mode) {
        Timber.d("GAIA - setDolbyAtmosOptimizer " + (int) mode);
        sendPacketValue(114, mode);
        AppDebugFileLogHelper.INSTANCE.writeLog(
                appContext,
                new AppDebugLog(
                        TAG, "setDolbyAtmosOptimizer",
                        new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 114, new byte[]{mode}), "-")
        );
    }

    /**
     * Requests command 49. The reply sets the talk-detect profile value and the dialog detection
     * mode and time.
     */
    @Override
    public void startRecording() {
        Timber.d("GAIA - getTalkDetectMode");
        sendPacket(49);
        AppDebugFileLogHelper.INSTANCE.writeLog(
                appContext,
                new AppDebugLog(
                        TAG, "getTalkDetectMode",
                        new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 49), "-")
        );
    }

    /**
     * Sends (mode, time) as command 113. The reply re-reads 49, whose byte 1 values 0, 1 and 2 map
     * to 5, 10 and 15 seconds.
     */
    @Override
    public void setTimeout(byte mode, byte time) {
        Timber.d("GAIA - setTalkDetectMode " + (int) mode);
        sendPacketData(113, new byte[]{mode, time});
        AppDebugFileLogHelper.INSTANCE.writeLog(
                appContext,
                new AppDebugLog(
                        TAG, "setTalkDetectMode",
                        new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 113, new byte[]{mode, time}), "-")
        );
    }

    /**
     * Sends data as command 121 only when protocolVersion is 1 or more; otherwise nothing is sent
     * or logged. The reply re-reads the loops of both sides with command 57.
     */
    @Override
    public void sendCommand(byte[] data) {
        if (protocolVersion >= 1) {
            Timber.d("GAIA - setTouchLoopSetting PARAMETER : " + Arrays.toString(data));
            sendPacketData(121, data);
            AppDebugFileLogHelper.INSTANCE.writeLog(
                    appContext,
                    new AppDebugLog(
                            TAG, "setTouchLoopSetting",
                            new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 121, data), "-")
            );
        }
    }

    /**
     * Sends data unchanged as command 67. The reply posts RESPONSE_SET_EQ_CUSTOM_INDEX without
     * reading anything back.
     */
    @Override
    public void writeData(byte[] data) {
        Timber.d("GAIA - SEND_PACKET_CUSTOM_EQ : " + Arrays.toString(data));
        sendPacketData(67, data);
        AppDebugFileLogHelper.INSTANCE.writeLog(
                appContext,
                new AppDebugLog(
                        TAG, "setCustomEQ",
                        new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 67, data), "-")
        );
    }

    /**
     * Requests command 20 only; unlike the 81 senders it leaves touchPadLock unchanged.
     */
    @Override
    public void lock() {
        sendPacket(20);
        AppDebugFileLogHelper.INSTANCE.writeLog(
                appContext,
                new AppDebugLog(
                        TAG, "getAncControlMode",
                        new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 20), "-")
        );
    }

    /**
     * Raises touchPadLock and re-reads command 17. The reply lowers the flag again after storing
     * the lock state.
     */
    @Override
    public void unlock() {
        touchPadLock = true;
        sendPacket(17);
        AppDebugFileLogHelper.INSTANCE.writeLog(
                appContext,
                new AppDebugLog(
                        TAG, "getTouchPadLockState",
                        new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 17), "-")
        );
    }

    /**
     * Requests command 22. The reply stores the universe on/off value and the multipair state and
     * may refresh the universe widget.
     */
    @Override
    public void startPairing() {
        sendPacket(22);
        AppDebugFileLogHelper.INSTANCE.writeLog(
                appContext,
                new AppDebugLog(
                        TAG, "getUniverse",
                        new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 22), "-")
        );
    }

    /**
     * Requests command 54. The reply adds the reported per-action counts to the hardware touch
     * counters.
     */
    @Override
    public void disconnect() {
        Timber.d("GAIA - getTouchActionCount");
        sendPacket(54);
        AppDebugFileLogHelper.INSTANCE.writeLog(
                appContext,
                new AppDebugLog(
                        TAG, "getTouchActionCount",
                        new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 54), "-")
        );
    }

    /**
     * The byte is inverted: block true sends 0 and false sends 1, as command 124. Unlike the other
     * senders this writes no debug log entry, and the reply to 124 is only logged.
     */
    @Override
    public void setStatusCheck(boolean block) {
        Timber.d("GAIA - setBluetoothCheckCommand PARAMETER : isStart - " + block);
        sendPacketValue(124, block ? 0x00 : 0x01);
    }

    /**
     * Requests command 43. The reply posts both in-ear states, broadcasts them to
     * WidgetFunctionProvider and may finish a pending ANC-off reset.
     */
    @Override
    public void requestStatus(Context context) {
        Timber.d("GAIA - getInEarState ");
        appContext = context;
        sendPacket(43);
        AppDebugFileLogHelper.INSTANCE.writeLog(
                context,
                new AppDebugLog(
                        TAG, "getInEarState",
                        new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 43), "-")
        );
    }

    /**
     * Routes a touch pad payload by side: index 1 sends command 78, index 2 sends 79, and index 3
     * sends the same payload to both, but only while protocolVersion is below 1. Any other index,
     * or 3 with protocolVersion 1 or more, sends nothing. Each reply re-reads the peer state with
     * 33, which then re-reads the touch pads.
     */
    @Override
    public void sendPayload(int index, byte[] payload) {
        Timber.d("GAIA - setTouchPadSetting");
        if (index == 0x01) {
            Timber.d("GAIA - SEND_PACKET_SET_TOUCH_PAD_SETTING LEFT : 78 PARAMETER : " + Arrays.toString(payload));
            sendPacketData(78, payload);
            AppDebugFileLogHelper.INSTANCE.writeLog(
                    appContext,
                    new AppDebugLog(
                            TAG, "setTouchPadSetting",
                            new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 78, payload), "-")
            );
        } else if (index == 0x02) {
            Timber.d("GAIA - SEND_PACKET_SET_TOUCH_PAD_SETTING RIGHT 79 PARAMETER : " + Arrays.toString(payload));
            sendPacketData(79, payload);
            AppDebugFileLogHelper.INSTANCE.writeLog(
                    appContext,
                    new AppDebugLog(
                            TAG, "setTouchPadSetting",
                            new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 79, payload), "-")
            );
        } else if (index == 0x03 && protocolVersion < 1) {
            // Left goes before right, so two replies arrive and each one triggers its own command
            // 33.
            Timber.d("GAIA - SEND_PACKET_SET_TOUCH_PAD_SETTING LEFT 78 PARAMETER : " + Arrays.toString(payload));
            sendPacketData(78, payload);
            AppDebugFileLogHelper.INSTANCE.writeLog(
                    appContext,
                    new AppDebugLog(
                            TAG, "setTouchPadSetting",
                            new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 78, payload), "-")
            );

            Timber.d("GAIA - SEND_PACKET_SET_TOUCH_PAD_SETTING RIGHT 79 PARAMETER : " + Arrays.toString(payload));
            sendPacketData(79, payload);
            AppDebugFileLogHelper.INSTANCE.writeLog(
                    appContext,
                    new AppDebugLog(
                            TAG, "setTouchPadSetting",
                            new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 79, payload), "-")
            );
        }
    }

    /**
     * Sends value 2 as command 74. setEnableVoiceNotification sends 1 to the same command, and the
     * reply to 74 is only logged.
     */
    @Override
    public void pause() {
        Timber.d("GAIA - setEnableVoiceNotification 0x02");
        sendPacketValue(74, 0x02);

        AppDebugFileLogHelper.INSTANCE.writeLog(
                appContext,
                new AppDebugLog(
                        TAG, "setDisableVoiceNotification",
                        new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 74, new byte[]{0x02}), "-")
        );
    }

    /**
     * Requests command 6. The reply maps 0 and 1 to the game mode profile and lab state and
     * ignores other values.
     */
    @Override
    public void getGamingMode() {
        sendPacket(6);
        AppDebugFileLogHelper.INSTANCE.writeLog(
                appContext,
                new AppDebugLog(
                        TAG, "getGamingMode",
                        new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 6), "-")
        );
    }

    /**
     * Sends 1 or 0 as command 70; the reply re-reads 6.
     */
    @Override
    public void setMicEnabled(boolean enabled) {
        if (enabled) {
            sendPacketValue(70, 0x01);
        } else {
            sendPacketValue(70, 0x00);
        }

        AppDebugFileLogHelper.INSTANCE.writeLog(
                appContext,
                new AppDebugLog(
                        TAG, "setGamingMode",
                        new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 6, new byte[]{}), "-")
        );
    }

    /**
     * Requests command 58. The reply overwrites the plug-wireless on and off counts with the
     * reported values.
     */
    @Override
    public void resetDevice() {
        Timber.d("GAIA - getPlugWirelessActionCount");
        sendPacket(58);
        AppDebugFileLogHelper.INSTANCE.writeLog(
                appContext,
                new AppDebugLog(
                        TAG, "getPlugWirelessActionCount",
                        new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 58), "-")
        );
    }

    /**
     * Sends mode as command 108. The reply re-reads 44, where 2 is stored as LOW_LATENCY and 1 or
     * 3 as HIGH_QUALITY in the lab state.
     */
    @Override
    public void setBrightness(byte mode) {
        Timber.d("GAIA - setAptxMode " + (int) mode);
        sendPacketValue(108, mode);
        AppDebugFileLogHelper.INSTANCE.writeLog(
                appContext,
                new AppDebugLog(
                        TAG, "setAptxMode",
                        new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 108, new byte[]{mode}), "-")
        );
    }

    /**
     * Command 80 takes two bytes. The four senders use {1,1} here, {1,0} in startScan, {0,0} in
     * stopScan and {0,1} in connect. Every reply to 80 posts
     * RESPONSE_LEFT_RIGHT_START_STOP_BEEP_SOUND without reading its data.
     */
    @Override
    public void startSync() {
        byte[] parameter = new byte[]{0x01, 0x01};
        sendPacketData(80, parameter);
        AppDebugFileLogHelper.INSTANCE.writeLog(
                appContext,
                new AppDebugLog(
                        TAG, "setStopRightBeepSound",
                        new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 80, parameter), "-")
        );
    }

    /**
     * Payload {1, 0} for command 80; startSync lists the other combinations.
     */
    @Override
    public void startScan() {
        byte[] parameter = new byte[]{0x01, 0x00};
        sendPacketData(80, parameter);
        AppDebugFileLogHelper.INSTANCE.writeLog(
                appContext,
                new AppDebugLog(
                        TAG, "setStartRightBeepSound",
                        new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 80, parameter), "-")
        );
    }

    /**
     * Raises touchPadLock and sends command 81 with 1; the reply re-reads 17, which lowers the
     * flag.
     */
    @Override
    public void clearPairings() {
        touchPadLock = true;
        Timber.d("GAIA - setTouchPadLock 0x01");
        sendPacketValue(81, 0x01);
        AppDebugFileLogHelper.INSTANCE.writeLog(
                appContext,
                new AppDebugLog(
                        TAG, "setTouchPadLock",
                        new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 81, new byte[]{(byte) 0x01}), "-")
        );
    }

    /**
     * Requests command 44 only; setBrightness describes how its reply is stored.
     */
    @Override
    public void reboot() {
        Timber.d("GAIA - getAptxMode ");
        sendPacket(44);
        AppDebugFileLogHelper.INSTANCE.writeLog(
                appContext,
                new AppDebugLog(
                        TAG, "getAptxMode",
                        new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 44), "-")
        );
    }

    /**
     * Raises touchPadLock and sends command 81 with 0; the reply re-reads 17, which lowers the
     * flag.
     */
    @Override
    public void powerOn() {
        touchPadLock = true;
        Timber.d("GAIA - setTouchPadLock 0x00");
        sendPacketValue(81, 0x00);
        AppDebugFileLogHelper.INSTANCE.writeLog(
                appContext,
                new AppDebugLog(
                        TAG, "setTouchPadUnLock",
                        new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 81, new byte[]{(byte) 0x00}), "-")
        );
    }

    /**
     * Requests command 11. The reply posts byte 0 and stores auto play as ON for any value other
     * than 1.
     */
    @Override
    public void cancelOperation() {
        sendPacket(11);
        AppDebugFileLogHelper.INSTANCE.writeLog(
                appContext,
                new AppDebugLog(
                        TAG, "getAutoPlay",
                        new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 11), "-")
        );
    }

    /**
     * Requests command 2 for the equalizer index. The replies to 59 (from protocol 1) and 66 call
     * it so eqIndex is refreshed.
     */
    @Override
    public void enterCaseMode() {
        sendPacket(2);
        AppDebugFileLogHelper.INSTANCE.writeLog(
                appContext,
                new AppDebugLog(
                        TAG, "getEQ",
                        new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 2), "-")
        );
    }

    /**
     * Payload {0, 0} for command 80; startSync lists the other combinations.
     */
    @Override
    public void stopScan() {
        byte[] parameter = new byte[]{0x00, 0x00};
        sendPacketData(80, parameter);
        AppDebugFileLogHelper.INSTANCE.writeLog(
                appContext,
                new AppDebugLog(
                        TAG, "setStartLeftBeepSound",
                        new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 80, parameter), "-")
        );
    }

    /**
     * Payload {0, 1} for command 80; startSync lists the other combinations.
     */
    @Override
    public void connect() {
        byte[] parameter = new byte[]{0x00, 0x01};
        sendPacketData(80, parameter);
        AppDebugFileLogHelper.INSTANCE.writeLog(
                appContext,
                new AppDebugLog(
                        TAG, "setStopLeftBeepSound",
                        new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 80, parameter), "-")
        );
    }

    /**
     * Requests command 42; setLowLatency describes its reply.
     */
    @Override
    public void confirm() {
        sendPacket(42);
        AppDebugFileLogHelper.INSTANCE.writeLog(
                appContext,
                new AppDebugLog(
                        TAG, "getAlwaysUVnanoMode",
                        new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 42), "-")
        );
    }

    /**
     * Requests command 23, the device list used when isPdlSupport is false. The case it shares
     * with 48 parses the reply.
     */
    @Override
    public void unmute() {
        Timber.d("GAIA - getPdl");
        sendPacket(23);
        AppDebugFileLogHelper.INSTANCE.writeLog(
                appContext,
                new AppDebugLog(
                        TAG, "",
                        new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 23), "-")
        );
    }

    /**
     * Requests command 55. onResponse has no case for 55, so its reply is only written to the
     * debug log.
     */
    @Override
    public void getEarbudLogReady() {
        Timber.d("GAIA - getEarbudLogReady");
        sendPacket(55);

        AppDebugFileLogHelper.INSTANCE.writeLog(
                appContext,
                new AppDebugLog(
                        TAG, "getEarbudLogReady",
                        new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 55), "-")
        );
    }

    /**
     * Sends value 1 as command 74; pause sends 2 to the same command.
     */
    @Override
    public void setEnableVoiceNotification() {
        Timber.d("GAIA - setEnableVoiceNotification 0x01");
        sendPacketValue(74, 0x01);
        AppDebugFileLogHelper.INSTANCE.writeLog(
                appContext,
                new AppDebugLog(
                        TAG, "setEnableVoiceNotification",
                        new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 74, new byte[]{0x01}), "-")
        );
    }

    /**
     * Requests command 50. The reply to 21 calls this when audio/ac4 or audio/eac3 decoders exist,
     * and the reply to 50 is processed only while protocolVersion is below 1.
     */
    @Override
    public void stopSync() {
        Timber.d("GAIA - getDolbyAtmosOptimizer");
        sendPacket(50);
        AppDebugFileLogHelper.INSTANCE.writeLog(
                appContext,
                new AppDebugLog(
                        TAG, "getDolbyAtmosOptimizer",
                        new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 50), "-")
        );
    }

    /**
     * Dispatches each reply by command id after logging it as RECEIVE; ids without a case, such as
     * 55 and 89, are only logged. Most cases write Preference values, update the shared state info
     * from StateInfoManagementHelper and persist it through EncryptedPreferences. Most also index
     * bytes directly, so the data must be at least as long as the highest index the case reads.
     */
    @Override
    protected void onResponse(final ResponsePacket response, final CommandPacket causePacket) {
        AppDebugFileLogHelper.INSTANCE.writeLog(
                appContext,
                new AppDebugLog(
                        TAG, "onResponse",
                        new MessageStatus(MessageStatus.MessageStatusMajorLog.RECEIVE, response.getCommand(), response.getData()), "-")
        );

        switch (response.getCommand()) {
            // Battery reply of six bytes. Bytes 1 and 3 are the left and right levels, byte 5 is
            // the cradle level, and -1 marks a missing value. Bytes 0 and 2 go along as the second
            // value of the RESPONSE_GET_BATTERY_* events and decide the cradle branch. Replies of
            // any other length are ignored entirely, including the widget refresh.
            case 1:
                Timber.d("GAIA - onResponse GAIA_GET_BATTERY : " + Arrays.toString(response.getData()));
                if (response.getData().length == 6) {
                    // Both levels present: both are posted, stored and written into the hardware
                    // state, and the state is persisted only when it exists.
                    if (response.getData()[1] != -1 && response.getData()[3] != -1) {
                        RxBus.getInstance().post(new RxMessage(RxEvent.WIDGET_BATTERY_LEFT, (int) response.getData()[1]));
                        RxBus.getInstance().post(new RxMessage(RxEvent.WIDGET_BATTERY_RIGHT, (int) response.getData()[3]));
                        Preference.getInstance().setBatteryPercentLeft(appContext, response.getData()[1]);
                        Preference.getInstance().setBatteryPercentRight(appContext, response.getData()[3]);

                        StateInfoManagementHelper stateInfoManagementHelper = StateInfoManagementHelper.INSTANCE;
                        if (stateInfoManagementHelper.getBaseAndStateInfo() != null) {
                            stateInfoManagementHelper.getBaseAndStateInfo().getState().getHardware().setBatteryL(response.getData()[1]);
                            stateInfoManagementHelper.getBaseAndStateInfo().getState().getHardware().setBatteryR(response.getData()[3]);
                            EncryptedPreferences.INSTANCE.setStateInfo(appContext, stateInfoManagementHelper.getBaseAndStateInfo());
                        }

                        if (widgetDataRequested) {
                            RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_BATTERY_LEFT, (int) response.getData()[1], (int) response.getData()[0]));
                            RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_BATTERY_RIGHT, (int) response.getData()[3], (int) response.getData()[2]));
                        }

                    } else if (response.getData()[1] != -1) {
                        // The outer branches have already ruled out both levels being present, so
                        // this check always holds here. The missing right side is posted and
                        // stored as 0 while the left level goes through.
                        if (response.getData()[3] == -1) {
                            Timber.d("GAIA - onResponse RESPONSE_GET_BATTERY disconnect right earbud");
                            RxBus.getInstance().post(new RxMessage(RxEvent.WIDGET_BATTERY_LEFT, (int) response.getData()[1]));
                            RxBus.getInstance().post(new RxMessage(RxEvent.WIDGET_BATTERY_RIGHT, 0));
                            Preference.getInstance().setBatteryPercentLeft(appContext, response.getData()[1]);
                            Preference.getInstance().setBatteryPercentRight(appContext, 0);

                            StateInfoManagementHelper stateInfoManagementHelper = StateInfoManagementHelper.INSTANCE;
                            if (stateInfoManagementHelper.getBaseAndStateInfo() != null) {
                                stateInfoManagementHelper.getBaseAndStateInfo().getState().getHardware().setBatteryL(response.getData()[1]);
                            }
                            EncryptedPreferences.INSTANCE.setStateInfo(appContext, stateInfoManagementHelper.getBaseAndStateInfo());

                            if (widgetDataRequested) {
                                RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_BATTERY_LEFT, (int) response.getData()[1], (int) response.getData()[0]));
                                RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_BATTERY_RIGHT, 0, (int) response.getData()[2]));
                            }
                        }
                    } else {
                        // Reached whenever byte 1 is -1. Left is posted and stored as 0, and byte
                        // 3 is passed on as it came, so it is -1 too if both levels are missing.
                        Timber.d("GAIA - onResponse RESPONSE_GET_BATTERY disconnect left earbud");
                        RxBus.getInstance().post(new RxMessage(RxEvent.WIDGET_BATTERY_LEFT, 0));
                        RxBus.getInstance().post(new RxMessage(RxEvent.WIDGET_BATTERY_RIGHT, (int) response.getData()[3]));
                        Preference.getInstance().setBatteryPercentLeft(appContext, 0);
                        Preference.getInstance().setBatteryPercentRight(appContext, response.getData()[3]);

                        StateInfoManagementHelper stateInfoManagementHelper = StateInfoManagementHelper.INSTANCE;
                        if (stateInfoManagementHelper.getBaseAndStateInfo() != null) {
                            stateInfoManagementHelper.getBaseAndStateInfo().getState().getHardware().setBatteryR(response.getData()[3]);
                        }
                        EncryptedPreferences.INSTANCE.setStateInfo(appContext, stateInfoManagementHelper.getBaseAndStateInfo());

                        if (widgetDataRequested) {
                            RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_BATTERY_LEFT, 0, (int) response.getData()[0]));
                            RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_BATTERY_RIGHT, (int) response.getData()[3], (int) response.getData()[2]));
                        }
                    }
                    // When neither byte 0 nor byte 2 equals 1, the cradle is reported as -1
                    // whatever byte 5 holds. Otherwise byte 5 is used unless it is -1.
                    // widgetDataRequested is lowered only where RESPONSE_GET_CRADLE_NOTIFICATION
                    // is posted.
                    if (response.getData()[0] != 1 && response.getData()[2] != 1) {
                        Timber.d("GAIA - GAIA_GET_BATTERY_CARDLE_OFF");
                        RxBus.getInstance().post(new RxMessage(RxEvent.WIDGET_BATTERY_CRADLE, -1));
                        Preference.getInstance().setCradleBatteryPercent(appContext, -1);
                        if (widgetDataRequested) {
                            RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_CRADLE_NOTIFICATION, -1));
                            widgetDataRequested = false;
                        }
                    } else {
                        Timber.d("GAIA - GAIA_GET_BATTERY_CARDLE_ON");
                        if (response.getData()[5] == -1) {
                            Timber.d("GAIA - GAIA_GET_BATTERY_CARDLE_OFF");
                            RxBus.getInstance().post(new RxMessage(RxEvent.WIDGET_BATTERY_CRADLE, -1));
                            Preference.getInstance().setCradleBatteryPercent(appContext, -1);
                        } else {
                            RxBus.getInstance().post(new RxMessage(RxEvent.WIDGET_BATTERY_CRADLE, (int) response.getData()[5]));
                            Preference.getInstance().setCradleBatteryPercent(appContext, response.getData()[5]);

                            StateInfoManagementHelper stateInfoManagementHelper = StateInfoManagementHelper.INSTANCE;
                            if (stateInfoManagementHelper.getBaseAndStateInfo() != null) {
                                stateInfoManagementHelper.getBaseAndStateInfo().getState().getHardware().setBatteryC(response.getData()[5]);
                            }
                            EncryptedPreferences.INSTANCE.setStateInfo(appContext, stateInfoManagementHelper.getBaseAndStateInfo());

                            if (widgetDataRequested) {
                                RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_CRADLE_NOTIFICATION, (int) response.getData()[5]));
                                widgetDataRequested = false;
                            }
                        }
                    }
                    Timber.d("WIDGET_UPDATE - GET_BATTERY");
                    // Runs for every six-byte reply after all three values are stored, so the
                    // battery widget reads the new preferences.
                    CommonUtils.updateBatteryWidget(appContext);
                }
                break;
            // The equalizer index is byte 0 plus one; for example byte 7 gives eqIndex 8. From
            // protocol 1 the index is posted and stored at once and command 21 is always
            // requested; the reply to 21 then sets the state equalizer. Below protocol 1, indexes
            // 8 and 9 wait for the reply to 21 to choose the final index, and other indexes are
            // posted and stored here.
            case 2: {
                Timber.d("GAIA - onResponse GAIA_GET_EQ : " + Arrays.toString(response.getData()));
                eqIndex = (int) response.getData()[0] + 1;

                if (protocolVersion >= 1) {
                    requestDolbyEq();
                    RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_EQ, eqIndex));
                    Preference.getInstance().updateEqProfileValue(appContext, eqIndex);
                    break;
                }

                if (eqIndex == 8 || eqIndex == 9) {
                    requestDolbyEq();
                } else {
                    RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_EQ, eqIndex));
                    Preference.getInstance().updateEqProfileValue(appContext, eqIndex);

                    StateInfoManagementHelper helper = StateInfoManagementHelper.INSTANCE;
                    if (helper.getBaseAndStateInfo() != null) {
                        helper.getBaseAndStateInfo().getState().getSound().setEq(StateSoundInfo.Equalizer.Companion.fromExtendedCode(eqIndex));
                    }
                    EncryptedPreferences.INSTANCE.setStateInfo(appContext, helper.getBaseAndStateInfo());
                }
                break;
            }
            // The custom equalizer reply is only logged; the values are not stored.
            case 3:
                Timber.d("GAIA - onResponse GAIA_GET_CUSTOM_EQ : " + Arrays.toString(response.getData()));
                break;
            // Byte 0 is the mode and byte 1 a sub-index. Mode 0 stores left state "0" and OFF.
            // Mode 1 with sub-index 0 stores "1" and NOISE_CANCELLING. Mode 1 with sub-index 1
            // hands over to command 5 for the ambient detail. Storing happens only while
            // normalState is set, and the flag is then cleared, so a reply arriving with the flag
            // clear stores nothing.
            case 4: {
                Timber.d("GAIA - onResponse GAIA_GET_ANC_AMBIENT_SOUND_MODE : " + Arrays.toString(response.getData()));
                Timber.d("GAIA - onResponse GAIA_GET_ANC_AMBIENT_SOUND_MODE normalState: " + normalState);

                int mode = response.getData()[0];
                byte ancIndex = (byte) response.getData()[1];

                if (mode == 0x00) {
                    if (normalState) {
                        Preference.getInstance().setLeftState(appContext, "0");
                        Preference.getInstance().updateProfileValue(appContext, ProfileProperty.ProfileType.AMBIENT_SOUND_CONTROL, ProfileProperty.ProfileValue.ASC_OFF);

                        StateInfoManagementHelper helper = StateInfoManagementHelper.INSTANCE;
                        if (helper.getBaseAndStateInfo() != null) {
                            helper.getBaseAndStateInfo().getState().getAnc().setMode(StateAncInfo.Mode.OFF);
                            helper.getBaseAndStateInfo().getState().getAnc().setAmbientState(StateAncInfo.AmbientState.NULL);
                            // ANC power becomes NULL on models that list ANC_POWER and NOT_SUPPORT
                            // elsewhere. The same rule recurs wherever the mode is set to OFF or
                            // to an ambient state.
                            helper.getBaseAndStateInfo().getState().getAnc().setPower(StateItem.Companion.containsStateItem(Preference.getInstance().getDeviceName(appContext), StateItem.ANC_POWER) ? StateAncInfo.AncPower.NULL : StateAncInfo.AncPower.NOT_SUPPORT);
                            EncryptedPreferences.INSTANCE.setStateInfo(appContext, helper.getBaseAndStateInfo());
                        }

                        RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_APT_STATUS, 0));
                        normalState = false;
                    }
                } else if (mode == 0x01) {
                    //ANC ON
                    if (ancIndex == 0x00) {
                        if (normalState) {
                            Preference.getInstance().setLeftState(appContext, "1");
                            Preference.getInstance().updateProfileValue(appContext, ProfileProperty.ProfileType.AMBIENT_SOUND_CONTROL, ProfileProperty.ProfileValue.ASC_ANC);

                            StateInfoManagementHelper helper = StateInfoManagementHelper.INSTANCE;
                            if (helper.getBaseAndStateInfo() != null) {
                                helper.getBaseAndStateInfo().getState().getAnc().setMode(StateAncInfo.Mode.NOISE_CANCELLING);
                                helper.getBaseAndStateInfo().getState().getAnc().setAmbientState(StateAncInfo.AmbientState.NULL);
                                EncryptedPreferences.INSTANCE.setStateInfo(appContext, helper.getBaseAndStateInfo());
                            }

                            // A four-byte reply means the power level is asked for separately with
                            // command 19, whose reply posts the status and sets STRONG or SOFT.
                            // Replies of other lengths post status 1 directly.
                            if (response.getData().length == 4) {
                                Timber.d("GAIA - CALL NEW AUTO ANC MODE");
                                sendPacket(19);
                                // In this branch, models without ANC_POWER get NULL, and the reply
                                // to 19 sets a level only on models that list it.
                                if (helper.getBaseAndStateInfo() != null && !StateItem.Companion.containsStateItem(Preference.getInstance().getDeviceName(appContext), StateItem.ANC_POWER)) {
                                    helper.getBaseAndStateInfo().getState().getAnc().setPower(StateAncInfo.AncPower.NULL);
                                    EncryptedPreferences.INSTANCE.setStateInfo(appContext, helper.getBaseAndStateInfo());
                                }
                            } else {
                                Timber.d("GAIA - CALL BEFORE ANC MODE");
                                RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_APT_STATUS, 1));
                                if (helper.getBaseAndStateInfo() != null) {
                                    helper.getBaseAndStateInfo().getState().getAnc().setPower(StateItem.Companion.containsStateItem(Preference.getInstance().getDeviceName(appContext), StateItem.ANC_POWER) ? StateAncInfo.AncPower.NULL : StateAncInfo.AncPower.NOT_SUPPORT);
                                }
                                EncryptedPreferences.INSTANCE.setStateInfo(appContext, helper.getBaseAndStateInfo());
                            }
                            normalState = false;
                        }
                    } else if (ancIndex == 0x01) {
                        // Sub-index 1 always sends command 5, even with normalState clear; only
                        // the status post depends on the flag here, and the reply to 5 clears it.
                        if (normalState) {
                            RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_APT_STATUS, 5));
                        }
                        sendPacket(5);
                    }
                }
                break;
            }
            // Byte 0 selects listen (0, left state "5"), talk (1, "6") or natural (2, "7").
            // Preferences and state change only with a context and with normalState set. The flag
            // is then cleared, and RESPONSE_GET_APT_DETAIL_STATUS is posted in each recognised
            // branch even when nothing was stored.
            case 5: {
                Timber.d("GAIA - onResponse GAIA_GET_APT_STATE : " + Arrays.toString(response.getData()));
                byte aptIndex = response.getData()[0];
                if (aptIndex == 0x00) {
                    if (appContext != null) {
                        if (normalState) {
                            Preference.getInstance().setLeftState(appContext, "5");
                            // The listen profile value follows isPdlSupport, set earlier by the
                            // firmware reply, while the state info records plain LISTEN here; the
                            // notification path picks the ambient state by isPdlSupport as well.
                            Preference.getInstance().updateProfileValue(appContext, ProfileProperty.ProfileType.AMBIENT_SOUND_CONTROL, isPdlSupport ? ProfileProperty.ProfileValue.ASC_LISTEN_MODERATED : ProfileProperty.ProfileValue.ASC_LISTEN);

                            StateInfoManagementHelper helper = StateInfoManagementHelper.INSTANCE;
                            if (helper.getBaseAndStateInfo() != null) {
                                helper.getBaseAndStateInfo().getState().getAnc().setMode(StateAncInfo.Mode.AMBIENT_SOUND);
                                helper.getBaseAndStateInfo().getState().getAnc().setAmbientState(StateAncInfo.AmbientState.LISTEN);
                                helper.getBaseAndStateInfo().getState().getAnc().setPower(StateItem.Companion.containsStateItem(Preference.getInstance().getDeviceName(appContext), StateItem.ANC_POWER) ? StateAncInfo.AncPower.NULL : StateAncInfo.AncPower.NOT_SUPPORT);

                                EncryptedPreferences.INSTANCE.setStateInfo(appContext, helper.getBaseAndStateInfo());
                            }
                        }
                    } else {
                        Timber.d("context is null");
                    }
                    normalState = false;
                    RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_APT_DETAIL_STATUS, 0));
                } else if (aptIndex == 0x01) { //talk
                    if (appContext != null) {
                        if (normalState) {
                            Preference.getInstance().setLeftState(appContext, "6");
                            Preference.getInstance().updateProfileValue(appContext, ProfileProperty.ProfileType.AMBIENT_SOUND_CONTROL, ProfileProperty.ProfileValue.ASC_TALK);

                            StateInfoManagementHelper helper = StateInfoManagementHelper.INSTANCE;
                            if (helper.getBaseAndStateInfo() != null) {
                                helper.getBaseAndStateInfo().getState().getAnc().setMode(StateAncInfo.Mode.AMBIENT_SOUND);
                                helper.getBaseAndStateInfo().getState().getAnc().setAmbientState(StateAncInfo.AmbientState.TALK);
                                helper.getBaseAndStateInfo().getState().getAnc().setPower(StateItem.Companion.containsStateItem(Preference.getInstance().getDeviceName(appContext), StateItem.ANC_POWER) ? StateAncInfo.AncPower.NULL : StateAncInfo.AncPower.NOT_SUPPORT);

                                EncryptedPreferences.INSTANCE.setStateInfo(appContext, helper.getBaseAndStateInfo());
                            }
                        }
                    } else {
                        Timber.d("context is null");
                    }
                    normalState = false;
                    RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_APT_DETAIL_STATUS, 1));

                } else if (aptIndex == 0x02) { //natural
                    if (appContext != null) {
                        if (normalState) {
                            Preference.getInstance().setLeftState(appContext, "7");
                            Preference.getInstance().updateProfileValue(appContext, ProfileProperty.ProfileType.AMBIENT_SOUND_CONTROL, ProfileProperty.ProfileValue.ASC_LISTEN_NATURAL);

                            StateInfoManagementHelper helper = StateInfoManagementHelper.INSTANCE;
                            if (helper.getBaseAndStateInfo() != null) {
                                helper.getBaseAndStateInfo().getState().getAnc().setMode(StateAncInfo.Mode.AMBIENT_SOUND);
                                helper.getBaseAndStateInfo().getState().getAnc().setAmbientState(StateAncInfo.AmbientState.LISTEN_NATURAL);
                                helper.getBaseAndStateInfo().getState().getAnc().setPower(StateItem.Companion.containsStateItem(Preference.getInstance().getDeviceName(appContext), StateItem.ANC_POWER) ? StateAncInfo.AncPower.NULL : StateAncInfo.AncPower.NOT_SUPPORT);

                                EncryptedPreferences.INSTANCE.setStateInfo(appContext, helper.getBaseAndStateInfo());
                            }
                        }
                    } else {
                        Timber.d("context is null");
                    }
                    normalState = false;
                    RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_APT_DETAIL_STATUS, 2));
                }
                break;
            }
            // Game mode 0 and 1 are stored as OFF and ON; other values change and post nothing.
            case 6:
                Timber.d("GAIA - onResponse GAIA_GET_GAME_MODE : " + Arrays.toString(response.getData()));
                if (response.getData()[0] == 0x00) {
                    Timber.d("GAIA - GAIA_GET_GAME_MODE_OFF");
                    RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_GAMING_MODE, response.getData()[0]));

                    Preference.getInstance().updateProfileValue(appContext, ProfileProperty.ProfileType.GAME_MODE, ProfileProperty.ProfileValue.GAME_MODE_OFF);

                    StateInfoManagementHelper helper3 = StateInfoManagementHelper.INSTANCE;
                    if (helper3.getBaseAndStateInfo() != null) {
                        helper3.getBaseAndStateInfo().getState().getLab().setGameMode(StateLogInfo.OnOffState.OFF);
                    }
                    EncryptedPreferences.INSTANCE.setStateInfo(appContext, helper3.getBaseAndStateInfo());
                } else if (response.getData()[0] == 0x01) {
                    Timber.d("GAIA - GAIA_GET_GAME_MODE_ON");
                    RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_GAMING_MODE, response.getData()[0]));

                    Preference.getInstance().updateProfileValue(appContext, ProfileProperty.ProfileType.GAME_MODE, ProfileProperty.ProfileValue.GAME_MODE_ON);

                    StateInfoManagementHelper helper3 = StateInfoManagementHelper.INSTANCE;
                    if (helper3.getBaseAndStateInfo() != null) {
                        helper3.getBaseAndStateInfo().getState().getLab().setGameMode(StateLogInfo.OnOffState.ON);
                    }
                    EncryptedPreferences.INSTANCE.setStateInfo(appContext, helper3.getBaseAndStateInfo());
                }
                break;
            // Whisper mode 0 is OFF and 2 is ON, the two values setNoiseCancel sends; any other
            // value is ignored.
            case 8:
                Timber.d("GAIA - onResponse GAIA_GET_WHISPER_MODE : " + Arrays.toString(response.getData()));
                if (response.getData()[0] == 0x00) {
                    Timber.d("GAIA - GAIA_GET_WHISPER_MODE_OFF");
                    RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_WHISPER_MODE, response.getData()[0]));
                    StateInfoManagementHelper stateInfoManagementHelper1 = StateInfoManagementHelper.INSTANCE;
                    if (stateInfoManagementHelper1.getBaseAndStateInfo() != null) {
                        stateInfoManagementHelper1.getBaseAndStateInfo().getState().getLab().setWhisperTalk(StateLogInfo.OnOffState.OFF);
                    }
                    EncryptedPreferences.INSTANCE.setStateInfo(appContext, stateInfoManagementHelper1.getBaseAndStateInfo());
                } else if (response.getData()[0] == 0x02) {
                    Timber.d("GAIA - GAIA_GET_WHISPER_MODE_ON");
                    RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_WHISPER_MODE, response.getData()[0]));
                    StateInfoManagementHelper stateInfoManagementHelper1 = StateInfoManagementHelper.INSTANCE;
                    if (stateInfoManagementHelper1.getBaseAndStateInfo() != null) {
                        stateInfoManagementHelper1.getBaseAndStateInfo().getState().getLab().setWhisperTalk(StateLogInfo.OnOffState.ON);
                    }
                    EncryptedPreferences.INSTANCE.setStateInfo(appContext, stateInfoManagementHelper1.getBaseAndStateInfo());
                }
                break;
            // Auto play is ON for any byte except 1, the inverted encoding that setAutoPlay sends.
            case 11: {
                Timber.d("GAIA - onResponse GAIA_GET_AUTO_PLAY : " + Arrays.toString(response.getData()));
                RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_AUTO_PLAY, response.getData()[0]));

                StateInfoManagementHelper stateInfoManagementHelper3 = StateInfoManagementHelper.INSTANCE;
                if (stateInfoManagementHelper3.getBaseAndStateInfo() != null) {
                    stateInfoManagementHelper3.getBaseAndStateInfo().getState().getAutoPlay().setAutoPlay(response.getData()[0] != 0x01 ? StateLogInfo.OnOffState.ON : StateLogInfo.OnOffState.OFF);
                }
                EncryptedPreferences.INSTANCE.setStateInfo(appContext, stateInfoManagementHelper3.getBaseAndStateInfo());
                break;
            }
            // The serial number is rebuilt as text one byte per char, then used both for the
            // posted string and, on some models, for the earbud image info.
            case 12: {
                Timber.d("GAIA - onResponse GAIA_GET_SERIAL_NUMBER : " + Arrays.toString(response.getData()));
                byte[] data = response.getData();
                String dataToString = "";
                // Each byte becomes a char by its numeric value, so a negative byte turns into a
                // char near 0xFFFF rather than being decoded as UTF-8.
                for (int i = 0; i < data.length; i++) {
                    int high = (int) data[i];
                    char hex = (char) high;
                    dataToString = dataToString + hex;
                }
                String model = Preference.getInstance().getDeviceName(appContext);

                // For models that BaseDeviceManager.isT90SeriesModel accepts, a 28-char serial
                // holds two 14-char halves. The first half is used when the stored left battery is
                // above 0, otherwise the second. The choice rests on a battery reply stored
                // earlier; getWidgetData sends command 1 before 12.
                if (BaseDeviceManager.isT90SeriesModel(model) && dataToString.length() == 28) {
                    String gaiaHex = "";
                    if (Preference.getInstance().getBatteryPercentLeft(appContext) > 0) {
                        gaiaHex = dataToString.substring(0, 14);
                    } else {
                        gaiaHex = dataToString.substring(14, 28);
                    }

                    GaiaSerialNumber gaiaSerialNumber = new GaiaSerialNumber(gaiaHex);

                    EarbudInfo info = Preference.getInstance().getEarbudInfo(appContext);
                    String deviceAddress = Preference.getInstance().getDeviceAddress(appContext);

                    // EarbudInfo is rebuilt only when it is missing, stored for another address,
                    // or holds a different image info than this serial yields; otherwise the
                    // stored object is kept.
                    if (info == null || !info.getAddress().equals(deviceAddress) || info.getImageInfo() != gaiaSerialNumber.findImageInfo(model)) {
                        info = new EarbudInfo(model, Preference.getInstance().getDeviceAddress(appContext), gaiaSerialNumber.findImageInfo(model));
                        Preference.getInstance().setEarbudInfo(appContext, info);
                    }
                }
                RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_SERIAL_NUMBER, dataToString));
                CommonUtils.updateBatteryWidget(appContext);
                // Every serial reply, of any length or model, ends by re-reading the peer state
                // (33), which leads on to the touch pad reads.
                sendPacket(33);
                break;
            }
            // The left touch pad reply is a run of entries, each a type byte and a pair count
            // followed by that many two-byte pairs, so the next entry starts 2 + 2 × count bytes
            // later. Only type 0x05 is used. The four left slots are reset to getMmiIndex(0x00),
            // then the pairs are read as slot → action id, and slots 1 to 4 that appear are stored
            // through getMmiIndex.
            case 14: {
                Timber.d("GAIA - onResponse GAIA_GET_TOUCH_PAD_SETTING_LEFT : " + Arrays.toString(response.getData()));
                int index = 0;
                // index holds the start of the next entry, and every other i is skipped. For
                // example {0x05, 2, 1, 0x13, 4, 0x10} is a single six-byte entry: slot 1 gets
                // getMmiIndex(0x13) = 4 and slot 4 gets getMmiIndex(0x10) = 1.
                for (int i = 0; i < response.getData().length; i++) {
                    if (index == i) {
                        index += 2 + (response.getData()[i + 1] * 2);
                        if (response.getData()[i] == 0x05) {
                            Preference.getInstance().setTouchPadLeftCommand(appContext, 0x01, getMmiIndex(0x00));
                            Preference.getInstance().setTouchPadLeftCommand(appContext, 0x02, getMmiIndex(0x00));
                            Preference.getInstance().setTouchPadLeftCommand(appContext, 0x03, getMmiIndex(0x00));
                            Preference.getInstance().setTouchPadLeftCommand(appContext, 0x04, getMmiIndex(0x00));
                            Map<Integer, Byte> map = new HashMap<>();
                            // Pairs are read from two bytes after the type up to the end of the
                            // whole reply; a repeated slot key keeps its last action.
                            for (int j = i + 2; j + 1 < response.getData().length; j += 2) {
                                map.put((int) response.getData()[j], response.getData()[j + 1]);
                            }
                            for (int j = 1; j < 5; j++) {
                                if (map.get(j) != null) {
                                    Preference.getInstance().setTouchPadLeftCommand(appContext, (byte) j, getMmiIndex(map.get(j)));

                                    // Slot 4 also feeds the shared both-sides command, written
                                    // only when it differs from the stored value. The left and
                                    // right replies write the same preference, so whichever
                                    // arrives later decides it.
                                    if (j == 4 && getMmiIndex(map.get(j)) !=
                                            Preference.getInstance().getTouchPadBothCommand(appContext)) {
                                        Preference.getInstance().setTouchPadBothCommand(appContext, getMmiIndex(map.get(j)));
                                    }
                                }
                            }

                            StateInfoManagementHelper stateInfoManagementHelper = StateInfoManagementHelper.INSTANCE;
                            if (stateInfoManagementHelper.getBaseAndStateInfo() != null) {
                                stateInfoManagementHelper.getBaseAndStateInfo().getState().getTouchpad().setSet1l(StateTouchpadInfo.TouchPadSetting.Companion.getSettingByIndex(Preference.getInstance().getTouchPadLeftCommand(appContext, 0x01)));
                                stateInfoManagementHelper.getBaseAndStateInfo().getState().getTouchpad().setSet2l(StateTouchpadInfo.TouchPadSetting.Companion.getSettingByIndex(Preference.getInstance().getTouchPadLeftCommand(appContext, 0x02)));
                                stateInfoManagementHelper.getBaseAndStateInfo().getState().getTouchpad().setSet3l(StateTouchpadInfo.TouchPadSetting.Companion.getSettingByIndex(Preference.getInstance().getTouchPadLeftCommand(appContext, 0x03)));

                                // Models with TOUCHPAD_LONG copy the both-sides command into the
                                // long-press state only below protocol 1; from protocol 1 the
                                // reply to 57 fills the loop lists instead. Other models get the
                                // fixed setting index 7 or 9, chosen by their StateItem flags.
                                if (StateItem.Companion.containsStateItem(Preference.getInstance().getDeviceName(appContext), StateItem.TOUCHPAD_LONG)) {
                                    if (protocolVersion < 1) {
                                        stateInfoManagementHelper.getBaseAndStateInfo().getState().getTouchpad().setSetLong(StateTouchpadInfo.TouchPadSetting.Companion.getSettingByIndex(Preference.getInstance().getTouchPadBothCommand(appContext)));
                                    }
                                } else {
                                    if (StateItem.Companion.containsStateItem(Preference.getInstance().getDeviceName(appContext), StateItem.TOUCHPAD_LONG_DEFAULT_ANC_TO_AMB)) {
                                        stateInfoManagementHelper.getBaseAndStateInfo().getState().getTouchpad().setSetLong(StateTouchpadInfo.TouchPadSetting.Companion.getSettingByIndex(7));
                                    } else if (StateItem.Companion.containsStateItem(Preference.getInstance().getDeviceName(appContext), StateItem.TOUCHPAD_LONG_DEFAULT_AMB_TO_OFF)) {
                                        stateInfoManagementHelper.getBaseAndStateInfo().getState().getTouchpad().setSetLong(StateTouchpadInfo.TouchPadSetting.Companion.getSettingByIndex(9));
                                    }
                                }

                                EncryptedPreferences.INSTANCE.setStateInfo(appContext, stateInfoManagementHelper.getBaseAndStateInfo());
                            }
                        }
                    }
                }
                // Posted after every left reply, even one without a type 0x05 entry.
                RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_TOUCH_PAD_SETTING, null));
                break;
            }
            // Right-side twin of case 14, with the same entry layout; it writes the right slots
            // and the set1r to set3r state fields.
            case 15: {
                Timber.d("GAIA - onResponse GAIA_GET_TOUCH_PAD_SETTING_RIGHT : " + Arrays.toString(response.getData()));

                int indexRight = 0;
                for (int i = 0; i < response.getData().length; i++) {
                    if (indexRight == i) {
                        indexRight += 2 + (response.getData()[i + 1] * 2);
                        if (response.getData()[i] == 0x05) {
                            Preference.getInstance().setTouchPadRightCommand(appContext, 0x01, getMmiIndex(0x00));
                            Preference.getInstance().setTouchPadRightCommand(appContext, 0x02, getMmiIndex(0x00));
                            Preference.getInstance().setTouchPadRightCommand(appContext, 0x03, getMmiIndex(0x00));
                            Preference.getInstance().setTouchPadRightCommand(appContext, 0x04, getMmiIndex(0x00));
                            Map<Integer, Byte> map = new HashMap<>();
                            for (int j = i + 2; j + 1 < response.getData().length; j += 2) {
                                map.put((int) response.getData()[j], response.getData()[j + 1]);
                            }
                            for (int j = 1; j < 5; j++) {
                                if (map.get(j) != null) {
                                    Preference.getInstance().setTouchPadRightCommand(appContext, (byte) j, getMmiIndex(map.get(j)));
                                    if (j == 4 && getMmiIndex(map.get(j)) !=
                                            Preference.getInstance().getTouchPadBothCommand(appContext)) {
                                        Preference.getInstance().setTouchPadBothCommand(appContext, getMmiIndex(map.get(j)));
                                    }
                                }
                            }

                            StateInfoManagementHelper stateInfoManagementHelper = StateInfoManagementHelper.INSTANCE;
                            if (stateInfoManagementHelper.getBaseAndStateInfo() != null) {
                                stateInfoManagementHelper.getBaseAndStateInfo().getState().getTouchpad().setSet1r(StateTouchpadInfo.TouchPadSetting.Companion.getSettingByIndex(Preference.getInstance().getTouchPadRightCommand(appContext, 0x01)));
                                stateInfoManagementHelper.getBaseAndStateInfo().getState().getTouchpad().setSet2r(StateTouchpadInfo.TouchPadSetting.Companion.getSettingByIndex(Preference.getInstance().getTouchPadRightCommand(appContext, 0x02)));
                                stateInfoManagementHelper.getBaseAndStateInfo().getState().getTouchpad().setSet3r(StateTouchpadInfo.TouchPadSetting.Companion.getSettingByIndex(Preference.getInstance().getTouchPadRightCommand(appContext, 0x03)));

                                if (StateItem.Companion.containsStateItem(Preference.getInstance().getDeviceName(appContext), StateItem.TOUCHPAD_LONG)) {
                                    if (protocolVersion < 1) {
                                        stateInfoManagementHelper.getBaseAndStateInfo().getState().getTouchpad().setSetLong(StateTouchpadInfo.TouchPadSetting.Companion.getSettingByIndex(Preference.getInstance().getTouchPadBothCommand(appContext)));
                                    }
                                } else {
                                    if (StateItem.Companion.containsStateItem(Preference.getInstance().getDeviceName(appContext), StateItem.TOUCHPAD_LONG_DEFAULT_ANC_TO_AMB)) {
                                        stateInfoManagementHelper.getBaseAndStateInfo().getState().getTouchpad().setSetLong(StateTouchpadInfo.TouchPadSetting.Companion.getSettingByIndex(7));
                                    } else if (StateItem.Companion.containsStateItem(Preference.getInstance().getDeviceName(appContext), StateItem.TOUCHPAD_LONG_DEFAULT_AMB_TO_OFF)) {
                                        stateInfoManagementHelper.getBaseAndStateInfo().getState().getTouchpad().setSetLong(StateTouchpadInfo.TouchPadSetting.Companion.getSettingByIndex(9));
                                    }
                                }

                                EncryptedPreferences.INSTANCE.setStateInfo(appContext, stateInfoManagementHelper.getBaseAndStateInfo());
                            }
                        }
                    }
                }
                RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_TOUCH_PAD_SETTING, null));
                break;
            }
            // Byte 0 is stored as its decimal string, and any nonzero value counts as ON for the
            // profile and the state. touchPadLock is cleared here, and the function widget is
            // refreshed after every reply.
            case 17: {
                Timber.d("GAIA - onResponse GAIA_GET_TOUCH_PAD_LOCK_STATE : " + Arrays.toString(response.getData()));
                if (appContext != null) {
                    Preference.getInstance().setTouchLockState(appContext, String.valueOf(response.getData()[0]));
                } else {
                    Timber.d("context is null");
                }
                Timber.d("TOUCH_PAD_LOCK normalState : " + touchPadLock);
                RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_TOUCH_PAD_LOCK, response.getData()[0]));
                Preference.getInstance().updateProfileValue(appContext
                        , ProfileProperty.ProfileType.TOUCH_PAD_LOCK
                        , response.getData()[0] != 0x00 ? ProfileProperty.ProfileValue.TOUCH_PAD_LOCK_ON : ProfileProperty.ProfileValue.TOUCH_PAD_LOCK_OFF);

                StateInfoManagementHelper helper = StateInfoManagementHelper.INSTANCE;
                if (helper.getBaseAndStateInfo() != null) {
                    helper.getBaseAndStateInfo().getState().getTouchpad().setLock(response.getData()[0] != 0x00 ? StateLogInfo.OnOffState.ON : StateLogInfo.OnOffState.OFF);
                }
                EncryptedPreferences.INSTANCE.setStateInfo(appContext, helper.getBaseAndStateInfo());
                if (touchPadLock) {
                    touchPadLock = false;
                }
                CommonUtils.updateFunctionWidget(appContext);
                break;
            }
            // Byte 0 of 0 posts status 3 and sets STRONG; any other value is posted as is and sets
            // SOFT. Power is written only for models that list ANC_POWER.
            case 19:
                Timber.d("GAIA - onResponse GAIA_GET_ANC_AUTO_AMBIENT_SOUND_MODE : " + Arrays.toString(response.getData()));
                Timber.d("GAIA - onResponse GAIA_GET_ANC_AUTO_AMBIENT_SOUND_MODE response.getData(): " + (int) response.getData()[0]);
                if (response.getData() != null) {
                    if (response.getData()[0] == 0x00) {
                        RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_APT_STATUS, 0x03));

                        StateInfoManagementHelper helper = StateInfoManagementHelper.INSTANCE;
                        if (helper.getBaseAndStateInfo() != null && StateItem.Companion.containsStateItem(Preference.getInstance().getDeviceName(appContext), StateItem.ANC_POWER)) {
                            helper.getBaseAndStateInfo().getState().getAnc().setPower(StateAncInfo.AncPower.STRONG);
                            EncryptedPreferences.INSTANCE.setStateInfo(appContext, helper.getBaseAndStateInfo());
                        }
                    } else {
                        RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_APT_STATUS, (int) response.getData()[0]));
                        StateInfoManagementHelper helper = StateInfoManagementHelper.INSTANCE;
                        if (helper.getBaseAndStateInfo() != null && StateItem.Companion.containsStateItem(Preference.getInstance().getDeviceName(appContext), StateItem.ANC_POWER)) {
                            helper.getBaseAndStateInfo().getState().getAnc().setPower(StateAncInfo.AncPower.SOFT);
                            EncryptedPreferences.INSTANCE.setStateInfo(appContext, helper.getBaseAndStateInfo());
                        }
                    }
                }
                break;
            // Only 0 and 1 are posted; other values are dropped.
            case 20:
                Timber.d("GAIA - onResponse GAIA_GET_ANC_CONTROL_MODE : " + Arrays.toString(response.getData()));
                if (response.getData()[0] == 0x00) {
                    Timber.d("GAIA - GAIA_GET_ANC_CONTROL_MODE_BOTH (OFF)");
                    RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_ANC_CONTROL_MODE, response.getData()[0]));
                } else if (response.getData()[0] == 0x01) {
                    Timber.d("GAIA - GAIA_GET_ANC_CONTROL_MODE_SINGLE (ON)");
                    RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_ANC_CONTROL_MODE, response.getData()[0]));
                }
                break;
            // Second equalizer value, read by one of two schemes chosen by protocolVersion.
            case 21: {
                Timber.d("GAIA - onResponse GAIA_GET_DOLBY_EQ : " + Arrays.toString(response.getData()));
                // With audio/ac4 or audio/eac3 decoders, values 2 and 3 are rewritten to 0 and 1
                // through setMode (command 85), whose reply requests 21 again, so nothing is
                // stored until a later reply falls outside that case. Otherwise byte 0 is posted
                // and split into head tracking (ON for 1 or 3) and virtual sound (ON for 2 or 3,
                // NOT_SUPPORT when such decoders exist).
                if (protocolVersion >= 1) {
                    if (hasDolbyCodecSupport() && (response.getData()[0] == 0x02 || response.getData()[0] == 0x03)) {
                        setMode((byte) (response.getData()[0] == 0x02 ? 0x00 : 0x01));
                    } else {
                        RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_EQ_DOLBY_NEW, response.getData()[0]));

                        StateInfoManagementHelper helper3 = StateInfoManagementHelper.INSTANCE;
                        if (helper3.getBaseAndStateInfo() != null) {
                            helper3.getBaseAndStateInfo().getState().getSound().setEq(StateSoundInfo.Equalizer.Companion.fromExtendedCode(eqIndex));
                            helper3.getBaseAndStateInfo().getState().getSound().setDolbyHeadTracking(response.getData()[0] == 0x01 || response.getData()[0] == 0x03 ? StateLogInfo.OnOffState.ON : StateLogInfo.OnOffState.OFF);
                            helper3.getBaseAndStateInfo().getState().getSound().setVirtualSound(hasDolbyCodecSupport() ? StateLogInfo.OnOffState.NOT_SUPPORT : response.getData()[0] == 0x02 || response.getData()[0] == 0x03 ? StateLogInfo.OnOffState.ON : StateLogInfo.OnOffState.OFF);
                            helper3.getBaseAndStateInfo().getState().getSound().setDolbyAtmosOptimizer(StateSoundInfo.DolbyAtmosOptimizer.NOT_SUPPORT);
                            EncryptedPreferences.INSTANCE.setStateInfo(appContext, helper3.getBaseAndStateInfo());
                        }
                    }
                    break;
                }

                // Below protocol 1, byte value 1 gives index 8 and any other value 9, which is
                // then compared with eqIndex from the reply to 2. eqIndex 9 with 8 and no decoder
                // asks to set 8. eqIndex 8 with a decoder asks to set 10. Otherwise index 10 is
                // posted (with a decoder, after requesting 50), or else the chosen 8 or 9. For
                // example eqIndex 9 with byte 1 and no decoder posts REQUEST_SET_EQ 8.
                int dolbyEqIndex = response.getData()[0] == 0x01 ? 8 : 9;
                if (eqIndex == 9 && dolbyEqIndex == 8 && !hasDolbyCodecSupport()) {
                    RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_EQ, 8));
                } else if (eqIndex == 8 && hasDolbyCodecSupport()) {
                    RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_EQ, 10));
                } else {
                    int newEqIndex = 10;
                    if (hasDolbyCodecSupport()) {
                        stopSync();
                    } else {
                        newEqIndex = dolbyEqIndex;
                    }
                    RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_EQ, newEqIndex));
                    Preference.getInstance().updateEqProfileValue(appContext, newEqIndex);

                    StateInfoManagementHelper helper = StateInfoManagementHelper.INSTANCE;
                    if (helper.getBaseAndStateInfo() != null) {
                        helper.getBaseAndStateInfo().getState().getSound().setEq(StateSoundInfo.Equalizer.Companion.fromExtendedCode(newEqIndex));
                    }
                    EncryptedPreferences.INSTANCE.setStateInfo(appContext, helper.getBaseAndStateInfo());
                }
                break;
            }
            // The previous stored on/off value is read before it is overwritten so that a change
            // can be detected. The raw byte is posted before the widget check.
            case 22: {
                Timber.d("GAIA - onResponse GAIA_GET_UNIVERSE : " + Arrays.toString(response.getData()));
                RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_UNIVERSE, response.getData()[0]));

                boolean checkedUniverseOnOff = Preference.getInstance().isWidgetUniverseOnOff(appContext);
                Preference.getInstance().setWidgetUniverseOnOff(appContext, response.getData()[0] == 0x01 ? true : false);

                Timber.d("isCheckedUniverseOnOff : " + isCheckedUniverseOnOff);
                // Evaluated as (!isCheckedUniverseOnOff && enableState) || changed, since && binds
                // tighter than ||. For example a stored false followed by a reply of 1 refreshes
                // the widget even after the latch is set.
                if (!isCheckedUniverseOnOff && Preference.getInstance().getWidgetUniverseEnableState(appContext) || checkedUniverseOnOff != (response.getData()[0] == 0x01)) {
                    isCheckedUniverseOnOff = true;
                    CommonUtils.updateUniverseWidget(appContext);
                }

                StateInfoManagementHelper stateInfoManagementHelper2 = StateInfoManagementHelper.INSTANCE;
                if (stateInfoManagementHelper2.getBaseAndStateInfo() != null) {
                    stateInfoManagementHelper2.getBaseAndStateInfo().getState().getMultipair().setMultipair(response.getData()[0] == 0x01 ? StateLogInfo.OnOffState.ON : StateLogInfo.OnOffState.OFF);
                }

                EncryptedPreferences.INSTANCE.setStateInfo(appContext, stateInfoManagementHelper2.getBaseAndStateInfo());
                break;
            }
            // Device list reply: six fixed slots of 25 bytes each (a 16-byte UTF-8 name, a class
            // byte, a 6-byte MAC, a flag and a connect byte), so at least 150 bytes are read. A
            // slot whose first byte is -1 is empty and skipped.
            case 23:
            case 48: {
                Timber.d("GAIA - onResponse GAIA_GET_PDL_WIDGET : " + Arrays.toString(response.getData()));
                List<PDLInfo> pdlInfoList = new ArrayList<PDLInfo>();
                List<PDLInfo> cachedPdlList = Preference.getInstance().getWidgetUniverseDeviceInfo(appContext);
                List<PDLInfo> connectedPdlList = new ArrayList<>();
                boolean isNeedWidgetUpdate = true;

                for (int i = 0; i < 6; i++) {
                    if (response.getData()[i * 25] != -1) {
                        int startIdx = i * 25;
                        // The name keeps all 16 bytes, including any padding; only the log line
                        // trims it.
                        String pdlFriendlyName = new String(Arrays.copyOfRange(response.getData(), startIdx, startIdx + 16), StandardCharsets.UTF_8);
                        byte pdlCod = response.getData()[startIdx + 16];
                        byte[] pdlMac = Arrays.copyOfRange(response.getData(), startIdx + 17, startIdx + 23);
                        byte pdlFlag = response.getData()[startIdx + 23];
                        byte pdlConnect = response.getData()[startIdx + 24];

                        // Flag 0x01 entries go to the front of connectedPdlList and never into
                        // pdlInfoList, so they are neither posted nor cached. Every other entry is
                        // posted and cached, and counts as connected unless its class byte is
                        // 0x0f.
                        if (pdlFlag != 0x01) {
                            PDLInfo pdlInfo = new PDLInfo(pdlFriendlyName, pdlCod, pdlMac, pdlFlag, pdlConnect);
                            // An entry matching a cached one by getData() keeps its selected or
                            // removed mark while the mark is fresh. Selected survives only while
                            // getIndex() is not 1, removed only while it is 1, and both only
                            // within 0x7530 = 30000 ms of the cached timestamp. A surviving mark
                            // keeps the old timestamp and suppresses the widget refresh. The
                            // continue only moves to the next cached entry, so an expired entry is
                            // still added, unmarked.
                            if (cachedPdlList != null) {
                                for (PDLInfo cachedPdl : cachedPdlList) {
                                    if (Arrays.equals(pdlInfo.getData(), cachedPdl.getData())) {
                                        if (cachedPdl.isSelected() || cachedPdl.isRemoved()) {
                                            pdlInfo.setSelected(cachedPdl.isSelected() && pdlInfo.getIndex() != 0x01 && (System.currentTimeMillis() - cachedPdl.getTimestamp() <= 0x7530L));
                                            Timber.d("setConnecting, isConnecting : %s, getConnect : %d, getConnectingStartTime : %d, System.currentTimeMills : %d", cachedPdl.isSelected(), pdlInfo.getIndex(), cachedPdl.getTimestamp(), System.currentTimeMillis());
                                            pdlInfo.setRemoved(cachedPdl.isRemoved() && pdlInfo.getIndex() == 0x01 && (System.currentTimeMillis() - cachedPdl.getTimestamp() <= 0x7530L));
                                            if (pdlInfo.isSelected() || pdlInfo.isRemoved()) {
                                                pdlInfo.setTimestamp(cachedPdl.getTimestamp());
                                                isNeedWidgetUpdate = false;
                                            } else {
                                                continue;
                                            }
                                        }
                                    }
                                }
                            }
                            pdlInfoList.add(pdlInfo);
                            if (pdlCod != 0x0f) connectedPdlList.add(pdlInfo);
                        } else {
                            PDLInfo pdlInfo = new PDLInfo(pdlFriendlyName, pdlCod, pdlMac, pdlFlag, pdlConnect);
                            connectedPdlList.add(0, pdlInfo);
                        }
                        Timber.d(i + "\n" +
                                "friendlyName" + " : " + pdlFriendlyName.trim() + "\n" +
                                "cod" + " : " + pdlCod + "\n" +
                                "mac" + " : " + Arrays.toString(pdlMac) + "\n" +
                                "flag" + " : " + pdlFlag + "\n" +
                                "connect" + " : " + pdlConnect);
                    }
                }
                // The merged list replaces the cached one, so marks that expired in this pass are
                // gone for the next reply.
                RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_PDL, pdlInfoList));
                Preference.getInstance().setWidgetUniverseDeviceInfo(appContext, pdlInfoList);

                Timber.d("isNeedWidgetUpdate : %s", isNeedWidgetUpdate);
                if (isNeedWidgetUpdate) {
                    CommonUtils.updateUniverseWidget(appContext);
                }

                StateInfoManagementHelper helper = StateInfoManagementHelper.INSTANCE;
                // Without state info, onResponse returns here, skipping the multipair update and
                // the persist.
                if (helper.getBaseAndStateInfo() == null)
                    return;

                // The pair count and pair1 to pair5 come from connectedPdlList, whose front holds
                // any flag-0x01 entries, and missing positions become NULL; a sixth connected
                // entry is counted but not recorded.
                helper.getBaseAndStateInfo().getState().getMultipair().setPairCount(String.valueOf(connectedPdlList.size()));
                helper.getBaseAndStateInfo().getState().getMultipair().setPair1(connectedPdlList.size() > 0 ? StateMultiPairingInfo.UniverseDeviceCod.Companion.fromCode(connectedPdlList.get(0).getId()) : StateMultiPairingInfo.UniverseDeviceCod.NULL);
                helper.getBaseAndStateInfo().getState().getMultipair().setPair2(connectedPdlList.size() > 1 ? StateMultiPairingInfo.UniverseDeviceCod.Companion.fromCode(connectedPdlList.get(1).getId()) : StateMultiPairingInfo.UniverseDeviceCod.NULL);
                helper.getBaseAndStateInfo().getState().getMultipair().setPair3(connectedPdlList.size() > 2 ? StateMultiPairingInfo.UniverseDeviceCod.Companion.fromCode(connectedPdlList.get(2).getId()) : StateMultiPairingInfo.UniverseDeviceCod.NULL);
                helper.getBaseAndStateInfo().getState().getMultipair().setPair4(connectedPdlList.size() > 3 ? StateMultiPairingInfo.UniverseDeviceCod.Companion.fromCode(connectedPdlList.get(3).getId()) : StateMultiPairingInfo.UniverseDeviceCod.NULL);
                helper.getBaseAndStateInfo().getState().getMultipair().setPair5(connectedPdlList.size() > 4 ? StateMultiPairingInfo.UniverseDeviceCod.Companion.fromCode(connectedPdlList.get(4).getId()) : StateMultiPairingInfo.UniverseDeviceCod.NULL);

                // On PLUG_WIRELESS models with multipair ON, the first listed entry whose getId()
                // is 0x0f sets plug wireless ON when its getIndex() is 1. Flag-0x01 entries are
                // not in pdlInfoList, so they never decide it.
                if (StateItem.Companion.containsStateItem(Preference.getInstance().getDeviceName(appContext), StateItem.PLUG_WIRELESS)) {
                    if (helper.getBaseAndStateInfo().getState().getMultipair().getMultipair() == StateLogInfo.OnOffState.ON) {
                        for (int i = 0; i < pdlInfoList.size(); i++) {
                            if (pdlInfoList.get(i).getId() == 0x0f) {
                                StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo().getState().getPlugWireless().setPlugWireless(pdlInfoList.get(i).getIndex() == 1 ? StateLogInfo.OnOffState.ON : StateLogInfo.OnOffState.OFF);
                                break;
                            }
                        }
                    }
                }
                EncryptedPreferences.INSTANCE.setStateInfo(appContext, StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo());
                break;
            }
            // A 14-byte firmware reply holds both sides. Each is formatted from three bytes,
            // skipping the second byte of its group and padding the middle number to two digits,
            // and then build bytes 12 and 13 are appended in parentheses. For example left bytes
            // 1, x, 5, 3 with build bytes 0 and 7 give "1.05.3(07)". Other lengths leave both
            // strings empty, so nothing is posted.
            case 31: {
                Timber.d("GAIA - onResponse GAIA_GET_FW_VERSION : " + Arrays.toString(response.getData()));
                String leftVersion = "";
                String rightVersion = "";

                if (response.getData().length == 14) {
                    for (int i = 0; i < 4; i++) {
                        if (i == 0) {
                            leftVersion = leftVersion + response.getData()[i] + ".";
                        } else if (i == 1) {
                            continue;
                        } else if (i == 2) {
                            if (response.getData()[i] < 10) {
                                leftVersion = leftVersion + "0" + response.getData()[i];
                            } else {
                                leftVersion = leftVersion + response.getData()[i];
                            }
                        } else {
                            leftVersion = leftVersion + "." + response.getData()[i];
                        }
                    }

                    leftVersion = leftVersion + "(" + (int) response.getData()[12] + (int) response.getData()[13] + ")";

                    for (int i = 6; i < 10; i++) {
                        if (i == 6) {
                            rightVersion = rightVersion + response.getData()[i] + ".";
                        } else if (i == 7) {
                            continue;
                        } else if (i == 8) {
                            if (response.getData()[i] < 10) {
                                rightVersion = rightVersion + "0" + response.getData()[i];
                            } else {
                                rightVersion = rightVersion + response.getData()[i];
                            }
                        } else {
                            rightVersion = rightVersion + "." + response.getData()[i];
                        }
                    }
                    rightVersion = rightVersion + "(" + (int) response.getData()[12] + (int) response.getData()[13] + ")";
                }

                // Only the part before "(" is compared, as plain strings, so the order is
                // lexicographic: "1.05.3" sorts before "1.10.0" because '0' < '1' at the third
                // char.
                if (!leftVersion.isEmpty()) {
                    String checkLeftVersion = leftVersion.substring(0, leftVersion.indexOf("("));
                    String checkRightVersion = rightVersion.substring(0, rightVersion.indexOf("("));

                    Timber.d("GAIA - checkLeftVersion : " + checkLeftVersion);
                    Timber.d("GAIA - checkRightVersion : " + checkRightVersion);

                    // When both sides are equal, that version sets isPdlSupport and is posted.
                    if (checkLeftVersion.compareTo(checkRightVersion) == 0) {
                        Timber.d("GAIA - left and right equal");
                        updatePdlFlag(checkLeftVersion);
                        RxBus.getInstance().post(new RxMessage((isBackground ? RxEvent.RESPONSE_GET_FW_VERSION_FOR_BACKGROUND :
                                RxEvent.RESPONSE_GET_FW_VERSION), leftVersion));
                    } else {
                        // When the sides differ, the smaller string is used. The exception is when
                        // it reads "-1.0-1.-1" (all three bytes -1, with the padding) or "0.00.0"
                        // (all zero); then the other side's version is used. The chosen version
                        // both sets isPdlSupport and is posted.
                        if (checkLeftVersion.compareTo(checkRightVersion) <= -1) {
                            Timber.d("GAIA - left Version small");
                            if (checkLeftVersion.equals("-1.0-1.-1") || checkLeftVersion.equals("0.00.0")) {
                                updatePdlFlag(checkRightVersion);
                                RxBus.getInstance().post(new RxMessage((isBackground ? RxEvent.RESPONSE_GET_FW_VERSION_FOR_BACKGROUND :
                                        RxEvent.RESPONSE_GET_FW_VERSION), rightVersion));
                            } else {
                                updatePdlFlag(checkLeftVersion);
                                RxBus.getInstance().post(new RxMessage((isBackground ? RxEvent.RESPONSE_GET_FW_VERSION_FOR_BACKGROUND :
                                        RxEvent.RESPONSE_GET_FW_VERSION), leftVersion));
                            }
                        } else if (checkLeftVersion.compareTo(checkRightVersion) >= 1) {
                            Timber.d("GAIA - right Version small");
                            if (checkRightVersion.equals("-1.0-1.-1") || checkRightVersion.equals("0.00.0")) {
                                updatePdlFlag(checkLeftVersion);
                                RxBus.getInstance().post(new RxMessage((isBackground ? RxEvent.RESPONSE_GET_FW_VERSION_FOR_BACKGROUND :
                                        RxEvent.RESPONSE_GET_FW_VERSION), leftVersion));
                            } else {
                                updatePdlFlag(checkRightVersion);
                                RxBus.getInstance().post(new RxMessage((isBackground ? RxEvent.RESPONSE_GET_FW_VERSION_FOR_BACKGROUND :
                                        RxEvent.RESPONSE_GET_FW_VERSION), rightVersion));
                            }
                        }
                    }

                    // Device info is refreshed only when state info exists and a context is set.
                    if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null && appContext != null) {
                        LgAlampInfoHelper.INSTANCE.refreshDeviceInfo(appContext);
                    }
                }
                break;
            }
            // Peer state 0 re-reads both touch pads (14 and 15). State 1 marks the four left slots
            // -1 and re-reads only the right (15). State 2 marks the right slots -1 and re-reads
            // only the left (14). The raw value is posted first in every case.
            case 33:
                Timber.d("GAIA - onResponse GAIA_GET_PEER_STATE : " + Arrays.toString(response.getData()));

                RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_PEER_STATE_GAIA, Integer.valueOf((int) response.getData()[0])));
                if (response.getData()[0] == 0x00) {
                    Timber.d("GAIA - onResponse GAIA_GET_PEER_STATE Normal");
                    sendPacket(14);
                    sendPacket(15);
                } else if (response.getData()[0] == 0x01) {
                    Timber.d("GAIA - onResponse GAIA_GET_PEER_STATE Left Disconnect");
                    Preference.getInstance().setTouchPadLeftCommand(appContext, 0x01, -0x01);
                    Preference.getInstance().setTouchPadLeftCommand(appContext, 0x02, -0x01);
                    Preference.getInstance().setTouchPadLeftCommand(appContext, 0x03, -0x01);
                    Preference.getInstance().setTouchPadLeftCommand(appContext, 0x04, -0x01);
                    sendPacket(15);
                } else if (response.getData()[0] == 0x02) {
                    Timber.d("GAIA - onResponse GAIA_GET_PEER_STATE Right Disconnect");
                    Preference.getInstance().setTouchPadRightCommand(appContext, 0x01, -0x01);
                    Preference.getInstance().setTouchPadRightCommand(appContext, 0x02, -0x01);
                    Preference.getInstance().setTouchPadRightCommand(appContext, 0x03, -0x01);
                    Preference.getInstance().setTouchPadRightCommand(appContext, 0x04, -0x01);
                    sendPacket(14);
                }
                break;
            // Only 0 and 1 are posted and stored; other values are ignored.
            case 42:
                Timber.d("GAIA - onResponse GAIA_GET_ALWAYS_UVNANO_MODE : " + Arrays.toString(response.getData()));
                if (response.getData()[0] == 0x00) {
                    Timber.d("GAIA - GAIA_GET_ALWAYS_UVNANO_MODE_OFF");
                    RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_UVNANO_MODE, response.getData()[0]));
                    StateInfoManagementHelper helper2 = StateInfoManagementHelper.INSTANCE;
                    if (helper2.getBaseAndStateInfo() != null) {
                        helper2.getBaseAndStateInfo().getState().getLab().setAlwaysUvnano(StateLogInfo.OnOffState.OFF);
                    }
                    EncryptedPreferences.INSTANCE.setStateInfo(appContext, helper2.getBaseAndStateInfo());
                } else if (response.getData()[0] == 0x01) {
                    Timber.d("GAIA - GAIA_GET_ALWAYS_UVNANO_MODE_ON");
                    RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_UVNANO_MODE, response.getData()[0]));
                    StateInfoManagementHelper helper2 = StateInfoManagementHelper.INSTANCE;
                    if (helper2.getBaseAndStateInfo() != null) {
                        helper2.getBaseAndStateInfo().getState().getLab().setAlwaysUvnano(StateLogInfo.OnOffState.ON);
                    }
                    EncryptedPreferences.INSTANCE.setStateInfo(appContext, helper2.getBaseAndStateInfo());
                }
                break;
            // Bytes 0 and 1 are posted on RxBus and broadcast to WidgetFunctionProvider under a
            // fixed action, so appContext must be set for the Intent and the broadcast.
            case 43:
                Timber.d("GAIA - onResponse GAIA_GET_IN_EAR_STATE : " + Arrays.toString(response.getData()));
                if (response.getData() != null) {
                    int in_ear_state_left = (int) response.getData()[0];
                    int in_ear_state_right = (int) response.getData()[1];
                    RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_IN_EAR_STATE, in_ear_state_left, in_ear_state_right));

                    Intent intent = new Intent(appContext, WidgetFunctionProvider.class);
                    intent.setAction("android.action.widget.ACTION_WIDGET_RESPONSE_IN_EAR_STATE");
                    intent.putExtra("key_in_ear_state_left", in_ear_state_left);
                    intent.putExtra("key_in_ear_state_right", in_ear_state_right);
                    appContext.sendBroadcast(intent);

                    // ANC was switched off while the earbuds may be out of the ears; reset only when both are worn
                    if (isNeedInitEqState) {
                        isNeedInitEqState = false;
                        StateInfoManagementHelper helper = StateInfoManagementHelper.INSTANCE;
                        // The flag is cleared before this check, so a reply with an earbud out
                        // drops the pending reset instead of waiting for a later reply.
                        if (helper.getBaseAndStateInfo() != null && in_ear_state_left == 1 && in_ear_state_right == 1) {
                            helper.getBaseAndStateInfo().getState().getAnc().setMode(StateAncInfo.Mode.OFF);
                            helper.getBaseAndStateInfo().getState().getAnc().setAmbientState(StateAncInfo.AmbientState.NULL);
                            helper.getBaseAndStateInfo().getState().getAnc().setPower(StateItem.Companion.containsStateItem(Preference.getInstance().getDeviceName(appContext), StateItem.ANC_POWER) ? StateAncInfo.AncPower.NULL : StateAncInfo.AncPower.NOT_SUPPORT);
                            EncryptedPreferences.INSTANCE.setStateInfo(appContext, helper.getBaseAndStateInfo());
                        }
                    }
                }
                break;
            // Value 2 stores LOW_LATENCY and 1 or 3 HIGH_QUALITY; any other value keeps the
            // previous state, which is still persisted.
            case 44:
                Timber.d("GAIA - onResponse GAIA_GET_APTX_AD_MODE : " + Arrays.toString(response.getData()));
                if (response.getData() != null) {
                    RxBus.getInstance().post(new RxMessage(RxEvent.GAIA_RESPONSE_GET_APTX_AD_MODE, response.getData()[0]));
                    if (response.getData()[0] == 0x02) {
                        StateInfoManagementHelper stateInfoManagementHelper = StateInfoManagementHelper.INSTANCE;
                        if (stateInfoManagementHelper.getBaseAndStateInfo() != null) {
                            stateInfoManagementHelper.getBaseAndStateInfo().getState().getLab().setPnwSound(StateLabInfo.PnwSoundMode.LOW_LATENCY);
                        }
                    } else if (response.getData()[0] == 0x01 || response.getData()[0] == 0x03) {
                        StateInfoManagementHelper stateInfoManagementHelper = StateInfoManagementHelper.INSTANCE;
                        if (stateInfoManagementHelper.getBaseAndStateInfo() != null) {
                            stateInfoManagementHelper.getBaseAndStateInfo().getState().getLab().setPnwSound(StateLabInfo.PnwSoundMode.HIGH_QUALITY);
                        }
                    }
                    EncryptedPreferences.INSTANCE.setStateInfo(appContext, StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo());
                }
                break;
            case 45:
                Timber.d("GAIA - onResponse GAIA_GET_A2DP_BARGE : " + Arrays.toString(response.getData()));
                if (response.getData() != null) {
                    RxBus.getInstance().post(new RxMessage(RxEvent.GAIA_RESPONSE_GET_A2DP_BARGE, response.getData()[0]));
                }
                break;
            case 46:
                Timber.d("GAIA - onResponse GAIA_GET_REGION_EQ : " + Arrays.toString(response.getData()));
                RxBus.getInstance().post(new RxMessage(RxEvent.GAIA_RESPONSE_GET_REGION_EQ, response.getData()));
                break;
            // Byte 0 nonzero means ON. Byte 1 of 0, 1 or 2 sets 5, 10 or 15 seconds, and other
            // values keep the stored time. The raw bytes are posted whole.
            case 49: {
                Timber.d("GAIA - onResponse GAIA_GET_TALK_DETECT_MODE " + Arrays.toString(response.getData()));
                RxBus.getInstance().post(new RxMessage(RxEvent.GAIA_RESPONSE_GET_TALK_DETECT_MODE, response.getData()));

                Preference.getInstance().updateProfileValue(appContext
                        , ProfileProperty.ProfileType.TALK_DETECT
                        , response.getData()[0] != 0x00 ? ProfileProperty.ProfileValue.TALK_DETECT_ON : ProfileProperty.ProfileValue.TALK_DETECT_OFF);

                StateInfoManagementHelper stateInfoManagementHelper1 = StateInfoManagementHelper.INSTANCE;
                if (stateInfoManagementHelper1.getBaseAndStateInfo() != null) {
                    stateInfoManagementHelper1.getBaseAndStateInfo().getState().getDialogDetection().setMode(response.getData()[0] != 0x00 ? StateLogInfo.OnOffState.ON : StateLogInfo.OnOffState.OFF);

                    if (response.getData()[1] == 0x00) {
                        stateInfoManagementHelper1.getBaseAndStateInfo().getState().getDialogDetection().setTime(StateDialogDetectionInfo.Time.TIME_5_SECONDS);
                    } else if (response.getData()[1] == 0x01) {
                        stateInfoManagementHelper1.getBaseAndStateInfo().getState().getDialogDetection().setTime(StateDialogDetectionInfo.Time.TIME_10_SECONDS);
                    } else if (response.getData()[1] == 0x02) {
                        stateInfoManagementHelper1.getBaseAndStateInfo().getState().getDialogDetection().setTime(StateDialogDetectionInfo.Time.TIME_15_SECONDS);
                    }
                    EncryptedPreferences.INSTANCE.setStateInfo(appContext, stateInfoManagementHelper1.getBaseAndStateInfo());
                }
                break;
            }
            // Read only below protocol 1; from protocol 1 the reply to 21 marks this setting
            // NOT_SUPPORT instead. Values 0, 1 and 2 map to STRONG, NORMAL and WEAK.
            case 50:
                if (protocolVersion < 1) {
                    Timber.d("GAIA - onResponse GAIA_GET_DOLBY_ATMOS_OPTIMIZER " + Arrays.toString(response.getData()));
                    RxBus.getInstance().post(new RxMessage(RxEvent.GAIA_RESPONSE_GET_DOLBY_ATMOS_OPTIMIZER, response.getData()));
                    if (response.getData()[0] == 0x00) {
                        StateInfoManagementHelper stateInfoManagementHelper = StateInfoManagementHelper.INSTANCE;
                        if (stateInfoManagementHelper.getBaseAndStateInfo() != null) {
                            stateInfoManagementHelper.getBaseAndStateInfo().getState().getSound().setDolbyAtmosOptimizer(StateSoundInfo.DolbyAtmosOptimizer.STRONG);
                        }
                    } else if (response.getData()[0] == 0x01) {
                        StateInfoManagementHelper stateInfoManagementHelper = StateInfoManagementHelper.INSTANCE;
                        if (stateInfoManagementHelper.getBaseAndStateInfo() != null) {
                            stateInfoManagementHelper.getBaseAndStateInfo().getState().getSound().setDolbyAtmosOptimizer(StateSoundInfo.DolbyAtmosOptimizer.NORMAL);
                        }
                    } else if (response.getData()[0] == 0x02) {
                        StateInfoManagementHelper stateInfoManagementHelper = StateInfoManagementHelper.INSTANCE;
                        if (stateInfoManagementHelper.getBaseAndStateInfo() != null) {
                            stateInfoManagementHelper.getBaseAndStateInfo().getState().getSound().setDolbyAtmosOptimizer(StateSoundInfo.DolbyAtmosOptimizer.WEAK);
                        }
                    }
                    EncryptedPreferences.INSTANCE.setStateInfo(appContext, StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo());
                }
                break;
            case 51:
                Timber.d("GAIA - onResponse GAIA_GET_MAC_ADDRESS " + Arrays.toString(response.getData()));
                break;
            // Bytes 0–1 and 2–3 are big-endian 16-bit values, masked with 0xFF so high bytes count
            // as unsigned. Their sum is added to the stored total, or replaces it when the total
            // is 0 or less. For example {0x01, 0x2C, 0x00, 0x0A} adds 300 + 10 = 310.
            case 52: {
                Timber.d("GAIA - onResponse GAIA_GET_USED_TIME " + Arrays.toString(response.getData()));
                StateInfoManagementHelper helper1 = StateInfoManagementHelper.INSTANCE;
                if (helper1.getBaseAndStateInfo() != null) {
                    int tempLeft = ((response.getData()[0] & 0xFF) << 8) + (response.getData()[1] & 0xFF);
                    int tempRight = ((response.getData()[2] & 0xFF) << 8) + (response.getData()[3] & 0xFF);
                    if (helper1.getBaseAndStateInfo().getState().getHardware().getUsedTime() > 0) {
                        helper1.getBaseAndStateInfo().getState().getHardware().setUsedTime(helper1.getBaseAndStateInfo().getState().getHardware().getUsedTime() + tempLeft + tempRight);
                    } else {
                        helper1.getBaseAndStateInfo().getState().getHardware().setUsedTime(tempLeft + tempRight);
                    }
                    EncryptedPreferences.INSTANCE.setStateInfo(appContext, helper1.getBaseAndStateInfo());
                }
                break;
            }
            case 53: {
                Timber.d("GAIA - onResponse GAIA_GET_STREAM_AUDIO_SOURCE " + Arrays.toString(response.getData()));
                StateInfoManagementHelper stateInfoManagementHelper = StateInfoManagementHelper.INSTANCE;
                if (stateInfoManagementHelper.getBaseAndStateInfo() != null) {
                    stateInfoManagementHelper.getBaseAndStateInfo().getState().getStream().setAudioSource(StateStreamInfo.AudioSource.Companion.fromIndex(response.getData()[0]));
                    EncryptedPreferences.INSTANCE.setStateInfo(appContext, stateInfoManagementHelper.getBaseAndStateInfo());
                }
                break;
            }
            // Touch counts are accumulated, not replaced. Stored counters at 0 or below are first
            // reset to 0 so that a negative value cannot lower the sum. At least four bytes are
            // required.
            case 54: {
                Timber.d("GAIA - onResponse GAIA_GET_TOUCH_ACTION_COUNT " + Arrays.toString(response.getData()));
                StateInfoManagementHelper helper = StateInfoManagementHelper.INSTANCE;
                if (helper.getBaseAndStateInfo() != null) {
                    if (response.getData().length >= 4) {
                        if (helper.getBaseAndStateInfo().getState().getHw().getTouchPlayPause() <= 0) {
                            helper.getBaseAndStateInfo().getState().getHw().setTouchPlayPause(0);
                        }
                        if (helper.getBaseAndStateInfo().getState().getHw().getTouchPrevSong() <= 0) {
                            helper.getBaseAndStateInfo().getState().getHw().setTouchPrevSong(0);
                        }
                        if (helper.getBaseAndStateInfo().getState().getHw().getTouchNextSong() <= 0) {
                            helper.getBaseAndStateInfo().getState().getHw().setTouchNextSong(0);
                        }
                        if (helper.getBaseAndStateInfo().getState().getHw().getTouchVolUp() <= 0) {
                            helper.getBaseAndStateInfo().getState().getHw().setTouchVolUp(0);
                        }
                        if (helper.getBaseAndStateInfo().getState().getHw().getTouchVolDown() <= 0) {
                            helper.getBaseAndStateInfo().getState().getHw().setTouchVolDown(0);
                        }
                        if (helper.getBaseAndStateInfo().getState().getHw().getTouchVcCmd() <= 0) {
                            helper.getBaseAndStateInfo().getState().getHw().setTouchVcCmd(0);
                        }
                        if (helper.getBaseAndStateInfo().getState().getHw().getTouchAnc() <= 0) {
                            helper.getBaseAndStateInfo().getState().getHw().setTouchAnc(0);
                        }

                        // entries of 3 bytes after the first byte: action id, then a 16-bit count
                        for (int i = 1; i < response.getData().length; i = i + 3) {
                            byte name = response.getData()[i];
                            int value = ((response.getData()[i + 1] & 0xFF) << 8) + (response.getData()[i + 2] & 0xFF);
                            // Action ids 0 to 6 pick the counter, and any other id is read but
                            // ignored. For example the entry {3, 0x00, 0x05} adds 5 through
                            // setTouchVolUp.
                            switch (name) {
                                case 0:
                                    helper.getBaseAndStateInfo().getState().getHw().setTouchPlayPause(helper.getBaseAndStateInfo().getState().getHw().getTouchPlayPause() + value);
                                    break;
                                case 1:
                                    helper.getBaseAndStateInfo().getState().getHw().setTouchPrevSong(helper.getBaseAndStateInfo().getState().getHw().getTouchPrevSong() + value);
                                    break;
                                case 2:
                                    helper.getBaseAndStateInfo().getState().getHw().setTouchNextSong(helper.getBaseAndStateInfo().getState().getHw().getTouchNextSong() + value);
                                    break;
                                case 3:
                                    helper.getBaseAndStateInfo().getState().getHw().setTouchVolUp(helper.getBaseAndStateInfo().getState().getHw().getTouchVolUp() + value);
                                    break;
                                case 4:
                                    helper.getBaseAndStateInfo().getState().getHw().setTouchVolDown(helper.getBaseAndStateInfo().getState().getHw().getTouchVolDown() + value);
                                    break;
                                case 5:
                                    helper.getBaseAndStateInfo().getState().getHw().setTouchVcCmd(helper.getBaseAndStateInfo().getState().getHw().getTouchVcCmd() + value);
                                    break;
                                case 6:
                                    helper.getBaseAndStateInfo().getState().getHw().setTouchAnc(helper.getBaseAndStateInfo().getState().getHw().getTouchAnc() + value);
                                    break;
                            }
                        }
                        EncryptedPreferences.INSTANCE.setStateInfo(appContext, StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo());
                    }
                }
                break;
            }
            // Touch loop reply, read only from protocol 1. Byte 0 picks the side (0 left, anything
            // else right), and bytes from index 2 on are indexes turned into serial names. The
            // list is stored with its length prepended, and the single long-press setting becomes
            // NOT_SUPPORT. For example {0, x, 3, 5} stores ["2", name(3), name(5)]. The raw bytes
            // are posted whatever their length.
            case 57:
                if (protocolVersion >= 1) {
                    Timber.d("GAIA - onResponse GAIA_GET_TOUCH_LOOP_SETTING " + Arrays.toString(response.getData()));
                    RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_TOUCH_LOOP_SETTING, response.getData()));

                    StateInfoManagementHelper helper3 = StateInfoManagementHelper.INSTANCE;
                    if (helper3.getBaseAndStateInfo() != null && response.getData().length >= 3) {
                        ArrayList<String> list = new ArrayList<String>();
                        for (int i = 2; i < response.getData().length; i++) {
                            list.add(StateTouchpadInfo.TouchPadSetting.Companion.getSerialNameByIndex(response.getData()[i]));
                        }

                        list.add(0, String.valueOf(list.size()));
                        if (response.getData()[0] == 0x00) { //left
                            helper3.getBaseAndStateInfo().getState().getTouchpad().setSetLong(StateTouchpadInfo.TouchPadSetting.NOT_SUPPORT);
                            helper3.getBaseAndStateInfo().getState().getTouchpad().setSetLongLoopLeft(list);
                        } else { //right
                            helper3.getBaseAndStateInfo().getState().getTouchpad().setSetLong(StateTouchpadInfo.TouchPadSetting.NOT_SUPPORT);
                            helper3.getBaseAndStateInfo().getState().getTouchpad().setSetLongLoopRight(list);
                        }
                        EncryptedPreferences.INSTANCE.setStateInfo(appContext, StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo());
                    }
                }
                break;
            // Two big-endian 16-bit values overwrite the on and off counts, unlike the touch
            // counts in 54, which are added.
            case 58: {
                Timber.d("GAIA - onResponse GAIA_GET_PLUG_WIRELESS_ACTION_COUNT " + Arrays.toString(response.getData()));
                StateInfoManagementHelper helper2 = StateInfoManagementHelper.INSTANCE;
                if (helper2.getBaseAndStateInfo() != null) {
                    if (response.getData().length >= 4) {
                        if (helper2.getBaseAndStateInfo().getState().getPlugWireless().getOnCount() <= 0) {
                            helper2.getBaseAndStateInfo().getState().getPlugWireless().setOnCount(0);
                        }
                        if (helper2.getBaseAndStateInfo().getState().getPlugWireless().getOffCount() <= 0) {
                            helper2.getBaseAndStateInfo().getState().getPlugWireless().setOffCount(0);
                        }

                        helper2.getBaseAndStateInfo().getState().getPlugWireless().setOnCount(((response.getData()[0] & 0xFF) << 8) + (response.getData()[1] & 0xFF));
                        helper2.getBaseAndStateInfo().getState().getPlugWireless().setOffCount(((response.getData()[2] & 0xFF) << 8) + (response.getData()[3] & 0xFF));
                        EncryptedPreferences.INSTANCE.setStateInfo(appContext, helper2.getBaseAndStateInfo());
                    }
                }
                break;
            }
            // Byte 0 becomes protocolVersion. The cached T90SProtocolVersionInfo is replaced only
            // when it is missing or keyed to another device id (Uuid5 of the stored address), so a
            // cached entry for the same id keeps its old version. Versions of 1 or more then
            // request the equalizer (2) and run the touch pad chain through unregisterReceiver,
            // whose 57 requests now pass the version check.
            case 59: {
                Timber.d("GAIA - onResponse GAIA_GET_PROTOCOL_VERSION " + Arrays.toString(response.getData()));
                protocolVersion = response.getData()[0];
                T90SProtocolVersionInfo info = Preference.getInstance().getT90sProtocolVersionInfo(appContext);
                String uuid5String = Uuid5.INSTANCE.generateString(Preference.getInstance().getDeviceAddress(appContext));
                if (info == null || !info.getDeviceId().equals(uuid5String)) {
                    T90SProtocolVersionInfo data = new T90SProtocolVersionInfo(uuid5String, protocolVersion);
                    Preference.getInstance().setT90sProtocolVersionInfo(appContext, data);
                }

                if (protocolVersion >= 1) {
                    enterCaseMode();
                    unregisterReceiver(appContext);
                }
                break;
            }
            // A set-equalizer reply re-reads the index with command 2.
            case 66:
                Timber.d("GAIA - onResponse GAIA_SET_EQ : " + Arrays.toString(response.getData()));
                enterCaseMode();
                break;
            case 67:
                Timber.d("GAIA - onResponse GAIA_SET_CUSTOM_EQ : " + Arrays.toString(response.getData()));
                RxBus.getInstance().postEvent(RxEvent.RESPONSE_SET_EQ_CUSTOM_INDEX);
                break;
            // Stores the code last chosen by setLedPattern as the left state, then re-reads the
            // mode with 4 only while normalState is still set.
            case 68:
                Timber.d("GAIA - onResponse GAIA_SET_ANC_AMBIENT_SOUND_MODE : " + Arrays.toString(response.getData()));
                if (ancModeValue != "") {
                    Preference.getInstance().setLeftState(appContext, ancModeValue);
                }

                if (normalState) {
                    getAncAmbientSoundMode();
                }
                break;
            // Unlike 68 and 83, no re-read follows, so the left state rests on ancModeValue alone.
            case 69:
                Timber.d("GAIA - onResponse GAIA_SET_APT_STATE : " + Arrays.toString(response.getData()));
                Preference.getInstance().setLeftState(appContext, ancModeValue);
                break;
            // From here most set replies just request the matching get so the stored state follows
            // the device: 70 → 6, 72 → 8, 75 → 11, 78 and 79 → 33, 81 → 17, 84 → 20, 86 → 22, 106
            // → 42, 108 → 44, 109 → 45, 110 and 111 → 46, 113 → 49, 114 → 50.
            case 70:
                Timber.d("GAIA - onResponse GAIA_SET_GAME_MODE : " + Arrays.toString(response.getData()));
                sendPacket(6);
                break;
            case 72:
                Timber.d("GAIA - onResponse GAIA_SET_WHISPER_MODE : " + Arrays.toString(response.getData()));
                sendPacket(8);
                break;
            case 74:
                Timber.d("GAIA - onResponse GAIA_SET_VOICE_NOTIFICATION : " + Arrays.toString(response.getData()));
                break;
            case 75:
                Timber.d("GAIA - onResponse GAIA_SET_AUTO_PLAY : " + Arrays.toString(response.getData()));
                sendPacket(11);
                break;
            case 78:
                Timber.d("GAIA - onResponse GAIA_SET_TOUCH_PAD_SETTING_LEFT : " + Arrays.toString(response.getData()));
                sendPacket(33);
                break;
            case 79:
                Timber.d("GAIA - onResponse GAIA_SET_TOUCH_PAD_SETTING_RIGHT : " + Arrays.toString(response.getData()));
                sendPacket(33);
                break;
            case 80:
                Timber.d("GAIA - onResponse GAIA_SET_FIND_DEVICE : " + Arrays.toString(response.getData()));
                RxBus.getInstance().postEvent(RxEvent.RESPONSE_LEFT_RIGHT_START_STOP_BEEP_SOUND);
                break;
            case 81:
                Timber.d("GAIA - onResponse GAIA_SET_TOGGLE_TOUCH_PAD : " + Arrays.toString(response.getData()));
                sendPacket(17);
                break;
            // Same as 68, with ancModeValue written as it stands before the optional re-read.
            case 83:
                Timber.d("GAIA - onResponse GAIA_SET_ANC_AUTO_AMBIENT_SOUND_MODE : " + Arrays.toString(response.getData()));
                Preference.getInstance().setLeftState(appContext, ancModeValue);
                if (normalState) {
                    getAncAmbientSoundMode();
                }
                break;
            case 84:
                Timber.d("GAIA - onResponse GAIA_SET_ANC_CONTROL_MODE : " + Arrays.toString(response.getData()));
                sendPacket(20);
                break;
            // The re-read happens only from protocol 1; it is what closes the round trip started
            // when the reply to 21 calls setMode.
            case 85:
                Timber.d("GAIA - onResponse GAIA_SET_DOLBY_EQ : " + Arrays.toString(response.getData()));
                if (protocolVersion >= 1) {
                    requestDolbyEq();
                }
                break;
            case 86:
                Timber.d("GAIA - onResponse GAIA_SET_UNIVERSE : " + Arrays.toString(response.getData()));
                sendPacket(22);
                break;
            case 106:
                Timber.d("GAIA - onResponse GAIA_ALWAYS_UVNANO_MODE : " + Arrays.toString(response.getData()));
                sendPacket(42);
                break;
            case 108:
                Timber.d("GAIA - onResponse GAIA_SET_APTX_AD_MODE " + Arrays.toString(response.getData()));
                sendPacket(44);
                break;
            case 109:
                Timber.d("GAIA - onResponse GAIA_SET_A2DP_BARGE " + Arrays.toString(response.getData()));
                sendPacket(45);
                break;
            case 110:
            case 111:
                Timber.d("GAIA - onResponse GAIA_SET_REGION_EQ " + Arrays.toString(response.getData()));
                sendPacket(46);
                break;
            case 113:
                Timber.d("GAIA - onResponse GAIA_SET_TALK_DETECT_MODE " + Arrays.toString(response.getData()));
                sendPacket(49);
                break;
            case 114:
                Timber.d("GAIA - onResponse GAIA_SET_DOLBY_ATMOS_OPTIMIZER " + Arrays.toString(response.getData()));
                sendPacket(50);
                break;
            // Re-reads both loops directly with sendPacketData rather than
            // requestTouchLoopSetting, so no SEND entry is written; the version check here stands
            // in for the one in that method.
            case 121:
                if (protocolVersion >= 1) {
                    byte[] data2 = new byte[]{0x00, 0x03};
                    byte[] data3 = new byte[]{0x01, 0x03};

                    sendPacketData(57, data2);
                    sendPacketData(57, data3);
                }
                break;
            case 124:
                Timber.d("GAIA - onResponse GAIA_SET_BLUETOOTH_CHECK_COMMAND");
                break;
        }
    }

    /**
     * Failures are only logged: a non-V3 packet with a fixed message, a V3 packet with its command
     * id. Nothing is retried or posted, and nothing is written without a context.
     */
    @Override
    protected void onPacketFailed(GaiaPacket packet, Reason reason) {
        if (!(packet instanceof V3Packet)) {
            Log.w(TAG, "[onNotAvailable] Packet is not a V3Packet.");

            if (appContext != null) {
                AppDebugFileLogHelper.INSTANCE.writeLog(
                        appContext,
                        new AppDebugLog(
                                TAG, "onFailed",
                                new MessageStatus(MessageStatus.MessageStatusMajorLog.FAIL), "[onNotAvailable] Packet is not a V3Packet.")
                );
            }

            return;
        }

        final int packetId = ((V3Packet) packet).getCommand();

        if (appContext != null) {
            AppDebugFileLogHelper.INSTANCE.writeLog(
                    appContext,
                    new AppDebugLog(
                            TAG, "onFailed",
                            new MessageStatus(MessageStatus.MessageStatusMajorLog.FAIL, packetId), "-")
            );
        }
    }

    /**
     * Sends command 57 with the given side bytes only from protocol 1; below that the call does
     * nothing, so unregisterReceiver can call it without checking. The debug entry records the
     * command id but not the payload.
     */
    public void requestTouchLoopSetting(byte[] data) {
        if (protocolVersion >= 1) {
            Timber.d("GAIA - getTouchLoopSetting");
            sendPacketData(57, data);
            AppDebugFileLogHelper.INSTANCE.writeLog(
                    appContext,
                    new AppDebugLog(
                            TAG, "getTouchLoopSetting",
                            new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 57), "-")
            );
        }
    }

    /**
     * Errors are only logged by command id, and only when a context is set; the cause packet is
     * not used.
     */
    @Override
    protected void onPacketError(final ErrorPacket errorPacket, final CommandPacket causePacket) {
        int packetId = errorPacket.getCommand();

        if (appContext != null) {
            AppDebugFileLogHelper.INSTANCE.writeLog(
                    appContext,
                    new AppDebugLog(
                            TAG, "onError",
                            new MessageStatus(MessageStatus.MessageStatusMajorLog.ERROR, packetId), "-")
            );
        }
    }

    /**
     * Handles messages the device sends without a request, dispatched by command id after logging.
     * They update the same preferences and state as the replies.
     */
    @Override
    protected void onNotification(final NotificationPacket notificationPacket) {
        Timber.d("GAIA - Notification " + Arrays.toString(notificationPacket.getData()));

        if (appContext != null) {
            AppDebugFileLogHelper.INSTANCE.writeLog(
                    appContext,
                    new AppDebugLog(
                            TAG, "onNotification",
                            new MessageStatus(MessageStatus.MessageStatusMajorLog.RECEIVE, notificationPacket.getCommand(), notificationPacket.getData()), "-")
            );
        }

        switch (notificationPacket.getCommand()) {
            // Ambient sound change in a four-byte or five-byte form; any other length breaks out
            // before the function widget refresh at the end of this case.
            case 1:
                if (notificationPacket.getData().length == 4) {
                    Timber.d("GAIA1 - GAIA_ANCS_NOTIFICATION" + Arrays.toString(notificationPacket.getData()));
                    // Four-byte form: (0, 0) is off and returns early, skipping the widget
                    // refresh. (1, 0) is ANC, and (1, 1) is ambient, with byte 2 choosing default
                    // (0, "5") or talk (1, "6"). Only the left-state preference changes; the state
                    // info is not touched.
                    if (notificationPacket.getData()[0] == 0x00 && notificationPacket.getData()[1] == 0x00) {
                        //APT OFF
                        RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_APT_STATUS, 0x00));

                        if (appContext != null) {
                            Preference.getInstance().setLeftState(appContext, "0");
                        } else {
                            Timber.d("context is null");
                        }
                        return;
                    } else if (notificationPacket.getData()[0] == 0x01) {
                        if (notificationPacket.getData()[1] == 0x00) {
                            Timber.d("GAIA - GAIA_ANCS_NOTIFICATION_ANCS_ON");
                            RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_APT_STATUS, 0x01));
                            if (appContext != null) {
                                Preference.getInstance().setLeftState(appContext, "1");
                            } else {
                                Timber.d("context is null");
                            }

                            RxBus.getInstance().post(new RxMessage(RxEvent.WIDGET_LEFT_STATE, "1"));
                        } else if (notificationPacket.getData()[1] == 0x01) {
                            Timber.d("GAIA - GAIA_ANCS_NOTIFICATION_APT_ON");
                            RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_APT_STATUS, 0x05));
                            if (notificationPacket.getData()[2] == 0) {
                                Timber.d("GAIA - GAIA_ANCS_NOTIFICATION_APT_ON_DEFAULT");
                                RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_APT_DETAIL_STATUS, 0));
                                if (appContext != null) {
                                    Preference.getInstance().setLeftState(appContext, "5");
                                } else {
                                    Timber.d("context is null");
                                }
                            } else if (notificationPacket.getData()[2] == 1) {
                                Timber.d("GAIA - GAIA_ANCS_NOTIFICATION_APT_ON_TALK_THROUGH");
                                RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_APT_DETAIL_STATUS, 1));
                                if (appContext != null) {
                                    Preference.getInstance().setLeftState(appContext, "6");
                                } else {
                                    Timber.d("context is null");
                                }
                            }
                        }

                        Timber.d("WIDGET_UPDATE - ANCS_NOTIFIACTION");
                    }
                } else if (notificationPacket.getData().length == 5) {
                    Timber.d("GAIA1 - GAIA_ANCS_NOTIFICATION" + Arrays.toString(notificationPacket.getData()));
                    // Five-byte form: byte 0 of 0 is off and 1 is on, with byte 1 choosing ANC (0)
                    // or ambient (1). Unlike the four-byte form, this form also updates the
                    // profile and the state info.
                    if (notificationPacket.getData()[0] == 0x00) {
                        //APT OFF
                        RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_APT_STATUS, 0x00));

                        if (appContext != null) {
                            Preference.getInstance().setLeftState(appContext, "0");
                            Preference.getInstance().updateProfileValue(appContext, ProfileProperty.ProfileType.AMBIENT_SOUND_CONTROL, ProfileProperty.ProfileValue.ASC_OFF);

                            StateInfoManagementHelper helper = StateInfoManagementHelper.INSTANCE;
                            if (helper.getBaseAndStateInfo() != null) {
                                // Models that list ANC_CHANGE_IN_EAR_STATE defer the OFF state to
                                // the in-ear reply (43) through isNeedInitEqState; other models
                                // apply it at once.
                                if (StateItem.Companion.containsStateItem(Preference.getInstance().getDeviceName(appContext), StateItem.ANC_CHANGE_IN_EAR_STATE)) {
                                    isNeedInitEqState = true;
                                    sendPacket(43);
                                } else {
                                    helper.getBaseAndStateInfo().getState().getAnc().setMode(StateAncInfo.Mode.OFF);
                                    helper.getBaseAndStateInfo().getState().getAnc().setAmbientState(StateAncInfo.AmbientState.NULL);
                                    helper.getBaseAndStateInfo().getState().getAnc().setPower(StateItem.Companion.containsStateItem(Preference.getInstance().getDeviceName(appContext), StateItem.ANC_POWER) ? StateAncInfo.AncPower.NULL : StateAncInfo.AncPower.NOT_SUPPORT);
                                    EncryptedPreferences.INSTANCE.setStateInfo(appContext, helper.getBaseAndStateInfo());
                                }
                            }
                        } else {
                            Timber.d("context is null");
                        }
                    } else if (notificationPacket.getData()[0] == 0x01) {
                        //ANC ON APT ON
                        if (notificationPacket.getData()[1] == 0x00) {
                            // Byte 4 is the ANC power. 0 posts status 3 and NULL or NOT_SUPPORT, 1
                            // posts status 1 and STRONG, and 2 posts status 2 and SOFT. For any
                            // byte 4 the mode is stored as NOISE_CANCELLING afterwards.
                            if (notificationPacket.getData()[4] == 0x00) {
                                Timber.d("GAIA - GAIA_ANCS_NOTIFICATION_ANCS_ON : Auto");
                                RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_APT_STATUS, 0x03));

                                StateInfoManagementHelper helper = StateInfoManagementHelper.INSTANCE;
                                if (helper.getBaseAndStateInfo() != null) {
                                    helper.getBaseAndStateInfo().getState().getAnc().setPower(StateItem.Companion.containsStateItem(Preference.getInstance().getDeviceName(appContext), StateItem.ANC_POWER) ? StateAncInfo.AncPower.NULL : StateAncInfo.AncPower.NOT_SUPPORT);
                                }
                                EncryptedPreferences.INSTANCE.setStateInfo(appContext, helper.getBaseAndStateInfo());
                            } else if (notificationPacket.getData()[4] == 0x01) {
                                Timber.d("GAIA - GAIA_ANCS_NOTIFICATION_ANCS_ON : High");
                                RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_APT_STATUS, 0x01));

                                StateInfoManagementHelper helper = StateInfoManagementHelper.INSTANCE;
                                if (helper.getBaseAndStateInfo() != null) {
                                    helper.getBaseAndStateInfo().getState().getAnc().setPower(StateAncInfo.AncPower.STRONG);
                                }
                                EncryptedPreferences.INSTANCE.setStateInfo(appContext, helper.getBaseAndStateInfo());
                            } else if (notificationPacket.getData()[4] == 0x02) {
                                Timber.d("GAIA - GAIA_ANCS_NOTIFICATION_ANCS_ON : Low");
                                RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_APT_STATUS, 0x02));

                                StateInfoManagementHelper helper = StateInfoManagementHelper.INSTANCE;
                                if (helper.getBaseAndStateInfo() != null) {
                                    helper.getBaseAndStateInfo().getState().getAnc().setPower(StateAncInfo.AncPower.SOFT);
                                }
                                EncryptedPreferences.INSTANCE.setStateInfo(appContext, helper.getBaseAndStateInfo());
                            }

                            if (appContext != null) {
                                Preference.getInstance().setLeftState(appContext, "1");
                                Preference.getInstance().updateProfileValue(appContext, ProfileProperty.ProfileType.AMBIENT_SOUND_CONTROL, ProfileProperty.ProfileValue.ASC_ANC);

                                StateInfoManagementHelper helper = StateInfoManagementHelper.INSTANCE;
                                if (helper.getBaseAndStateInfo() != null) {
                                    helper.getBaseAndStateInfo().getState().getAnc().setMode(StateAncInfo.Mode.NOISE_CANCELLING);
                                    helper.getBaseAndStateInfo().getState().getAnc().setAmbientState(StateAncInfo.AmbientState.NULL);
                                    EncryptedPreferences.INSTANCE.setStateInfo(appContext, helper.getBaseAndStateInfo());
                                }
                            } else {
                                Timber.d("context is null");
                            }

                            RxBus.getInstance().post(new RxMessage(RxEvent.WIDGET_LEFT_STATE, "1"));

                        } else if (notificationPacket.getData()[1] == 0x01) {
                            // Ambient with byte 2 of 0, 1 or 2 stores left state "5", "6" or "7".
                            // The profile value is written only while normalState is clear, while
                            // the state info is updated either way.
                            Timber.d("GAIA - GAIA_ANCS_NOTIFICATION_APT_ON");
                            RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_APT_STATUS, 0x05));
                            if (notificationPacket.getData()[2] == 0) {
                                Timber.d("GAIA - GAIA_ANCS_NOTIFICATION_APT_ON_DEFAULT");
                                if (appContext != null) {
                                    Preference.getInstance().setLeftState(appContext, "5");
                                    if (!normalState) {
                                        Preference.getInstance().updateProfileValue(appContext, ProfileProperty.ProfileType.AMBIENT_SOUND_CONTROL, isPdlSupport ? ProfileProperty.ProfileValue.ASC_LISTEN_MODERATED : ProfileProperty.ProfileValue.ASC_LISTEN);
                                    }

                                    StateInfoManagementHelper helper = StateInfoManagementHelper.INSTANCE;
                                    if (helper.getBaseAndStateInfo() != null) {
                                        helper.getBaseAndStateInfo().getState().getAnc().setMode(StateAncInfo.Mode.AMBIENT_SOUND);
                                        // Here the listen state follows isPdlSupport, moderated or
                                        // plain.
                                        helper.getBaseAndStateInfo().getState().getAnc().setAmbientState(isPdlSupport ? StateAncInfo.AmbientState.LISTEN_MODERATED : StateAncInfo.AmbientState.LISTEN);
                                        helper.getBaseAndStateInfo().getState().getAnc().setPower(StateItem.Companion.containsStateItem(Preference.getInstance().getDeviceName(appContext), StateItem.ANC_POWER) ? StateAncInfo.AncPower.NULL : StateAncInfo.AncPower.NOT_SUPPORT);
                                        EncryptedPreferences.INSTANCE.setStateInfo(appContext, helper.getBaseAndStateInfo());
                                    }
                                } else {
                                    Timber.d("context is null");
                                }
                                RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_APT_DETAIL_STATUS, 0));
                            } else if (notificationPacket.getData()[2] == 1) {
                                Timber.d("GAIA - GAIA_ANCS_NOTIFICATION_APT_ON_TALK_THROUGH");
                                if (appContext != null) {
                                    Preference.getInstance().setLeftState(appContext, "6");

                                    if (!normalState) {
                                        Preference.getInstance().updateProfileValue(appContext, ProfileProperty.ProfileType.AMBIENT_SOUND_CONTROL, ProfileProperty.ProfileValue.ASC_TALK);
                                    }

                                    StateInfoManagementHelper helper = StateInfoManagementHelper.INSTANCE;
                                    if (helper.getBaseAndStateInfo() != null) {
                                        helper.getBaseAndStateInfo().getState().getAnc().setMode(StateAncInfo.Mode.AMBIENT_SOUND);
                                        helper.getBaseAndStateInfo().getState().getAnc().setAmbientState(StateAncInfo.AmbientState.TALK);
                                        helper.getBaseAndStateInfo().getState().getAnc().setPower(StateItem.Companion.containsStateItem(Preference.getInstance().getDeviceName(appContext), StateItem.ANC_POWER) ? StateAncInfo.AncPower.NULL : StateAncInfo.AncPower.NOT_SUPPORT);
                                        EncryptedPreferences.INSTANCE.setStateInfo(appContext, helper.getBaseAndStateInfo());
                                    }
                                } else {
                                    Timber.d("context is null");
                                }
                                RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_APT_DETAIL_STATUS, 1));
                            } else if (notificationPacket.getData()[2] == 2) {
                                Timber.d("GAIA - GAIA_ANCS_NOTIFICATION_APT_ON_NATURAL");
                                RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_APT_DETAIL_STATUS, 2));

                                if (appContext != null) {
                                    Preference.getInstance().setLeftState(appContext, "7");

                                    if (!normalState) {
                                        Preference.getInstance().updateProfileValue(appContext, ProfileProperty.ProfileType.AMBIENT_SOUND_CONTROL, ProfileProperty.ProfileValue.ASC_LISTEN_NATURAL);
                                    }

                                    StateInfoManagementHelper helper = StateInfoManagementHelper.INSTANCE;
                                    if (helper.getBaseAndStateInfo() != null) {
                                        helper.getBaseAndStateInfo().getState().getAnc().setMode(StateAncInfo.Mode.AMBIENT_SOUND);
                                        helper.getBaseAndStateInfo().getState().getAnc().setAmbientState(StateAncInfo.AmbientState.LISTEN_NATURAL);
                                        helper.getBaseAndStateInfo().getState().getAnc().setPower(StateItem.Companion.containsStateItem(Preference.getInstance().getDeviceName(appContext), StateItem.ANC_POWER) ? StateAncInfo.AncPower.NULL : StateAncInfo.AncPower.NOT_SUPPORT);
                                        EncryptedPreferences.INSTANCE.setStateInfo(appContext, helper.getBaseAndStateInfo());
                                    }
                                } else {
                                    Timber.d("context is null");
                                }
                            }
                        }
                        Timber.d("WIDGET_UPDATE - ANCS_NOTIFIACTION");
                    }
                } else {
                    break;
                }
                // Reached by every five-byte form and by every four-byte form except (0, 0).
                CommonUtils.updateFunctionWidget(appContext);
                break;
            // Raw peer states 0, 1 and 2 are posted as 2, 1 and 0 on
            // RESPONSE_GET_PEER_CRADLE_NOTIFICATION and also raw on GAIA_SYNC_LONG_TOUCH_SETTING.
            // The battery widget refreshes for any value, and from protocol 1 a raw 0 also posts
            // REQUEST_GET_TOUCH_PAD_SETTING.
            case 2:
                Timber.d("GAIA - GAIA_PEER_STATE_NOTIFICATION" + Arrays.toString(notificationPacket.getData()));
                if (notificationPacket.getData()[0] == 0x00) {
                    Timber.d("GAIA - GAIA_PEER_STATE_NOTIFICATION_NORMAL");
                    RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_PEER_CRADLE_NOTIFICATION, 2));
                } else if (notificationPacket.getData()[0] == 0x01) {
                    Timber.d("GAIA - GAIA_PEER_STATE_NOTIFICATION_LEFT_DISCONNECT");
                    RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_PEER_CRADLE_NOTIFICATION, 1));
                } else if (notificationPacket.getData()[0] == 0x02) {
                    Timber.d("GAIA - GAIA_PEER_STATE_NOTIFICATION_RIGHT_DISCONNECT");
                    RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_PEER_CRADLE_NOTIFICATION, 0));
                }
                Timber.d("WIDGET_UPDATE - PEER_STATE_NOTIFIACTION");
                CommonUtils.updateBatteryWidget(appContext);
                RxBus.getInstance().post(new RxMessage(RxEvent.GAIA_SYNC_LONG_TOUCH_SETTING, (int) notificationPacket.getData()[0]));
                if (protocolVersion >= 1 && notificationPacket.getData()[0] == 0x00) {
                    RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_TOUCH_PAD_SETTING);
                }
                break;
            // Six bytes in the battery reply's layout: levels other than -1 update the state info.
            // The cradle level in byte 5 is posted when it is present and byte 0 or 2 equals 1;
            // otherwise -1 is posted. Unlike the reply to 1, this touches neither the preferences
            // nor the battery widget.
            case 3:
                Timber.d("GAIA - GAIA_BATTERY_CHARGE_NOTIFICATION" + Arrays.toString(notificationPacket.getData()));
                if (notificationPacket.getData().length == 6) {
                    RxBus.getInstance().post(new RxMessage(RxEvent.GAIA_BATTERY_CHARGE_NOTIFICATION, notificationPacket.getData()));

                    StateInfoManagementHelper helper = StateInfoManagementHelper.INSTANCE;
                    if (helper.getBaseAndStateInfo() != null) {
                        if (notificationPacket.getData()[1] != -1) {
                            helper.getBaseAndStateInfo().getState().getHardware().setBatteryL(notificationPacket.getData()[1]);
                        }

                        if (notificationPacket.getData()[3] != -1) {
                            helper.getBaseAndStateInfo().getState().getHardware().setBatteryR(notificationPacket.getData()[3]);
                        }

                        if (notificationPacket.getData()[5] != -1) {
                            helper.getBaseAndStateInfo().getState().getHardware().setBatteryC(notificationPacket.getData()[5]);
                        }
                        EncryptedPreferences.INSTANCE.setStateInfo(appContext, helper.getBaseAndStateInfo());
                    }

                    if (notificationPacket.getData()[5] == -1) {
                        Timber.d("GAIA - GAIA_CHARGE_BATTERY_CARDLE_DISCONNECT");
                        RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_CRADLE_NOTIFICATION, -1));
                    } else {
                        if (notificationPacket.getData()[0] == 1 || notificationPacket.getData()[2] == 1) {
                            Timber.d("GAIA - GAIA_CHARGE_BATTERY_CARDLE_ON");
                            RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_CRADLE_NOTIFICATION, (int) notificationPacket.getData()[5]));
                        } else {
                            RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_CRADLE_NOTIFICATION, -1));
                            Timber.d("GAIA - GAIA_CHARGE_BATTERY_CARDLE_OFF");
                        }
                    }
                }
                break;
            case 4:
                Timber.d("GAIA - GAIA_MESSAGE_NOTIFICATION" + Arrays.toString(notificationPacket.getData()));
                break;
            // Byte 0 of 1 posts RESPONSE_STOP_VOICE_NOTIFICATION; other values are only logged.
            case 5:
                Timber.d("GAIA - GAIA_MESSAGE_CONTROL_NOTIFICATION" + Arrays.toString(notificationPacket.getData()));
                if (notificationPacket.getData()[0] == 1) {
                    Timber.d("GAIA - MESSAGE_STOP_NOTIFICATION : " + notificationPacket.getData());
                    RxBus.getInstance().postEvent(RxEvent.RESPONSE_STOP_VOICE_NOTIFICATION);
                }
                break;
            // The last four bytes are fixed fields, counting back from the end:
            // selectedPairingIndex, tempAddButton, handoverIndex and psInfo. Only a 40-byte
            // message whose last byte is not 1 is processed; its first 36 bytes are six 6-byte
            // MACs, and all-zero slots are dropped.
            case 7: {
                Timber.d("GAIA - GAIA_SYSTEM_PDL_NOTIFICATION" + Arrays.toString(notificationPacket.getData()));
                byte[] data = notificationPacket.getData();
                List<byte[]> pdlList = new ArrayList<byte[]>();
                byte selectedPairingIndex = data[data.length - 1];
                byte tempAddButton = data[data.length - 2];
                byte handoverIndex = data[data.length - 3];
                byte psInfo = data[data.length - 4];

                if (data.length == 40 && selectedPairingIndex != 0x01) {
                    for (int i = 0; i < 6; i++) {
                        byte[] pdlByteArr = Arrays.copyOfRange(data, i * 6, i * 6 + 6);
                        byte[] pdlByteArrCompare = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
                        if (!Arrays.equals(pdlByteArr, pdlByteArrCompare)) {
                            pdlList.add(pdlByteArr);
                        }
                    }

                    // handoverIndex selects from the compacted list before any removal, so it
                    // counts only non-zero slots; -1 means there is no handover MAC.
                    byte[] handoverMac = null;
                    if (handoverIndex != -0x01) {
                        handoverMac = pdlList.get((int) handoverIndex);
                    }

                    // tempAddButton is an index into the compacted list (the int cast picks
                    // remove(int), not remove(Object)), and it is removed only after the handover
                    // MAC has been taken.
                    pdlList.remove((int) tempAddButton);
                    RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_UNIVERSE_CONNECTED, handoverMac, pdlList));
                    boolean widgetEnabledState = Preference.getInstance().getWidgetUniverseEnableState(appContext);
                    String model = Preference.getInstance().getDeviceName(appContext);

                    // On models that BaseDeviceManager.isT90sOr80sVariant accepts, an enabled
                    // universe widget also re-reads the full device list through exitCaseMode.
                    if (widgetEnabledState && BaseDeviceManager.isT90sOr80sVariant(model)) {
                        exitCaseMode();
                    }

                    boolean result = false;
                    StateInfoManagementHelper helper = StateInfoManagementHelper.INSTANCE;
                    // Plug wireless is ON when the handover MAC, compared as text ignoring case,
                    // equals the data of the first cached entry whose getId() is 0x0f. result
                    // carries that ON to UPDATE_PNW_CONNECT_INFO, which is posted in all cases,
                    // and stays false on other models.
                    if (helper.getBaseAndStateInfo() != null
                            && StateItem.Companion.containsStateItem(Preference.getInstance().getDeviceName(appContext), StateItem.PLUG_WIRELESS)
                            && helper.getBaseAndStateInfo().getState().getMultipair().getMultipair() == StateLogInfo.OnOffState.ON) {
                        List<PDLInfo> _pdlInfoList = Preference.getInstance().getWidgetUniverseDeviceInfo(appContext);
                        if (_pdlInfoList != null) {
                            for (int i = 0; i < _pdlInfoList.size(); i++) {
                                if (_pdlInfoList.get(i).getId() == 0x0f) {
                                    StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo().getState().getPlugWireless().setPlugWireless((handoverMac != null && new String(handoverMac).equalsIgnoreCase(new String(_pdlInfoList.get(i).getData())) ? StateLogInfo.OnOffState.ON : StateLogInfo.OnOffState.OFF));

                                    if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo().getState().getPlugWireless().getPlugWireless() == StateLogInfo.OnOffState.ON) {
                                        result = true;
                                    }
                                    break;
                                }
                            }
                        }
                        EncryptedPreferences.INSTANCE.setStateInfo(appContext, StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo());
                    }
                    RxBus.getInstance().post(new RxMessage(RxEvent.UPDATE_PNW_CONNECT_INFO, result));
                }
                break;
            }
            // The log data is cut into 4-byte words, each written as eight uppercase hex digits;
            // for example {0x01, 0x02, 0xAB, 0xFF} becomes "0102ABFF". A trailing group shorter
            // than four bytes is dropped, and nothing is written without a context or without any
            // words.
            case 8: {
                Timber.d("GAIA - GAIA_EARBUD_LOG_NOTIFICATION" + Arrays.toString(notificationPacket.getData()));

                ArrayList<DeviceDebugLog> deviceDebugLogList = new ArrayList<>();
                for (int i = 0; i < notificationPacket.getData().length; i = i + 4) {
                    if (notificationPacket.getData().length - i >= 4) {
                        byte[] temp = new byte[4];
                        StringBuilder builder = new StringBuilder();
                        System.arraycopy(notificationPacket.getData(), i, temp, 0, 4);

                        for (int j = 0; j < 4; j++) {
                            builder.append(String.format("%02X", temp[j]));
                        }

                        deviceDebugLogList.add(new DeviceDebugLog(builder.toString()));
                    }
                }

                if (appContext != null) {
                    if (deviceDebugLogList.size() > 0) {
                        DeviceDebugFileLogHelper.INSTANCE.write(appContext, deviceDebugLogList);
                    }
                }
                break;
            }
            // Same on/off handling as the reply to 22, except that the UI event is posted only
            // together with a widget refresh and carries true as its second value.
            case 9: {
                Timber.d("GAIA - GAIA_UNIVERSE_ENABLE_NOTIFICATION" + Arrays.toString(notificationPacket.getData()));
                boolean checkedUniverseOnOff = Preference.getInstance().isWidgetUniverseOnOff(appContext);
                Preference.getInstance().setWidgetUniverseOnOff(appContext, notificationPacket.getData()[0] == 0x01 ? true : false);

                if (!isCheckedUniverseOnOff && Preference.getInstance().getWidgetUniverseEnableState(appContext) || checkedUniverseOnOff != (notificationPacket.getData()[0] == 0x01)) {
                    isCheckedUniverseOnOff = true;
                    CommonUtils.updateUniverseWidget(appContext);
                    RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_UNIVERSE, Byte.valueOf(notificationPacket.getData()[0]), true));
                    Timber.d("GAIA_UNIVERSE_ENABLE_NOTIFICATION Ui update");
                }

                StateInfoManagementHelper helper = StateInfoManagementHelper.INSTANCE;
                if (helper.getBaseAndStateInfo() != null) {
                    helper.getBaseAndStateInfo().getState().getMultipair().setMultipair(notificationPacket.getData()[0] == 0x01 ? StateLogInfo.OnOffState.ON : StateLogInfo.OnOffState.OFF);
                }

                EncryptedPreferences.INSTANCE.setStateInfo(appContext, helper.getBaseAndStateInfo());
                break;
            }
            // Byte 0 is posted unchanged as NOTIFICATION_BLUETOOTH_CHECK.
            case 11:
                Timber.d("GAIA - GAIA_BLUETOOTH_CHECK_NOTIFICATION" + Arrays.toString(notificationPacket.getData()));
                RxBus.getInstance().post(new RxMessage(RxEvent.NOTIFICATION_BLUETOOTH_CHECK, notificationPacket.getData()[0]));
                break;
        }
    }

    /**
     * True when any decoder lists the MIME type audio/ac4 or audio/eac3; encoders are skipped. The
     * codec list is scanned on every call, and the reply to 21 may call this several times per
     * reply.
     */
    public boolean hasDolbyCodecSupport() {
        for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (info.isEncoder()) continue;

            for (String tp : info.getSupportedTypes()) {
                if (tp.equals("audio/ac4") || tp.equals("audio/eac3")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reports true while protocolVersion is below 1, which includes the initial -1 before the
     * reply to 59, and false from 1 on.
     */
    @Override
    public boolean isConnected() {
        return protocolVersion < 1;
    }

    /**
     * Requests command 21. The replies to 2 and 85 call it when the second equalizer value is
     * needed.
     */
    public void requestDolbyEq() {
        sendPacket(21);
        AppDebugFileLogHelper.INSTANCE.writeLog(
                appContext,
                new AppDebugLog(
                        TAG, "getDolbyEQ",
                        new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 21), "-")
        );
    }

    /**
     * Sends command 59 with the single value 1. The reply sets protocolVersion and, from 1, starts
     * the equalizer and touch pad reads.
     */
    public void requestProtocolVersion() {
        Timber.d("GAIA - getProtocolVersion");
        byte[] parameter = new byte[]{0x01};
        sendPacketValue(59, parameter[0]);
        AppDebugFileLogHelper.INSTANCE.writeLog(
                appContext,
                new AppDebugLog(
                        TAG, "getProtocolVersion",
                        new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 59, parameter), "-")
        );
    }
}
