/*
 * Application entry point that sets up app-wide state at start: a main-looper handler, a
 * notification channel, a one-time preference reset, process lifecycle observation, log cleanup,
 * and analytics collection turned off. At start it also reloads saved event, error and state
 * snapshots on an io thread. On the main thread it then checks over A2DP whether the last stored
 * device id is still connected and writes the collected info log if it is not. Process resume and
 * stop events run a screen-time clock kept in StateInfoManagementHelper, and stop saves the state.
 * startTimer and cancelTimer manage a single three-minute delayed log write.
 */
package com.lge.tonentalkfree;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lge.tonentalkfree.applog.AppDebugFileLogHelper;
import com.lge.tonentalkfree.applog.AppDebugLog;
import com.lge.tonentalkfree.applog.type.ApplicationStatus;
import com.lge.tonentalkfree.applog.type.PhoneStatus;
import com.lge.tonentalkfree.common.util.BluetoothUtils;
import com.lge.tonentalkfree.common.util.CommonUtils;
import com.lge.tonentalkfree.common.util.Uuid5;
import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lge.tonentalkfree.device.bes.observable.AppConfig;
import com.lge.tonentalkfree.lgalamp.LgAlampInfoHelper;
import com.lge.tonentalkfree.lgalamp.errorinfo.ErrorInfo;
import com.lge.tonentalkfree.lgalamp.errorinfo.ErrorInfoManagementHelper;
import com.lge.tonentalkfree.lgalamp.eventinfo.EventInfo;
import com.lge.tonentalkfree.lgalamp.eventinfo.EventInfoManagementHelper;
import com.lge.tonentalkfree.lgalamp.stateinfo.BaseAndStateInfo;
import com.lge.tonentalkfree.lgalamp.stateinfo.StateInfoManagementHelper;
import com.lge.tonentalkfree.network.AlampConfigHelper;
import com.lge.tonentalkfree.preference.EncryptedPreferences;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkplus.tonentalkfree.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class ToneFreeApplication extends Hilt_ToneFreeApplication implements LifecycleObserver {
    /**
     * Set in onCreate and cleared in onTerminate.
     */
    private static ToneFreeApplication instance;
    public static boolean debugEnabled;
    public static ToneFreeApplication getInstance() {
        if (instance == null) {
            instance = new ToneFreeApplication();
        }

        return instance;
    }

    /**
     * Stays null until setSessionId is called.
     */
    private static String sessionId;
    public static String getSessionId() {
        return sessionId;
    }

    /**
     * Updated only by onForeground and onBackground.
     */
    private boolean inForeground = false;

    /**
     * Holds the startup load and the timer subscriptions; disposed together in onTerminate.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private Disposable timerDisposable;

    /**
     * AppConfig handler 초기화 작업
     */
    private void initHandler() {
        // Bound to the main looper, so anything posted to it runs on the UI thread.
        AppConfig.handler = new Handler( getApplicationContext().getMainLooper() );
    }

    private void reserved() {
    }

    /**
     * Snapshots load in the order event, error, state, and each one found overwrites macAddress,
     * so the state snapshot's id wins when present.
     */
    private void loadStateSnapshot(ObservableEmitter<String> emitter) throws Exception {
        String macAddress = "";

        try {
            EncryptedPreferences encryptedPreferences = EncryptedPreferences.INSTANCE;

            EventInfo eventInfo = encryptedPreferences.getEventInfo(this);
            // Snapshots over the limit are not loaded at all; the state snapshot below has no size
            // check.
            if ((eventInfo != null) && (EventInfoManagementHelper.INSTANCE.getSerializedSize(eventInfo) < 1024 * 1024)) {         // Max 1MB
                EventInfoManagementHelper.INSTANCE.setEventInfo(this, eventInfo);
                if (EventInfoManagementHelper.INSTANCE.getCurrentEventInfo() != null) {
                    macAddress = EventInfoManagementHelper.INSTANCE.getCurrentEventInfo().getMacAddress();
                }
            }

            ErrorInfo alampErrorInfo = encryptedPreferences.getErrorInfo(this);
            if ((alampErrorInfo != null) && (ErrorInfoManagementHelper.INSTANCE.getSerializedSize(alampErrorInfo) < 1024 * 1024)) {
                ErrorInfoManagementHelper.INSTANCE.loadErrorInfo(this, alampErrorInfo);

                if (ErrorInfoManagementHelper.INSTANCE.getCurrentErrorInfo() != null) {
                    macAddress = ErrorInfoManagementHelper.INSTANCE.getCurrentErrorInfo().getMacAddress();
                }
            }

            BaseAndStateInfo baseAndStateInfo = encryptedPreferences.getStateInfo(this);
            if (baseAndStateInfo != null) {
                StateInfoManagementHelper.INSTANCE.load(this, baseAndStateInfo);

                if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
                    macAddress = StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo().getMacAddress();
                }
            }
        }
        catch (Exception e) {
            Timber.e(e);
        }

        // Emitted after the try block, so checkDeviceConnection runs even when loading throws; it
        // gets whatever id was found last.
        emitter.onNext(macAddress);
        emitter.onComplete();
    }

    private void checkDeviceConnection(String macAddress) throws Exception {
        // Without Bluetooth permissions or a stored id, no connection check and no log write
        // happen.
        if (BluetoothUtils.hasBluetoothPermissions(this) == false) {
            return;
        }

        if (macAddress.isEmpty()) {
            return;
        }

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // The result arrives later in onServiceConnected, on the A2DP profile proxy.
        bluetoothAdapter.getProfileProxy(this, new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                boolean disconnected = true;

                for (BluetoothDevice bluetoothDevice : proxy.getConnectedDevices()) {
                    // Each connected device's address is passed through Uuid5 before the
                    // case-insensitive compare, so the stored id is matched against that derived
                    // string, not the raw address.
                    if (Uuid5.INSTANCE.generateString(bluetoothDevice.getAddress()).equalsIgnoreCase(macAddress)) {
                        disconnected = false;
                        break;
                    }
                }

                // The proxy is closed before the log write, in both the connected and disconnected
                // cases.
                bluetoothAdapter.closeProfileProxy(profile, proxy);

                if (disconnected == true) {
                    LgAlampInfoHelper.INSTANCE.writeLogAlampInfo(ToneFreeApplication.this.getApplicationContext());
                }
            }

            @Override
            public void onServiceDisconnected(int profile) { }
        }, BluetoothProfile.A2DP);
    }

    /**
     * The tick value is ignored; each firing writes the info log once.
     */
    private void onTimerTick(Long aLong) throws Exception {
        LgAlampInfoHelper.INSTANCE.writeLogAlampInfo(this);
    }

    public static void setSessionId(String value) {
        sessionId = value;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public Context getApplicationContext() {
        return super.getApplicationContext();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onBackground() {
        Timber.d("onBackground");
        inForeground = false;

        if ((StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) &&
            (BaseDeviceManager.getInstance() != null) && (BaseDeviceManager.getInstance().isReady())) {

            // A negative guide time means no clock is running; elapsed milliseconds are added as
            // whole seconds, so 125400 ms adds 125 to the screen duration.
            if (StateInfoManagementHelper.INSTANCE.getGuideTime() >= 0) {
                int oldSeconds = StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo().getState().getAppInfo().getScreenDuration();
                long newMilliSeconds = (System.currentTimeMillis() - StateInfoManagementHelper.INSTANCE.getGuideTime());

                if (newMilliSeconds > 0) {
                    oldSeconds += (int)(newMilliSeconds / 1000);

                    StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo().getState().getAppInfo().setScreenDuration(oldSeconds);
                }
            }

            // Reset after every stop so a second stop without a resume adds no more time.
            StateInfoManagementHelper.INSTANCE.setGuideTime(-999);
            EncryptedPreferences.INSTANCE.setStateInfo(this, StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CommonUtils.applyConfiguration( this );
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set after super.onCreate, so injection has finished before getInstance can return this
        // object.
        instance = this;
        reserved();
        initHandler();

        Timber.d("onCreate");

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // NotificationChannel exists only from API 26, hence the version check.
            NotificationChannel notificationChannel = new NotificationChannel("tone_free_update_channel_id", getString(R.string.sw_update_notice_title), NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setShowBadge(true);

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                Timber.d("create notification channel");
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        /*
        이전 정렬 방식을 사용하는 사용자인 경우 Preference 키 삭제를 시도한다.
         */
        if (Preference.getInstance().getSmartSortVersion(this) != 2) {
            // The version is stored only when the reset succeeds, so a failed reset is tried again
            // at the next start.
            if (Preference.getInstance().resetPreferences(this)) {
                Preference.getInstance().setSmartSortVersion(this, 2);
            }
        }

        // Registering here routes process ON_RESUME and ON_STOP to onForeground and onBackground.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        LgAlampInfoHelper.INSTANCE.deleteLogFiles(this);

        disposables.add(Observable.<String>create(emitter -> loadStateSnapshot(emitter))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(macAddress -> checkDeviceConnection(macAddress)));

        // The debug log file is cleared before the start entries are written, so it holds only
        // this run.
        AppDebugFileLogHelper.INSTANCE.clearLogFile(this);
        AppDebugFileLogHelper.INSTANCE.writeLog(this, new AppDebugLog("ToneFreeApplication", "onCreate", new ApplicationStatus(ApplicationStatus.ApplicationStatusMajorLog.ON_CREATE), "-"));
        AppDebugFileLogHelper.INSTANCE.writeLog(this, new AppDebugLog("ToneFreeApplication", "onCreate", new PhoneStatus(PhoneStatus.PhoneMajorLog.INFO, Build.BRAND, Build.MODEL, String.format(Locale.getDefault(), "Android %s", Build.VERSION.RELEASE)), "-"));
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(false);

        AlampConfigHelper.INSTANCE.checkAlampConfig(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onForeground() {
        Timber.d("onForeground");
        inForeground = true;

        if ((BaseDeviceManager.getInstance() != null) && (BaseDeviceManager.getInstance().isReady())) {
            // The clock starts only when the device manager is ready; otherwise the guide time
            // keeps its last value.
            StateInfoManagementHelper.INSTANCE.setGuideTime(System.currentTimeMillis());
        }
    }

    @Override
    public void onTerminate() {
        instance = null;
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        AppDebugFileLogHelper.INSTANCE.writeLog(this, new AppDebugLog("ToneFreeApplication", "onTerminate", new ApplicationStatus(ApplicationStatus.ApplicationStatusMajorLog.ON_CREATE), "-"));
        // Disposing cancels a pending snapshot load and any pending timer.
        disposables.dispose();

        super.onTerminate();
    }

    public boolean isInForeground() {
        return inForeground;
    }

    /**
     * Timer 취소
     */
    public void cancelTimer() {
        if ((timerDisposable != null) && (timerDisposable.isDisposed() == false)) {
            // Removing from a CompositeDisposable also disposes it, which lets startTimer schedule
            // a new one.
            disposables.remove(timerDisposable);
        }
    }

    /**
     * Timer 시작
     */
    public void startTimer() {
        if ((timerDisposable == null) || (timerDisposable.isDisposed())) {
            // Calling this while a timer is pending does nothing. Once the single tick fires the
            // subscription reports disposed, so a later call schedules again.
            timerDisposable = Observable.timer(3, TimeUnit.MINUTES).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> onTimerTick(aLong));
            disposables.add(timerDisposable);
        }
    }
}
