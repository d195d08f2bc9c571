/*
 * Drives a pair of earbuds over a serial link. It opens the link through the linker library,
 * handles the host's state callbacks, and sends device commands either as raw packets through the
 * host or through the MMI and PEQ manager objects. Every request passes through one FIFO of
 * integer tokens: enqueueCommand adds a token, sendNextCommand sends the head, and a matching
 * reply in onPacketReceived or the MMI listener calls completeCommand to pop it. A one-second
 * timer resends or drops a head that got no answer. Reply values go to Preference, the encrypted
 * state info and RxBus events, with agent and partner mapped to left and right through
 * isAgentLeft. A session needs connectDevice, then the host's onConnected and onInitialized
 * callbacks, because initializeSession creates the queue and enqueueCommand drops requests until
 * it exists.
 */
package com.lge.tonentalkfree.device.lorvevel;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.liblinker.LorvevelLinker;
import com.lorvevel.liblinker.host.GeneralHost;
import com.lorvevel.liblinker.host.HostDataListener;
import com.lorvevel.liblinker.host.HostStateListener;
import com.lorvevel.liblinker.host.TxScheduler;
import com.lorvevel.liblinker.model.SppLinkParam;
import com.lorvevel.liblinker.transport.AbstractTransport;
import com.lorvevel.libmmi.LorvevelMmiListener;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libpeq.LorvevelPeqListener;
import com.lorvevel.libpeq.LorvevelPeqMgr;
import com.lorvevel.libpeq.model.PeqBandInfo;
import com.lorvevel.libpeq.model.PeqUiDataStru;
import com.lge.tonentalkfree.ToneFreeApplication;
import com.lge.tonentalkfree.applog.AppDebugFileLogHelper;
import com.lge.tonentalkfree.applog.AppDebugLog;
import com.lge.tonentalkfree.applog.type.AppConnectionStatus;
import com.lge.tonentalkfree.applog.type.MessageStatus;
import com.lge.tonentalkfree.bean.AptInfo;
import com.lge.tonentalkfree.bean.Volume;
import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.rx.RxMessage;
import com.lge.tonentalkfree.common.util.CommonUtils;
import com.lge.tonentalkfree.common.util.Uuid5;
import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lge.tonentalkfree.etcsetting.EtcSettingItem;
import com.lge.tonentalkfree.fragment.HomeEqualizerLorvevelFragment;
import com.lge.tonentalkfree.lgalamp.LgAlampInfoHelper;
import com.lge.tonentalkfree.lgalamp.errorinfo.ErrorEventName;
import com.lge.tonentalkfree.lgalamp.errorinfo.ErrorInfoManagementHelper;
import com.lge.tonentalkfree.lgalamp.errorinfo.ErrorLogInfo;
import com.lge.tonentalkfree.lgalamp.stateinfo.StateAncInfo;
import com.lge.tonentalkfree.lgalamp.stateinfo.StateInfoManagementHelper;
import com.lge.tonentalkfree.lgalamp.stateinfo.StateItem;
import com.lge.tonentalkfree.lgalamp.stateinfo.StateLogInfo;
import com.lge.tonentalkfree.lgalamp.stateinfo.StateSoundInfo;
import com.lge.tonentalkfree.lgalamp.stateinfo.StateTouchpadInfo;
import com.lge.tonentalkfree.ota.lorvevel.LorvevelFotaActivity;
import com.lge.tonentalkfree.preference.EncryptedPreferences;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkplus.tonentalkfree.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * One instance serves both as the host state listener handed to connectSpp and as the packet
 * listener that onInitialized registers on the host. All link events and every inbound packet
 * therefore arrive at methods of this class.
 */
public class LorvevelDeviceManager extends BaseDeviceManager implements HostStateListener, HostDataListener {

    public static final String[] SUPPORTED_DEVICE_NAMES = {"LG HBS-FN7", "LG HBS-TFN7", "LG TONE-FN7"};

    /**
     * getVersionParts hands out this array itself, so a caller that writes into it changes what
     * every later call returns.
     */
    private static final int[] FEATURE_IDS = {3, 7, 8, 14};
    /**
     * getStatusFlags returns this list only when deviceName equals one of the two names it tests.
     * Any other name, including a null one before connectDevice has run, gets
     * USER_GUIDE_LAYOUTS_ALT.
     */
    private static final int[] USER_GUIDE_LAYOUTS = {R.layout.fragment_home_user_guide_ambient_sound_fn7, R.layout.fragment_home_user_guide_earbud_touch_fn7, R.layout.fragment_home_user_guide_battery_level_checking_fn7, R.layout.fragment_home_user_guide_uvnano_fn7};
    private static final int[] USER_GUIDE_LAYOUTS_ALT = {R.layout.fragment_home_user_guide_ambient_sound_fn7, R.layout.fragment_home_user_guide_earbud_touch_fn7, R.layout.fragment_home_user_guide_battery_level_checking_before_fn7, R.layout.fragment_home_user_guide_case_charging_fn7, R.layout.fragment_home_user_guide_earbud_charging_fn7};

    /**
     * The CMD_ tables below are sent to the host unchanged. For the _PREFIX ones, sendNextCommand
     * copies the table into an array one byte longer and fills that last byte with the stored
     * value. The RESPONSE_ and NOTIFY_ tables are never compared whole: onPacketReceived checks
     * only chosen indexes, mostly index 6, and each branch's own length guard keeps its later
     * reads in range.
     */
    private static final byte[] CMD_GET_AUDIO_CHANNEL = new byte[]{0x05, 0x5A, 0x04, 0x00, 0x01, 0x09, 0x1A, 0x00};
    private static final byte[] RESPONSE_AUDIO_CHANNEL_PREFIX = new byte[]{0x05, 0x5B, 0x06, 0x00, 0x01, 0x09, 0x1A, 0x00};
    private static final byte[] CMD_GET_BATTERY_AGENT = new byte[]{0x05, 0x5A, 0x03, 0x00, (byte) 0xD6, 0x0C, 0x00};
    private static final byte[] CMD_GET_BATTERY_PARTNER = new byte[]{0x05, 0x5A, 0x03, 0x00, (byte) 0xD6, 0x0C, 0x01};
    private static final byte[] RESPONSE_BATTERY_PREFIX = new byte[]{0x05, 0x5D, 0x05, 0x00, (byte) 0xD6, 0x0C, 0x00};
    private static final byte[] CMD_GET_BATTERY_CASE = new byte[]{0x05, 0x5A, 0x04, 0x00, 0x01, 0x09, 0x19, 0x00};
    /**
     * Only index 6 of this table is compared. The case branch reads bytes 9 and 10 of the reply,
     * which is why it requires a length above 10.
     */
    private static final byte[] RESPONSE_BATTERY_CASE_PREFIX = new byte[]{0x05, 0x5B, 0x07, 0x00, 0x01, 0x09, 0x19, 0x00, 0x00};

    private static final byte[] CMD_GET_VOLUME = new byte[]{0x05, 0x5A, 0x04, 0x00, 0x01, 0x09, 0x16, 0x00};
    private static final byte[] RESPONSE_GET_VOLUME_PREFIX = new byte[]{0x05, 0x5B, 0x06, 0x00, 0x01, 0x09, 0x16, 0x00};
    private static final byte[] NOTIFY_VOLUME_PREFIX = new byte[]{0x05, 0x5D, 0x05, 0x00, 0x01, 0x09, 0x1B, 0x00};
    private static final byte[] NOTIFY_ANC_APT_PREFIX = new byte[]{0x05, 0x5D, 0x05, 0x00, 0x01, 0x09, 0x1C, 0x00};
    /**
     * Example: setVolume(7) stores 7. When REQUEST_SET_VOLUME reaches the head, sendNextCommand
     * sends these eight bytes followed by 7, nine bytes in all.
     */
    private static final byte[] CMD_SET_VOLUME_PREFIX = new byte[]{0x05, 0x5A, 0x05, 0x00, 0x00, 0x09, 0x15, 0x00};
    private static final byte[] RESPONSE_SET_VOLUME_PREFIX = new byte[]{0x05, 0x5B, 0x05, 0x00, 0x00, 0x09, 0x15, 0x00};
    private static final byte[] CMD_GET_TOUCH_PAD_LOCK = new byte[]{0x05, 0x5A, 0x04, 0x00, 0x01, 0x09, 0x13, 0x00};
    private static final byte[] RESPONSE_GET_TOUCH_PAD_LOCK_PREFIX = new byte[]{0x05, 0x5B, 0x06, 0x00, 0x01, 0x09, 0x13, 0x00};
    private static final byte[] CMD_SET_TOUCH_PAD_LOCK_PREFIX = new byte[]{0x05, 0x5A, 0x05, 0x00, 0x00, 0x09, 0x14, 0x00};
    private static final byte[] RESPONSE_SET_TOUCH_PAD_LOCK_PREFIX = new byte[]{0x05, 0x5B, 0x05, 0x00, 0x00, 0x09, 0x14, 0x00};
    /**
     * Bytes 8 onward of each _PARTNER table equal the matching agent command. A partner reply is
     * recognized by its byte 5 together with byte 14 carrying the agent reply's index-6 value, so
     * those branches also need a length above 14.
     */
    private static final byte[] CMD_GET_TOUCH_PAD_LOCK_PARTNER = new byte[]{0x05, 0x5A, 0x0C, 0x00, 0x01, 0x0D, 0x05, 0x00, 0x05, 0x5A, 0x04, 0x00, 0x01, 0x09, 0x13, 0x00};
    private static final byte[] CMD_SET_TOUCH_PAD_LOCK_PARTNER_PREFIX = new byte[]{0x05, 0x5A, 0x0D, 0x00, 0x01, 0x0D, 0x05, 0x00, 0x05, 0x5A, 0x05, 0x00, 0x00, 0x09, 0x14, 0x00};
    private static final byte[] CMD_GET_TOUCH_PAD_SETTING_AGENT = new byte[]{0x05, 0x5A, 0x04, 0x00, 0x01, 0x09, 0x20, 0x00};
    private static final byte[] RESPONSE_GET_TOUCH_PAD_SETTING_AGENT_PREFIX = new byte[]{0x05, 0x5B, 0x08, 0x00, 0x01, 0x09, 0x20};
    private static final byte[] CMD_GET_TOUCH_PAD_SETTING_PARTNER = new byte[]{0x05, 0x5A, 0x0C, 0x00, 0x01, 0x0D, 0x05, 0x00, 0x05, 0x5A, 0x04, 0x00, 0x01, 0x09, 0x20, 0x00};
    private static final byte[] CMD_SET_TOUCH_PAD_SETTING_AGENT_PREFIX = new byte[]{0x05, 0x5A, 0x05, 0x00, 0x00, 0x09, 0x11, 0x00};
    private static final byte[] RESPONSE_SET_TOUCH_PAD_SETTING_AGENT_PREFIX = new byte[]{0x05, 0x5B, 0x05, 0x00, 0x00, 0x09, 0x11, 0x00};
    private static final byte[] CMD_SET_TOUCH_PAD_SETTING_PARTNER_PREFIX = new byte[]{0x05, 0x5A, 0x0D, 0x00, 0x01, 0x0D, 0x05, 0x00, 0x05, 0x5A, 0x05, 0x00, 0x00, 0x09, 0x11, 0x00};

    private static final byte[] CMD_GET_SERIAL_NUMBER = new byte[]{0x05, 0x5A, 0x04, 0x00, 0x01, 0x09, 0x12, 0x00};
    private static final byte[] RESPONSE_GET_SERIAL_NUMBER_PREFIX = new byte[]{0x05, 0x5B, 0x13, 0x00, 0x01, 0x09, 0x12, 0x00};

    private static final byte[] CMD_ENABLE_VOICE_NOTIFICATION = new byte[]{0x05, 0x5A, 0x04, 0x00, 0x00, 0x09, 0x17, 0x00};
    private static final byte[] RESPONSE_ENABLE_VOICE_NOTIFICATION_PREFIX = new byte[]{0x05, 0x5B, 0x05, 0x00, 0x00, 0x09, 0x17, 0x00, 0x00};
    private static final byte[] CMD_DISABLE_VOICE_NOTIFICATION = new byte[]{0x05, 0x5A, 0x04, 0x00, 0x00, 0x09, 0x18, 0x00};
    private static final byte[] RESPONSE_DISABLE_VOICE_NOTIFICATION_PREFIX = new byte[]{0x05, 0x5B, 0x05, 0x00, 0x00, 0x09, 0x18, 0x00, 0x00};
    private static final byte[] RESPONSE_STOP_VOICE_NOTIFICATION_PREFIX = new byte[]{0x05, 0x5D, 0x04, 0x00, 0x00, 0x09, 0x18, 0x00};

    private static final byte[] CMD_GET_EQ = new byte[]{0x05, 0x5A, 0x04, 0x00, 0x01, 0x09, 0x00, 0x00};
    private static final byte[] RESPONSE_GET_EQ_INDEX_PREFIX = new byte[]{0x05, 0x5B, 0x06, 0x00, 0x01, 0x09, 0x00, 0x00};
    private static final byte[] CMD_SET_EQ_PREFIX = new byte[]{0x05, 0x5A, 0x05, 0x00, 0x00, 0x09, 0x00, 0x00};
    private static final byte[] RESPONSE_SET_EQ_INDEX_PREFIX = new byte[]{0x05, 0x5B, 0x05, 0x00, 0x00, 0x09, 0x00, 0x00};

    private static final byte[] CMD_GET_FW_VERSION = new byte[]{0x05, 0x5A, 0x03, 0x00, 0x07, 0x1C, 0x00};
    /**
     * The version branch copies bytes 9 to 14 of a reply as six characters. It therefore demands a
     * length above 14 besides matching indexes 2 and 6 of this table.
     */
    private static final byte[] RESPONSE_GET_VERSION_PREFIX = new byte[]{0x05, 0x5D, 0x0B, 0x00, 0x07, 0x1C, 0x00, 0x06, 0x76};

    private static final byte[] RESPONSE_GET_CRADLE_NOTIFICATION_PREFIX = new byte[]{0x05, 0x5D, 0x05, 0x00, 0x01, 0x09, 0x44, 0x00};
    private static final byte[] NOTIFY_CRADLE_PREFIX = new byte[]{0x05, 0x5D, 0x05, 0x00, 0x01, 0x09, 0x55, 0x00};

    private static final byte[] CMD_GET_GAME_MODE = new byte[]{0x05, 0x5A, 0x04, 0x00, 0x01, 0x09, 0x06, 0x00};
    private static final byte[] RESPONSE_GET_GAME_MODE_PREFIX = new byte[]{0x05, 0x5B, 0x06, 0x00, 0x01, 0x09, 0x06, 0x00, 0x00};
    /**
     * setGamingMode maps state 0, 1 and 2 to the NORMAL, GAME and STABLE commands. All three share
     * one reply shape, which completes whichever of them heads the queue.
     */
    private static final byte[] CMD_SET_GAME_MODE_GAME = new byte[]{0x05, 0x5A, 0x04, 0x00, 0x01, 0x11, (byte) 0xA4, 0x00};
    private static final byte[] CMD_SET_GAME_MODE_NORMAL = new byte[]{0x05, 0x5A, 0x04, 0x00, 0x01, 0x11, (byte) 0xA5, 0x00};
    private static final byte[] CMD_SET_GAME_MODE_STABLE = new byte[]{0x05, 0x5A, 0x04, 0x00, 0x01, 0x11, (byte) 0xA7, 0x00};
    private static final byte[] RESPONSE_SET_GAME_MODE_PREFIX = new byte[]{0x05, 0x5B, 0x03, 0x00, 0x01, 0x11, 0x00};

    private static final byte[] CMD_SET_ANC_ON = new byte[]{0x05, 0x5A, 0x04, 0x00, 0x06, 0x0E, 0x00, 0x16};
    private static final byte[] RESPONSE_SET_ANC_ON_PREFIX = new byte[]{0x05, 0x5B, 0x08, 0x00, 0x06, 0x0E, 0x00, 0x16};

    /**
     * One reply to this command carries five values in bytes 9 through 13: agent battery, partner
     * battery, case battery, ANC state and touch-pad lock. The widget-data branch stores all of
     * them in one pass.
     */
    private static final byte[] CMD_GET_WIDGET_DATA = new byte[]{0x05, 0x5A, 0x04, 0x00, (byte) 0x99, 0x09, (byte) 0x99, 0x00};
    private static final byte[] CMD_SET_WIDGET_TOUCH_PAD_LOCK_PREFIX = new byte[]{0x05, 0x5A, 0x06, 0x00, (byte) 0x99, 0x09, (byte) 0x91, 0x00};
    /**
     * Both widget lock commands are built from this prefix with 1 or 0 appended as the last byte.
     */
    private static final byte[] CMD_SET_WIDGET_TOUCH_PAD_LOCK_PREFIX_ALT = new byte[]{0x05, 0x5A, 0x05, 0x00, (byte) 0x99, 0x09, (byte) 0x92, 0x00};
    private static final byte[] RESPONSE_GET_WIDGET_DATA_PREFIX = new byte[]{0x05, 0x5B, 0x0A, 0x00, (byte) 0x99, 0x09, (byte) 0x99, 0x00};
    private static final byte[] RESPONSE_SET_WIDGET_ANC_PREFIX = new byte[]{0x05, 0x5B, 0x07, 0x00, (byte) 0x99, 0x09, (byte) 0x91, 0x00};
    private static final byte[] RESPONSE_SET_WIDGET_TOUCH_PAD_LOCK_PREFIX = new byte[]{0x05, 0x5B, 0x06, 0x00, (byte) 0x99, 0x09, (byte) 0x92, 0x00};
    /**
     * applySettings chooses among these three fixed commands for widget actions 0, 1 and 5. They
     * are sent as they are, with nothing appended.
     */
    private static final byte[] CMD_WIDGET_ANC_APT_OFF = new byte[]{0x05, 0x5A, 0x06, 0x00, (byte) 0x99, 0x09, (byte) 0x91, 0x00, 0x00, 0x00};
    private static final byte[] CMD_WIDGET_ANC_ON = new byte[]{0x05, 0x5A, 0x06, 0x00, (byte) 0x99, 0x09, (byte) 0x91, 0x00, 0x01, 0x00};
    private static final byte[] CMD_WIDGET_APT_ON = new byte[]{0x05, 0x5A, 0x06, 0x00, (byte) 0x99, 0x09, (byte) 0x91, 0x00, 0x05, 0x00};

    /**
     * setEqCustom pairs entry n of this table with entry n of PEQ_BAND_WIDTHS and gains[n]. The
     * caller's gains array therefore needs at least ten entries.
     */
    private static final float[] PEQ_BAND_FREQS = new float[]{32, 64, 125, 250, 500, 1000, 2000, 4000, 8000, 16000};
    private static final float[] PEQ_BAND_WIDTHS = new float[]{32, 64, 125, 250, 500, 1000, 2000, 4000, 8000, 16000};

    /**
     * Tick period, in milliseconds, of the resend timer started by startCommandInterval.
     */
    private static final int COMMAND_INTERVAL_PERIOD = 1000;

    /**
     * A head command counts as unanswered once more than this many milliseconds have passed since
     * lastCommandTime. Because the timer ticks every second and the test is strictly greater, a
     * resend comes two to three seconds after the previous send.
     */
    private static final int BETWEEN_COMMAND_DURATION = 2000;
    /**
     * Resend cap for commands that have no rule of their own in sendNextCommand. After the first
     * send and two resends, the next timer check raises retryCount to 3 and drops the command
     * without sending it again.
     */
    private static final int RETRY_SEND_SAME_COMMAND_COUNT = 3;

    /**
     * These ints are the tokens kept in commandQueue. sendNextCommand switches on them to send,
     * and reply handlers name them in completeCommand. completeCurrentCommand repeats 0, 1, 2, 3,
     * 27 and 30 as literals, so renumbering any of those silently changes its fallback events.
     * Token 0 is the audio-channel request queued by requestAudioChannel.
     */
    private static final int RESPONSE_GET_AUDIO_CHANNEL = 0;
    private static final int REQUEST_GET_BATTERY_AGENT = 1;
    private static final int REQUEST_GET_BATTERY_PARTNER = 2;
    private static final int REQUEST_GET_BATTERY_CASE = 3;
    private static final int REQUEST_GET_EQ = 4;
    private static final int REQUEST_SET_EQ = 5;
    private static final int REQUEST_GET_VOLUME = 7;
    private static final int REQUEST_SET_VOLUME = 8;
    private static final int REQUEST_GET_ANC_APT_STATUS = 9;
    private static final int REQUEST_SET_ANC_OFF = 10;
    private static final int REQUEST_SET_ANC_ON = 11;
    private static final int REQUEST_SET_APT_ON = 12;
    private static final int REQUEST_GET_APT_GAIN = 13;
    private static final int REQUEST_SET_APT_GAIN = 14;
    private static final int REQUEST_GET_TOUCH_PAD_LOCK = 15;
    private static final int REQUEST_SET_TOUCH_PAD_LOCK = 16;
    private static final int REQUEST_SET_TOUCH_PAD_UNLOCK = 17;
    private static final int REQUEST_GET_TOUCH_PAD_LOCK_PARTNER = 18;
    private static final int REQUEST_SET_TOUCH_PAD_LOCK_PARTNER = 19;
    private static final int REQUEST_SET_TOUCH_PAD_UNLOCK_PARTNER = 20;
    private static final int REQUEST_GET_SERIAL_NUMBER = 21;
    private static final int START_LEFT_BEEP_SOUND = 22;
    private static final int STOP_LEFT_BEEP_SOUND = 23;
    private static final int START_RIGHT_BEEP_SOUND = 24;
    private static final int STOP_RIGHT_BEEP_SOUND = 25;
    private static final int REQUEST_GET_TOUCH_PAD_SETTING_AGENT = 26;
    private static final int REQUEST_GET_TOUCH_PAD_SETTING_PARTNER = 27;
    private static final int REQUEST_SET_TOUCH_PAD_SETTING_AGENT = 28;
    private static final int REQUEST_SET_TOUCH_PAD_SETTING_PARTNER = 29;
    private static final int REQUEST_GET_FW_VERSION = 30;
    private static final int REQUEST_GET_FW_VERSION_PEER = 31;
    private static final int REQUEST_ENABLE_VOICE_NOTIFICATION = 32;
    private static final int REQUEST_DISABLE_VOICE_NOTIFICATION = 33;
    private static final int REQUEST_GET_ANC_APT_STATUS_FOR_UPDATE = 37;
    private static final int REQUEST_GET_GAME_MODE = 38;
    private static final int REQUEST_SET_GAMING_MODE_NORMAL = 39;
    private static final int REQUEST_SET_GAMING_MODE_GAME = 40;
    private static final int REQUEST_SET_GAMING_MODE_STABLE = 41;
    private static final int REQUEST_GET_WIDGET_BATTERY_AGENT = 42;
    private static final int REQUEST_GET_WIDGET_BATTERY_PARTNER = 43;
    private static final int REQUEST_GET_WIDGET_BATTERY_CASE = 44;
    private static final int REQUEST_SET_ANC_ON_HIGH = 45;
    private static final int REQUEST_SET_ANC_ON_LOW = 46;
    private static final int REQUEST_GET_WIDGET_DATA = 47;
    private static final int REQUEST_GET_WIDGET_ANC_APT_OFF = 48;
    private static final int REQUEST_GET_WIDGET_ANC_ON = 49;
    private static final int REQUEST_GET_WIDGET_APT_ON = 50;
    private static final int REQUEST_SET_WIDGET_TOUCH_PAD_LOCK = 51;
    private static final int REQUEST_SET_WIDGET_TOUCH_PAD_UNLOCK = 52;

    /**
     * Holds the single instance built by getInstance. The Context passed to that first call stays
     * in the context field until loadSettings replaces it.
     */
    @SuppressLint("StaticFieldLeak")
    private static LorvevelDeviceManager instance;

    /**
     * Used for preferences, debug logging and widget refreshes. loadSettings overwrites it with
     * whatever context it receives.
     */
    private Context context;

    /**
     * Created lazily by connectDevice and set back to null by closeConnection, so a connection
     * after a disconnect builds a new linker.
     */
    private LorvevelLinker linker;
    /**
     * Host returned by connectSpp. sendNextCommand writes raw packets through it, and
     * onInitialized registers this object on it to receive packets.
     */
    private GeneralHost host;
    /**
     * Both managers are created once in onConnected and destroyed together in closeConnection.
     * Most public methods treat a null mmiManager as "not connected" and return early, and this
     * check also covers peqManager.
     */
    private LorvevelMmiMgr mmiManager;
    private LorvevelPeqMgr peqManager;
    private String deviceName;
    private String deviceAddress;
    /**
     * Link parameters built fresh on each new connection attempt and reused when onConnected
     * creates the managers.
     */
    private SppLinkParam linkParam;
    /**
     * FIFO of request tokens whose head is the one command in flight. initializeSession creates
     * it, so every enqueue before the first session is dropped. close and handleDisconnected only
     * clear it.
     */
    private Queue<Integer> commandQueue;
    /**
     * Subscription of the resend timer. While it is non-null, startCommandInterval does nothing;
     * stopCommandInterval must clear it before a new timer can start.
     */
    private Disposable commandIntervalDisposable;
    /**
     * Time of the latest send from sendNextCommand. The timer reads it to decide whether the head
     * has gone unanswered.
     */
    private long lastCommandTime;
    /**
     * Resends of the current head. It rises in sendNextCommand when the head equals
     * previousCommand and is reset to 0 whenever a command is popped.
     */
    private int retryCount;
    /**
     * The setters stage values here, and sendNextCommand reads them only when it builds the
     * packet. If setVolume(5) and setVolume(9) are both queued before the first is sent, both
     * packets carry 9.
     */
    private int volume;
    private int aptGain;
    private int eqIndex;
    private int touchPadSetting;
    /**
     * Set to 1 or 0 when a lock or unlock packet is sent. The set-lock reply branches use this
     * field, not the reply bytes, to choose the command to complete and the state to store.
     */
    private byte touchPadLockState;
    /**
     * Decides which RxEvent carries a firmware version reply or a dropped version request.
     * requestFwVersion sets it, and it keeps that value until the next call.
     */
    private boolean isBackgroundFwRequest;
    /**
     * Token last sent, or -1 after a pop. sendNextCommand compares it with the head to count
     * resends. The ANC status handlers use it to tell an outstanding
     * REQUEST_GET_ANC_APT_STATUS_FOR_UPDATE apart from other status traffic.
     */
    private int previousCommand = -1;
    /**
     * True when the agent earbud is the left one. Every battery, touch-pad and beep mapping turns
     * agent and partner into left and right through this flag. Each audio-channel reply sets it,
     * and it is forced to true when an audio-channel request is dropped.
     */
    private boolean isAgentLeft = true;
    /**
     * When true, the next audio-channel reply posts BT_CONNECTED, initializes the info helper and
     * queues a firmware version read. requestAudioChannel(false) turns this off for the refreshes
     * other methods trigger, and both disconnect paths set it back to true.
     */
    private boolean audioChannelRequested = true;

    private LorvevelDeviceManager(Context appContext) {
        context = appContext;
    }

    /**
     * Starts a fresh command session on a live link. It is called from onInitialized and from
     * connectDevice when the link is already open.
     */
    private void initializeSession() {
        // A new queue drops any commands left over from an earlier session.
        commandQueue = new LinkedList<>();
        // startCommandInterval returns without change if a timer already runs, so repeated
        // sessions share one timer.
        startCommandInterval();
        BaseDeviceManager.setDeviceType(2);

        Preference.getInstance().setDeviceName(context, deviceName);
        Preference.getInstance().setDeviceAddress(context, deviceAddress);
        // Passing true makes the audio-channel reply finish the connection. If mmiManager is still
        // null here, nothing is queued and that announcement does not happen.
        requestAudioChannel(true);
    }

    /**
     * Receives the MMI manager's callbacks. Several of them end a queued command through
     * completeCommand, which pops only when the given token heads the queue. A callback for a
     * command that is not in flight therefore leaves the queue alone but still posts its events.
     */
    private LorvevelMmiListener mmiListener = new LorvevelMmiListener() {
        @Override
        public void onToggle(boolean status) {
            Timber.d("notifyPartnerIsExisting - status : " + status);
        }

        @Override
        public void onPacketReceived(byte anc_mode, byte status, byte[] data, AgentPartnerEnum agentPartnerEnum) {
            Timber.d("OnAncAdaptiveStatus - mode " + anc_mode + ", status : " + status + ", data : " + Arrays.toString(data) + ", agentPartnerEnum : " + agentPartnerEnum);
        }

        @Override
        public void onText(String response) {
            Timber.d("OnRespSuccess - response : " + response);
            // Only this response text is acted on, and it answers any of the four beep commands.
            // The audio-channel request is appended behind the current head. The completeCommand
            // calls then run in token order 22 to 25, so if consecutive beep tokens head the queue
            // in that order, this one reply pops each of them.
            if ("MmiStageFindMe".equals(response)) {
                requestAudioChannel(false);
                completeCommand(START_LEFT_BEEP_SOUND);
                completeCommand(STOP_LEFT_BEEP_SOUND);
                completeCommand(START_RIGHT_BEEP_SOUND);
                completeCommand(STOP_RIGHT_BEEP_SOUND);

                RxBus.getInstance().postEvent(RxEvent.RESPONSE_LEFT_RIGHT_START_STOP_BEEP_SOUND);
                AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "LorvevelMmiListener+OnRespSuccess", new MessageStatus(MessageStatus.MessageStatusMajorLog.RECEIVE, START_LEFT_BEEP_SOUND), "-"));
            }
        }

        @Override
        public void onStatusByte(byte status) {
            Timber.d("onAudioPathChanged - status : " + status);
        }

        @Override
        public void onComplete() {
            Timber.d("onResponseTimeout");
        }

        @Override
        public void onProgress(int value1, int value2) {
            Timber.d("notifyUpdateDeviceStatus - value1 :" + value1 + ", value2 : " + value2);
        }

        @Override
        public void onShortValue(short gain) {
            Timber.d("notifyGetPassThruGain - gain : " + gain);
            // aptStatus is fixed at 2 for this reply; only the gain comes from the device.
            AptInfo aptInfo = new AptInfo();
            aptInfo.aptStatus = 2;
            aptInfo.aptGain = gain;

            completeCommand(REQUEST_GET_APT_GAIN);
            RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_APT_GAIN, aptInfo));
            AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "LorvevelMmiListener+notifyGetPassThruGain", new MessageStatus(MessageStatus.MessageStatusMajorLog.RECEIVE, REQUEST_GET_APT_GAIN, new byte[]{(byte) gain}), "-"));
        }

        @Override
        public void onByteValue(byte status) {
            Timber.d("OnAncTurnOn - status : " + status);
            // One callback serves the plain, high and low ANC-on requests, so whichever of the
            // three heads the queue is popped.
            completeCommand(REQUEST_SET_ANC_ON);
            completeCommand(REQUEST_SET_ANC_ON_HIGH);
            completeCommand(REQUEST_SET_ANC_ON_LOW);
            RxBus.getInstance().postEvent(RxEvent.RESPONSE_SET_DSP_PASS_THROUGH);
            AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "LorvevelMmiListener+OnAncTurnOn", new MessageStatus(MessageStatus.MessageStatusMajorLog.RECEIVE, REQUEST_SET_ANC_ON), "-"));

        }

        @Override
        public void onStopped(String stageName) {
            Timber.d("onStopped - stageName : " + stageName);
        }

        @Override
        public void onEvent(byte status) {
            Timber.d("OnAncTurnOff - status : " + status);
            completeCommand(REQUEST_SET_ANC_OFF);
            Timber.d("onHostPacketReceived - GET_WIDGET_DATA CALL 2");
            // After ANC turns off, a widget-data read is queued so batteries, ANC state and lock
            // are all refreshed together.
            enqueueCommand(REQUEST_GET_WIDGET_DATA);
            RxBus.getInstance().postEvent(RxEvent.RESPONSE_SET_DSP_PASS_THROUGH);
            AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "LorvevelMmiListener+OnAncTurnOff", new MessageStatus(MessageStatus.MessageStatusMajorLog.RECEIVE, REQUEST_SET_ANC_OFF), "-"));
        }

        @Override
        public void onShortNotify(short gain) {
            Timber.d("notifySetAncPassThruGain - gain : " + gain);
            completeCommand(REQUEST_SET_APT_GAIN);
            RxBus.getInstance().postEvent(RxEvent.RESPONSE_SET_APT_GAIN);
            AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "LorvevelMmiListener+notifySetAncPassThruGain", new MessageStatus(MessageStatus.MessageStatusMajorLog.RECEIVE, REQUEST_SET_APT_GAIN), "-"));
        }

        @Override
        public void onByteNotify(byte status) {
            Timber.d("OnPassThrough - status : " + status);
            completeCommand(REQUEST_SET_APT_ON);
            Timber.d("onHostPacketReceived - GET_WIDGET_DATA CALL 3");
            enqueueCommand(REQUEST_GET_WIDGET_DATA);
            RxBus.getInstance().postEvent(RxEvent.RESPONSE_SET_DSP_PASS_THROUGH);
            AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "LorvevelMmiListener+OnPassThrough", new MessageStatus(MessageStatus.MessageStatusMajorLog.RECEIVE, REQUEST_SET_APT_ON), "-"));
        }

        @Override
        public void onByteShort(byte status, short gain) {
            Timber.d("notifyAncStatus - status : " + status + ", gain : " + gain);
            // previousCommand equals this token only while the update request is in flight. In
            // that case the state is stored and widgets refreshed without posting
            // RESPONSE_GET_APT_STATUS. Any other status reply completes the plain status request
            // and posts the status as an int.
            if (previousCommand == REQUEST_GET_ANC_APT_STATUS_FOR_UPDATE) {
                completeCommand(REQUEST_GET_ANC_APT_STATUS_FOR_UPDATE);
                Timber.d("onHostPacketReceived - RESPONSE_GET_ANC_APT_NOTIFICATION " + status);
                Preference.getInstance().setLeftState(context, Integer.toString(status));
                CommonUtils.updateFunctionWidget(context);
                AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "LorvevelMmiListener+notifyAncStatus", new MessageStatus(MessageStatus.MessageStatusMajorLog.RECEIVE, REQUEST_GET_ANC_APT_STATUS_FOR_UPDATE, new byte[]{status}), "-"));
            } else {
                completeCommand(REQUEST_GET_ANC_APT_STATUS);
                Timber.d("onHostPacketReceived - RESPONSE_GET_ANC_APT_NOTIFICATION " + status);
                Preference.getInstance().setLeftState(context, Integer.toString(status));
                CommonUtils.updateFunctionWidget(context);
                RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_APT_STATUS, (int) status));
                AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "LorvevelMmiListener+notifyAncStatus", new MessageStatus(MessageStatus.MessageStatusMajorLog.RECEIVE, REQUEST_GET_ANC_APT_STATUS, new byte[]{status}), "-"));
            }
            // Both paths also copy the status into the encrypted state info through
            // updateAncState.
            updateAncState(status);
        }

        @Override
        public void onIdText(byte partner_id, String version) {
            Timber.d("notifyFwVersion - role " + partner_id + ", version : " + version);
            completeCommand(REQUEST_GET_FW_VERSION);
            // The flag set by requestFwVersion chooses between the background and foreground
            // version event. Raw version packets in onPacketReceived make the same choice.
            RxBus.getInstance().post(new RxMessage(isBackgroundFwRequest ? RxEvent.RESPONSE_GET_FW_VERSION_FOR_BACKGROUND : RxEvent.RESPONSE_GET_FW_VERSION, version));
            AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "LorvevelMmiListener+notifyFwVersion", new MessageStatus(MessageStatus.MessageStatusMajorLog.RECEIVE, REQUEST_GET_FW_VERSION, version.getBytes(StandardCharsets.UTF_8)), "-"));
        }
    };

    private LorvevelPeqListener peqListener = new LorvevelPeqListener() {
        @Override
        public void onActionCompleted(LorvevelPeqMgr.Action action) {
            Timber.d("LorvevelPeqListener - OnActionCompleted - action : " + action.toString());
        }

        @Override
        public void onResponseTimeout(String stageName) {
            Timber.d("LorvevelPeqListener - OnResponseTimeout - stageName : " + stageName);
        }

        @Override
        public void onActionError(LorvevelPeqMgr.Action acionId) {
            Timber.e("LorvevelPeqListener - OnActionError - action : " + acionId.toString());
        }
    };

    /**
     * Builds the per-host objects once the link is up. The linker first initializes the host for
     * this address; the MMI and PEQ managers are then bound to that host and the stored link
     * parameters. The null checks keep an existing pair, so a repeated callback does not register
     * listeners twice.
     */
    @Override
    public void onConnected() {
        Timber.d("onHostConnected");
        linker.initHost(deviceAddress);
        if (mmiManager == null) {
            mmiManager = new LorvevelMmiMgr(deviceAddress, linker.getHost(deviceAddress), linkParam);
            mmiManager.addListener(LorvevelMmiListener.class.getSimpleName(), mmiListener);
        }
        if (peqManager == null) {
            peqManager = new LorvevelPeqMgr(deviceAddress, linker.getHost(deviceAddress), linkParam);
            peqManager.addListener(LorvevelPeqListener.class.getSimpleName(), peqListener);
        }
    }

    @Override
    public void onDisconnected() {
        Timber.d("onHostDisconnected");
    }

    @Override
    public void onWaitingConnectable() {
        Timber.d("onHostWaitingConnectable");
    }

    @Override
    public void onScheduleTimeout(TxScheduler.ITxScheduledData iTxScheduledData) {
        Timber.d("onHostScheduleTimeout - iTxScheduledData : " + iTxScheduledData);
    }

    /**
     * Every host error is reported as a disconnect, posting BT_DISCONNECTED with value 2. Only
     * code 2002, which the log line names as an SPP connection error, also writes a
     * connect-failure entry to the error log.
     */
    @Override
    public void onError(int i) {
        Timber.d("onHostError - errorCode : " + i);
        RxBus.getInstance().post(new RxMessage(RxEvent.BT_DISCONNECTED, 2));
        if (i == 2002) {
            // The address goes through Uuid5.INSTANCE.generateString, and only that string is
            // stored in the error entry and the debug log.
            final String macAddressToUniqueId = Uuid5.INSTANCE.generateString(deviceAddress);
            ErrorLogInfo errorLogInfo = new ErrorLogInfo();
            // The event name records whether the application was in the foreground when the
            // connection failed.
            errorLogInfo.setEventName(ToneFreeApplication.getInstance().isInForeground() ? ErrorEventName.CONNECT_FAIL_FOREGROUND : ErrorEventName.CONNECT_FAIL_BACKGROUND);
            errorLogInfo.setA2dpDeviceName(deviceName);
            errorLogInfo.setA2dpDeviceMac(macAddressToUniqueId);
            // If no error-info record exists, reset is called to create one. The entry is added,
            // and the application timer started, only when that reset actually produced a record.
            if (ErrorInfoManagementHelper.INSTANCE.getCurrentErrorInfo() != null) {
                ErrorInfoManagementHelper.INSTANCE.addErrorLog(context, errorLogInfo);
            } else {
                ErrorInfoManagementHelper.INSTANCE.reset(context);
                if (ErrorInfoManagementHelper.INSTANCE.getCurrentErrorInfo() != null) {
                    ErrorInfoManagementHelper.INSTANCE.getCurrentErrorInfo().setMacAddress(macAddressToUniqueId);
                    ErrorInfoManagementHelper.INSTANCE.getCurrentErrorInfo().setAppUniqueId(EncryptedPreferences.INSTANCE.getAppUniqueId(context));
                    ErrorInfoManagementHelper.INSTANCE.addErrorLog(context, errorLogInfo);
                    ToneFreeApplication.getInstance().startTimer();
                }
            }
            AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "onHostError", new AppConnectionStatus(AppConnectionStatus.AppConnectionStatusMajorLog.CONNECTION_FAILED, deviceName, Uuid5.INSTANCE.generateString(deviceAddress)), "Lorvevel - error code 2002, SPP_CONNECTION_ERROR"));
        }
    }

    /**
     * Runs once the host is initialized. The transport type is set and this object registered for
     * packets before initializeSession sends anything.
     */
    @Override
    public void onInitialized() {
        Timber.d("onHostInitialized");
        // A null host skips the transport setup and listener registration, but the session is
        // still started.
        if (host != null) {
            host.setTransport(AbstractTransport.Type.H4);
            host.addDataListener(HostDataListener.class.getSimpleName(), this);
        }
        initializeSession();
        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "onHostInitialized", new AppConnectionStatus(AppConnectionStatus.AppConnectionStatusMajorLog.CONNECTED, deviceName, Uuid5.INSTANCE.generateString(deviceAddress)), "Lorvevel - connected"));
    }

    /**
     * Classifies one inbound packet and returns true when it was recognized. Branches are tried in
     * order and the first match wins, so moving a branch can change which handler gets a packet.
     * Most tests compare only index 6 with a table, sometimes together with index 1, 2, 4 or 5,
     * never the full prefix. A handler usually completes its token, stores values in Preference
     * and the state info, and posts an RxBus event.
     */
    @Override
    public boolean onPacketReceived(byte[] bytes) {
        Timber.d("onHostPacketReceived - bytes : " + Arrays.toString(bytes) + ", length : " + bytes.length);
        // Packets shorter than seven bytes are rejected before any branch reads index 6.
        if (bytes.length < 7) {
            return false;
        }
        // This branch comes first and matches on index 6 and a length above 9. Byte 9 equal to 1
        // marks the agent as the right earbud; any other value marks it as the left.
        if (bytes[6] == RESPONSE_AUDIO_CHANNEL_PREFIX[6] && bytes.length > 9) {
            AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "onHostPacketReceived", new MessageStatus(MessageStatus.MessageStatusMajorLog.RECEIVE, RESPONSE_GET_AUDIO_CHANNEL, new byte[]{bytes[9]}), "-"));
            completeCommand(RESPONSE_GET_AUDIO_CHANNEL);
            if (bytes[9] == 1) {
                Timber.d("onHostPacketReceived - RESPONSE_GET_AUDIO_CHANNEL - agent is right");
                isAgentLeft = false;
            } else {
                Timber.d("onHostPacketReceived - RESPONSE_GET_AUDIO_CHANNEL - agent is left");
                isAgentLeft = true;
            }

            // Only a reply to requestAudioChannel(true) finishes the connection by posting
            // BT_CONNECTED, initializing the info helper and queuing the firmware version read.
            // Refreshes requested with false only update isAgentLeft.
            if (audioChannelRequested) {
                RxBus.getInstance().postEvent(RxEvent.BT_CONNECTED);
                LgAlampInfoHelper.INSTANCE.initAlampInfo(context);
                enqueueCommand(REQUEST_GET_FW_VERSION);
            }
            return true;
        } else if (bytes.length > 8 && bytes[6] == RESPONSE_BATTERY_PREFIX[6] && bytes[1] == RESPONSE_BATTERY_PREFIX[1] && bytes[5] == RESPONSE_BATTERY_PREFIX[5]) {
            // Agent and partner battery replies match the same three indexes, so the queue head
            // decides which battery this is. With no queue or an empty one, the packet is refused.
            if (commandQueue == null || commandQueue.isEmpty()) {
                return false;
            }
            // Example: isAgentLeft is false, the head is REQUEST_GET_BATTERY_AGENT and byte 8 is
            // 80. The right earbud level and BatteryR become 80, and two seconds later
            // RESPONSE_GET_BATTERY_RIGHT is posted with 80.
            if (commandQueue.peek() == REQUEST_GET_BATTERY_AGENT) {
                Timber.d("onHostPacketReceived - RESPONSE_GET_BATTERY_AGENT" + Arrays.toString(bytes));
                AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "onHostPacketReceived", new MessageStatus(MessageStatus.MessageStatusMajorLog.RECEIVE, REQUEST_GET_BATTERY_AGENT, new byte[]{bytes[8]}), "-"));
                completeCommand(REQUEST_GET_BATTERY_AGENT);
                if (isAgentLeft) {
                    Preference.getInstance().setLeftEarbudBatteryLevel(context, bytes[8]);
                    CommonUtils.updateAllWidgets(context);
                    StateInfoManagementHelper stateManager = StateInfoManagementHelper.INSTANCE;
                    if (stateManager.getBaseAndStateInfo() != null) {
                        stateManager.getBaseAndStateInfo().getState().getHardware().setBatteryL(bytes[8]);
                        EncryptedPreferences.INSTANCE.setStateInfo(context, stateManager.getBaseAndStateInfo());
                    }
                } else {
                    Preference.getInstance().setRightEarbudBatteryLevel(context, bytes[8]);
                    CommonUtils.updateAllWidgets(context);
                    StateInfoManagementHelper stateManager = StateInfoManagementHelper.INSTANCE;
                    if (stateManager.getBaseAndStateInfo() != null) {
                        stateManager.getBaseAndStateInfo().getState().getHardware().setBatteryR(bytes[8]);
                        EncryptedPreferences.INSTANCE.setStateInfo(context, stateManager.getBaseAndStateInfo());
                    }
                }
                // The event is posted two seconds later on the main thread. It reads isAgentLeft
                // and the packet array at that moment, not when the packet arrived.
                Observable.timer(2000, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(tick -> {
                            RxBus.getInstance().post(new RxMessage(isAgentLeft ? RxEvent.RESPONSE_GET_BATTERY_LEFT : RxEvent.RESPONSE_GET_BATTERY_RIGHT, (int) bytes[8]));
                        });
                return true;
            } else if (commandQueue.peek() == REQUEST_GET_BATTERY_PARTNER) {
                // The partner reply posts its event at once, unlike the delayed agent event above.
                Timber.d("onHostPacketReceived - RESPONSE_GET_BATTERY_PARTNER" + Arrays.toString(bytes));
                AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "onHostPacketReceived", new MessageStatus(MessageStatus.MessageStatusMajorLog.RECEIVE, REQUEST_GET_BATTERY_PARTNER, new byte[]{bytes[8]}), "-"));
                completeCommand(REQUEST_GET_BATTERY_PARTNER);
                // The partner level belongs to the side opposite the agent: with isAgentLeft true
                // it is stored as the right earbud.
                if (isAgentLeft) {
                    Preference.getInstance().setRightEarbudBatteryLevel(context, bytes[8]);
                    CommonUtils.updateAllWidgets(context);
                    StateInfoManagementHelper stateManager = StateInfoManagementHelper.INSTANCE;
                    if (stateManager.getBaseAndStateInfo() != null) {
                        stateManager.getBaseAndStateInfo().getState().getHardware().setBatteryR(bytes[8]);
                        EncryptedPreferences.INSTANCE.setStateInfo(context, stateManager.getBaseAndStateInfo());
                    }
                } else {
                    Preference.getInstance().setLeftEarbudBatteryLevel(context, bytes[8]);
                    CommonUtils.updateAllWidgets(context);
                    StateInfoManagementHelper stateManager = StateInfoManagementHelper.INSTANCE;
                    if (stateManager.getBaseAndStateInfo() != null) {
                        stateManager.getBaseAndStateInfo().getState().getHardware().setBatteryL(bytes[8]);
                        EncryptedPreferences.INSTANCE.setStateInfo(context, stateManager.getBaseAndStateInfo());
                    }
                }
                RxBus.getInstance().post(new RxMessage(isAgentLeft ? RxEvent.RESPONSE_GET_BATTERY_RIGHT : RxEvent.RESPONSE_GET_BATTERY_LEFT, (int) bytes[8]));
                return true;
            } else if (commandQueue.peek() == REQUEST_GET_WIDGET_BATTERY_AGENT) {
                // The widget variants store only the preference level, with no event and no state
                // info. They then leave the if chain and end in the shared tail, which refreshes
                // every widget and returns true.
                Timber.d("onHostPacketReceived - RESPONSE_GET_BATTERY_AGENT" + Arrays.toString(bytes));
                AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "onHostPacketReceived", new MessageStatus(MessageStatus.MessageStatusMajorLog.RECEIVE, REQUEST_GET_BATTERY_AGENT, new byte[]{bytes[8]}), "-"));
                completeCommand(REQUEST_GET_BATTERY_AGENT);
                if (isAgentLeft) {
                    Preference.getInstance().setLeftEarbudBatteryLevel(context, bytes[8]);
                } else {
                    Preference.getInstance().setRightEarbudBatteryLevel(context, bytes[8]);
                }
            } else if (commandQueue.peek() == REQUEST_GET_WIDGET_BATTERY_PARTNER) {
                Timber.d("onHostPacketReceived - RESPONSE_GET_BATTERY_PARTNER" + Arrays.toString(bytes));
                AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "onHostPacketReceived", new MessageStatus(MessageStatus.MessageStatusMajorLog.RECEIVE, REQUEST_GET_BATTERY_PARTNER, new byte[]{bytes[8]}), "-"));
                completeCommand(REQUEST_GET_BATTERY_PARTNER);
                if (isAgentLeft) {
                    Preference.getInstance().setRightEarbudBatteryLevel(context, bytes[8]);
                } else {
                    Preference.getInstance().setLeftEarbudBatteryLevel(context, bytes[8]);
                }
            } else {
                // A battery-shaped packet that arrives while some other command heads the queue is
                // accepted but changes nothing.
                return true;
            }
        } else if (bytes.length > 10 && bytes[6] == RESPONSE_BATTERY_CASE_PREFIX[6]) {
            // Case battery reply. The queue head again decides between the app and widget
            // variants, and a missing or empty queue refuses the packet.
            if (commandQueue == null || commandQueue.isEmpty()) {
                return false;
            }
            if (commandQueue.peek() == REQUEST_GET_BATTERY_CASE) {
                Timber.d("onHostPacketReceived - RESPONSE_GET_BATTERY_CASE : " + Arrays.toString(bytes));
                AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "onHostPacketReceived", new MessageStatus(MessageStatus.MessageStatusMajorLog.RECEIVE, REQUEST_GET_BATTERY_CASE, new byte[]{bytes[9]}), "-"));
                completeCommand(REQUEST_GET_BATTERY_CASE);
                // When byte 10 is not 1, byte 9 is stored and posted as the case level. When it is
                // 1, the partner earbud and the case are both set to 0.
                // RESPONSE_GET_PEER_CRADLE_NOTIFICATION is then posted with 0 if the agent is left
                // and 1 if it is right, the same values the peer-cradle notification branch uses.
                if (bytes[10] != 1) {
                    Preference.getInstance().setCradleBatteryPercent(context, bytes[9]);
                    RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_BATTERY_CASE, (int) bytes[9]));
                    StateInfoManagementHelper stateManager = StateInfoManagementHelper.INSTANCE;
                    if (stateManager.getBaseAndStateInfo() != null) {
                        stateManager.getBaseAndStateInfo().getState().getHardware().setBatteryC(bytes[9]);
                        EncryptedPreferences.INSTANCE.setStateInfo(context, stateManager.getBaseAndStateInfo());
                    }
                } else {
                    if (isAgentLeft) {
                        Preference.getInstance().setRightEarbudBatteryLevel(context, 0);
                        Preference.getInstance().setCradleBatteryPercent(context, 0);
                        RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_PEER_CRADLE_NOTIFICATION, 0));
                        StateInfoManagementHelper stateManager = StateInfoManagementHelper.INSTANCE;
                        if (stateManager.getBaseAndStateInfo() != null) {
                            stateManager.getBaseAndStateInfo().getState().getHardware().setBatteryR(0);
                            stateManager.getBaseAndStateInfo().getState().getHardware().setBatteryC(0);
                            EncryptedPreferences.INSTANCE.setStateInfo(context, stateManager.getBaseAndStateInfo());
                        }
                    } else {
                        Preference.getInstance().setLeftEarbudBatteryLevel(context, 0);
                        Preference.getInstance().setCradleBatteryPercent(context, 0);
                        RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_PEER_CRADLE_NOTIFICATION, 1));
                        StateInfoManagementHelper stateManager = StateInfoManagementHelper.INSTANCE;
                        if (stateManager.getBaseAndStateInfo() != null) {
                            stateManager.getBaseAndStateInfo().getState().getHardware().setBatteryL(0);
                            stateManager.getBaseAndStateInfo().getState().getHardware().setBatteryC(0);
                            EncryptedPreferences.INSTANCE.setStateInfo(context, stateManager.getBaseAndStateInfo());
                        }
                    }
                }
            } else if (commandQueue.peek() == REQUEST_GET_WIDGET_BATTERY_CASE) {
                // Makes the same stores as the app variant but posts no RxBus events. Both case
                // variants fall through to the shared tail after the if chain.
                Timber.d("onHostPacketReceived - RESPONSE_GET_WIDGET_BATTERY_CASE : " + Arrays.toString(bytes));
                AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "onHostPacketReceived", new MessageStatus(MessageStatus.MessageStatusMajorLog.RECEIVE, REQUEST_GET_WIDGET_BATTERY_CASE, new byte[]{bytes[9]}), "-"));
                completeCommand(REQUEST_GET_WIDGET_BATTERY_CASE);
                if (bytes[10] != 1) {
                    Preference.getInstance().setCradleBatteryPercent(context, bytes[9]);
                    StateInfoManagementHelper stateManager = StateInfoManagementHelper.INSTANCE;
                    if (stateManager.getBaseAndStateInfo() != null) {
                        stateManager.getBaseAndStateInfo().getState().getHardware().setBatteryC(bytes[9]);
                        EncryptedPreferences.INSTANCE.setStateInfo(context, stateManager.getBaseAndStateInfo());
                    }
                } else {
                    if (isAgentLeft) {
                        Preference.getInstance().setRightEarbudBatteryLevel(context, 0);
                        Preference.getInstance().setCradleBatteryPercent(context, 0);
                        StateInfoManagementHelper stateManager = StateInfoManagementHelper.INSTANCE;
                        if (stateManager.getBaseAndStateInfo() != null) {
                            stateManager.getBaseAndStateInfo().getState().getHardware().setBatteryR(0);
                            stateManager.getBaseAndStateInfo().getState().getHardware().setBatteryC(0);
                            EncryptedPreferences.INSTANCE.setStateInfo(context, stateManager.getBaseAndStateInfo());
                        }
                    } else {
                        Preference.getInstance().setLeftEarbudBatteryLevel(context, 0);
                        Preference.getInstance().setCradleBatteryPercent(context, 0);
                        StateInfoManagementHelper stateManager = StateInfoManagementHelper.INSTANCE;
                        if (stateManager.getBaseAndStateInfo() != null) {
                            stateManager.getBaseAndStateInfo().getState().getHardware().setBatteryL(0);
                            stateManager.getBaseAndStateInfo().getState().getHardware().setBatteryC(0);
                            EncryptedPreferences.INSTANCE.setStateInfo(context, stateManager.getBaseAndStateInfo());
                        }
                    }
                }
            } else {
                return true;
            }
        } else if (bytes[6] == RESPONSE_SET_VOLUME_PREFIX[6]) {
            // Matched on index 6 alone with no length test beyond seven bytes. It only completes
            // the set request and tells listeners; the device's new level is not read from the
            // packet.
            Timber.d("onHostPacketReceived - RESPONSE_SET_VOLUME");
            AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "onHostPacketReceived", new MessageStatus(MessageStatus.MessageStatusMajorLog.RECEIVE, REQUEST_SET_VOLUME), "-"));
            completeCommand(REQUEST_SET_VOLUME);
            RxBus.getInstance().postEvent(RxEvent.RESPONSE_SET_VOLUME);
            return true;
        } else if (bytes.length > 9 && bytes[6] == RESPONSE_GET_VOLUME_PREFIX[6]) {
            // The reported level is byte 9 on a fixed maximum of 15. The extra 2 in the message
            // matches the device type value used elsewhere in this class.
            AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "onHostPacketReceived", new MessageStatus(MessageStatus.MessageStatusMajorLog.RECEIVE, REQUEST_GET_VOLUME, new byte[]{bytes[9]}), "-"));
            completeCommand(REQUEST_GET_VOLUME);
            Volume volume = new Volume();
            volume.maxLevel = 15;
            volume.currentLevel = bytes[9];
            Timber.d("onHostPacketReceived - RESPONSE_GET_VOLUME - volume : " + volume);
            RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_VOLUME, volume, 2));
            return true;
        } else if (bytes.length >= 9 && bytes[6] == RESPONSE_GET_SERIAL_NUMBER_PREFIX[6]) {
            // Serial number reply. A packet of exactly nine bytes yields an empty serial.
            completeCommand(REQUEST_GET_SERIAL_NUMBER);
            byte[] packetArr = new byte[bytes.length - 9];
            String serialString = "";
            // Each payload byte is turned into hex text and appended, so the bytes 0x73 0x6E 0x30
            // 0x31 give "736e3031".
            for (int i = 9; i < bytes.length; i++) {
                Timber.d("onHostPacketReceived - RESPONSE_GET_SERIAL_NUMBER - bytes[" + i + "] : 0x" + Integer.toHexString(bytes[i]));
                serialString = serialString + Integer.toHexString(bytes[i]);
                packetArr[i - 9] = bytes[i];
            }
            StringBuilder stringBuilder = new StringBuilder();
            // The hex text is read back two digits at a time as character codes: "736e3031"
            // becomes "sn01", which is posted upper-cased as "SN01". The pairing lines up only
            // while every byte produced exactly two hex digits, that is, values 0x10 to 0x7F.
            for (int i = 0; i + 2 <= serialString.length(); i += 2) {
                String item = serialString.substring(i, (i + 2));
                int decimal = Integer.parseInt(item, 16);
                stringBuilder.append((char) decimal);
            }
            Timber.d("onHostPacketReceived - RESPONSE_GET_SERIAL_NUMBER - serialNumber : " + serialString);
            AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "onHostPacketReceived", new MessageStatus(MessageStatus.MessageStatusMajorLog.RECEIVE, REQUEST_GET_SERIAL_NUMBER, packetArr), "-"));
            RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_SERIAL_NUMBER, stringBuilder.toString().toUpperCase()));
            return true;
        } else if (bytes[6] == RESPONSE_SET_TOUCH_PAD_LOCK_PREFIX[6]) {
            // Agent set-lock reply. The reply bytes are not read; touchPadLockState, set when the
            // packet was sent, decides which of the lock or unlock tokens to complete.
            Timber.d("onHostPacketReceived - RESPONSE_SET_TOUCHPAD_LOCK - bytes : " + Arrays.toString(bytes));
            Timber.d("onHostPacketReceived - RESPONSE_SET_TOUCHPAD_LOCK");

            // The right-side preference state doubles as the touch-pad lock flag, "1" for locked
            // and "0" for unlocked, and is written before the widgets are refreshed.
            if (touchPadLockState == 1) {
                completeCommand(REQUEST_SET_TOUCH_PAD_LOCK);
                Timber.d("WIDGET_ACTION - setWidgetRightAction - SET_TOUCH_PAD_LOCK 1");
                Preference.getInstance().setRightState(context, "1");

                CommonUtils.updateAllWidgets(context);

                AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "onHostPacketReceived", new MessageStatus(MessageStatus.MessageStatusMajorLog.RECEIVE, REQUEST_SET_TOUCH_PAD_LOCK), "-"));
            } else {
                completeCommand(REQUEST_SET_TOUCH_PAD_UNLOCK);
                Timber.d("WIDGET_ACTION - setWidgetRightAction - SET_TOUCH_PAD_UNLOCK 0");
                Preference.getInstance().setRightState(context, "0");

                CommonUtils.updateAllWidgets(context);

                AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "onHostPacketReceived", new MessageStatus(MessageStatus.MessageStatusMajorLog.RECEIVE, REQUEST_SET_TOUCH_PAD_UNLOCK), "-"));
            }
            // The event name says GET even though this answers a set; listeners receive the lock
            // state as a byte.
            RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_TOUCH_PAD_LOCK, touchPadLockState));

            StateInfoManagementHelper stateManager = StateInfoManagementHelper.INSTANCE;
            if (stateManager.getBaseAndStateInfo() != null) {
                stateManager.getBaseAndStateInfo().getState().getTouchpad().setLock(touchPadLockState != 0 ? StateLogInfo.OnOffState.ON : StateLogInfo.OnOffState.OFF);
            }
            EncryptedPreferences.INSTANCE.setStateInfo(context, stateManager.getBaseAndStateInfo());
            return true;
        } else if (bytes.length > 14 && bytes[5] == CMD_SET_TOUCH_PAD_LOCK_PARTNER_PREFIX[5] && bytes[14] == RESPONSE_SET_TOUCH_PAD_LOCK_PREFIX[6]) {
            // Partner set-lock reply. It is recognized by the partner command's byte 5 and by byte
            // 14 carrying the agent reply's index-6 value, and it is handled like the agent branch
            // but completes the partner tokens.
            Timber.d("onHostPacketReceived - RESPONSE_SET_TOUCHPAD_LOCK_PARTNER - bytes : " + Arrays.toString(bytes));
            Timber.d("onHostPacketReceived - RESPONSE_SET_TOUCHPAD_LOCK_PARTNER");

            if (touchPadLockState == 1) {
                completeCommand(REQUEST_SET_TOUCH_PAD_LOCK_PARTNER);
                Timber.d("WIDGET_ACTION - setWidgetRightAction - SET_TOUCH_PAD_LOCK_PARTNER 1");
                Preference.getInstance().setRightState(context, "1");

                CommonUtils.updateAllWidgets(context);

                AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "onHostPacketReceived", new MessageStatus(MessageStatus.MessageStatusMajorLog.RECEIVE, REQUEST_SET_TOUCH_PAD_LOCK_PARTNER), "-"));
            } else {
                completeCommand(REQUEST_SET_TOUCH_PAD_UNLOCK_PARTNER);
                Timber.d("WIDGET_ACTION - setWidgetRightAction - SET_TOUCH_PAD_UNLOCK_PARTNER 0");
                Preference.getInstance().setRightState(context, "0");

                CommonUtils.updateAllWidgets(context);

                AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "onHostPacketReceived", new MessageStatus(MessageStatus.MessageStatusMajorLog.RECEIVE, REQUEST_SET_TOUCH_PAD_UNLOCK_PARTNER), "-"));
            }
            RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_TOUCH_PAD_LOCK, touchPadLockState));

            StateInfoManagementHelper stateManager = StateInfoManagementHelper.INSTANCE;
            if (stateManager.getBaseAndStateInfo() != null) {
                stateManager.getBaseAndStateInfo().getState().getTouchpad().setLock(touchPadLockState != 0 ? StateLogInfo.OnOffState.ON : StateLogInfo.OnOffState.OFF);
            }
            EncryptedPreferences.INSTANCE.setStateInfo(context, stateManager.getBaseAndStateInfo());
            return true;
        } else if (bytes[6] == RESPONSE_GET_TOUCH_PAD_LOCK_PREFIX[6]) {
            // Get-lock reply. Only the last byte counts: 1 stores "1"; any other value stores "0"
            // and turns the state-info lock OFF only when it is 0.
            Timber.d("onHostPacketReceived - RESPONSE_GET_TOUCHPAD_LOCK - bytes : " + Arrays.toString(bytes));
            Timber.d("onHostPacketReceived - RESPONSE_GET_TOUCHPAD_LOCK - isLock : " + (bytes[bytes.length - 1] == 1));
            AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "onHostPacketReceived", new MessageStatus(MessageStatus.MessageStatusMajorLog.RECEIVE, REQUEST_GET_TOUCH_PAD_LOCK, new byte[]{bytes[bytes.length - 1]}), "-"));

            if (bytes[bytes.length - 1] == 1) {
                Preference.getInstance().setRightState(context, "1");
            } else {
                Preference.getInstance().setRightState(context, "0");
            }
            completeCommand(REQUEST_GET_TOUCH_PAD_LOCK);
            RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_TOUCH_PAD_LOCK, bytes[bytes.length - 1]));
            StateInfoManagementHelper stateManager = StateInfoManagementHelper.INSTANCE;
            if (stateManager.getBaseAndStateInfo() != null) {
                stateManager.getBaseAndStateInfo().getState().getTouchpad().setLock(bytes[bytes.length - 1] != 0 ? StateLogInfo.OnOffState.ON : StateLogInfo.OnOffState.OFF);
            }
            EncryptedPreferences.INSTANCE.setStateInfo(context, stateManager.getBaseAndStateInfo());
            return true;
        } else if (bytes.length > 14 && bytes[5] == CMD_GET_TOUCH_PAD_LOCK_PARTNER[5] && bytes[14] == RESPONSE_GET_TOUCH_PAD_LOCK_PREFIX[6]) {
            // Partner get-lock reply. It writes the same right-state preference as the agent
            // reply, so whichever of the two arrives last decides the stored lock flag.
            Timber.d("onHostPacketReceived - RESPONSE_GET_TOUCHPAD_LOCK_PARTNER - bytes : " + Arrays.toString(bytes));
            Timber.d("onHostPacketReceived - RESPONSE_GET_TOUCHPAD_LOCK_PARTNER - isLock : " + (bytes[bytes.length - 1] == 1));
            AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "onHostPacketReceived", new MessageStatus(MessageStatus.MessageStatusMajorLog.RECEIVE, REQUEST_GET_TOUCH_PAD_LOCK_PARTNER, new byte[]{bytes[bytes.length - 1]}), "-"));

            if (bytes[bytes.length - 1] == 1) {
                Preference.getInstance().setRightState(context, "1");
            } else {
                Preference.getInstance().setRightState(context, "0");
            }
            completeCommand(REQUEST_GET_TOUCH_PAD_LOCK_PARTNER);
            RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_TOUCH_PAD_LOCK, bytes[bytes.length - 1]));
            StateInfoManagementHelper stateManager = StateInfoManagementHelper.INSTANCE;
            if (stateManager.getBaseAndStateInfo() != null) {
                stateManager.getBaseAndStateInfo().getState().getTouchpad().setLock(bytes[bytes.length - 1] != 0 ? StateLogInfo.OnOffState.ON : StateLogInfo.OnOffState.OFF);
            }
            EncryptedPreferences.INSTANCE.setStateInfo(context, stateManager.getBaseAndStateInfo());
            return true;
        } else if (bytes[6] == RESPONSE_GET_TOUCH_PAD_SETTING_AGENT_PREFIX[6]) {
            // Agent touch-pad settings. The last three bytes are the one-, double- and
            // triple-click action ids, each converted by getMmiIndex before being stored for the
            // agent's side.
            completeCommand(REQUEST_GET_TOUCH_PAD_SETTING_AGENT);
            byte agentOneClickActionId = bytes[bytes.length - 3];
            byte agentDoubleClickActionId = bytes[bytes.length - 2];
            byte agentTripleClickActionId = bytes[bytes.length - 1];
            Timber.d("onHostPacketReceived - RESPONSE_GET_TOUCHPAD_SETTING_AGENT - agentOneClickActionId : " + agentOneClickActionId);
            Timber.d("onHostPacketReceived - RESPONSE_GET_TOUCHPAD_SETTING_AGENT - agentDoubleClickActionId : " + agentDoubleClickActionId);
            Timber.d("onHostPacketReceived - RESPONSE_GET_TOUCHPAD_SETTING_AGENT - agentTripleClickActionId : " + agentTripleClickActionId);
            AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "onHostPacketReceived", new MessageStatus(MessageStatus.MessageStatusMajorLog.RECEIVE, REQUEST_GET_TOUCH_PAD_SETTING_AGENT, new byte[]{agentOneClickActionId, agentDoubleClickActionId, agentTripleClickActionId}), "isAgentLeft : " + isAgentLeft));

            // With the agent on the left, the three settings go to the left-side preference slots
            // 1 to 3, and the state info is rebuilt from those stored values.
            if (isAgentLeft) {
                Preference.getInstance().setTouchPadLeftCommand(context, 1, getMmiIndex(agentOneClickActionId));
                Preference.getInstance().setTouchPadLeftCommand(context, 2, getMmiIndex(agentDoubleClickActionId));
                Preference.getInstance().setTouchPadLeftCommand(context, 3, getMmiIndex(agentTripleClickActionId));

                StateInfoManagementHelper stateManager = StateInfoManagementHelper.INSTANCE;
                // With no state info, the branch ends here. This agent branch never posts
                // RESPONSE_GET_TOUCH_PAD_SETTING; only the partner branch does.
                if (stateManager.getBaseAndStateInfo() == null) {
                    return true;
                }

                stateManager.getBaseAndStateInfo().getState().getTouchpad().setSet1l(StateTouchpadInfo.TouchPadSetting.Companion.getSettingByIndex(Preference.getInstance().getTouchPadLeftCommand(context, 1)));
                stateManager.getBaseAndStateInfo().getState().getTouchpad().setSet2l(StateTouchpadInfo.TouchPadSetting.Companion.getSettingByIndex(Preference.getInstance().getTouchPadLeftCommand(context, 2)));
                stateManager.getBaseAndStateInfo().getState().getTouchpad().setSet3l(StateTouchpadInfo.TouchPadSetting.Companion.getSettingByIndex(Preference.getInstance().getTouchPadLeftCommand(context, 3)));
                // The long-press setting depends on which StateItem the stored device name
                // supports. TOUCHPAD_LONG copies the stored both-side command, while the two
                // default items set the fixed index 7 or 9. A device with none of these saves the
                // state and returns.
                if (StateItem.Companion.containsStateItem(Preference.getInstance().getDeviceName(context), StateItem.TOUCHPAD_LONG)) {
                    stateManager.getBaseAndStateInfo().getState().getTouchpad().setSetLong(StateTouchpadInfo.TouchPadSetting.Companion.getSettingByIndex(Preference.getInstance().getTouchPadBothCommand(context)));
                } else if (StateItem.Companion.containsStateItem(Preference.getInstance().getDeviceName(context), StateItem.TOUCHPAD_LONG_DEFAULT_ANC_TO_AMB)) {
                    stateManager.getBaseAndStateInfo().getState().getTouchpad().setSetLong(StateTouchpadInfo.TouchPadSetting.Companion.getSettingByIndex(7));
                } else if (StateItem.Companion.containsStateItem(Preference.getInstance().getDeviceName(context), StateItem.TOUCHPAD_LONG_DEFAULT_AMB_TO_OFF)) {
                    stateManager.getBaseAndStateInfo().getState().getTouchpad().setSetLong(StateTouchpadInfo.TouchPadSetting.Companion.getSettingByIndex(9));
                } else {
                    EncryptedPreferences.INSTANCE.setStateInfo(context, stateManager.getBaseAndStateInfo());
                    return true;
                }

                EncryptedPreferences.INSTANCE.setStateInfo(context, stateManager.getBaseAndStateInfo());
            } else {
                Preference.getInstance().setTouchPadRightCommand(context, 1, getMmiIndex(agentOneClickActionId));
                Preference.getInstance().setTouchPadRightCommand(context, 2, getMmiIndex(agentDoubleClickActionId));
                Preference.getInstance().setTouchPadRightCommand(context, 3, getMmiIndex(agentTripleClickActionId));

                StateInfoManagementHelper stateManager = StateInfoManagementHelper.INSTANCE;
                if (stateManager.getBaseAndStateInfo() == null) {
                    return true;
                }

                stateManager.getBaseAndStateInfo().getState().getTouchpad().setSet1r(StateTouchpadInfo.TouchPadSetting.Companion.getSettingByIndex(Preference.getInstance().getTouchPadRightCommand(context, 1)));
                stateManager.getBaseAndStateInfo().getState().getTouchpad().setSet2r(StateTouchpadInfo.TouchPadSetting.Companion.getSettingByIndex(Preference.getInstance().getTouchPadRightCommand(context, 2)));
                stateManager.getBaseAndStateInfo().getState().getTouchpad().setSet3r(StateTouchpadInfo.TouchPadSetting.Companion.getSettingByIndex(Preference.getInstance().getTouchPadRightCommand(context, 3)));
                if (StateItem.Companion.containsStateItem(Preference.getInstance().getDeviceName(context), StateItem.TOUCHPAD_LONG)) {
                    stateManager.getBaseAndStateInfo().getState().getTouchpad().setSetLong(StateTouchpadInfo.TouchPadSetting.Companion.getSettingByIndex(Preference.getInstance().getTouchPadBothCommand(context)));
                } else if (StateItem.Companion.containsStateItem(Preference.getInstance().getDeviceName(context), StateItem.TOUCHPAD_LONG_DEFAULT_ANC_TO_AMB)) {
                    stateManager.getBaseAndStateInfo().getState().getTouchpad().setSetLong(StateTouchpadInfo.TouchPadSetting.Companion.getSettingByIndex(7));
                } else if (StateItem.Companion.containsStateItem(Preference.getInstance().getDeviceName(context), StateItem.TOUCHPAD_LONG_DEFAULT_AMB_TO_OFF)) {
                    stateManager.getBaseAndStateInfo().getState().getTouchpad().setSetLong(StateTouchpadInfo.TouchPadSetting.Companion.getSettingByIndex(9));
                } else {
                    EncryptedPreferences.INSTANCE.setStateInfo(context, stateManager.getBaseAndStateInfo());
                    return true;
                }

                EncryptedPreferences.INSTANCE.setStateInfo(context, stateManager.getBaseAndStateInfo());
            }
            return true;
        } else if (bytes.length > 14 && bytes[5] == CMD_GET_TOUCH_PAD_SETTING_PARTNER[5] && bytes[14] == RESPONSE_GET_TOUCH_PAD_SETTING_AGENT_PREFIX[6]) {
            // Partner touch-pad settings, read from the last three bytes like the agent reply but
            // stored for the side opposite the agent.
            completeCommand(REQUEST_GET_TOUCH_PAD_SETTING_PARTNER);
            byte partnerOneClickActionId = bytes[bytes.length - 3];
            byte partnerDoubleClickActionId = bytes[bytes.length - 2];
            byte partnerTripleClickActionId = bytes[bytes.length - 1];
            Timber.d("onHostPacketReceived - RESPONSE_GET_TOUCHPAD_SETTING_PARTNER - partnerOneClickActionId : " + partnerOneClickActionId);
            Timber.d("onHostPacketReceived - RESPONSE_GET_TOUCHPAD_SETTING_PARTNER - partnerDoubleClickActionId : " + partnerDoubleClickActionId);
            Timber.d("onHostPacketReceived - RESPONSE_GET_TOUCHPAD_SETTING_PARTNER - partnerTripleClickActionId : " + partnerTripleClickActionId);
            AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "onHostPacketReceived", new MessageStatus(MessageStatus.MessageStatusMajorLog.RECEIVE, REQUEST_GET_TOUCH_PAD_SETTING_PARTNER, new byte[]{partnerOneClickActionId, partnerDoubleClickActionId, partnerTripleClickActionId}), "isAgentLeft : " + isAgentLeft));

            if (isAgentLeft) {
                Preference.getInstance().setTouchPadRightCommand(context, 1, getMmiIndex(partnerOneClickActionId));
                Preference.getInstance().setTouchPadRightCommand(context, 2, getMmiIndex(partnerDoubleClickActionId));
                Preference.getInstance().setTouchPadRightCommand(context, 3, getMmiIndex(partnerTripleClickActionId));

                StateInfoManagementHelper stateManager = StateInfoManagementHelper.INSTANCE;
                if (stateManager.getBaseAndStateInfo() != null) {
                    stateManager.getBaseAndStateInfo().getState().getTouchpad().setSet1r(StateTouchpadInfo.TouchPadSetting.Companion.getSettingByIndex(Preference.getInstance().getTouchPadRightCommand(context, 1)));
                    stateManager.getBaseAndStateInfo().getState().getTouchpad().setSet2r(StateTouchpadInfo.TouchPadSetting.Companion.getSettingByIndex(Preference.getInstance().getTouchPadRightCommand(context, 2)));
                    stateManager.getBaseAndStateInfo().getState().getTouchpad().setSet3r(StateTouchpadInfo.TouchPadSetting.Companion.getSettingByIndex(Preference.getInstance().getTouchPadRightCommand(context, 3)));
                    if (StateItem.Companion.containsStateItem(Preference.getInstance().getDeviceName(context), StateItem.TOUCHPAD_LONG)) {
                        stateManager.getBaseAndStateInfo().getState().getTouchpad().setSetLong(StateTouchpadInfo.TouchPadSetting.Companion.getSettingByIndex(Preference.getInstance().getTouchPadBothCommand(context)));
                    } else if (StateItem.Companion.containsStateItem(Preference.getInstance().getDeviceName(context), StateItem.TOUCHPAD_LONG_DEFAULT_ANC_TO_AMB)) {
                        stateManager.getBaseAndStateInfo().getState().getTouchpad().setSetLong(StateTouchpadInfo.TouchPadSetting.Companion.getSettingByIndex(7));
                    } else if (StateItem.Companion.containsStateItem(Preference.getInstance().getDeviceName(context), StateItem.TOUCHPAD_LONG_DEFAULT_AMB_TO_OFF)) {
                        stateManager.getBaseAndStateInfo().getState().getTouchpad().setSetLong(StateTouchpadInfo.TouchPadSetting.Companion.getSettingByIndex(9));
                    }

                    EncryptedPreferences.INSTANCE.setStateInfo(context, stateManager.getBaseAndStateInfo());
                }
            } else {
                Preference.getInstance().setTouchPadLeftCommand(context, 1, getMmiIndex(partnerOneClickActionId));
                Preference.getInstance().setTouchPadLeftCommand(context, 2, getMmiIndex(partnerDoubleClickActionId));
                Preference.getInstance().setTouchPadLeftCommand(context, 3, getMmiIndex(partnerTripleClickActionId));

                StateInfoManagementHelper stateManager = StateInfoManagementHelper.INSTANCE;
                if (stateManager.getBaseAndStateInfo() != null) {
                    stateManager.getBaseAndStateInfo().getState().getTouchpad().setSet1l(StateTouchpadInfo.TouchPadSetting.Companion.getSettingByIndex(Preference.getInstance().getTouchPadLeftCommand(context, 1)));
                    stateManager.getBaseAndStateInfo().getState().getTouchpad().setSet2l(StateTouchpadInfo.TouchPadSetting.Companion.getSettingByIndex(Preference.getInstance().getTouchPadLeftCommand(context, 2)));
                    stateManager.getBaseAndStateInfo().getState().getTouchpad().setSet3l(StateTouchpadInfo.TouchPadSetting.Companion.getSettingByIndex(Preference.getInstance().getTouchPadLeftCommand(context, 3)));
                    if (StateItem.Companion.containsStateItem(Preference.getInstance().getDeviceName(context), StateItem.TOUCHPAD_LONG)) {
                        stateManager.getBaseAndStateInfo().getState().getTouchpad().setSetLong(StateTouchpadInfo.TouchPadSetting.Companion.getSettingByIndex(Preference.getInstance().getTouchPadBothCommand(context)));
                    } else if (StateItem.Companion.containsStateItem(Preference.getInstance().getDeviceName(context), StateItem.TOUCHPAD_LONG_DEFAULT_ANC_TO_AMB)) {
                        stateManager.getBaseAndStateInfo().getState().getTouchpad().setSetLong(StateTouchpadInfo.TouchPadSetting.Companion.getSettingByIndex(7));
                    } else if (StateItem.Companion.containsStateItem(Preference.getInstance().getDeviceName(context), StateItem.TOUCHPAD_LONG_DEFAULT_AMB_TO_OFF)) {
                        stateManager.getBaseAndStateInfo().getState().getTouchpad().setSetLong(StateTouchpadInfo.TouchPadSetting.Companion.getSettingByIndex(9));
                    }

                    EncryptedPreferences.INSTANCE.setStateInfo(context, stateManager.getBaseAndStateInfo());
                }
            }
            // Posted with a null payload, so listeners have to read the new values back from
            // Preference.
            RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_TOUCH_PAD_SETTING, null));
            return true;
        } else if (bytes[6] == RESPONSE_SET_TOUCH_PAD_SETTING_AGENT_PREFIX[6]) {
            // A confirmed agent setting change posts REQUEST_GET_TOUCH_PAD_SETTING so listeners
            // can read the settings back.
            Timber.d("onHostPacketReceived - RESPONSE_SET_TOUCHPAD_SETTING_AGENT");
            completeCommand(REQUEST_SET_TOUCH_PAD_SETTING_AGENT);
            RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_TOUCH_PAD_SETTING);
            AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "onHostPacketReceived", new MessageStatus(MessageStatus.MessageStatusMajorLog.RECEIVE, REQUEST_SET_TOUCH_PAD_SETTING_AGENT), "-"));
            return true;
        } else if (bytes.length > 14 && bytes[5] == CMD_SET_TOUCH_PAD_SETTING_PARTNER_PREFIX[5] && bytes[14] == RESPONSE_SET_TOUCH_PAD_SETTING_AGENT_PREFIX[6]) {
            // Partner setting change, matched like the other relayed partner replies through byte
            // 5 and byte 14.
            Timber.d("onHostPacketReceived - RESPONSE_SET_TOUCHPAD_SETTING_PARTNER");
            completeCommand(REQUEST_SET_TOUCH_PAD_SETTING_PARTNER);
            RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_TOUCH_PAD_SETTING);
            AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "onHostPacketReceived", new MessageStatus(MessageStatus.MessageStatusMajorLog.RECEIVE, REQUEST_SET_TOUCH_PAD_SETTING_PARTNER), "-"));
            return true;
        } else if (bytes[6] == RESPONSE_STOP_VOICE_NOTIFICATION_PREFIX[6] && bytes[1] == RESPONSE_STOP_VOICE_NOTIFICATION_PREFIX[1]) {
            // Unsolicited stop notice, matched on indexes 1 and 6. No token is completed because
            // nothing was queued for it.
            RxBus.getInstance().postEvent(RxEvent.RESPONSE_STOP_VOICE_NOTIFICATION);
            return true;
        } else if (bytes[6] == RESPONSE_ENABLE_VOICE_NOTIFICATION_PREFIX[6]) {
            // Enable and disable replies are matched on index 6 only and just complete their
            // token.
            Timber.d("onHostPacketReceived - RESPONSE_ENABLE_VOICE_NOTIFICATION");
            completeCommand(REQUEST_ENABLE_VOICE_NOTIFICATION);
            AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "onHostPacketReceived", new MessageStatus(MessageStatus.MessageStatusMajorLog.RECEIVE, REQUEST_ENABLE_VOICE_NOTIFICATION), "-"));
            return true;
        } else if (bytes[6] == RESPONSE_DISABLE_VOICE_NOTIFICATION_PREFIX[6]) {
            Timber.d("onHostPacketReceived - RESPONSE_DISABLE_VOICE_NOTIFICATION");
            completeCommand(REQUEST_DISABLE_VOICE_NOTIFICATION);
            AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "onHostPacketReceived", new MessageStatus(MessageStatus.MessageStatusMajorLog.RECEIVE, REQUEST_DISABLE_VOICE_NOTIFICATION), "-"));
            return true;
        } else if (bytes[6] == RESPONSE_GET_EQ_INDEX_PREFIX[6] && bytes[4] == RESPONSE_GET_EQ_INDEX_PREFIX[4] && bytes[5] == RESPONSE_GET_EQ_INDEX_PREFIX[5]) {
            // EQ read: the last byte is the preset index, posted with the extra 2 and converted
            // through StateSoundInfo.Equalizer for the state info.
            Timber.d("onHostPacketReceived - RESPONSE_GET_EQ_INDEX" + bytes[bytes.length - 1]);
            completeCommand(REQUEST_GET_EQ);
            RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_EQ, (int) bytes[bytes.length - 1], 2));
            StateInfoManagementHelper stateManager = StateInfoManagementHelper.INSTANCE;
            if (stateManager.getBaseAndStateInfo() != null) {
                stateManager.getBaseAndStateInfo().getState().getSound().setEq(StateSoundInfo.Equalizer.Companion.fromCode(bytes[bytes.length - 1]));
            }
            EncryptedPreferences.INSTANCE.setStateInfo(context, stateManager.getBaseAndStateInfo());
            AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "onHostPacketReceived", new MessageStatus(MessageStatus.MessageStatusMajorLog.RECEIVE, REQUEST_GET_EQ, new byte[]{bytes[bytes.length - 1]}), "-"));
            return true;
        } else if (bytes[6] == RESPONSE_SET_EQ_INDEX_PREFIX[6] && bytes[4] == RESPONSE_SET_EQ_INDEX_PREFIX[4] && bytes[5] == RESPONSE_SET_EQ_INDEX_PREFIX[5]) {
            Timber.d("onHostPacketReceived - RESPONSE_SET_EQ_INDEX");
            completeCommand(REQUEST_SET_EQ);
            // A confirmed EQ change is followed by a queued read, so listeners learn the value
            // through the get branch above.
            enqueueCommand(REQUEST_GET_EQ);
            AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "onHostPacketReceived", new MessageStatus(MessageStatus.MessageStatusMajorLog.RECEIVE, REQUEST_SET_EQ, new byte[]{bytes[bytes.length - 1]}), "-"));
            return true;
        } else if (bytes.length > 8 && bytes[6] == NOTIFY_VOLUME_PREFIX[6] && bytes[4] == NOTIFY_VOLUME_PREFIX[4]) {
            // Unsolicited volume notice with the level in byte 8 and the same 15-step maximum. The
            // log uses the fixed id 34 because there is no request token.
            Timber.d("onHostPacketReceived - RESPONSE_GET_NOTIFICATION" + Arrays.toString(bytes));
            Volume volume = new Volume();
            volume.maxLevel = 15;
            volume.currentLevel = bytes[8];
            RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_VOLUME_NOTIFICATION, volume, 2));
            AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "onHostPacketReceived", new MessageStatus(MessageStatus.MessageStatusMajorLog.RECEIVE, 34, new byte[]{bytes[8]}), "-"));
            return true;
        } else if (bytes.length > 8 && bytes[6] == NOTIFY_ANC_APT_PREFIX[6] && bytes[2] == NOTIFY_ANC_APT_PREFIX[2] && bytes[6] == NOTIFY_ANC_APT_PREFIX[6]) {
            // Unsolicited or requested ANC/ambient state, with the state in byte 8.
            Timber.d("onHostPacketReceived - RESPONSE_GET_ANC_APT_NOTIFICATION byte : " + Arrays.toString(bytes));
            byte state = bytes[8];
            // While the update request is outstanding, the state is stored quietly and that
            // request completed. Otherwise RESPONSE_GET_ANC_APT_NOTIFICATION is posted.
            if (previousCommand == REQUEST_GET_ANC_APT_STATUS_FOR_UPDATE) {
                completeCommand(REQUEST_GET_ANC_APT_STATUS_FOR_UPDATE);
                Timber.d("onHostPacketReceived - RESPONSE_GET_ANC_APT_NOTIFICATION " + state);
                Preference.getInstance().setLeftState(context, Integer.toString(state));
                CommonUtils.updateAllWidgets(context);
            } else {
                Timber.d("onHostPacketReceived - RESPONSE_GET_ANC_APT_NOTIFICATION " + state);
                Preference.getInstance().setLeftState(context, Integer.toString(state));
                CommonUtils.updateAllWidgets(context);
                RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_ANC_APT_NOTIFICATION, (int) state));
            }
            updateAncState(state);
            AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "onHostPacketReceived", new MessageStatus(MessageStatus.MessageStatusMajorLog.RECEIVE, 35, new byte[]{bytes[8]}), "-"));
            return true;
        } else if (bytes.length > 14 && bytes[6] == RESPONSE_GET_VERSION_PREFIX[6] && bytes[2] == RESPONSE_GET_VERSION_PREFIX[2]) {
            // Firmware version reply from a raw packet. It completes the same token as the MMI
            // listener's version callback.
            Timber.d("onHostPacketReceived - RESPONSE_GET_VERSION " + Arrays.toString(bytes));
            int i = 9;
            String version = "";
            byte[] packetArr = new byte[6];
            // Bytes 9 to 14 become six characters one byte each, so a reply with bytes
            // '1','.','0','.','2','3' yields "1.0.23".
            while (i < 15) {
                version = version + Character.toString((char) bytes[i]);
                packetArr[i - 9] = bytes[i];
                i++;
            }
            Timber.d("RACE_CMD_VERSION - " + version);
            completeCommand(REQUEST_GET_FW_VERSION);
            RxBus.getInstance().post(new RxMessage(isBackgroundFwRequest ? RxEvent.RESPONSE_GET_FW_VERSION_FOR_BACKGROUND : RxEvent.RESPONSE_GET_FW_VERSION, version));
            AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "onHostPacketReceived", new MessageStatus(MessageStatus.MessageStatusMajorLog.RECEIVE, REQUEST_GET_FW_VERSION, packetArr), "-"));
            return true;
        } else if (bytes.length > 8 && (bytes[6] == RESPONSE_GET_CRADLE_NOTIFICATION_PREFIX[6] && bytes[6] == RESPONSE_GET_CRADLE_NOTIFICATION_PREFIX[6]) && bytes[2] == RESPONSE_GET_CRADLE_NOTIFICATION_PREFIX[2]) {
            // Case level notice: byte 8 is stored, posted and copied into the state info.
            Timber.d("onHostPacketReceived - RESPONSE_GET_CRADLE_NOTIFICATION " + Arrays.toString(bytes));
            final byte level = bytes[8];
            Preference.getInstance().setCradleBatteryPercent(context, level);
            RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_CRADLE_NOTIFICATION, (int) level));
            StateInfoManagementHelper stateManager = StateInfoManagementHelper.INSTANCE;
            if (stateManager.getBaseAndStateInfo() != null) {
                stateManager.getBaseAndStateInfo().getState().getHardware().setBatteryC(bytes[8]);
                EncryptedPreferences.INSTANCE.setStateInfo(context, stateManager.getBaseAndStateInfo());
            }
            AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "onHostPacketReceived", new MessageStatus(MessageStatus.MessageStatusMajorLog.RECEIVE, 36, new byte[]{bytes[8]}), "-"));
            return true;
        } else if (bytes.length > 8 && bytes[6] == NOTIFY_CRADLE_PREFIX[6]) {
            // Peer cradle notice, where byte 8 selects the action. 1 zeroes the partner earbud and
            // the case and falls through to the shared tail. 2 posts the value and schedules a
            // widget-data read. Any other value is accepted without changes.
            Timber.d("onHostPacketReceived - RESPONSE_GET_PEER_CRADLE_NOTIFICATION " + Arrays.toString(bytes));
            final byte peerCradleLevel = bytes[8];
            if (peerCradleLevel == 0x01) {
                if (isAgentLeft) {
                    Preference.getInstance().setRightEarbudBatteryLevel(context, 0);
                    Preference.getInstance().setCradleBatteryPercent(context, 0);
                    CommonUtils.updateAllWidgets(context);
                    RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_PEER_CRADLE_NOTIFICATION, 0));
                    StateInfoManagementHelper stateManager = StateInfoManagementHelper.INSTANCE;
                    if (stateManager.getBaseAndStateInfo() != null) {
                        stateManager.getBaseAndStateInfo().getState().getHardware().setBatteryR(0);
                        stateManager.getBaseAndStateInfo().getState().getHardware().setBatteryC(0);
                        EncryptedPreferences.INSTANCE.setStateInfo(context, stateManager.getBaseAndStateInfo());
                    }
                } else {
                    Preference.getInstance().setLeftEarbudBatteryLevel(context, 0);
                    Preference.getInstance().setCradleBatteryPercent(context, 0);
                    CommonUtils.updateAllWidgets(context);
                    RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_PEER_CRADLE_NOTIFICATION, 1));
                    StateInfoManagementHelper stateManager = StateInfoManagementHelper.INSTANCE;
                    if (stateManager.getBaseAndStateInfo() != null) {
                        stateManager.getBaseAndStateInfo().getState().getHardware().setBatteryL(0);
                        stateManager.getBaseAndStateInfo().getState().getHardware().setBatteryC(0);
                        EncryptedPreferences.INSTANCE.setStateInfo(context, stateManager.getBaseAndStateInfo());
                    }
                }
            } else {
                // The widget-data read is queued 700 ms later on the main thread rather than at
                // once.
                if (peerCradleLevel == 0x02) {
                    RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_PEER_CRADLE_NOTIFICATION, (int) peerCradleLevel));
                    Timber.d("onHostPacketReceived - GET_WIDGET_DATA CALL 1");
                    Observable.timer(700, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(tick -> {
                                enqueueCommand(REQUEST_GET_WIDGET_DATA);
                            });
                }
                return true;
            }
        } else if (bytes.length > 9 && bytes[0] == RESPONSE_GET_GAME_MODE_PREFIX[0] && bytes[1] == RESPONSE_GET_GAME_MODE_PREFIX[1] && bytes[2] == RESPONSE_GET_GAME_MODE_PREFIX[2] && bytes[6] == RESPONSE_GET_GAME_MODE_PREFIX[6] && bytes[4] == RESPONSE_GET_GAME_MODE_PREFIX[4] && bytes[5] == RESPONSE_GET_GAME_MODE_PREFIX[5]) {
            // Game mode read: byte 9 equal to 1 is stored as ON and anything else as OFF, while
            // the raw value is posted.
            Timber.d("onHostPacketReceived -  RESPONSE_GET_GAME_MODE" + Arrays.toString(bytes));

            completeCommand(REQUEST_GET_GAME_MODE);
            AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "onHostPacketReceived", new MessageStatus(MessageStatus.MessageStatusMajorLog.RECEIVE, REQUEST_GET_GAME_MODE, new byte[]{bytes[9]}), "-"));

            RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_GAMING_MODE, (int) bytes[9]));
            StateInfoManagementHelper stateManager = StateInfoManagementHelper.INSTANCE;
            if (stateManager.getBaseAndStateInfo() != null) {
                stateManager.getBaseAndStateInfo().getState().getLab().setGameMode(bytes[9] == 0x01 ? StateLogInfo.OnOffState.ON : StateLogInfo.OnOffState.OFF);
            }
            EncryptedPreferences.INSTANCE.setStateInfo(context, stateManager.getBaseAndStateInfo());
            return true;
        } else if (bytes[0] == RESPONSE_SET_GAME_MODE_PREFIX[0] && bytes[1] == RESPONSE_SET_GAME_MODE_PREFIX[1] && bytes[2] == RESPONSE_SET_GAME_MODE_PREFIX[2] && bytes[6] == RESPONSE_SET_GAME_MODE_PREFIX[6] && bytes[4] == RESPONSE_SET_GAME_MODE_PREFIX[4] && bytes[5] == RESPONSE_SET_GAME_MODE_PREFIX[5]) {
            // Any of the three set requests is completed by this one reply, and the mode is then
            // read back through REQUEST_GET_GAME_MODE.
            Timber.d("onHostPacketReceived -  RESPONSE_SET_GAME_MODE" + Arrays.toString(bytes));
            completeCommand(REQUEST_SET_GAMING_MODE_NORMAL);
            completeCommand(REQUEST_SET_GAMING_MODE_GAME);
            completeCommand(REQUEST_SET_GAMING_MODE_STABLE);
            enqueueCommand(REQUEST_GET_GAME_MODE);
            return true;
        } else if (bytes[0] == RESPONSE_SET_ANC_ON_PREFIX[0] && bytes[1] == RESPONSE_SET_ANC_ON_PREFIX[1] && bytes[2] == RESPONSE_SET_ANC_ON_PREFIX[2] && bytes[6] == RESPONSE_SET_ANC_ON_PREFIX[6] && bytes[4] == RESPONSE_SET_ANC_ON_PREFIX[4] && bytes[5] == RESPONSE_SET_ANC_ON_PREFIX[5]) {
            // Reply to the raw ANC-on packet. After completing, a widget-data read is queued to
            // refresh ANC and batteries together.
            Timber.d("onHostPacketReceived -  RESPONSE_SET_ANC_ON" + Arrays.toString(bytes));
            completeCommand(REQUEST_SET_ANC_ON);
            Timber.d("onHostPacketReceived - GET_WIDGET_DATA CALL 4");
            enqueueCommand(REQUEST_GET_WIDGET_DATA);

            AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "onHostPacketReceived", new MessageStatus(MessageStatus.MessageStatusMajorLog.RECEIVE, REQUEST_SET_ANC_ON), "-"));
            return true;
        } else if (bytes.length > 13 && bytes[0] == RESPONSE_GET_WIDGET_DATA_PREFIX[0] && bytes[1] == RESPONSE_GET_WIDGET_DATA_PREFIX[1] && bytes[2] == RESPONSE_GET_WIDGET_DATA_PREFIX[2] && bytes[6] == RESPONSE_GET_WIDGET_DATA_PREFIX[6] && bytes[4] == RESPONSE_GET_WIDGET_DATA_PREFIX[4] && bytes[5] == RESPONSE_GET_WIDGET_DATA_PREFIX[5]) {
            // Widget data reply with five status bytes. The agent and partner levels are mapped to
            // left and right through isAgentLeft, and the case, ANC and lock values are stored
            // whatever the side.
            Timber.d("onHostPacketReceived -  RESPONSE_GET_WIDGET_DATA" + Arrays.toString(bytes));
            completeCommand(REQUEST_GET_WIDGET_DATA);
            byte agentBattery = bytes[9];
            byte partnerBattery = bytes[10];
            byte caseBattery = bytes[11];
            byte ancStatus = bytes[12];
            byte touchPadLockStatus = bytes[13];

            AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "onHostPacketReceived", new MessageStatus(MessageStatus.MessageStatusMajorLog.RECEIVE, REQUEST_GET_WIDGET_DATA, new byte[]{agentBattery, partnerBattery, caseBattery, ancStatus, touchPadLockStatus}), "isAgentLeft : " + isAgentLeft));

            // With the agent on the left, the agent level is the left earbud and the partner level
            // the right.
            if (isAgentLeft) {
                Preference.getInstance().setLeftEarbudBatteryLevel(context, agentBattery);

                StateInfoManagementHelper stateManager = StateInfoManagementHelper.INSTANCE;
                if (stateManager.getBaseAndStateInfo() != null) {
                    stateManager.getBaseAndStateInfo().getState().getHardware().setBatteryL(agentBattery);
                    EncryptedPreferences.INSTANCE.setStateInfo(context, stateManager.getBaseAndStateInfo());
                }

                // -1 means the partner battery is unknown yet, so ask again later
                if (partnerBattery == -1) {
                    // Worked example: with the agent left and byte 10 equal to -1, the right level
                    // is stored as 0. Two seconds later loadSettings queues an audio-channel
                    // refresh and, 700 ms after that, another widget-data read. Every reply that
                    // still carries -1 schedules the next round.
                    Preference.getInstance().setRightEarbudBatteryLevel(context, 0);
                    Observable.timer(2000, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(tick -> {
                                loadSettings(context);
                            });

                    stateManager = StateInfoManagementHelper.INSTANCE;
                    if (stateManager.getBaseAndStateInfo() != null) {
                        stateManager.getBaseAndStateInfo().getState().getHardware().setBatteryR(0);
                        EncryptedPreferences.INSTANCE.setStateInfo(context, stateManager.getBaseAndStateInfo());
                    }
                } else {
                    Preference.getInstance().setRightEarbudBatteryLevel(context, partnerBattery);
                    stateManager = StateInfoManagementHelper.INSTANCE;
                    if (stateManager.getBaseAndStateInfo() != null) {
                        stateManager.getBaseAndStateInfo().getState().getHardware().setBatteryR(partnerBattery);
                        EncryptedPreferences.INSTANCE.setStateInfo(context, stateManager.getBaseAndStateInfo());
                    }
                }
            } else {
                // With the agent on the right, a -1 partner level zeroes the left earbud and
                // schedules the same delayed reload.
                if (partnerBattery == -1) {
                    Preference.getInstance().setLeftEarbudBatteryLevel(context, 0);
                    Observable.timer(2000, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(tick -> {
                                loadSettings(context);
                            });

                    StateInfoManagementHelper stateManager = StateInfoManagementHelper.INSTANCE;
                    if (stateManager.getBaseAndStateInfo() != null) {
                        stateManager.getBaseAndStateInfo().getState().getHardware().setBatteryL(0);
                        EncryptedPreferences.INSTANCE.setStateInfo(context, stateManager.getBaseAndStateInfo());
                    }
                } else {
                    Preference.getInstance().setLeftEarbudBatteryLevel(context, partnerBattery);

                    StateInfoManagementHelper stateManager = StateInfoManagementHelper.INSTANCE;
                    if (stateManager.getBaseAndStateInfo() != null) {
                        stateManager.getBaseAndStateInfo().getState().getHardware().setBatteryL(partnerBattery);
                        EncryptedPreferences.INSTANCE.setStateInfo(context, stateManager.getBaseAndStateInfo());
                    }
                }

                // The agent level is written to the right earbud only after the partner has been
                // handled.
                Preference.getInstance().setRightEarbudBatteryLevel(context, agentBattery);
                StateInfoManagementHelper stateManager = StateInfoManagementHelper.INSTANCE;
                if (stateManager.getBaseAndStateInfo() != null) {
                    stateManager.getBaseAndStateInfo().getState().getHardware().setBatteryR(agentBattery);
                    EncryptedPreferences.INSTANCE.setStateInfo(context, stateManager.getBaseAndStateInfo());
                }
            }

            // Case level, ANC state (left-side preference) and lock flag (right-side preference)
            // come straight from bytes 11 to 13.
            Preference.getInstance().setCradleBatteryPercent(context, caseBattery);
            StateInfoManagementHelper stateManager = StateInfoManagementHelper.INSTANCE;
            if (stateManager.getBaseAndStateInfo() != null) {
                stateManager.getBaseAndStateInfo().getState().getHardware().setBatteryC(caseBattery);
                EncryptedPreferences.INSTANCE.setStateInfo(context, stateManager.getBaseAndStateInfo());
            }
            Preference.getInstance().setLeftState(context, String.valueOf(ancStatus));
            Preference.getInstance().setRightState(context, String.valueOf(touchPadLockStatus));

            CommonUtils.updateAllWidgets(context);
            // The ANC byte also updates the state info through updateAncState, which stores
            // nothing for values other than 0, 1, 2 and 5.
            updateAncState(ancStatus);
            return true;
        } else if (bytes.length > 9 && bytes[0] == RESPONSE_SET_WIDGET_ANC_PREFIX[0] && bytes[1] == RESPONSE_SET_WIDGET_ANC_PREFIX[1] && bytes[2] == RESPONSE_SET_WIDGET_ANC_PREFIX[2] && bytes[6] == RESPONSE_SET_WIDGET_ANC_PREFIX[6] && bytes[4] == RESPONSE_SET_WIDGET_ANC_PREFIX[4] && bytes[5] == RESPONSE_SET_WIDGET_ANC_PREFIX[5]) {
            // Reply to a widget ANC command. Any of the three widget ANC tokens at the head is
            // completed, and byte 9 becomes the stored ANC state.
            Timber.d("onHostPacketReceived -  RESPONSE_SET_WIDGET_ANC" + Arrays.toString(bytes));
            completeCommand(REQUEST_GET_WIDGET_ANC_APT_OFF);
            completeCommand(REQUEST_GET_WIDGET_ANC_ON);
            completeCommand(REQUEST_GET_WIDGET_APT_ON);
            final byte ancStatus = bytes[9];
            Timber.d("onHostPacketReceived -  RESPONSE_SET_WIDGET_ANC" + ancStatus);

            Preference.getInstance().setLeftState(context, String.valueOf(ancStatus));
            CommonUtils.updateAllWidgets(context);
            AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "onHostPacketReceived", new MessageStatus(MessageStatus.MessageStatusMajorLog.RECEIVE, REQUEST_SET_ANC_ON, new byte[]{ancStatus}), "-"));
            return true;
        } else if (bytes.length > 9 && bytes[0] == RESPONSE_SET_WIDGET_TOUCH_PAD_LOCK_PREFIX[0] && bytes[1] == RESPONSE_SET_WIDGET_TOUCH_PAD_LOCK_PREFIX[1] && bytes[2] == RESPONSE_SET_WIDGET_TOUCH_PAD_LOCK_PREFIX[2] && bytes[6] == RESPONSE_SET_WIDGET_TOUCH_PAD_LOCK_PREFIX[6] && bytes[4] == RESPONSE_SET_WIDGET_TOUCH_PAD_LOCK_PREFIX[4] && bytes[5] == RESPONSE_SET_WIDGET_TOUCH_PAD_LOCK_PREFIX[5]) {
            // Reply to a widget lock command. Either widget lock token at the head is completed,
            // and byte 9 becomes the stored lock flag.
            Timber.d("onHostPacketReceived -  RESPONSE_SET_WIDGET_TOUCH_PAD_LOCK" + Arrays.toString(bytes));
            completeCommand(REQUEST_SET_WIDGET_TOUCH_PAD_LOCK);
            completeCommand(REQUEST_SET_WIDGET_TOUCH_PAD_UNLOCK);
            final byte lockStatus = bytes[9];

            Preference.getInstance().setRightState(context, String.valueOf(lockStatus));

            CommonUtils.updateAllWidgets(context);

            AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "onHostPacketReceived", new MessageStatus(MessageStatus.MessageStatusMajorLog.RECEIVE, REQUEST_SET_WIDGET_TOUCH_PAD_LOCK, new byte[]{lockStatus}), "-"));
            return true;
        } else {
            // Unrecognized packets return false so the host can treat them as unhandled.
            return false;
        }
        // Shared tail reached only by branches that do not return: the widget battery variants,
        // both case-battery variants and peer-cradle value 1. It refreshes every widget and
        // reports the packet as handled.
        CommonUtils.updateAllWidgets(context);
        return true;
    }

    @Override
    public void getAncControlMode() {

    }

    public void getAptLevel() {

    }

    /**
     * Reads battery levels. The queue receives an audio-channel refresh, the agent battery and the
     * case battery at once; the partner battery request is appended two seconds later behind
     * whatever is queued by then.
     */
    @Override
    public void initialize(Context context) {
        if (mmiManager == null) {
            Timber.d("getBattery - lorvevelMmiMgr is null - return");
            return;
        }
        Timber.d("getBattery");
        // The audio-channel refresh goes first so isAgentLeft is current before the battery
        // replies are mapped to sides.
        requestAudioChannel(false);
        enqueueCommand(REQUEST_GET_BATTERY_AGENT);
        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "getBattery", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, REQUEST_GET_BATTERY_AGENT), "-"));
        Observable.timer(2000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    enqueueCommand(REQUEST_GET_BATTERY_PARTNER);
                    AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "getBattery+subscribe", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, REQUEST_GET_BATTERY_PARTNER), "-"));
                });
        enqueueCommand(REQUEST_GET_BATTERY_CASE);
        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "getBattery", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, REQUEST_GET_BATTERY_CASE), "-"));
    }

    @Override
    public Fragment getSettingsFragment() {
        return new HomeEqualizerLorvevelFragment();
    }

    @Override
    public String getDeviceName() {
        return "HomeEqualizerLorvevelFragment";
    }

    /**
     * Like most request methods here, it returns early while mmiManager is null. The value itself
     * arrives later as RESPONSE_GET_EQ from onPacketReceived.
     */
    @Override
    public void getEq() {
        if (mmiManager == null) {
            Timber.d("getEQ - lorvevelMmiMgr is null - return");
            return;
        }
        Timber.d("getEQ");
        enqueueCommand(REQUEST_GET_EQ);
        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "getEQ", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, REQUEST_GET_EQ), "-"));
    }

    @Override
    public void getEqCustomIndex() {
        if (mmiManager == null) {
            Timber.d("getEqCustomIndex - lorvevelMmiMgr is null - return");
            return;
        }
        Timber.d("getEqCustomIndex");
    }

    @Override
    public EtcSettingItem.Type[] getSettingItems() {
        return new EtcSettingItem.Type[]{EtcSettingItem.Type.SOUND_NOTIFICATION_SETTING, EtcSettingItem.Type.INTELLIGENT_SORT};
    }

    /**
     * Queues a serial-number read, which needs both the MMI manager and the host. The result is
     * posted as RESPONSE_GET_SERIAL_NUMBER.
     */
    @Override
    public void requestInfo(Context context) {
        if (mmiManager == null) {
            Timber.d("getSerialNumber - lorvevelMmiMgr is null - return");
            return;
        }
        if (host == null) {
            Timber.d("getSerialNumber - generalHost is null - return");
            return;
        }
        Timber.d("getSerialNumber");
        enqueueCommand(REQUEST_GET_SERIAL_NUMBER);
        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "getSerialNumber", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, REQUEST_GET_SERIAL_NUMBER), "-"));
    }

    public void setPairingState(int pairingState) {
    }

    public void setChangeListState(int changeListState) {
    }

    public void setChangePairingState(int changePairingState) {
    }

    public void setGroupType(int groupType) {
    }

    @Override
    public void stopRightBeepSound() {
        if (mmiManager == null) {
            Timber.d("stopRightBeepSound - lorvevelMmiMgr is null - return");
            return;
        }
        Timber.d("stopRightBeepSound");
        enqueueCommand(STOP_RIGHT_BEEP_SOUND);
        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "stopRightBeepSound", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, STOP_RIGHT_BEEP_SOUND), "-"));
    }

    @Override
    public void stopLeftBeepSound() {
        if (mmiManager == null) {
            Timber.d("stopLeftBeepSound - lorvevelMmiMgr is null - return");
            return;
        }
        Timber.d("stopLeftBeepSound");
        enqueueCommand(STOP_LEFT_BEEP_SOUND);
        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "stopLeftBeepSound", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, STOP_LEFT_BEEP_SOUND), "-"));
    }

    /**
     * The four beep methods only queue tokens. sendNextCommand turns left and right into agent or
     * partner through isAgentLeft, and the MMI listener's "MmiStageFindMe" response completes
     * them.
     */
    @Override
    public void startLeftBeepSound() {
        if (mmiManager == null) {
            Timber.d("startLeftBeepSound - lorvevelMmiMgr is null - return");
            return;
        }
        Timber.d("startLeftBeepSound");
        enqueueCommand(START_LEFT_BEEP_SOUND);
        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "startLeftBeepSound", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, START_LEFT_BEEP_SOUND), "-"));
    }

    @Override
    public void startRightBeepSound() {
        if (mmiManager == null) {
            Timber.d("startRightBeepSound - lorvevelMmiMgr is null - return");
            return;
        }
        Timber.d("startRightBeepSound");
        enqueueCommand(START_RIGHT_BEEP_SOUND);
        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "startRightBeepSound", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, START_RIGHT_BEEP_SOUND), "-"));
    }

    @Override
    public void setEqCustomIndex(int eq) {
    }

    @Override
    public byte[] buildPacket(byte feature, byte status, int index) {
        return null;
    }

    public void requestDeviceInfo() {

    }

    @Override
    public void handleMessage2(Object action) {

    }

    /**
     * Returns the intent for the firmware update screen.
     */
    @Override
    public Intent getSettingsIntent(Context context) {
        return new Intent(context, LorvevelFotaActivity.class);
    }

    @Override
    public int[] getVersionParts() {
        return FEATURE_IDS;
    }

    @Override
    public int getEarbudsImage() {
        return R.drawable.ic_main_earbuds_fn7;
    }

    /**
     * Picks the case image by exact device name. Any other name, including null before
     * connectDevice, gets the alternative image.
     */
    @Override
    public int getCradleImage() {
        if ("LG HBS-FN7".equals(deviceName) || "LG HBS-TFN7".equals(deviceName)) {
            return R.drawable.img_cradle;
        } else {
            return R.drawable.img_cradle_tone_fn7;
        }
    }

    @Override
    public int[] getStatusFlags() {
        if ("LG HBS-FN7".equals(deviceName) || "LG HBS-TFN7".equals(deviceName)) {
            return USER_GUIDE_LAYOUTS;
        } else {
            return USER_GUIDE_LAYOUTS_ALT;
        }
    }

    /**
     * Needs both the MMI manager and the host; the reply only completes the token.
     */
    @Override
    public void enableVoiceNotification() {
        if (mmiManager == null) {
            Timber.d("enableVoiceNotification - lorvevelMmiMgr is null - return");
            return;
        }
        if (host == null) {
            Timber.d("enableVoiceNotification - generalHost is null - return");
            return;
        }
        enqueueCommand(REQUEST_ENABLE_VOICE_NOTIFICATION);
        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "enableVoiceNotification", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, REQUEST_ENABLE_VOICE_NOTIFICATION), "-"));
    }

    @Override
    public void disableVoiceNotification() {
        if (mmiManager == null) {
            Timber.d("disableVoiceNotification - lorvevelMmiMgr is null - return");
            return;
        }
        if (host == null) {
            Timber.d("disableVoiceNotification - generalHost is null - return");
            return;
        }
        enqueueCommand(REQUEST_DISABLE_VOICE_NOTIFICATION);
        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "disableVoiceNotification", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, REQUEST_DISABLE_VOICE_NOTIFICATION), "-"));
    }

    public void getAmbientLevel() {

    }

    /**
     * The flag is stored before queuing, so it applies to the reply or to the null fallback posted
     * if the request is dropped.
     */
    @Override
    public void requestFwVersion(boolean isUpdateProcess, Context context) {
        if (mmiManager == null) {
            Timber.d("getFwVersion - lorvevelMmiMgr is null - return");
            return;
        }
        Timber.d("getFwVersion");
        isBackgroundFwRequest = isUpdateProcess;
        enqueueCommand(REQUEST_GET_FW_VERSION);
        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "getFwVersion", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, REQUEST_GET_FW_VERSION), "-"));
    }

    /**
     * The gain is staged in aptGain and sent by the MMI manager, cast to short, when the token
     * reaches the head.
     */
    @Override
    public void setAptGain(int gain) {
        if (mmiManager == null) {
            Timber.d("setAptGain - lorvevelMmiMgr is null - return");
            return;
        }
        Timber.d("setAptGain - gain : " + gain);
        aptGain = gain;
        enqueueCommand(REQUEST_SET_APT_GAIN);
        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "setAptGain", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, REQUEST_SET_APT_GAIN), "-"));
    }

    @Override
    public void getGamingMode() {
        Timber.d("getGamingMode()");
        if (mmiManager == null) {
            Timber.d("getGamingMode - lorvevelMmiMgr is null - return");
            return;
        }
        if (host == null) {
            Timber.d("getGamingMode - generalHost is null - return");
            return;
        }
        enqueueCommand(REQUEST_GET_GAME_MODE);
        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "getGamingMode", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, REQUEST_GET_GAME_MODE), "-"));
    }

    /**
     * Only states 0, 1 and 2 queue a command; any other value is logged and ignored.
     */
    @Override
    public void setGamingMode(int state) {
        Timber.d("setGamingMode() state : " + state);
        if (mmiManager == null) {
            Timber.d("setGamingMode - lorvevelMmiMgr is null - return");
            return;
        }
        if (host == null) {
            Timber.d("setGamingMode - generalHost is null - return");
            return;
        }
        switch (state) {
            case 0:
                Timber.d("setGamingMode() - NORMAL");
                enqueueCommand(REQUEST_SET_GAMING_MODE_NORMAL);
                AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "setGamingMode", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, REQUEST_SET_GAMING_MODE_NORMAL), "-"));
                break;
            case 1:
                Timber.d("setGamingMode() - GAME");
                enqueueCommand(REQUEST_SET_GAMING_MODE_GAME);
                AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "setGamingMode", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, REQUEST_SET_GAMING_MODE_GAME), "-"));
                break;
            case 2:
                Timber.d("setGamingMode() - STABLE");
                enqueueCommand(REQUEST_SET_GAMING_MODE_STABLE);
                AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "setGamingMode", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, REQUEST_SET_GAMING_MODE_STABLE), "-"));
                break;
        }
    }

    @Override
    public void setTouchPadSetting(byte[] value) {

    }

    @Override
    public void setTouchPadItemSetting(int method, byte[] buffer) {

    }

    public void getWearDetection() {

    }

    @Override
    public void getWhisperMode() {

    }

    public void setSoundEffect(int effectNo) {

    }

    public void setEqChangeList(byte[] eq, int changeListNumber) {

    }

    public void setPairingType(int pairingType) {

    }

    public void requestSettingInfo() {

    }

    /**
     * Status 0 turns ANC off through the MMI manager, 1 sends the raw ANC-on packet, and 5 asks
     * the MMI manager for ambient mode. Other values are ignored.
     */
    @Override
    public void setDspPassThrough(int status) {
        if (mmiManager == null) {
            Timber.d("setAptStatus - lorvevelMmiMgr is null - return");
            return;
        }
        Timber.d("setAptStatus - status : " + status);
        switch (status) {
            case 0:
                enqueueCommand(REQUEST_SET_ANC_OFF);
                AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "setAptStatus", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, REQUEST_SET_ANC_OFF), "-"));
                break;
            case 1:
                enqueueCommand(REQUEST_SET_ANC_ON);
                AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "setAptStatus", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, REQUEST_SET_ANC_ON), "-"));
                break;
            case 5:
                enqueueCommand(REQUEST_SET_APT_ON);
                AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "setAptStatus", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, REQUEST_SET_APT_ON), "-"));
                break;
        }
    }

    /**
     * Same mapping as setDspPassThrough, except that ANC on picks a strength from the filter.
     */
    @Override
    public void setDspPassThroughFilter(int status, int filter) {
        if (mmiManager == null) {
            Timber.d("setAptStatus - lorvevelMmiMgr is null - return");
            return;
        }
        Timber.d("setAptStatus - status : " + status);
        Timber.d("setAptStatus - filter : " + filter);
        switch (status) {
            case 0:
                enqueueCommand(REQUEST_SET_ANC_OFF);
                AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "setAptStatus", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, REQUEST_SET_ANC_OFF), "-"));
                break;
            case 1:
                // Filter 0 queues the high variant and 1 the low one; any other filter falls back
                // to the plain ANC-on packet.
                if (filter == 0) {
                    enqueueCommand(REQUEST_SET_ANC_ON_HIGH);
                    AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "setAptStatus", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, REQUEST_SET_ANC_ON_HIGH), "-"));
                } else if (filter == 1) {
                    enqueueCommand(REQUEST_SET_ANC_ON_LOW);
                    AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "setAptStatus", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, REQUEST_SET_ANC_ON_LOW), "-"));
                } else {
                    enqueueCommand(REQUEST_SET_ANC_ON);
                    AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "setAptStatus", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, REQUEST_SET_ANC_ON), "-"));
                }
                break;
            case 5:
                enqueueCommand(REQUEST_SET_APT_ON);
                AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "setAptStatus", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, REQUEST_SET_APT_ON), "-"));
                break;
        }
    }

    /**
     * The level is staged in volume and becomes the appended byte when the set packet is built.
     */
    @Override
    public void setVolume(int level) {
        if (mmiManager == null) {
            Timber.d("setVolume - lorvevelMmiMgr is null - return");
            return;
        }
        Timber.d("setVolume - volume : " + level);
        volume = level;
        enqueueCommand(REQUEST_SET_VOLUME);
        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "setVolume", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, REQUEST_SET_VOLUME, new byte[]{(byte) level}), "-"));
    }

    /**
     * The reply is posted as RESPONSE_GET_VOLUME with a maximum of 15.
     */
    @Override
    public void getVolume() {
        if (mmiManager == null) {
            Timber.d("getVolume - lorvevelMmiMgr is null - return");
            return;
        }
        Timber.d("getVolume");
        enqueueCommand(REQUEST_GET_VOLUME);
        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "getVolume", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, REQUEST_GET_VOLUME), "-"));
    }

    @Override
    public void getAptGain() {
        if (mmiManager == null) {
            Timber.d("getAptGain - lorvevelMmiMgr is null - return");
            return;
        }
        Timber.d("getAptGain");
        enqueueCommand(REQUEST_GET_APT_GAIN);
        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "getAptGain", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, REQUEST_GET_APT_GAIN), "-"));
    }

    /**
     * If this request is sent once and resent once without an answer, sendNextCommand drops it and
     * posts RESPONSE_GET_APT_STATUS with -1.
     */
    @Override
    public void getAptStatus() {
        if (mmiManager == null) {
            Timber.d("getAptStatus - lorvevelMmiMgr is null - return");
            return;
        }
        Timber.d("getAptStatus");
        enqueueCommand(REQUEST_GET_ANC_APT_STATUS);
        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "getAptStatus", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, REQUEST_GET_ANC_APT_STATUS), "-"));
    }

    public void setFeatureEnabled(boolean isEnable) {

    }

    public void setWearDetection(boolean isEnable) {

    }

    /**
     * Queues the agent command and then the partner command, so both earbuds get the same lock
     * state one after the other.
     */
    @Override
    public void setTouchPadLock(boolean isChecked) {
        if (mmiManager == null) {
            Timber.d("toggleTouchPadLock - lorvevelMmiMgr is null - return");
            return;
        }
        if (host == null) {
            Timber.d("getTouchPadLock - generalHost is null - return");
            return;
        }
        Timber.d("getTouchPadLock - checked : " + isChecked);
        if (isChecked) {
            enqueueCommand(REQUEST_SET_TOUCH_PAD_LOCK);
            AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "toggleTouchPadLock", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, REQUEST_SET_TOUCH_PAD_LOCK), "-"));
            enqueueCommand(REQUEST_SET_TOUCH_PAD_LOCK_PARTNER);
            AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "toggleTouchPadLock", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, REQUEST_SET_TOUCH_PAD_LOCK_PARTNER), "-"));
        } else {
            enqueueCommand(REQUEST_SET_TOUCH_PAD_UNLOCK);
            AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "toggleTouchPadLock", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, REQUEST_SET_TOUCH_PAD_UNLOCK), "-"));
            enqueueCommand(REQUEST_SET_TOUCH_PAD_UNLOCK_PARTNER);
            AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "toggleTouchPadLock", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, REQUEST_SET_TOUCH_PAD_UNLOCK_PARTNER), "-"));
        }
    }

    /**
     * Reads the lock from agent and partner in that order; both replies write the same right-side
     * preference.
     */
    @Override
    public void getTouchPadLock() {
        if (mmiManager == null) {
            Timber.d("getTouchPadLock - lorvevelMmiMgr is null - return");
            return;
        }
        if (host == null) {
            Timber.d("getTouchPadLock - generalHost is null - return");
            return;
        }
        Timber.d("getTouchPadLock");
        enqueueCommand(REQUEST_GET_TOUCH_PAD_LOCK);
        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "getTouchPadLock", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, REQUEST_GET_TOUCH_PAD_LOCK), "-"));
        enqueueCommand(REQUEST_GET_TOUCH_PAD_LOCK_PARTNER);
        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "getTouchPadLock", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, REQUEST_GET_TOUCH_PAD_LOCK_PARTNER), "-"));
    }

    /**
     * Queues agent then partner reads. The partner read gets its own retry rule, which writes -1
     * into that side's three preference slots when it gives up.
     */
    @Override
    public void getTouchPadSetting() {
        if (mmiManager == null) {
            Timber.d("getTouchPadSetting - lorvevelMmiMgr is null - return");
            return;
        }
        Timber.d("getTouchPadSetting");
        enqueueCommand(REQUEST_GET_TOUCH_PAD_SETTING_AGENT);
        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "getTouchPadSetting", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, REQUEST_GET_TOUCH_PAD_SETTING_AGENT), "-"));
        enqueueCommand(REQUEST_GET_TOUCH_PAD_SETTING_PARTNER);
        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "getTouchPadSetting", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, REQUEST_GET_TOUCH_PAD_SETTING_PARTNER), "-"));
    }

    public void getTouchPadMode() {

    }

    /**
     * Stores the action id and queues a set for one side. Side 1 is treated as the left earbud,
     * and any other value as the right.
     */
    @Override
    public void setTouchPadOneItemSetting(int side, int mmi) {
        if (mmiManager == null) {
            Timber.d("setTouchPadSetting - lorvevelMmiMgr is null - return");
            return;
        }
        Timber.d("setTouchPadSetting - mmi : " + mmi + ", 0x" + Integer.toHexString(mmi));
        touchPadSetting = mmi;
        int command;
        // Example: with the agent on the right and side 1, the left earbud is the partner, so
        // REQUEST_SET_TOUCH_PAD_SETTING_PARTNER is queued.
        if (side == 1) {
            command = isAgentLeft ? REQUEST_SET_TOUCH_PAD_SETTING_AGENT : REQUEST_SET_TOUCH_PAD_SETTING_PARTNER;
        } else {
            command = isAgentLeft ? REQUEST_SET_TOUCH_PAD_SETTING_PARTNER : REQUEST_SET_TOUCH_PAD_SETTING_AGENT;
        }
        enqueueCommand(command);
        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "setTouchPadSetting", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, command), "-"));
    }

    public void getAncLevel() {

    }

    /**
     * Clears pending commands but leaves the resend timer running.
     */
    @Override
    public void close() {
        if (commandQueue != null) {
            commandQueue.clear();
        }
    }

    /**
     * Widget refresh entry point. It also replaces the stored context with the one given.
     */
    @Override
    public void loadSettings(Context context) {
        Timber.d("getWidgetData");
        this.context = context;
        if (mmiManager == null) {
            Timber.d("getWidgetData - lorvevelMmiMgr is null - return");
            return;
        }
        requestAudioChannel(false);
        Timber.d("onHostPacketReceived - GET_WIDGET_DATA CALL NORMAL");
        // The widget-data read is queued 700 ms after the audio-channel refresh, on the main
        // thread.
        Observable.timer(700, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    enqueueCommand(REQUEST_GET_WIDGET_DATA);
                });
    }

    public void getWidgetSetting() {

    }

    @Override
    public void destroySppDfuAdapter() {

    }

    public void initialize() {

    }

    /**
     * Widget ANC action. The action's text must parse as an int, or Integer.parseInt throws
     * NumberFormatException.
     */
    @Override
    public void applySettings(Object action, Context context) {
        Timber.d("WIDGET_ACTION - setWidgetLeftAction Lorvevel : " + action);
        if (action == null) {
            Timber.d("setWidgetLeftAction Lorvevel null return");
            return;
        }

        int anc = Integer.parseInt(action.toString());
        if (mmiManager == null) {
            Timber.d("setAptStatus - lorvevelMmiMgr is null - return");
            return;
        }

        // The audio-channel refresh is queued first. The chosen widget command follows 800 ms
        // later, so it lands behind that refresh.
        requestAudioChannel(false);
        // Only 0, 1 and 5 queue a widget command; other values leave just the audio-channel
        // refresh.
        switch (anc) {
            case 1:
                Timber.d("setAptStatus - SET_WIDGET_ANC_ON : " + anc);
                Observable.timer(800, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(tick -> {
                            enqueueCommand(REQUEST_GET_WIDGET_ANC_ON);
                        });
                break;
            case 5:
                Timber.d("setAptStatus - SET_WIDGET_APT_ON : " + anc);
                Observable.timer(800, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(tick -> {
                            enqueueCommand(REQUEST_GET_WIDGET_APT_ON);
                        });
                break;
            case 0:
                Timber.d("setAptStatus - SET_WIDGET_ANC_APT_OFF : " + anc);
                Observable.timer(800, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(tick -> {
                            enqueueCommand(REQUEST_GET_WIDGET_ANC_APT_OFF);
                        });
                break;
        }
    }

    /**
     * Widget lock action. 1 queues the widget lock command 800 ms after an audio-channel refresh,
     * and any other int queues unlock.
     */
    @Override
    public void restoreSettings(Object action, Context context) {
        Timber.d("WIDGET_ACTION - setWidgetRightAction");
        if (action == null) {
            Timber.d("setWidgetRightAction Lorvevel null return");
            return;
        }

        int lock = Integer.parseInt(action.toString());
        if (mmiManager == null) {
            Timber.d("setAptStatus - lorvevelMmiMgr is null - return");
            return;
        }

        requestAudioChannel(false);
        if (lock == 1) {
            Timber.d("WIDGET_ACTION - setWidgetLOCK");
            Observable.timer(800, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(tick -> {
                        enqueueCommand(REQUEST_SET_WIDGET_TOUCH_PAD_LOCK);
                    });
        } else {
            Timber.d("WIDGET_ACTION - setWidgetUNLOCK");
            Observable.timer(800, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(tick -> {
                        enqueueCommand(REQUEST_SET_WIDGET_TOUCH_PAD_UNLOCK);
                    });
        }
    }

    public void getAutoPowerOff() {

    }

    @Override
    public void getAutoPlay() {

    }

    @Override
    public void setEq(int eq) {
        if (mmiManager == null) {
            Timber.d("setEQ - lorvevelMmiMgr is null - return");
            return;
        }
        Timber.d("setEQ - eqIndex : " + eq);
        eqIndex = eq;
        enqueueCommand(REQUEST_SET_EQ);
        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "setEQ", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, REQUEST_SET_EQ), "-"));
    }

    /**
     * Writes a ten-band custom EQ through the PEQ manager directly rather than through the command
     * queue, so it can overlap a queued command in flight.
     */
    @Override
    public void setEqCustom(double[] gains, int index) {
        if (mmiManager == null) {
            Timber.d("setEqCustom - lorvevelMmiMgr is null - return");
            return;
        }
        // Index 7 saves into PEQ slot 2; every other index saves into slot 1.
        int peqIndex = index == 7 ? 2 : 1;
        Timber.d("setEqCustom - gains : " + Arrays.toString(gains));
        Timber.d("setEqCustom - peqIndex : " + peqIndex);
        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "setEqCustom", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 6), "gains : " + Arrays.toString(gains)));
        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "setEqCustom", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, 6), "peqIndex : " + peqIndex));
        // Each band takes its frequency and width from the tables and its gain from gains, cast to
        // float.
        PeqBandInfo[] bandInfos = new PeqBandInfo[PEQ_BAND_FREQS.length];
        for (int band = 0; band < PEQ_BAND_FREQS.length; band++) {
            bandInfos[band] = new PeqBandInfo(PEQ_BAND_FREQS[band], PEQ_BAND_WIDTHS[band], (float) gains[band], (byte) 1);
        }
        PeqUiDataStru peqUiData = new PeqUiDataStru(bandInfos);
        // The overall gain is fixed at -13.0 for every custom curve.
        peqUiData.setGainDb(-13.0);
        peqManager.setPeqUiData(peqUiData);
        // The curve is saved to both earbuds through the DUAL target.
        peqManager.savePeq(peqIndex, LorvevelPeqMgr.TargetDeviceEnum.DUAL);
    }

    /**
     * Records the device and either restarts the session on an open link or opens a new one.
     */
    @Override
    public void connectDevice(BluetoothDevice device) {
        deviceName = device.getName();
        deviceAddress = device.getAddress();
        Timber.d("connect - deviceName : " + deviceName + ", deviceAddress : " + deviceAddress);

        // For an already open link, only a new session is started: a fresh queue and a new
        // audio-channel request with the connect announcement enabled.
        if (isConnected()) {
            Timber.d("connect - already connected");
            initializeSession();
            return;
        }

        // The host reports state changes to the listeners in this map, keyed by interface name.
        HashMap<String, HostStateListener> hostStateListeners = new HashMap<>();
        hostStateListeners.put(HostStateListener.class.getSimpleName(), this);

        linkParam = new SppLinkParam(deviceAddress);
        // An existing linker is reused; only closeConnection drops it.
        if (linker == null) {
            linker = new LorvevelLinker(context);
        }

        // The host is stored right away, but commands start only after onInitialized creates the
        // session.
        host = linker.connectSpp(linkParam, hostStateListeners);
        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "connect", new AppConnectionStatus(AppConnectionStatus.AppConnectionStatusMajorLog.TRY_TO_CONNECT, deviceName, Uuid5.INSTANCE.generateString(deviceAddress)), "Lorvevel - connect"));
    }

    /**
     * Null before the first connection attempt.
     */
    public SppLinkParam getLinkParam() {
        return linkParam;
    }

    /**
     * Null before the first connection attempt and after closeConnection.
     */
    public LorvevelLinker getLinker() {
        return linker;
    }

    /**
     * Reports a link as open only when an address is known and a linker exists, and then asks the
     * linker whether the bus for that address is open.
     */
    @Override
    public boolean isConnected() {
        if (TextUtils.isEmpty(deviceAddress) || linker == null) {
            return false;
        }
        return linker.isBusOpened(deviceAddress);
    }

    /**
     * Tears down the link and managers, then runs the disconnect cleanup and notification.
     */
    @Override
    public void enterPairingMode() {
        Timber.d("Lorvevel Bluetooth disconnect");
        closeConnection();
        handleDisconnected();
    }

    @Override
    public boolean isLorvevelDevice() {
        return true;
    }

    /**
     * Releases the link and both managers. It does not touch the queue or the timer;
     * handleDisconnected does that.
     */
    public void closeConnection() {
        Timber.d("disconnect");
        // Reset so the next session's first audio-channel reply posts BT_CONNECTED again.
        audioChannelRequested = true;

        if (linker != null) {
            linker.disconnect(deviceAddress);
            linker = null;
        }
        // Listeners are removed before destroy, and the fields are nulled so the next onConnected
        // builds new managers.
        if (mmiManager != null) {
            mmiManager.removeListener(LorvevelMmiListener.class.getSimpleName());
            mmiManager.destroy3();
            mmiManager = null;
        }
        if (peqManager != null) {
            peqManager.removeListener(LorvevelPeqListener.class.getSimpleName());
            peqManager.destroy();
            peqManager = null;
        }
    }

    /**
     * Clears the queue and stops the timer, then posts BT_DISCONNECTED with value 2 and writes the
     * info log.
     */
    private void handleDisconnected() {
        audioChannelRequested = true;
        close();
        // Disposing and nulling the timer lets the next initializeSession start a new one.
        stopCommandInterval();
        RxBus.getInstance().post(new RxMessage(RxEvent.BT_DISCONNECTED, 2));
        LgAlampInfoHelper.INSTANCE.writeLogAlampInfo(context);
        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "disconnected", new AppConnectionStatus(AppConnectionStatus.AppConnectionStatusMajorLog.DISCONNECTED, deviceName, Uuid5.INSTANCE.generateString(deviceAddress)), "Lorvevel - disconnected"));
    }

    /**
     * Queues the audio-channel read, token 0. The flag controls whether its reply completes the
     * connection; nothing is queued while mmiManager is null.
     */
    private void requestAudioChannel(boolean enabled) {
        if (mmiManager == null) {
            Timber.d("getAudioChannel - lorvevelMmiMgr is null - return");
            return;
        }
        if (!enabled) {
            audioChannelRequested = false;
        } else {
            audioChannelRequested = true;
        }
        Timber.d("getAudioChannel - " + enabled);
        enqueueCommand(RESPONSE_GET_AUDIO_CHANNEL);
        AppDebugFileLogHelper.INSTANCE.writeLog(context, new AppDebugLog(LorvevelDeviceManager.class.getSimpleName(), "getAudioChannel", new MessageStatus(MessageStatus.MessageStatusMajorLog.SEND, RESPONSE_GET_AUDIO_CHANNEL), "-"));
    }

    /**
     * Converts a device action id into the preference index used for touch-pad commands: 0 gives
     * 2, 3 gives 6, 4 gives 5 and 5 gives 1. Ids outside 0 to 5 give 0.
     */
    private int getMmiIndex(int actionId) {
        Timber.d("getMmiIndex - actionId : " + actionId);
        switch (actionId) {
            case 0:
                return 2;
            case 1:
                return 3;
            case 2:
                return 4;
            case 3:
                return 6;
            case 4:
                return 5;
            case 5:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Adds a token at the tail; nothing happens before initializeSession has created the queue.
     * This is the only queue method that holds the instance lock.
     */
    private synchronized void enqueueCommand(int command) {
        if (commandQueue == null) {
            return;
        }
        Timber.d("offer - command : " + command);
        commandQueue.offer(command);
        // A size of 1 means the queue was empty, so the new token becomes the head and is sent at
        // once. Otherwise it waits until earlier tokens are popped.
        if (commandQueue.size() == 1) {
            sendNextCommand();
        }
    }

    /**
     * Drops the head after its retries ran out. For a few tokens it posts a fallback so listeners
     * are not left waiting, then sends the next command.
     */
    private void completeCurrentCommand() {
        if (commandQueue != null && !commandQueue.isEmpty()) {
            Timber.d("poll - commandQueue.peek() : " + commandQueue.peek());
            retryCount = 0;
            previousCommand = -1;
            int currentCommand = commandQueue.peek();
            // Fallbacks by token: 0 assumes the agent is left and posts BT_CONNECTED; 1 and 2 post
            // a battery level of 0 for the agent's or partner's side; 3 posts a case level of 0.
            // 27 posts empty touch-pad settings, and 30 posts a null firmware version.
            switch (currentCommand) {
                case 0:
                    isAgentLeft = true;
                    RxBus.getInstance().postEvent(RxEvent.BT_CONNECTED);
                    break;
                case 1:
                    RxBus.getInstance().post(new RxMessage(isAgentLeft ? RxEvent.RESPONSE_GET_BATTERY_LEFT : RxEvent.RESPONSE_GET_BATTERY_RIGHT, 0));
                    break;
                case 2:
                    RxBus.getInstance().post(new RxMessage(isAgentLeft ? RxEvent.RESPONSE_GET_BATTERY_RIGHT : RxEvent.RESPONSE_GET_BATTERY_LEFT, 0));
                    break;
                case 3:
                    RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_BATTERY_CASE, 0));
                    break;
                case 27:
                    RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_TOUCH_PAD_SETTING, null));
                    break;
                case 30:
                    RxBus.getInstance().post(new RxMessage(isBackgroundFwRequest ? RxEvent.RESPONSE_GET_FW_VERSION_FOR_BACKGROUND : RxEvent.RESPONSE_GET_FW_VERSION, null));
                    break;
            }
            commandQueue.poll();
            sendNextCommand();
        }
    }

    /**
     * Pops the head only when it equals the given token, so a reply for a command no longer at the
     * head is ignored by the queue.
     */
    private void completeCommand(int command) {
        if (commandQueue != null && !commandQueue.isEmpty()) {
            Timber.d("poll - command : " + command + ", commandQueue.peek() : " + commandQueue.peek());
            // Resetting retryCount and previousCommand before sending the next head keeps a
            // following command with the same token from being counted as a resend.
            if (commandQueue.peek() == command) {
                retryCount = 0;
                previousCommand = -1;
                commandQueue.poll();
                sendNextCommand();
            }
        }
    }

    /**
     * Sends the head, counting a repeat of the previous send as a resend and dropping heads that
     * exceed their retry limit. It is called after every pop, on an enqueue into an empty queue,
     * and by the timer.
     */
    private void sendNextCommand() {
        if (commandQueue == null || commandQueue.isEmpty()) {
            Timber.d("sendCommand - commandQueue is empty");
            return;
        }

        int command = commandQueue.peek();
        Timber.d("sendCommand - command : " + command + ", previousCommand : " + previousCommand);
        // Example: the timer resends REQUEST_GET_BATTERY_AGENT; previousCommand is already that
        // token, so retryCount goes from 0 to 1.
        if (previousCommand == command) {
            retryCount++;
            Timber.d("sendCommand - retrySendSameCommandCount : " + retryCount);
        }

        // Drop a command that has been resent too often without an answer
        if (command == REQUEST_GET_ANC_APT_STATUS) {
            // The plain ANC status read is allowed one resend. On the check after that, it is
            // dropped and RESPONSE_GET_APT_STATUS is posted with -1.
            if (retryCount >= 1) {
                completeCurrentCommand();
                RxBus.getInstance().post(new RxMessage(RxEvent.RESPONSE_GET_APT_STATUS, -1, 1));
                Timber.d("sendCommand - ANCTimeOut : -1");
                return;
            }
        } else if (command == REQUEST_GET_WIDGET_DATA || command == REQUEST_GET_BATTERY_PARTNER || command == REQUEST_GET_BATTERY_CASE || command == REQUEST_GET_WIDGET_ANC_APT_OFF || command == REQUEST_GET_WIDGET_ANC_ON || command == REQUEST_GET_WIDGET_APT_ON) {
            // Widget reads, partner and case battery reads and widget ANC commands also give up
            // after a single resend, without a dedicated event.
            if (retryCount >= 1) {
                completeCurrentCommand();
                return;
            }
        } else if (command == REQUEST_GET_TOUCH_PAD_SETTING_PARTNER) {
            // The partner touch-pad read gets two resends. When dropped, it writes -1 into the
            // three slots of the side opposite the agent before moving on.
            if (retryCount >= 2) {
                if (isAgentLeft) {
                    Preference.getInstance().setTouchPadRightCommand(context, 1, -1);
                    Preference.getInstance().setTouchPadRightCommand(context, 2, -1);
                    Preference.getInstance().setTouchPadRightCommand(context, 3, -1);
                } else {
                    Preference.getInstance().setTouchPadLeftCommand(context, 1, -1);
                    Preference.getInstance().setTouchPadLeftCommand(context, 2, -1);
                    Preference.getInstance().setTouchPadLeftCommand(context, 3, -1);
                }
                completeCurrentCommand();
                return;
            }
        } else if (retryCount >= RETRY_SEND_SAME_COMMAND_COUNT) {
            // Every other token is dropped once retryCount reaches RETRY_SEND_SAME_COMMAND_COUNT.
            completeCurrentCommand();
            return;
        }

        // Recorded before sending so the next call can detect a resend of the same head.
        previousCommand = command;
        // Restarts the timer's idle window on every send, including resends.
        lastCommandTime = System.currentTimeMillis();
        // Tokens without a case are neither sent nor popped; they stay at the head until the timer
        // drops them through the retry limit.
        switch (command) {
            case RESPONSE_GET_AUDIO_CHANNEL:
                host.send2(CMD_GET_AUDIO_CHANNEL);
                break;
            case REQUEST_GET_BATTERY_AGENT:
                host.send2(CMD_GET_BATTERY_AGENT);
                break;
            case REQUEST_GET_BATTERY_PARTNER:
                host.send2(CMD_GET_BATTERY_PARTNER);
                break;
            case REQUEST_GET_BATTERY_CASE:
                host.send2(CMD_GET_BATTERY_CASE);
                break;
            case REQUEST_GET_VOLUME:
                host.send2(CMD_GET_VOLUME);
                break;
            case REQUEST_SET_VOLUME:
                // Builds the set packet at send time from the latest staged volume, truncated to
                // one byte.
                byte[] bytesSetVolume = new byte[CMD_SET_VOLUME_PREFIX.length + 1];
                System.arraycopy(CMD_SET_VOLUME_PREFIX, 0, bytesSetVolume, 0, CMD_SET_VOLUME_PREFIX.length);
                bytesSetVolume[bytesSetVolume.length - 1] = (byte) volume;
                Timber.d("sendCommand - SET_VOLUME : " + Arrays.toString(bytesSetVolume));
                host.send2(bytesSetVolume);
                break;
            case REQUEST_GET_ANC_APT_STATUS:
                // Status reads go through the MMI manager; the reply comes back through the
                // listener's status callback.
                mmiManager.getAncStatus();
                Timber.d("sendCommand - GET_ANC_APT_STATUS");
                break;
            case REQUEST_SET_ANC_OFF:
                mmiManager.ancOff();
                break;
            case REQUEST_SET_ANC_ON:
                // ANC on uses the fixed raw packet, while ANC off and ambient mode use MMI manager
                // calls.
                Timber.d("sendCommand - SET_ANC_ON : " + Arrays.toString(CMD_SET_ANC_ON));
                host.send2(CMD_SET_ANC_ON);
                break;
            case REQUEST_SET_APT_ON:
                mmiManager.ancOn((byte) 5);
                break;
            case REQUEST_GET_APT_GAIN:
                mmiManager.getPassThruGain();
                break;
            case REQUEST_SET_APT_GAIN:
                mmiManager.setAncPassThruGain((short) aptGain);
                break;
            case REQUEST_GET_TOUCH_PAD_LOCK:
                Timber.d("sendCommand - GET_TOUCH_PAD_LOCK : " + Arrays.toString(CMD_GET_TOUCH_PAD_LOCK));
                host.send2(CMD_GET_TOUCH_PAD_LOCK);
                break;
            case REQUEST_SET_TOUCH_PAD_LOCK:
                byte[] bytesLockTouchPad = new byte[CMD_SET_TOUCH_PAD_LOCK_PREFIX.length + 1];
                System.arraycopy(CMD_SET_TOUCH_PAD_LOCK_PREFIX, 0, bytesLockTouchPad, 0, CMD_SET_TOUCH_PAD_LOCK_PREFIX.length);
                bytesLockTouchPad[bytesLockTouchPad.length - 1] = 1;
                // The lock state is set as the packet is sent, so the reply handler knows which
                // token to complete.
                touchPadLockState = 1;
                Timber.d("sendCommand - SET_TOUCH_PAD_LOCK : " + Arrays.toString(bytesLockTouchPad));
                host.send2(bytesLockTouchPad);
                break;
            case REQUEST_SET_TOUCH_PAD_UNLOCK:
                byte[] byteUnLockTouchPad = new byte[CMD_SET_TOUCH_PAD_LOCK_PREFIX.length + 1];
                System.arraycopy(CMD_SET_TOUCH_PAD_LOCK_PREFIX, 0, byteUnLockTouchPad, 0, CMD_SET_TOUCH_PAD_LOCK_PREFIX.length);
                byteUnLockTouchPad[byteUnLockTouchPad.length - 1] = 0;
                touchPadLockState = 0;
                Timber.d("sendCommand - SET_TOUCH_PAD_UNLOCK : " + Arrays.toString(byteUnLockTouchPad));
                host.send2(byteUnLockTouchPad);
                break;
            case REQUEST_GET_TOUCH_PAD_LOCK_PARTNER:
                Timber.d("sendCommand - GET_TOUCH_PAD_LOCK_PARTNER : " + Arrays.toString(CMD_GET_TOUCH_PAD_LOCK_PARTNER));
                host.send2(CMD_GET_TOUCH_PAD_LOCK_PARTNER);
                break;
            case REQUEST_SET_TOUCH_PAD_LOCK_PARTNER:
                byte[] bytesLockTouchPadPartner = new byte[CMD_SET_TOUCH_PAD_LOCK_PARTNER_PREFIX.length + 1];
                System.arraycopy(CMD_SET_TOUCH_PAD_LOCK_PARTNER_PREFIX, 0, bytesLockTouchPadPartner, 0, CMD_SET_TOUCH_PAD_LOCK_PARTNER_PREFIX.length);
                bytesLockTouchPadPartner[bytesLockTouchPadPartner.length - 1] = 1;
                touchPadLockState = 1;
                Timber.d("sendCommand - SET_TOUCH_PAD_LOCK_PARTNER : " + Arrays.toString(bytesLockTouchPadPartner));
                host.send2(bytesLockTouchPadPartner);
                break;
            case REQUEST_SET_TOUCH_PAD_UNLOCK_PARTNER:
                byte[] bytesLockTouchPadUnlockPartner = new byte[CMD_SET_TOUCH_PAD_LOCK_PARTNER_PREFIX.length + 1];
                System.arraycopy(CMD_SET_TOUCH_PAD_LOCK_PARTNER_PREFIX, 0, bytesLockTouchPadUnlockPartner, 0, CMD_SET_TOUCH_PAD_LOCK_PARTNER_PREFIX.length);
                bytesLockTouchPadUnlockPartner[bytesLockTouchPadUnlockPartner.length - 1] = 0;
                touchPadLockState = 0;
                Timber.d("sendCommand - SET_TOUCH_PAD_UNLOCK_PARTNER : " + Arrays.toString(bytesLockTouchPadUnlockPartner));
                host.send2(bytesLockTouchPadUnlockPartner);
                break;
            case REQUEST_GET_SERIAL_NUMBER:
                host.send2(CMD_GET_SERIAL_NUMBER);
                break;
            case START_LEFT_BEEP_SOUND:
                // Left and right beeps target the agent or partner through isAgentLeft; start
                // passes 1, 1 and stop passes 0, 0.
                if (isAgentLeft) {
                    mmiManager.findMe((byte) 1, (byte) 1, AgentPartnerEnum.AGENT.getId());
                } else {
                    mmiManager.findMe((byte) 1, (byte) 1, AgentPartnerEnum.PARTNER.getId());
                }
                break;
            case STOP_LEFT_BEEP_SOUND:
                if (isAgentLeft) {
                    mmiManager.findMe((byte) 0, (byte) 0, AgentPartnerEnum.AGENT.getId());
                } else {
                    mmiManager.findMe((byte) 0, (byte) 0, AgentPartnerEnum.PARTNER.getId());
                }
                break;
            case START_RIGHT_BEEP_SOUND:
                if (isAgentLeft) {
                    mmiManager.findMe((byte) 1, (byte) 1, AgentPartnerEnum.PARTNER.getId());
                } else {
                    mmiManager.findMe((byte) 1, (byte) 1, AgentPartnerEnum.AGENT.getId());
                }
                break;
            case STOP_RIGHT_BEEP_SOUND:
                if (isAgentLeft) {
                    mmiManager.findMe((byte) 0, (byte) 0, AgentPartnerEnum.PARTNER.getId());
                } else {
                    mmiManager.findMe((byte) 0, (byte) 0, AgentPartnerEnum.AGENT.getId());
                }
                break;
            case REQUEST_GET_TOUCH_PAD_SETTING_AGENT:
                // Each touch-pad settings send, resends included, also queues an audio-channel
                // refresh. Because the queue is not empty, that refresh waits behind the current
                // head.
                requestAudioChannel(false);
                host.send2(CMD_GET_TOUCH_PAD_SETTING_AGENT);
                break;
            case REQUEST_GET_TOUCH_PAD_SETTING_PARTNER:
                requestAudioChannel(false);
                host.send2(CMD_GET_TOUCH_PAD_SETTING_PARTNER);
                break;
            case REQUEST_SET_TOUCH_PAD_SETTING_AGENT:
                requestAudioChannel(false);
                byte[] bytesSetAgent = new byte[CMD_SET_TOUCH_PAD_SETTING_AGENT_PREFIX.length + 1];
                System.arraycopy(CMD_SET_TOUCH_PAD_SETTING_AGENT_PREFIX, 0, bytesSetAgent, 0, CMD_SET_TOUCH_PAD_SETTING_AGENT_PREFIX.length);
                // The staged action id is cast to one byte and appended to the prefix.
                bytesSetAgent[bytesSetAgent.length - 1] = (byte) touchPadSetting;
                Timber.d("sendCommand - SET_TOUCH_PAD_SETTING_AGENT : " + Arrays.toString(bytesSetAgent));
                host.send2(bytesSetAgent);
                break;
            case REQUEST_SET_TOUCH_PAD_SETTING_PARTNER:
                requestAudioChannel(false);
                byte[] bytesSetPartner = new byte[CMD_SET_TOUCH_PAD_SETTING_PARTNER_PREFIX.length + 1];
                System.arraycopy(CMD_SET_TOUCH_PAD_SETTING_PARTNER_PREFIX, 0, bytesSetPartner, 0, CMD_SET_TOUCH_PAD_SETTING_PARTNER_PREFIX.length);
                bytesSetPartner[bytesSetPartner.length - 1] = (byte) touchPadSetting;
                Timber.d("sendCommand - SET_TOUCH_PAD_SETTING_PARTNER : " + Arrays.toString(bytesSetPartner));
                host.send2(bytesSetPartner);
                break;
            case REQUEST_GET_FW_VERSION:
                host.send2(CMD_GET_FW_VERSION);
                break;
            case REQUEST_GET_FW_VERSION_PEER:
                mmiManager.getFwVersion(AgentPartnerEnum.AGENT);
                break;
            case REQUEST_ENABLE_VOICE_NOTIFICATION:
                host.send2(CMD_ENABLE_VOICE_NOTIFICATION);
                break;
            case REQUEST_DISABLE_VOICE_NOTIFICATION:
                host.send2(CMD_DISABLE_VOICE_NOTIFICATION);
                break;
            case REQUEST_GET_EQ:
                host.send2(CMD_GET_EQ);
                break;
            case REQUEST_SET_EQ:
                byte[] bytesSetEq = new byte[CMD_SET_EQ_PREFIX.length + 1];
                System.arraycopy(CMD_SET_EQ_PREFIX, 0, bytesSetEq, 0, CMD_SET_EQ_PREFIX.length);
                bytesSetEq[bytesSetEq.length - 1] = (byte) eqIndex;
                Timber.d("sendCommand - SET_EQ : " + Arrays.toString(bytesSetEq));
                host.send2(bytesSetEq);
                break;
            case REQUEST_GET_ANC_APT_STATUS_FOR_UPDATE:
                mmiManager.getAncStatus();
                break;
            case REQUEST_GET_GAME_MODE:
                Timber.d("sendCommand - REQUEST_GET_GAME_MODE");
                host.send2(CMD_GET_GAME_MODE);
                break;
            case REQUEST_SET_GAMING_MODE_NORMAL:
                Timber.d("sendCommand - SET_GAMING_MODE_NORMAL");
                host.send2(CMD_SET_GAME_MODE_NORMAL);
                break;
            case REQUEST_SET_GAMING_MODE_GAME:
                Timber.d("sendCommand - SET_GAMING_MODE_GAME");
                host.send2(CMD_SET_GAME_MODE_GAME);
                break;
            case REQUEST_SET_GAMING_MODE_STABLE:
                Timber.d("sendCommand - SET_GAMING_MODE_STABLE");
                host.send2(CMD_SET_GAME_MODE_STABLE);
                break;
            case REQUEST_GET_WIDGET_BATTERY_AGENT:
                host.send2(CMD_GET_BATTERY_AGENT);
                break;
            case REQUEST_GET_WIDGET_BATTERY_PARTNER:
                host.send2(CMD_GET_BATTERY_PARTNER);
                break;
            case REQUEST_GET_WIDGET_BATTERY_CASE:
                host.send2(CMD_GET_BATTERY_CASE);
                break;
            case REQUEST_SET_ANC_ON_HIGH:
                Timber.d("sendCommand - SET_ANC_ON_HIGH");
                // High and low ANC differ only in the first value passed to the MMI manager, 1 or
                // 2.
                mmiManager.ancOnWithValue((byte) 1, (byte) 0);
                break;
            case REQUEST_SET_ANC_ON_LOW:
                Timber.d("sendCommand - SET_ANC_ON_LOW");
                mmiManager.ancOnWithValue((byte) 2, (byte) 0);
                break;
            case REQUEST_GET_WIDGET_DATA:
                Timber.d("onHostPacketReceived -  GET_WIDGET_DATA");
                host.send2(CMD_GET_WIDGET_DATA);
                break;
            case REQUEST_GET_WIDGET_ANC_APT_OFF:
                host.send2(CMD_WIDGET_ANC_APT_OFF);
                break;
            case REQUEST_GET_WIDGET_ANC_ON:
                host.send2(CMD_WIDGET_ANC_ON);
                break;
            case REQUEST_GET_WIDGET_APT_ON:
                host.send2(CMD_WIDGET_APT_ON);
                break;
            case REQUEST_SET_WIDGET_TOUCH_PAD_LOCK:
                // Widget lock and unlock share the shorter prefix, with 1 or 0 appended, and set
                // touchPadLockState like the app lock commands.
                byte[] bytesLockTouchPadWidget = new byte[CMD_SET_WIDGET_TOUCH_PAD_LOCK_PREFIX_ALT.length + 1];
                System.arraycopy(CMD_SET_WIDGET_TOUCH_PAD_LOCK_PREFIX_ALT, 0, bytesLockTouchPadWidget, 0, CMD_SET_WIDGET_TOUCH_PAD_LOCK_PREFIX_ALT.length);
                bytesLockTouchPadWidget[bytesLockTouchPadWidget.length - 1] = 1;
                touchPadLockState = 1;
                Timber.d("sendCommand - SET_WIDGET_TOUCH_PAD_LOCK : " + Arrays.toString(bytesLockTouchPadWidget));
                host.send2(bytesLockTouchPadWidget);
                break;
            case REQUEST_SET_WIDGET_TOUCH_PAD_UNLOCK:
                byte[] byteUnLockTouchPadWidget = new byte[CMD_SET_WIDGET_TOUCH_PAD_LOCK_PREFIX_ALT.length + 1];
                System.arraycopy(CMD_SET_WIDGET_TOUCH_PAD_LOCK_PREFIX_ALT, 0, byteUnLockTouchPadWidget, 0, CMD_SET_WIDGET_TOUCH_PAD_LOCK_PREFIX_ALT.length);
                byteUnLockTouchPadWidget[byteUnLockTouchPadWidget.length - 1] = 0;
                touchPadLockState = 0;
                Timber.d("sendCommand - REQUEST_SET_WIDGET_TOUCH_PAD_LOCK : " + Arrays.toString(byteUnLockTouchPadWidget));
                host.send2(byteUnLockTouchPadWidget);
                break;
        }
    }

    /**
     * Starts the one-second resend check, unless a timer already exists.
     */
    private void startCommandInterval() {
        Timber.d("startCommandInterval");
        if (commandIntervalDisposable != null) {
            Timber.d("startCommandInterval - commandInterval != null - return");
            return;
        }
        // Ticks are observed on the main thread, so timer-driven sends run there.
        commandIntervalDisposable = Observable.interval(COMMAND_INTERVAL_PERIOD, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    // Fires only after more than two seconds without a send and only when commands
                    // are pending. It resends the head through sendNextCommand, which also applies
                    // the retry limits.
                    if ((System.currentTimeMillis() - lastCommandTime) > BETWEEN_COMMAND_DURATION) {
                        if (commandQueue == null || commandQueue.isEmpty()) {
                            return;
                        }
                        Timber.d("startCommandInterval - sendCommand");
                        sendNextCommand();
                    }
                });
    }

    /**
     * Disposes the timer and clears the field so a later session can start a new one.
     */
    private void stopCommandInterval() {
        Timber.d("stopCommandInterval");
        if (commandIntervalDisposable != null) {
            commandIntervalDisposable.dispose();
            commandIntervalDisposable = null;
        }
    }

    /**
     * Copies an ANC/ambient state value into the encrypted state info, when that info exists.
     */
    private void updateAncState(int state) {
        if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
            switch (Integer.toString(state)) {
                case "1":
                case "2":
                    StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo().getState().getAnc().setMode(StateAncInfo.Mode.NOISE_CANCELLING);
                    // Example: state 1 stores noise cancelling with STRONG power; state 2 stores
                    // noise cancelling with SOFT power.
                    StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo().getState().getAnc().setPower(Integer.toString(state).equals("1") ? StateAncInfo.AncPower.STRONG : StateAncInfo.AncPower.SOFT);
                    StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo().getState().getAnc().setAmbientState(StateAncInfo.AmbientState.NULL);
                    break;
                case "5":
                    StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo().getState().getAnc().setMode(StateAncInfo.Mode.AMBIENT_SOUND);
                    StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo().getState().getAnc().setPower(StateAncInfo.AncPower.NULL);
                    StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo().getState().getAnc().setAmbientState(StateAncInfo.AmbientState.NULL);
                    break;
                case "0":
                    StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo().getState().getAnc().setMode(StateAncInfo.Mode.OFF);
                    StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo().getState().getAnc().setPower(StateAncInfo.AncPower.NULL);
                    StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo().getState().getAnc().setAmbientState(StateAncInfo.AmbientState.NULL);
                    break;
                default:
                    break;
            }
            // The state info is saved for every value, including ones the switch leaves unchanged.
            EncryptedPreferences.INSTANCE.setStateInfo(context, StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo());
        }
    }

    /**
     * Lazily creates the singleton under the class lock. Later calls return it and ignore their
     * context argument.
     */
    public static synchronized LorvevelDeviceManager getInstance(Context appContext) {
        if (instance == null) {
            instance = new LorvevelDeviceManager(appContext);
        }
        return instance;
    }

    /**
     * Ready means the same as an open link as reported by isConnected.
     */
    @Override
    public boolean isReady() {
        return isConnected();
    }

    @Override
    public void flushOtaBuffer() {
    }

    @Override
    public void getA2dpBarge() {
    }

    @Override
    public void getAptxAdMode() {
    }

    @Override
    public void getUvNanoMode() {
    }

    @Override
    public void onDeviceReady() {
    }

    @Override
    public void powerOff() {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void saveSettings() {
    }

    @Override
    public void setAncControlMode(int level) {
    }

    @Override
    public void setAncMode(int mode) {
    }

    @Override
    public void setAutoPlay(boolean enabled) {
    }

    @Override
    public void setChannel(int channel) {
    }

    @Override
    public void setGainPair(int gainType, int value) {
    }

    @Override
    public void setLeftRightLevel(int left, int right) {
    }

    @Override
    public void setLowLatency(boolean enabled) {
    }

    @Override
    public void setUvNanoMode(int level) {
    }

    @Override
    public void startSync() {
    }

    @Override
    public void resetDevice() {
    }

    @Override
    public void sendRawData(byte[] data, int length) {
    }

    @Override
    public void setAptDetailStatus(int index) {
    }

    @Override
    public void setWhisperMode(int index) {
    }
}
