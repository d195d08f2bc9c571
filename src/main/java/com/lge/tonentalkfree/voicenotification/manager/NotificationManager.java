/*
 * Turns incoming status-bar notifications into spoken messages and optional device vibrations.
 * setNotificationMessage pulls ticker, extra and RemoteViews text from a StatusBarNotification and
 * drops repeats in two ways: exact matches within 1000 ms are caught by a per-instance
 * NotificationInfo, and near-duplicates within 500 ms are caught by static previous-message
 * fields. It then picks a message text for the package. makeTtsMsg fills string-resource templates
 * with that text, and readMessage posts a delayed SpeakMessage to the main thread. That runnable
 * checks call and preference state before checkBluetoothAndSpeak counts A2DP devices and hands the
 * text to the TTS queue.
 */
package com.lge.tonentalkfree.voicenotification.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.lge.tonentalkfree.applog.AppDebugFileLogHelper;
import com.lge.tonentalkfree.applog.AppDebugLog;
import com.lge.tonentalkfree.applog.type.NotificationStatus;
import com.lge.tonentalkfree.bean.AppInfoSimply;
import com.lge.tonentalkfree.common.util.BluetoothUtils;
import com.lge.tonentalkfree.common.util.CommonUtils;
import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lge.tonentalkfree.device.neckband.NeckBandDeviceManager;
import com.lge.tonentalkfree.device.realtek.RealtekDeviceManager;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkfree.voicenotification.preference.PreferenceHelper;
import com.lge.tonentalkfree.voicenotification.tts.TTS;
import com.lge.tonentalkfree.voicenotification.util.DeviceStatusCheckUtil;
import com.lge.tonentalkfree.voicenotification.util.StringUtil;
import com.lge.tonentalkfree.voicenotification.util.SystemUtil;
import com.lge.tonentalkplus.tonentalkfree.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;

import timber.log.Timber;

/**
 * Single instance obtained through getInstance. Because the constructor is private, the first
 * caller's context decides which application context mContext holds for every later preference,
 * resource and Bluetooth call.
 */
public class NotificationManager {

    /**
     * Snapshot of the last notification handled by setNotificationMessage, used only to spot the
     * same notification arriving again within one second. It is an inner, non-static class, so
     * instances are created through the enclosing manager.
     */
    public class NotificationInfo {

        /**
         * 알림이 온 시간
         */
        public long mTime = 0;
        /**
         * 알림이 온 패키지명
         */
        public String mPackageName = null;
        /**
         * 알림의 티커 텍스트
         */
        public String mTickerText = null;
        /**
         * 메시지 내용
         */
        public String mExtraText = null;

        /**
         * remoteView message text
         */
        public String mForceText = null;

        /**
         * Overwrites every field. setNotificationMessage calls it both on a repeat and on a new
         * notification, so the one-second window is measured from the latest arrival, not the
         * first. Example: identical notifications at 0, 900 and 1800 ms are all repeats after the
         * first, because 1800 is compared with 900, not with 0.
         */
        public void update(long time, String packageName, String tickerText, String extraText, String forceText) {
            mTime = time;
            mPackageName = packageName;
            mTickerText = tickerText;
            mExtraText = extraText;
            mForceText = forceText;
        }

        /**
         * True only when time is less than 1000 ms after mTime and the package and all three texts
         * match. Two nulls count as equal, but null against non-null counts as different. Example:
         * stored at 5000 ms, a call at 5800 with identical fields gives 800 < 1000, so true. At
         * 6200 the difference is 1200 and the result is false whatever the texts. A null stored or
         * incoming package always gives false.
         */
        public boolean isSameNotification(long time, String packageName, String tickerText, String extraText, String forceText) {

            if (time - mTime < 1000) {
                if (mPackageName == null) {
                    return false;
                }

                if (packageName == null) {
                    return false;
                }

                if (!mPackageName.equals(packageName)) {
                    return false;
                }

                // The three texts share one null-aware comparison: equals is used when the stored
                // value is non-null, otherwise the incoming value must also be null.
                if (mTickerText != null) {
                    if (!mTickerText.equals(tickerText)) {
                        Timber.d("mTickerText:" + mTickerText + ", tickerText:" + tickerText);
                        return false;
                    }
                } else if (tickerText != null) {
                    return false;
                }

                if (mExtraText != null) {
                    if (!mExtraText.equals(extraText)) {
                        return false;
                    }
                } else if (extraText != null) {
                    return false;
                }

                if (mForceText != null) {
                    if (!mForceText.equals(forceText)) {
                        return false;
                    }
                } else if (forceText != null) {
                    return false;
                }

                return true;
            }

            return false;
        }

        @Override
        public String toString() {
            return "NotificationInfo{" +
                    "mTime=" + mTime +
                    ", mPackageName='" + mPackageName + '\'' +
                    ", mTickerText='" + mTickerText + '\'' +
                    ", mExtraText='" + mExtraText + '\'' +
                    ", mForceText='" + mForceText + '\'' +
                    '}';
        }
    }

    /**
     * Deferred speaking step built by readMessage and posted on the main-looper Handler. It reads
     * call state and preferences when it runs, after the delay, rather than when the notification
     * arrived.
     */
    private class SpeakMessage implements Runnable {

        private Context context;
        private String packageName;
        private String ttsMessage;

        SpeakMessage(Context context, String packageName, String ttsMessage) {
            this.context = context;
            this.packageName = packageName;
            this.ttsMessage = ttsMessage;
        }

        @Override
        public void run() {

            // An active call wins over everything. Nothing is spoken or beeped, and a TTS_IGNORE
            // entry naming the package is written to the debug file log.
            if (DeviceStatusCheckUtil.getInstance(mContext).isCallActive()) {

                Timber.d("speak - DeviceStatusCheckUtil.getInstance(mContext).isCall() is true - return");
                AppDebugFileLogHelper.INSTANCE.writeLog(this.context
                        , new AppDebugLog("NotificationManager"
                                , "setNotificationMessageAfterJBMR2"
                                , new NotificationStatus(NotificationStatus.NotificationStatusMajorLog.TTS_IGNORE, this.packageName)
                                , "isCall() is true"));

            } else if (Preference.getInstance().isEnableNotification(mContext)) {

                // With the BT read condition set, the text itself is not passed on. stopSpeaking
                // is called instead, which may play a TTS beep-and-speak. Otherwise speak sends
                // the text through the Bluetooth device-count check.
                boolean isBtReadCondition = PreferenceHelper.getInstance(mContext).isBtReadCondition();

                if (isBtReadCondition) {

                    NotificationManager.this.stopSpeaking();

                } else {

                    NotificationManager.this.speak(this.context, this.packageName, this.ttsMessage);
                }

            } else {

                // Reached when notification reading is turned off in Preference; the skip is
                // written to the debug file log as TTS_IGNORE.
                Timber.d("speak - Preference.getInstance().isEnableNotification(mContext) is false - return");
                AppDebugFileLogHelper.INSTANCE.writeLog(this.context
                        , new AppDebugLog("NotificationManager"
                                , "setNotificationMessageAfterJBMR2"
                                , new NotificationStatus(NotificationStatus.NotificationStatusMajorLog.TTS_IGNORE, this.packageName)
                                , "notification is disabled"));
            }
        }
    }

    /**
     * Set once in the constructor and always the application context; SpeakMessage,
     * removeDuplicateText and the Bluetooth calls read it rather than their context arguments.
     */
    private Context mContext = null;
    private Handler mHandler = null;
    /**
     * Created lazily on the first notification and then reused, so the exact-repeat check compares
     * each notification with the one before it.
     */
    private NotificationInfo mNotificationInfo = null;
    private boolean mEnabled = true;

    /***************
     * 싱글톤객체
     **********************/
    private static NotificationManager mInstance = null;
    /****************************************************/

    private NotificationManager(Context context) {

        // The static singleton keeps the application context rather than the caller's, so no
        // component context is held for the process lifetime.
        this.mContext = context.getApplicationContext();
        // Bound to the main looper, so every SpeakMessage and the Bluetooth and TTS calls it
        // triggers run on the UI thread, whichever thread calls readMessage.
        this.mHandler = new Handler(Looper.getMainLooper());

    }

    /**
     * packageName 들이 해당 단말의 packageName 과 다른지 판별한다.
     */
    private boolean isOtherPackage(Context context, String packageName) {

        // Rejects notifications posted by this app itself or by the "android" system package. Any
        // other name, including null, counts as another package and is logged.
        if (context.getPackageName().equals(packageName)) {

            return false;
        } else if ("android".equals(packageName)) {

            return false;

        } else {

            Timber.d(">>>>>>>>>> packageName=" + packageName);
            return true;
        }
    }

    /**
     * 메시지 내용을 읽어줄지 말지 여부를 돌려준다.
     */
    private boolean isReadMessageEnabled() {
        // Fixed at true, so the matching check in readMessage never stops a message.
        return true;
    }

    /**
     * 해당 패키지 앱이 읽어줄 필요가 있는 지 여부를 돌려준다
     *
     * @return boolean 해당패키지 앱이 읽어줄 필요여부를 돌려준다.
     * true : 읽어준다.
     * false : 읽어주지 않는다.
     */
    private boolean isReadPackage(Context context, String packageName) {

        if (TextUtils.isEmpty(packageName)) {

            return false;
        }

        // Only the app list that Preference returns for argument 1 is consulted. A package is
        // readable when a non-null entry has exactly the same packageName. An empty package name,
        // a null list or no match gives false.
        ArrayList<AppInfoSimply> appInfoSimplyList = Preference.getInstance().getAppInfoList(context, 1);

        if (appInfoSimplyList != null) {

            for (int i = 0; i < appInfoSimplyList.size(); i++) {

                if (appInfoSimplyList.get(i) != null) {

                    if (appInfoSimplyList.get(i).packageName != null) {

                        if (appInfoSimplyList.get(i).packageName.equals(packageName)) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Created on first use without locking. Once the instance exists, the context passed on later
     * calls is ignored.
     */
    public static NotificationManager getInstance(Context context) {

        if (mInstance == null) {

            mInstance = new NotificationManager(context);
        }

        return mInstance;
    }

    /**
     * 이름:메시지 로 이루어져있는 ttsMsg 를 돌려준다.
     */
    private static String buildTtsMessageWithName(Context context, String $msg, String appName) {
        String ttsMessage;
        // Splits "name:text" at the first colon. Example: "sender:hi" gives index 6, name "sender"
        // and text "hi", which fill the with-name template. A colon at index 0, or no colon at
        // all, uses the plain template with the whole message. After $app and $msg are replaced,
        // removeDuplicateText may strip the text part again, leaving only the name and app.
        int index = $msg.indexOf(":");

        if (index > 0) {
            String name = $msg.substring(0, index);
            String msg = $msg.substring(index + 1);
            ttsMessage = context.getString(R.string.tts_read_message_with_name)
                    .replace("$name", name);
            $msg = msg;

        } else {

            ttsMessage = context.getString(R.string.tts_read_message);
        }

        ttsMessage = ttsMessage.replace("$app", appName);
        ttsMessage = ttsMessage.replace("$msg", $msg);

        return removeDuplicateText(ttsMessage, $msg);
    }

    /**
     * Same split as buildTtsMessageWithName, but it fills the resource pair with the _new suffix;
     * makeTtsMsg uses it in one package branch only.
     */
    private static String buildTtsMessageWithNameNew(Context context, String $msg, String appName) {
        String ttsMessage;
        int index = $msg.indexOf(":");

        if (index > 0) {
            String name = $msg.substring(0, index);
            String msg = $msg.substring(index + 1);
            ttsMessage = context.getString(R.string.tts_read_message_with_name_new)
                    .replace("$name", name);
            $msg = msg;

        } else {

            ttsMessage = context.getString(R.string.tts_read_message_new);
        }

        ttsMessage = ttsMessage.replace("$app", appName);
        ttsMessage = ttsMessage.replace("$msg", $msg);

        return removeDuplicateText(ttsMessage, $msg);
    }

    /**
     * RemoteView 안에있는 TextView 의 text 를 돌려준다
     */
    private String getRemoteViewText(StatusBarNotification sbn) {

        // Reads text from the notification's contentView through reflection over its private
        // mActions list. For each action, the declared "value" and "type" fields are read, and
        // when type equals 10 the value becomes the result. With several matching actions, the
        // last one wins. A null contentView gives null. Any reflection failure is caught and
        // returns whatever was found before it, or null.
        String testViewText = null;

        try {

            RemoteViews remoteViews = sbn.getNotification().contentView;

            if (remoteViews == null) {

                return null;
            }

            Class<? extends RemoteViews> remoteViewsCls = remoteViews.getClass();
            final Field[] fields = remoteViewsCls.getDeclaredFields();

            for (int i = 0; i < fields.length; i++) {

                if (fields[i].getName().equals("mActions")) {

                    fields[i].setAccessible(true);

                    Object listActions = fields[i].get(remoteViews);
                    // The cast expects mActions to be an ArrayList; any other type throws a
                    // ClassCastException, which the catch below absorbs.
                    Iterator actionIt = ((ArrayList) listActions).iterator();

                    while (actionIt.hasNext()) {

                        Object action = actionIt.next();
                        Field[] actionFields = action.getClass().getDeclaredFields();
                        Integer type = null;
                        Object value = null;
                        for (Field actionField : actionFields) {

                            actionField.setAccessible(true);

                            if (actionField.getName().equals("value")) {

                                value = actionField.get(action);

                            } else if (actionField.getName().equals("type")) {

                                type = actionField.getInt(action);
                            }
                        }

                        // A null value under a matching type becomes an empty string rather than
                        // null, so the exact-repeat check sees "" instead of null for such
                        // notifications.
                        if (type != null && type == 10) {

                            testViewText = value == null ? "" : value.toString();
                        }
                    }
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

        return testViewText;
    }

    /**
     * 티커 텍스트와 extra 텍스트를 합쳐서 돌려준다.
     */
    private String mergeMessageText(String tickerText, String extraText, String packageName) {

        // Combines the ticker's "sender:" prefix with the full extra text. An empty ticker returns
        // "", and an empty extra returns the ticker unchanged. Example: ticker "X: hi" with extra
        // "hello there" gives inv 1 and "X:hello there". A ticker without a colon is returned as
        // it is.
        String ttsMessage = tickerText;

        if (TextUtils.isEmpty(tickerText)) {

            return "";
        }

        if (TextUtils.isEmpty(extraText) == false) {

            // For this one package the ticker is split at its first newline instead. Example:
            // ticker "T\nold" with extra "T:new" gives user "T". The ticker contains "T", so the
            // result is "T\nnew". If the ticker does not contain the user part, the whole extra is
            // appended. A ticker without a newline is returned unchanged.
            if (("com.skype.raider").equals(packageName) && !TextUtils.isEmpty(extraText)) {

                try {
                    if (tickerText.contains("\n")) {
                        int tickerNewLine = tickerText.indexOf("\n");
                        if (tickerNewLine >= 0) {
                            String msg = "";
                            if (extraText.contains(":")) {
                                int invUser = extraText.indexOf(":");
                                String user = extraText.substring(0, invUser);
                                if (tickerText.contains(user)) {
                                    msg = extraText.substring(invUser + 1);
                                } else {
                                    msg = extraText;
                                }
                            } else {
                                msg = extraText;
                            }
                            ttsMessage = tickerText.substring(0, tickerNewLine + 1) + msg;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {

                int inv = tickerText.indexOf(":");

                if (inv >= 0) {

                    ttsMessage = tickerText.substring(0, inv + 1) + extraText;
                }
            }
        }

        return ttsMessage;
    }

    /**
     * 음성 메시지로 가공된 문자열을 읽어준다.
     */
    private void readMessage(Context context, String packageName, String ttsMsg) {

        // Two guards run before deferring: the fixed read flag and StringUtil.hasText on the text.
        // Text that hasText rejects is dropped here with only a Timber log, so no runnable is
        // posted.
        Timber.d("readMessage - ttsMsg : " + ttsMsg);

        if (isReadMessageEnabled() == false) {

            Timber.d("readMessage - checkReadMessage() is false - return");
            return;
        }

        boolean check = StringUtil.hasText(ttsMsg);

        if (check == false) {

            Timber.d("readMessage - StringUtil.checkString(ttsMsg) is false - return");
            return;
        }

        SpeakMessage speakMessage = new SpeakMessage(context, packageName, ttsMsg);

        // The delay comes from the pause_term_after_vibrate integer resource, so speaking starts
        // after any vibration requested earlier in setNotificationMessage. Each call posts its own
        // runnable, and none are cancelled or merged.
        mHandler.postDelayed(speakMessage, mContext.getResources().getInteger(R.integer.pause_term_after_vibrate));
    }

    /**
     * 메시지 없이 읽기 설정이면 ttsMessage 에서 removeText 를 지운다.
     */
    private static String removeDuplicateText(String ttsMessage, String removeText) {

        // Static, so it reaches the context through mInstance and can only run after getInstance
        // has built the singleton. When the without-message voice setting is on, every occurrence
        // of removeText is deleted. Example: "App: hi" with removeText "hi" becomes "App: ".
        if (Preference.getInstance().getVoiceNotificationWithoutMsg(mInstance.mContext)) {

            ttsMessage = ttsMessage.replace(removeText, "");
        }

        return ttsMessage;
    }

    /**
     * Logs and forwards unchanged; the device check and the enqueue happen later, in the
     * asynchronous callback of checkBluetoothAndSpeak.
     */
    private void speak(Context context, String packageName, String ttsMsg) {
        Timber.d("speak - msg : " + ttsMsg);

        checkBluetoothAndSpeak(context, packageName, ttsMsg);
    }

    /**
     * 지원 기기가 하나만 연결되어 있을 때만 읽어준다.
     */
    private void checkBluetoothAndSpeak(final Context context, final String packageName, final String ttsMsg) {

        // Speaks only when Bluetooth is on and permitted and exactly one connected A2DP device
        // passes BaseDeviceManager's supported-device or neckband-name check. Counting happens in
        // the asynchronous profile-proxy callback, so this method returns before the TTS decision
        // is made. Zero or more than one matching device logs TTS_FAIL instead.
        if (BluetoothUtils.isBluetoothEnabled()
                && BluetoothUtils.hasBluetoothPermissions(mContext)) {

            BluetoothAdapter.getDefaultAdapter().getProfileProxy(mContext, new BluetoothProfile.ServiceListener() {
                @Override
                public void onServiceConnected(int profile, BluetoothProfile proxy) {
                    int connectedDeviceCount = 0;
                    for (BluetoothDevice device : proxy.getConnectedDevices()) {
                        if (proxy.getConnectionState(device) == BluetoothProfile.STATE_CONNECTED) {

                            String deviceName = device.getName();
                            Timber.d("onServiceConnected - deviceName : " + deviceName
                                    + ", deviceAddress : " + device.getAddress());

                            if (BaseDeviceManager.isSupportedDevice(deviceName)
                                    || BaseDeviceManager.isAnyNeckBandName(deviceName)) {
                                connectedDeviceCount++;
                            }
                        }
                    }
                    // The proxy is closed right after counting and before the decision, so each
                    // notification opens and releases its own A2DP proxy.
                    BluetoothAdapter.getDefaultAdapter().closeProfileProxy(profile, proxy);
                    if (connectedDeviceCount > 1) {
                        Timber.d("btConnectCheckingForSpeak - speak - connectedDeviceCount > 1 - return");
                        AppDebugFileLogHelper.INSTANCE.writeLog(context
                                , new AppDebugLog("NotificationManager"
                                        , "btConnectCheckingForSpeak"
                                        , new NotificationStatus(NotificationStatus.NotificationStatusMajorLog.TTS_FAIL, packageName)
                                        , "connectedDeviceCount > 1"));
                    } else if (connectedDeviceCount == 0) {
                        Timber.d("btConnectCheckingForSpeak - speak - connectedDeviceCount == 0 - return");
                        AppDebugFileLogHelper.INSTANCE.writeLog(context
                                , new AppDebugLog("NotificationManager"
                                        , "btConnectCheckingForSpeak"
                                        , new NotificationStatus(NotificationStatus.NotificationStatusMajorLog.TTS_FAIL, packageName)
                                        , "connectedDeviceCount == 0"));
                    } else {
                        // The package name goes to TTS.enqueue along with the text; queuing and
                        // playback order are handled inside TTS.
                        TTS.getInstance(mContext).enqueue(packageName, ttsMsg);
                    }
                }

                @Override
                public void onServiceDisconnected(int profile) {
                }
            }, BluetoothProfile.A2DP);
        } else {
            Timber.d("btConnectCheckingForSpeak - speak - BluetoothUtils.isBluetoothEnabled() is false - return");
            AppDebugFileLogHelper.INSTANCE.writeLog(context
                    , new AppDebugLog("NotificationManager"
                            , "btConnectCheckingForSpeak"
                            , new NotificationStatus(NotificationStatus.NotificationStatusMajorLog.TTS_FAIL, packageName)
                            , "bluetooth is disabled"));
        }
    }

    /**
     * Does nothing without a device manager or when it is not ready. Otherwise it plays TTS
     * beep-and-speak only when the stored connected-device count in Preference is exactly 1.
     * checkBluetoothAndSpeak, by contrast, counts live A2DP devices.
     */
    private void stopSpeaking() {
        if (BaseDeviceManager.getInstance() == null) return;

        if (BaseDeviceManager.getInstance().isReady()) {
            if (Preference.getInstance().getConnectedDeviceCount(mContext) == 1)
                TTS.getInstance(mContext).playBeepAndSpeak();
        }
    }

    /**
     * 진동이 설정된 앱이면 기기에 진동을 요청한다.
     */
    private void vibrateMessage(String packageName) {

        // Requests a vibration only for packages in the app list Preference returns for argument
        // 2, and only while notification vibration is enabled. The request type follows the
        // runtime class of BaseDeviceManager's instance: NeckBandDeviceManager and
        // RealtekDeviceManager each have their own call. Any other manager, or null, only logs.
        Timber.d("vibrateMessage: " + packageName);

        boolean enableVibration = false;
        ArrayList<AppInfoSimply> appInfoSimplyList = Preference.getInstance().getAppInfoList(mContext, 2);

        if (appInfoSimplyList != null) {
            for (int i = 0; i < appInfoSimplyList.size(); i++) {

                if (appInfoSimplyList.get(i) != null && appInfoSimplyList.get(i).packageName != null) {

                    Timber.d("appInfoSimplyList.get(i).packageName: " + appInfoSimplyList.get(i).packageName);

                    if (appInfoSimplyList.get(i).packageName.equals(packageName)) {
                        enableVibration = true;
                        break;
                    }
                }
            }
        }

        Timber.d("NP3 - CALL enableVibration : " + enableVibration);

        if (enableVibration == false) {

            Timber.d("enableVibration == false)");
            return;
        }

        // setNotificationMessage tests the same preference before calling, so on that path this
        // check passes unless the setting changes in between.
        boolean isSupportNp3CallVibrate = Preference.getInstance().isEnableNotificationVibration(mContext);

        if (!isSupportNp3CallVibrate) {

            Timber.d("isEnableNotificationVibration false");
            return;
        }

        int intensity = PreferenceHelper.getInstance(mContext).getVoiceCount();

        // A stored count of 0 is raised to 1, so the device is never asked for zero intensity;
        // other values pass through unchanged.
        if (intensity == 0) {

            intensity = 1;
        }

        Timber.d("NP3 - CALL isEnableNotificationVibration true");
        BaseDeviceManager baseDeviceManager = BaseDeviceManager.getInstance();
        Timber.d("NP3 - CALL isEnableNotificationVibration baseDeviceManager : " + baseDeviceManager);
        if (baseDeviceManager instanceof NeckBandDeviceManager) {

            Timber.e("baseDeviceManager instanceof NeckBandDeviceManager");
            NeckBandDeviceManager neckBandDeviceManager = (NeckBandDeviceManager) baseDeviceManager;
            neckBandDeviceManager.vibrate(intensity);

        } else if (baseDeviceManager instanceof RealtekDeviceManager) {

            RealtekDeviceManager realtekDeviceManager = (RealtekDeviceManager) baseDeviceManager;
            realtekDeviceManager.sendNp3CallVibrate(intensity);

        } else {

            Timber.e("!(baseDeviceManager instanceof NeckBandDeviceManager)");

        }
    }

    /**
     * 음성으로 읽어줄 문자열을 만들어준다.
     */
    public String makeTtsMsg(Context context, String packageName, String $msg) {

        // Returns null when the package is not on the read list (argument 1) or $msg lacks text.
        // Otherwise it builds a spoken sentence from string-resource templates chosen by package
        // name, then strips square brackets and collapses double spaces. A non-empty result with a
        // known app label is also saved through PreferenceHelper.enqueueMessage. When a branch
        // leaves the text empty or null, the method falls back to "app name. message" or the raw
        // message.
        Timber.d("makeTTSMsg - $msg : " + $msg);

        // 패키지명 읽기
        boolean check = isReadPackage(context, packageName);

        if (check == false) {

            return null;
        }

        // 메시지 확인
        check = StringUtil.hasText($msg);

        if (check == false) {

            return null;
        }

        String appName = null;
        String ttsMsg = null;

        // 앱 이름을 가져온다.
        try {
            // The app label is looked up only for the spoken text. A missing package or any other
            // error leaves appName empty rather than failing the method.
            PackageManager pkgManager = context.getPackageManager();
            ApplicationInfo applicationInfo = pkgManager.getApplicationInfo(
                    packageName,
                    PackageManager.GET_META_DATA);

            appName = pkgManager.getApplicationLabel(applicationInfo).toString();

        } catch (Exception e) {

            e.printStackTrace();
        }

        if(TextUtils.isEmpty(appName)){

            appName = "";
        }

        Timber.d("appName!!!!!!! -- " + appName);

        try {

            // A Chinese locale skips every package-specific template and uses the generic
            // app-and-message template for all apps.
            if (SystemUtil.isChineseLocale(context)) {

                ttsMsg = context.getString(R.string.tts_read_message);
                ttsMsg = ttsMsg.replace("$app", appName);
                ttsMsg = ttsMsg.replace("$msg", $msg);
                ttsMsg = removeDuplicateText(ttsMsg, $msg);

            } else if (packageName.equals("com.facebook.katana")) {

                // 페이스북
                if (SystemUtil.isAccessibilityServiceEnabled(context)) {// 접근성 설정이 되어있으면

                    // With accessibility enabled, only "name:text" messages get a sentence;
                    // anything else stays null and is spoken through the fallback at the end.
                    // Without accessibility, the dedicated template is used only while the
                    // notification listener is enabled.
                    if ($msg.contains(":")) {

                        ttsMsg = buildTtsMessageWithName(context, $msg, appName);

                    } else {

                        ttsMsg = null;
                    }

                } else {

                    if (SystemUtil.isNotificationListenerEnabled(context)) {

                        ttsMsg = context.getString(R.string.msg_read_facebook2).replace("$msg", $msg);
                        ttsMsg = removeDuplicateText(ttsMsg, $msg);

                    } else {

                        ttsMsg = null;
                    }
                }

            } else if (packageName.equals("com.twitter.android")) {

                // 트위터
                if ($msg.contains(":")) {

                    // A colon splits the message into name and text. An "@" without a colon uses
                    // the package's own template. A message with neither stays null for the
                    // fallback.
                    ttsMsg = buildTtsMessageWithName(context, $msg, appName);

                } else if ($msg.contains("@")) {

                    ttsMsg = context.getString(R.string.msg_read_twitter).replace("$msg", $msg);
                    ttsMsg = removeDuplicateText(ttsMsg, $msg);

                } else {

                    ttsMsg = null;
                }

            } else if (packageName.equals("com.path")) {

                // Path
                if ($msg.contains(":")) {

                    String name = null;
                    String msg = null;

                    int index = $msg.indexOf(":");
                    if (index < 0 || index > $msg.length() - 1) {

                        ttsMsg = $msg;

                    } else {

                        name = $msg.substring(0, index);
                        msg = $msg.substring(index + 1);

                        // A name containing a space picks the comment template, otherwise the
                        // plain one. Example: "A B:nice" gives name "A B", the comment template
                        // and text "nice". A message without a colon leaves ttsMsg null.
                        if (name.contains(" ")) {

                            ttsMsg = context.getString(R.string.msg_read_path_comment).replace("$name", name);

                        } else {

                            ttsMsg = context.getString(R.string.msg_read_path).replace("$name", name);
                        }

                        ttsMsg = ttsMsg.replace("$msg", msg);
                        ttsMsg = removeDuplicateText(ttsMsg, msg);
                    }
                }

            } else if (packageName.equals("com.snapchat.android")) {

                // Snapchat
                ttsMsg = context.getString(R.string.msg_read_snapchat).replace("$msg", $msg);
                ttsMsg = removeDuplicateText(ttsMsg, $msg);

            } else if (packageName.equals("kr.co.vcnc.android.couple")) {

                // 커플톡
                if ($msg.contains(":")) {

                    ttsMsg = buildTtsMessageWithName(context, $msg, appName);

                } else {

                    ttsMsg = context.getString(R.string.msg_read_between).replace("$msg", $msg);
                    ttsMsg = removeDuplicateText(ttsMsg, $msg);
                }

            } else if (packageName.equals("com.kakao.story")) {

                // 카카오 스토리
                ttsMsg = $msg;

            } else if (packageName.equals("com.instagram.android")) {

                // Instagram
                ttsMsg = context.getString(R.string.msg_read_instagram).replace("$msg", $msg);
                ttsMsg = removeDuplicateText(ttsMsg, $msg);

            } else if (packageName.equals("com.nhn.android.band")) {

                // 밴드
                if ($msg.contains(":")) {

                    ttsMsg = buildTtsMessageWithName(context, $msg, appName);

                } else {

                    ttsMsg = context.getString(R.string.msg_read_band_without_name).replace("$msg", $msg);
                    ttsMsg = removeDuplicateText(ttsMsg, $msg);
                }

            } else if (packageName.equals("com.kakao.talk")) {

                // 카카오톡
                if ($msg.contains(":")) {

                    ttsMsg = buildTtsMessageWithName(context, $msg, appName);

                } else if ($msg.contains(",")) {

                    String name = null;
                    String msg = null;
                    // Without a colon, the message is split at its first comma instead. Example:
                    // "A,hey" gives name "A" and text "hey" in the dedicated template. A message
                    // with neither a colon nor a comma leaves ttsMsg null, so the fallback speaks
                    // "app name. message".
                    int index = $msg.indexOf(",");

                    if (index < 0 || index > $msg.length() - 1) {

                        ttsMsg = $msg;

                    } else {

                        name = $msg.substring(0, index);
                        msg = $msg.substring(index + 1);

                        ttsMsg = context.getString(R.string.msg_read_kakaotalk).replace("$name", name);
                        ttsMsg = ttsMsg.replace("$msg", msg);
                        ttsMsg = removeDuplicateText(ttsMsg, msg);
                    }
                }

            } else if (packageName.equals("com.whatsapp")) {

                // Whatsapp
                if ($msg.contains(":")) {
                    ttsMsg = buildTtsMessageWithNameNew(context, $msg, appName);

                } else {
                    // Without a colon, the whole message fills $name. removeDuplicateText is not
                    // applied on this path, so the without-message setting does not shorten this
                    // sentence.
                    ttsMsg = context.getString(R.string.msg_read_whatsapp).replace("$name", $msg);
                }

            } else if (packageName.equals("com.tencent.mm")) {

                // Wechat
                ttsMsg = context.getString(R.string.msg_read_wechat).replace("$msg", $msg);
                ttsMsg = removeDuplicateText(ttsMsg, $msg);

            } else if (packageName.equals("kik.android")) {

                // Kik
                ttsMsg = context.getString(R.string.msg_read_kik).replace("$msg", $msg);
                ttsMsg = removeDuplicateText(ttsMsg, $msg);

            } else if (packageName.equals("org.telegram.messenger")) {

                if ($msg.contains(":")) {

                    if ($msg.contains("@")) {//그룹챗

                        String name = null;
                        String msg = null;
                        String group = null;
                        int indexColon = $msg.indexOf(":");

                        if (indexColon < 0 || indexColon > $msg.length() - 1) {

                            ttsMsg = $msg;

                        } else {

                            // A sender containing "@" is read as "name@group:text". Example:
                            // "A@G:hi" gives sender "A@G", name "A", group "G" and text "hi". If
                            // the "@" appears only after the colon, the sender has none, and only
                            // the text after the colon is spoken.
                            String sender = $msg.substring(0, indexColon);
                            msg = $msg.substring(indexColon + 1);

                            int indexAt = sender.indexOf("@");

                            if (indexAt < 0) {

                                ttsMsg = msg;

                            } else {

                                name = sender.substring(0, indexAt);
                                group = sender.substring(indexAt + 1);

                                ttsMsg = context.getString(R.string.msg_read_telegram_with_name_in_group_chat).replace("$name", name);
                                ttsMsg = ttsMsg.replace("$group", group);
                                ttsMsg = ttsMsg.replace("$msg", msg);
                                ttsMsg = removeDuplicateText(ttsMsg, msg);
                            }
                        }

                    } else {

                        ttsMsg = buildTtsMessageWithName(context, $msg, appName);
                    }
                } else {

                    ttsMsg = context.getString(R.string.msg_read_telegram).replace("$msg", $msg);
                    ttsMsg = removeDuplicateText(ttsMsg, $msg);
                }

            } else if (packageName.equals("com.google.android.apps.dynamite")) {

                ttsMsg = context.getString(R.string.msg_read_google_chat).replace("$msg", $msg);
                ttsMsg = removeDuplicateText(ttsMsg, $msg);

            } else if (packageName.equals("com.skype.raider")) { // Skype

                // The first newline separates name from text. Example: "A\nhi" gives name "A" and
                // text "hi". A newline at index 0, or none at all, uses the generic app template
                // with the full message.
                int indexNewLine = $msg.indexOf("\n");

                if (indexNewLine > 0) {

                    String name = $msg.substring(0, indexNewLine);
                    String msg = $msg.substring(indexNewLine + 1);

                    ttsMsg = context.getString(R.string.tts_read_message_with_name).replace("$name", name);
                    ttsMsg = ttsMsg.replace("$app", appName);
                    ttsMsg = ttsMsg.replace("$msg", msg);
                    ttsMsg = removeDuplicateText(ttsMsg, msg);
                } else {

                    ttsMsg = context.getString(R.string.tts_read_message).replace("$app", appName);
                    ttsMsg = ttsMsg.replace("$msg", $msg);
                    ttsMsg = removeDuplicateText(ttsMsg, $msg);
                }

            } else if (packageName.equals("com.groupme.android") || // GroupMe
                    packageName.equals("com.bbm") || // BBM
                    packageName.equals("com.google.android.talk") || // Hangouts
                    packageName.contains("com.tencent.mobileqq") || // QQ
                    packageName.equals("jp.naver.line.android") || // LINE
                    packageName.equals("net.daum.android.air") || // AirDaum
                    packageName.equals("com.facebook.orca")) { // Facebook Messenger

                // One package in this group is matched with contains rather than equals, so longer
                // package names that include it also land here. Colon text goes through
                // buildTtsMessageWithName; other text is spoken after the app name and ". ".
                if ($msg.contains(":")) {
                    ttsMsg = buildTtsMessageWithName(context, $msg, appName);
                } else {
                    ttsMsg = context.getString(R.string.tts_app_name).replace("$name", appName) + ". " + $msg;
                    ttsMsg = removeDuplicateText(ttsMsg, $msg);
                }

            } else if (packageName.equals("com.sina.weibo")) { // Weibo Messenger

                if ($msg.contains(":")) {

                    ttsMsg = buildTtsMessageWithName(context, $msg, appName);

                } else {

                    ttsMsg = context.getString(R.string.tts_app_name).replace("$name", appName) + ". " + $msg;
                    ttsMsg = removeDuplicateText(ttsMsg, $msg);
                }

            } else if (SystemUtil.isDefaultSmsApp(context, packageName)) { // SMS 일 경우,

                // For the default SMS app, the message is split on " : " and the first part is the
                // name. Example: "A : b : c" gives ["A","b","c"], name "A" and text "bc", with the
                // separators dropped and no space added. Without the separator, the whole message
                // becomes the name and the text is empty.
                String[] nameAndMsg = $msg.split(" : "); // 이름과 메시지를 분리한다.
                StringBuilder msg = new StringBuilder();

                // 이름은 따로 읽어주고, 메시지만 붙여서 (a + b + c ..)
                for (int i = 1; i < nameAndMsg.length; i++) {

                    msg.append(nameAndMsg[i]);
                }

                ttsMsg = context.getString(R.string.msg_read_sms_with_name).replace("$name", nameAndMsg[0]);
                ttsMsg = ttsMsg.replace("$msg", msg);
                String removeMsg = msg.toString();

                ttsMsg = removeDuplicateText(ttsMsg, removeMsg);

            } else {
                // 그 이외 패키지명의 경우,
                ttsMsg = context.getString(R.string.tts_read_message).replace("$app", appName);
                ttsMsg = ttsMsg.replace("$msg", $msg);
                ttsMsg = removeDuplicateText(ttsMsg, $msg);
            }

        } catch (Exception e) {

            // Any runtime error in the branches above is swallowed. ttsMsg keeps whatever was
            // assigned before the error, possibly null, and the fallback below handles it.
            e.printStackTrace();
        }

        try {

            if (!TextUtils.isEmpty(ttsMsg)) {

                // replaceAll takes a regex, hence the escaped brackets. One pass of the
                // double-space rule turns three spaces into two, so longer runs are only partly
                // collapsed.
                ttsMsg = ttsMsg.replaceAll("\\[","");
                ttsMsg = ttsMsg.replaceAll("\\]","");
                ttsMsg = ttsMsg.replaceAll("  "," ");
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

        // Saved only when both the app label and the text are non-empty. Messages from apps whose
        // label could not be read are still spoken but not stored, and the fallback text below is
        // never stored.
        if (!TextUtils.isEmpty(appName) && !TextUtils.isEmpty(ttsMsg) )
            PreferenceHelper.getInstance(context).enqueueMessage(appName, ttsMsg); // 알림 저장

        if (StringUtil.hasText(ttsMsg)) {
            return ttsMsg;
        } else {

            // Fallback when the branches produced no text: the tts_app_name template filled with
            // the label, then ". " and the raw message. Without a label, the raw message is
            // returned alone.
            if (StringUtil.hasText(appName)) {

                return context.getString(R.string.tts_app_name).replace("$name", appName) + ". " + $msg;

            } else {

                return $msg;
            }
        }
    }

    /**
     * Static memory of the previous notification's package, texts and time, kept for the process
     * lifetime. setNotificationMessage uses it for a 500 ms near-duplicate check that compares by
     * substring rather than by equality. The text fields can be set to null, which the temporary
     * copies below turn into "".
     */
    private static String prevExtraText = "";
    private static String prevTickerText = "";
    private static String prevPackageName = "";

    private static long prevNotificationTime = 0;

    /**
     * 수신된 알림에서 읽어줄 메시지를 만들어 읽어준다.
     */
    public void setNotificationMessage(final Context context, final StatusBarNotification sbn) {
        // Entry point for each posted notification, and the order matters. It runs the self/system
        // filter, text extraction, the exact-repeat check against mNotificationInfo, per-package
        // silencing and merging, the 500 ms substring check, then message selection, optional
        // vibration, the read-list check, makeTtsMsg and readMessage. Most early exits write a
        // TTS_IGNORE debug log. The both-texts-empty exit does not, nor does the not-selected exit
        // for packages that are not launcher apps.
        Timber.d("setNotificationMessageAfterJBMR2");

        String packageName = sbn.getPackageName();
        boolean isOtherPackage = isOtherPackage(context, packageName);

        if (!isOtherPackage) {

            Timber.d("!checkDefaultPackageAfterJBMR2(context, packageName)");
            AppDebugFileLogHelper.INSTANCE.writeLog(context
                    , new AppDebugLog("NotificationManager"
                            , "setNotificationMessageAfterJBMR2"
                            , new NotificationStatus(NotificationStatus.NotificationStatusMajorLog.TTS_IGNORE, packageName)
                            , "tone free app or system app"));

            return;
        }

        String tickertext = null;

        if (!TextUtils.isEmpty(sbn.getNotification().tickerText)) {

            tickertext = sbn.getNotification().tickerText.toString();
        }

        String forceText = null;

        try {

            // forceText is used only by the exact-repeat check and never becomes part of the
            // spoken text.
            forceText = getRemoteViewText(sbn); // RemoteView 의 메시지 텍스트내용을 돌려준다.

        } catch (Exception e) {

            e.printStackTrace();
        }

        String extratext = null;

        if(!TextUtils.isEmpty(sbn.getNotification().extras.getCharSequence("android.text"))) {

             extratext = sbn.getNotification().extras.getCharSequence("android.text").toString();
        }

        Uri sound = sbn.getNotification().sound; // 소리를 가져옴

        // Captured once for the exact-repeat check; prevNotificationTime is set later from a
        // separate System.currentTimeMillis call.
        long time = System.currentTimeMillis();

        // The very first notification only creates the holder and is never treated as a repeat.
        // Afterwards, a full match within one second refreshes the stored time and drops the
        // notification.
        if (mNotificationInfo == null) {
            mNotificationInfo = new NotificationInfo();
        } else if (mNotificationInfo.isSameNotification(time, packageName, tickertext, extratext, forceText) == true) {
            mNotificationInfo.update(time, packageName, tickertext, extratext, forceText);
            Timber.d("    >>>>>>>>>> Recv Same Notification.");
            AppDebugFileLogHelper.INSTANCE.writeLog(context
                    , new AppDebugLog("NotificationManager"
                            , "setNotificationMessageAfterJBMR2"
                            , new NotificationStatus(NotificationStatus.NotificationStatusMajorLog.TTS_IGNORE, packageName)
                            , "same notification"));

            return;
        }

        mNotificationInfo.update(time, packageName, tickertext, extratext, forceText);

        // For this package, an empty ticker is treated as a silent notification and dropped. On
        // API 26 and above, so is the quiet_new_message channel. Either way nothing is spoken or
        // vibrated.
        if (packageName.equals("com.kakao.talk")) {

            if (TextUtils.isEmpty(tickertext)) {
                Timber.d("[kakao.talk] ignore silence msg");
                AppDebugFileLogHelper.INSTANCE.writeLog(context
                        , new AppDebugLog("NotificationManager"
                                , "setNotificationMessageAfterJBMR2"
                                , new NotificationStatus(NotificationStatus.NotificationStatusMajorLog.TTS_IGNORE, packageName)
                                , "[kakao.talk] ignore silence msg"));

                return;
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (sbn.getNotification().getChannelId().equals("quiet_new_message")) {
                        Timber.d("[kakao.talk] ignore silence msg - quiet_new_message");
                        AppDebugFileLogHelper.INSTANCE.writeLog(context
                                , new AppDebugLog("NotificationManager"
                                        , "setNotificationMessageAfterJBMR2"
                                        , new NotificationStatus(NotificationStatus.NotificationStatusMajorLog.TTS_IGNORE, packageName)
                                        , "[kakao.talk] ignore silence msg - quiet_new_message"));

                        return;
                    }
                }
            }
        }

        // For these four packages, mergeMessageText rebuilds the ticker before any later step, so
        // the comparisons and message choice below see the merged form. An empty ticker becomes ""
        // here rather than null.
        if (packageName.equals("com.facebook.orca") || packageName.equals("com.kakao.talk") || packageName.equals("jp.naver.line.android") || packageName.equals("com.skype.raider")) {

            tickertext = mergeMessageText(tickertext, extratext, packageName);
        }

        if (TextUtils.isEmpty(packageName) == true) {

            Timber.d("TextUtils.isEmpty(packageName)");
            AppDebugFileLogHelper.INSTANCE.writeLog(context
                    , new AppDebugLog("NotificationManager"
                            , "setNotificationMessageAfterJBMR2"
                            , new NotificationStatus(NotificationStatus.NotificationStatusMajorLog.TTS_IGNORE, packageName)
                            , "TextUtils.isEmpty(packageName)"));

            return;
        }

        if (packageName.equals("com.kakao.talk") && tickertext == null && extratext == null) {

            Timber.d("[kakao.talk]ticker && extra null");
            AppDebugFileLogHelper.INSTANCE.writeLog(context
                    , new AppDebugLog("NotificationManager"
                            , "setNotificationMessageAfterJBMR2"
                            , new NotificationStatus(NotificationStatus.NotificationStatusMajorLog.TTS_IGNORE, packageName)
                            , "[kakao.talk]ticker && extra null"));

            return;
        }

        // For this package and the next one, a non-null ticker replaces the extra text, so later
        // steps that read extratext get the ticker.
        if (packageName.equals("org.telegram.messenger")) {

            if (tickertext == null) {

                Timber.d("[org.telegram.messenger]ticker null");

            } else {

                extratext = tickertext;
            }
        }
        if (packageName.equals("com.google.android.apps.dynamite")) {

            if (tickertext == null) {

                Timber.d("[com.google.android.apps.dynamiter]ticker null");

            } else {

                extratext = tickertext;
            }
        }

        // Working copies, with null turned into "", so the containment checks below never call
        // methods on null.
        String tmpPrevExtraText = prevExtraText;
        String tmpPrevTickerText = prevTickerText;
        boolean isTheSameMessage = false;
        boolean isTheSameTicker = false;

        if (tmpPrevExtraText == null) {

            tmpPrevExtraText = "";
        }

        if (tmpPrevTickerText == null) {

            tmpPrevTickerText = "";
        }

        // Near-duplicate check, run only for the same package within 500 ms of the previous call.
        // Colons are removed, and containment is tested in the direction of the longer text.
        // Example: previous extra "a:b", new extra "a:bc". The new one is longer and "abc"
        // contains "ab", so it counts as the same message. When the new extra is empty, the
        // tickers are compared the same way.
        if (prevPackageName.equals(packageName) && (System.currentTimeMillis() - prevNotificationTime < 500)) {

            if (extratext != null && !TextUtils.isEmpty(extratext)) {

                if (extratext.length() > tmpPrevExtraText.length()) {
                    // A previous text that is empty once colons are removed never makes a longer
                    // new text a duplicate. In the else branch, a new text made only of colons
                    // strips to "" and always counts as the same.
                    isTheSameMessage = !TextUtils.isEmpty(tmpPrevExtraText.replace(":", ""))
                            && extratext.replace(":", "").contains(tmpPrevExtraText.replace(":", ""));
                } else {
                    isTheSameMessage = tmpPrevExtraText.replace(":", "").contains(extratext.replace(":", ""));
                }

                Timber.d("prevTicker: " + tmpPrevTickerText);
                if (tickertext != null) {
                    // isTheSameTicker is set only on the extra-text path and is read only for the
                    // "Uxpp.UC" package below.
                    isTheSameTicker = tmpPrevTickerText.contains(tickertext);
                }

            } else if (tickertext != null && !TextUtils.isEmpty(tickertext)) {

                if (tickertext.length() > tmpPrevTickerText.length()) {
                    isTheSameMessage = !TextUtils.isEmpty(tmpPrevTickerText.replace(":", ""))
                            && tickertext.replace(":", "").contains(tmpPrevTickerText.replace(":", ""));

                } else {
                    isTheSameMessage = tmpPrevTickerText.replace(":", "").contains(tickertext.replace(":", ""));
                }
            }

            // Inside the window, this package reuses the previous extra text and appends it to a
            // non-empty ticker. Example: ticker "T" with previous extra "hi" gives "T : hi".
            if (packageName.equals("com.whatsapp") && !TextUtils.isEmpty(tmpPrevExtraText)) {

                extratext = tmpPrevExtraText;

                if (!TextUtils.isEmpty(tickertext)) {

                    tickertext = tickertext + " : " + extratext;
                }
            }

        }

        // These fields are updated before the duplicate decision. Even a dropped near-duplicate
        // therefore becomes the baseline for the next notification and restarts the 500 ms window.
        prevPackageName = packageName;
        prevExtraText = extratext;
        prevTickerText = tickertext;

        prevNotificationTime = System.currentTimeMillis();

        // A near-duplicate is dropped, with exceptions. The package tested first always continues.
        // "Uxpp.UC" is dropped only when its ticker also matched. The other package excluded in
        // the last condition continues as well.
        if (isTheSameMessage) {

            if (packageName.equals("com.google.android.apps.dynamite")) { // 구글 채팅은 같은 메시지여도 무시하지 않는다.

                Timber.d("Same Google chat Msg Came, extra=" + extratext + ", tickerText=" + tickertext);

            } else {

                if (packageName.equals("Uxpp.UC") && isTheSameTicker) {

                    Timber.d("Same Nateon Msg Came, extra=" + extratext + ", tickerText=" + tickertext);
                    AppDebugFileLogHelper.INSTANCE.writeLog(context
                            , new AppDebugLog("NotificationManager"
                                    , "setNotificationMessageAfterJBMR2"
                                    , new NotificationStatus(NotificationStatus.NotificationStatusMajorLog.TTS_IGNORE, packageName)
                                    , "Same Nateon Msg Came"));

                    return;

                } else if (!packageName.equals("Uxpp.UC") && !packageName.equals("com.whatsapp")) {

                    Timber.d("Same Msg Came, extra=" + extratext + ", tickertext=" + tickertext);
                    AppDebugFileLogHelper.INSTANCE.writeLog(context
                            , new AppDebugLog("NotificationManager"
                                    , "setNotificationMessageAfterJBMR2"
                                    , new NotificationStatus(NotificationStatus.NotificationStatusMajorLog.TTS_IGNORE, packageName)
                                    , "Same Msg Came"));

                    return;
                }
            }

        }

        // Both texts empty ends processing here, without a debug file log entry.
        if (TextUtils.isEmpty(extratext) == true && TextUtils.isEmpty(tickertext) == true) {

            return;

        } else {

            if (TextUtils.isEmpty(extratext) == true) {

                // From here on, extratext is non-empty, because an empty extra is replaced by the
                // ticker.
                extratext = tickertext;
            }

            String msg = null;

            // The listed packages speak the extra text. Every other package speaks the ticker; the
            // separate branches below all pick the ticker too.
            if (packageName.equals("com.nhn.android.band") ||
                    packageName.equals("com.kakao.story") ||
                    packageName.equals("kr.co.vcnc.android.couple") ||
                    packageName.equals("org.telegram.messenger") ||
                    packageName.equals("com.google.android.apps.dynamite")) { // Band 는 extra 에 메시지가 들어옴

                msg = extratext;

            } else if (packageName.equals("com.bbm")) {

                msg = tickertext;

            } else if (packageName.equals("com.kakao.talk")) {

                msg = tickertext;

            } else {

                msg = tickertext;
            }

            // For ticker-based packages, an empty msg means the ticker is empty, so this picks the
            // extra text. For extra-based packages, msg is already non-empty and this block does
            // nothing.
            if (TextUtils.isEmpty(msg) == true) {

                if (TextUtils.isEmpty(extratext) == false) {

                    if (TextUtils.isEmpty(tickertext) == true) {

                        msg = extratext;
                    }
                }
            }

            // Vibration is requested before the read-list check, so an app on the vibration list
            // vibrates even when it is not selected for reading.
            if (Preference.getInstance().isEnableNotificationVibration(context)) {

                vibrateMessage(packageName);
            }
            // 메시지 읽기
            if (!(packageName.equals("com.whatsapp") && TextUtils.isEmpty(tickertext))) {

                // Same read-list test that makeTtsMsg repeats. Failing here writes "App not
                // selected" only for packages CommonUtils reports as launcher packages; others are
                // skipped without a file log.
                boolean check = isReadPackage(context, packageName);

                if (check == false) {

                    Timber.d("!checkReadPackage(context, packageName)");
                    if (CommonUtils.getLauncherPackageNames(context).contains(packageName)) {

                        AppDebugFileLogHelper.INSTANCE.writeLog(context
                                , new AppDebugLog("NotificationManager"
                                        , "setNotificationMessageAfterJBMR2"
                                        , new NotificationStatus(NotificationStatus.NotificationStatusMajorLog.TTS_IGNORE, packageName)
                                        , "App not selected"));
                    }

                    return;
                }

                // makeTtsMsg may return null. readMessage passes the result to StringUtil.hasText
                // before posting anything.
                String ttsMesage = makeTtsMsg(context, packageName, msg); // 음성으로 읽을 텍스트를 요구한다.

                Timber.d("setNotificationMessageAfterJBMR2 - readMessage");
                readMessage(context, packageName, ttsMesage);

            } else {

                // This package with an empty ticker was already vibrated above but is not read
                // aloud.
                Timber.d("whatsapp ticker text empty");
                AppDebugFileLogHelper.INSTANCE.writeLog(context
                        , new AppDebugLog("NotificationManager"
                                , "setNotificationMessageAfterJBMR2"
                                , new NotificationStatus(NotificationStatus.NotificationStatusMajorLog.TTS_IGNORE, packageName)
                                , "whatsapp ticker text empty"));

                return;
            }

        }
    }
}
