/*
 * Runs in the background to watch A2DP connections and the Bluetooth adapter's power state, pick a
 * device manager for the connected headset, read that headset's firmware version and ask a remote
 * server whether an update exists. The broadcast receiver and the A2DP profile proxy feed
 * getProfileProxy2, which counts supported headsets. It then either posts a dialog event or hands
 * one device to checkSupportedDevice and connectDevice. Other components talk to the service over
 * RxBus: the initRxBus subscriptions request the firmware version, poll for it on some models and
 * pass the reply to requestVersionCheck, whose network callback sets update flags, posts events
 * and may show a notification. The current manager, the firmware version and the A2DP flag live in
 * fields shared by all these callbacks, and onDestroy ends every subscription through
 * stateSubject.
 */
package com.lge.tonentalkfree.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.app.NotificationCompat;

import com.lge.tonentalkfree.activity.IntroActivity;
import com.lge.tonentalkfree.applog.AppDebugFileLogHelper;
import com.lge.tonentalkfree.applog.AppDebugLog;
import com.lge.tonentalkfree.applog.type.A2dpConnectionStatus;
import com.lge.tonentalkfree.applog.type.AppConnectionStatus;
import com.lge.tonentalkfree.applog.type.ServiceStatus;
import com.lge.tonentalkfree.applog.type.SoftwareUpdateStatus;
import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.rx.RxMessage;
import com.lge.tonentalkfree.common.util.BluetoothUtils;
import com.lge.tonentalkfree.common.util.CommonUtils;
import com.lge.tonentalkfree.common.util.Uuid5;
import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lge.tonentalkfree.device.lorvevel.LorvevelDeviceManager;
import com.lge.tonentalkfree.device.bes.BesDeviceManager;
import com.lge.tonentalkfree.device.gaia.GaiaDeviceManager;
import com.lge.tonentalkfree.device.gaia.core.GaiaClientService;
import com.lge.tonentalkfree.device.neckband.module.adapter.NeckBandLorvevelManager;
import com.lge.tonentalkfree.device.neckband.module.adapter.NeckBandBesManager;
import com.lge.tonentalkfree.device.neckband.module.adapter.NeckBandBrcmManager;
import com.lge.tonentalkfree.device.neckband.module.adapter.NeckBandGaiaManager;
import com.lge.tonentalkfree.device.neckband.module.adapter.NeckBandRealTekManager;
import com.lge.tonentalkfree.device.realtek.RealtekDeviceManager;
import com.lge.tonentalkfree.lgalamp.errorinfo.ErrorEventName;
import com.lge.tonentalkfree.lgalamp.errorinfo.ErrorInfoManagementHelper;
import com.lge.tonentalkfree.lgalamp.errorinfo.ErrorLogInfo;
import com.lge.tonentalkfree.lgalamp.stateinfo.StateInfoManagementHelper;
import com.lge.tonentalkfree.network.AlampConfigHelper;
import com.lge.tonentalkfree.network.NetworkManager;
import com.lge.tonentalkfree.preference.EncryptedPreferences;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkfree.voicenotification.tts.TTS;
import com.lge.tonentalkfree.voicenotification.util.StringUtil;
import com.lge.tonentalkplus.tonentalkfree.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Keeps a static reference to the running instance so that other code can call getFwVersion,
 * requestAdminModeVersionCheck and showUpdateNotification; it works only as a started service,
 * since onBind returns null.
 */
public class ToneFreeService extends Service
{

    /**
     * Local mirror of the BaseDeviceManager singleton, updated only through applyDeviceManager and
     * the ready-manager branch of getProfileProxy2; the voice-notification, reset and connect
     * helpers read this field rather than the singleton, so the two must stay in step.
     */
    private BaseDeviceManager                   deviceManager;
    /**
     * Holds the delayed timers and the firmware polling timer so that onDestroy can dispose them
     * all at once; removing a timer from a CompositeDisposable also disposes it, which is how
     * polling is stopped.
     */
    private CompositeDisposable                 disposables         = new CompositeDisposable();
    /**
     * Emits true once, in onDestroy; every RxBus subscription in initRxBus passes it to takeUntil,
     * so that single emission ends all of them even though they are not added to disposables.
     */
    private BehaviorSubject<Boolean>            stateSubject        = BehaviorSubject.create();
    /**
     * Set in onCreate only when Bluetooth is supported and no instance exists yet, and cleared in
     * onDestroy, so getInstance returns null outside that window.
     */
    private static ToneFreeService              instance            = null;
    /**
     * Last supported headset found by the profile proxy scan; null when none was found, which
     * checkSupportedDevice treats as a disconnect.
     */
    BluetoothDevice                             connectedDevice     = null;
    /**
     * True while no A2DP headset is known to be connected. It starts from AudioManager in
     * onCreate, is cleared by the proxy scan and the connect broadcast, and is set on a matching
     * disconnect or when the adapter turns off; checkSupportedDevice only connects while it is
     * false.
     */
    private boolean                             a2dpDisconnected    = true;
    /**
     * Empty means the version is not yet known: resetDevice clears it, requestFwVersion2 asks the
     * device only while it is empty, and the ready-manager branch of getProfileProxy2 schedules a
     * request only when it is empty.
     */
    private String                              fwVersion           = "";
    private String                              deviceName          = "";
    private Disposable                          fwVersionTimer;
    /**
     * Number of polling ticks already spent asking a Gaia-type device for its version; reset to
     * zero when polling starts and when a reply arrives.
     */
    private int                                 fwPollCount         = 0;

    /**
     * Reacts to A2DP connection changes and adapter power changes; registered in onCreate and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Timber.d("BroadcastReceiver - action : " + action);

            if(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE,0);

                if(state == BluetoothAdapter.STATE_CONNECTED) {
                    // 블루투스 이어폰 연결
                    Timber.d("BroadcastReceiver - BluetoothAdapter.STATE_CONNECTED");
                    // A newly connected A2DP device triggers a fresh proxy scan, and that scan
                    // decides whether the device is a supported headset.
                    a2dpDisconnected = false;
                    getProfileProxy2();
                }
                else if (state == BluetoothAdapter.STATE_CONNECTING) {
                    // 연결중
                    Timber.d("BroadcastReceiver - BluetoothAdapter.STATE_CONNCTING");
                }
                else if(state == BluetoothAdapter.STATE_DISCONNECTED) {
                    // 블루투스 이어폰 연결 해제
                    Timber.d("BroadcastReceiver - BluetoothAdapter.STATE_DISCONNECTED");

                    // Only a disconnect of the headset whose name contains the saved device name
                    // resets state; other audio devices dropping out leave the current manager
                    // alone, and a null device or name is ignored.
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    String savedDeviecName = Preference.getInstance().getDeviceName(context);
                    if(device != null && device.getName() != null && device.getName().contains(savedDeviecName)) {
                        a2dpDisconnected = true;
                        // Clears the cached firmware version and the manager's state, and clears
                        // the push-shown flag so that a later update can notify again.
                        resetDevice();
                        Preference.getInstance().putBoolean(getApplicationContext(), "sw_update_notice_push_case", false);
                        // Tone Free 연결 체크로그
                        AppDebugFileLogHelper.INSTANCE.writeLog(ToneFreeService.this,
                                new AppDebugLog("ToneFreeService",
                                        "BroadcastReceiver+onReceive",

                                        new A2dpConnectionStatus(
                                                A2dpConnectionStatus.A2dpConnectionStatusMajorLog.DISCONNECTED,
                                                device.getName(),
                                                Uuid5.INSTANCE.generateString(device.getAddress())),

                                        "-"));
                    }
                }
            }

            if(action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // A missing EXTRA_STATE gives -1, which matches no case and falls through the
                // switch.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                switch(state) {
                    case BluetoothAdapter.STATE_OFF:
                        Timber.d("Bluetooth is off");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        // State is reset while the adapter is turning off, in the same way as a
                        // headset disconnect; the later STATE_OFF broadcast only logs.
                        a2dpDisconnected = true;
                        resetDevice();
                        Preference.getInstance().putBoolean(getApplicationContext(), "sw_update_notice_push_case", false);
                        Timber.d("Bluetooth is turning off");
                        break;
                }
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; callers reach the service through getInstance or RxBus.
        return null;
    }

    @Override
    public void onCreate() {
        Timber.d("onCreate");
        super.onCreate();

        // The guard makes setup run once per live instance and skips it entirely on hardware
        // without Bluetooth; in that case the receiver is never registered, which onDestroy
        // tolerates by catching IllegalArgumentException.
        if(instance == null && BluetoothUtils.isBluetoothSupported(getApplicationContext())) {
            registerBluetoothReceiver();
            initRxBus();
            AudioManager audioManager = (AudioManager)getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            // Seeds the A2DP flag from the audio route before the first proxy scan, so a headset
            // that is already connected when the service starts is picked up.
            a2dpDisconnected = !audioManager.isBluetoothA2dpOn();
            getProfileProxy2();

            instance = this;

            CommonUtils.initialize(getApplicationContext());
        }
        AppDebugFileLogHelper.INSTANCE.writeLog(this,
                new AppDebugLog("ToneFreeService",
                        "onCreate",

                        new ServiceStatus(
                                ServiceStatus.ServiceStatusMajorLog.ON_CREATE),

                        "-"));
    }

    @Override
    public void onDestroy() {
        Timber.d("onDestroy");

        // Only a Gaia-type manager with the Gaia preference enabled stops its client service and
        // clears the shared manager singleton; any other manager stays in the singleton after the
        // service dies.
        if(BaseDeviceManager.getInstance() != null && BaseDeviceManager.getInstance() instanceof GaiaDeviceManager) {
            if(Preference.getInstance().isGaiaEnabled(this)) {
                GaiaClientService.stop(this);
                applyDeviceManager(null);
            }
        }
        // Disposing first cancels pending timers and polling; the subject then ends every RxBus
        // subscription, so no event handler runs against a destroyed service.
        disposables.dispose();
        stateSubject.onNext(true);

        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, as happens when onCreate skipped setup; the exception is only logged.
        try {
            if(stateReceiver != null) {
                unregisterReceiver(stateReceiver);
            }
        }
        catch(IllegalArgumentException e) {
            Timber.e(e);
        }

        // Cleared before super.onDestroy so that getInstance no longer hands out this service.
        instance = null;
        AppDebugFileLogHelper.INSTANCE.writeLog(this,
                new AppDebugLog("ToneFreeService",
                        "onDestroy",

                        new ServiceStatus(
                                ServiceStatus.ServiceStatusMajorLog.ON_DESTROY),

                        "-"));
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Timber.d("onTaskRemoved - " + rootIntent);
    }

    /**
     * Subscribes to the RxBus events this service handles, and each stream stops when stateSubject
     * emits in onDestroy. It must run once per instance, as onCreate ensures, or every handler
     * would fire twice per event.
     */
    private void initRxBus() {
        RxBus.getInstance().asObservable()
                .takeUntil(getStateObservable())
                .filter(RxEvent.BT_CONNECTED.asFilter())
                .subscribe(message -> {
                    Timber.d("initRxBus - BT_CONNECTED");
                    // On each connection, voice notifications are re-enabled only if TTS is
                    // active. After a 500 ms delay on the main thread, a firmware-version request
                    // is posted back onto the bus, where the REQUEST_GET_FW_VERSION_FOR_BACKGROUND
                    // handler below picks it up.
                    final TTS tts = TTS.getInstance(this);
                    if(tts.isActive()) {
                        enableVoiceNotification();
                    }
                    disposables.add(Observable.timer(500L, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(aLong -> {
                                requestFwVersionInBackground(aLong);
                            }));
                });

        RxBus.getInstance().asObservable()
                .takeUntil(getStateObservable())
                .filter(RxEvent.BT_DISCONNECTED.asFilter())
                .subscribe(message ->  {
                    Timber.d("initRxBus - BT_DISCONNECTED");
                });

        RxBus.getInstance().asObservable()
                .takeUntil(getStateObservable())
                .filter(RxEvent.GET_PROFILE_PROXY.asFilter())
                .subscribe(message -> {
                    // Lets other components ask for a fresh A2DP scan.
                    getProfileProxy2();
                });

        RxBus.getInstance().asObservable()
                .takeUntil(getStateObservable())
                .filter(RxEvent.REQUEST_ENABLE_VOICE_NOTIFICATION.asFilter())
                .subscribe(message -> {
                    enableVoiceNotification();
                });

        RxBus.getInstance().asObservable()
                .takeUntil(getStateObservable())
                .filter(RxEvent.REQUEST_DISABLE_VOICE_NOTIFICATION.asFilter())
                .subscribe(message -> {
                    disableVoiceNotification();
                });

        RxBus.getInstance().asObservable()
                .takeUntil(getStateObservable())
                .filter(RxEvent.RESPONSE_STOP_VOICE_NOTIFICATION.asFilter())
                .subscribe(message -> {
                    final TTS tts = TTS.getInstance(getApplicationContext());
                    tts.stopAll();
                });

        RxBus.getInstance().asObservable()
                .takeUntil(getStateObservable())
                .filter(RxEvent.REQUEST_GET_FW_VERSION_FOR_BACKGROUND.asFilter())
                .subscribe(message -> {
                    // Gaia-type devices are polled once a second, while any other device gets a
                    // single request.
                    if (BaseDeviceManager.isGaiaDevice(Preference.getInstance().getDeviceName(getApplicationContext()))) {
                        // Any earlier poll is stopped (remove also disposes it) and the counter
                        // restarts, so repeated requests never leave two polls running at once.
                        fwPollCount = 0;
                        if (fwVersionTimer != null && !fwVersionTimer.isDisposed()) {
                            disposables.remove(fwVersionTimer);
                        }
                        // interval(0, 1 s) ticks at once and then every second. Counts 0 through
                        // 10 each send a request and increment, so up to 11 requests go out over
                        // about ten seconds. At the next tick the count is 11, which is greater
                        // than 10, so BT_DISCONNECTED is posted and the poll stops.
                        // requestFwVersion2 stops it sooner once a version is known or no manager
                        // exists.
                        fwVersionTimer = Observable.interval(0, 1, TimeUnit.SECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(aLong -> {
                                    if (fwPollCount > 10) {
                                        RxBus.getInstance().post(new RxMessage(RxEvent.BT_DISCONNECTED, BaseDeviceManager.getDeviceType()));
                                        if (fwVersionTimer != null && !fwVersionTimer.isDisposed()) {
                                            disposables.remove(fwVersionTimer);
                                        }
                                    } else {
                                        Timber.d("requestFwVersion()");
                                        requestFwVersion2();
                                        fwPollCount++;
                                    }
                                });
                        // Added to disposables so that onDestroy can cancel it.
                        disposables.add(fwVersionTimer);
                    } else {
                        requestFwVersion2();
                    }
                });

        RxBus.getInstance().asObservable()
                .takeUntil(getStateObservable())
                .filter(RxEvent.RESPONSE_GET_FW_VERSION_FOR_BACKGROUND.asFilter())
                .subscribe(message -> {
                    // A reply ends polling and releases the DFU adapter before the version is
                    // handled.
                    fwPollCount = 0;
                    if (fwVersionTimer != null && !fwVersionTimer.isDisposed()) {
                        disposables.remove(fwVersionTimer);
                    }
                    destroyDfuAdapter();
                    // The payload is cast to String; a null payload skips the state storage but
                    // still reaches requestVersionCheck, which treats null as empty.
                    fwVersion = (String) message.payload;
                    Timber.d("RESPONSE_GET_FW_VERSION_FOR_BACKGROUND - fwVersion : " + fwVersion);
                    if (fwVersion != null) {
                        // A version string containing "(" is cut to its first six characters; for
                        // example "1.2.34(7)" becomes "1.2.34".
                        if(fwVersion.contains("(")) {
                            fwVersion = fwVersion.substring(0, 6);
                            Timber.d("RESPONSE_GET_FW_VERSION - detect cradle version ");
                        }

                        // The version is written into the cached state info when that exists, and
                        // the state info is then saved to encrypted preferences.
                        if(StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
                            StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo().getState().getModel().setFwVersion(fwVersion);
                        }
                        EncryptedPreferences.INSTANCE.setStateInfo(this, StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo());
                    }
                    // Always called, with the possibly trimmed version or with null.
                    requestVersionCheck(fwVersion);
                });
    }

    private void registerBluetoothReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Both actions are handled by stateReceiver, registered on this service's context.
        registerReceiver(stateReceiver, filter);
    }

    /**
     * Starts an asynchronous A2DP profile-proxy request, so the outcome is decided in
     * onServiceConnected rather than here. With Bluetooth off, it posts BT_DISCONNECTED with the
     * current device type and returns without asking for a proxy.
     */
    private void getProfileProxy2() {
        if(!BluetoothUtils.isBluetoothEnabled()) {
            Timber.d("getProfileProxy - BluetoothUtils.isBluetoothEnabled() is false");
            RxBus.getInstance().post(new RxMessage(RxEvent.BT_DISCONNECTED, BaseDeviceManager.getDeviceType()));
            return;
        }

        BluetoothAdapter.getDefaultAdapter().getProfileProxy(this, new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                // Each scan starts from a null connectedDevice. nLGEariDevice counts supported
                // earbuds and neckbands, devices collects them, and otherDevice keeps the last
                // connected device that is neither.
                connectedDevice = null;
                List<BluetoothDevice> connectedDevices = proxy.getConnectedDevices();
                List<BluetoothDevice> devices = new ArrayList<>();
                int nLGEariDevice = 0;
                boolean bOtherDevice = false;
                BluetoothDevice otherDevice = null;

                for(BluetoothDevice temp : connectedDevices) {
                    if(proxy.getConnectionState(temp) == BluetoothProfile.STATE_CONNECTED) {
                        // Any fully connected A2DP device, supported or not, marks A2DP as
                        // connected.
                        a2dpDisconnected = false;

                        String deviceName = temp.getName();
                        String deviceAddress = temp.getAddress();
                        Timber.d("onServiceConnected - deviceName : " + deviceName + ", deviceAddress : " + deviceAddress);

                        AppDebugFileLogHelper.INSTANCE.writeLog(ToneFreeService.this,
                                new AppDebugLog("ToneFreeService",
                                        "BluetoothProfile.ServiceListener+onServiceConnected",

                                        new A2dpConnectionStatus(
                                                A2dpConnectionStatus.A2dpConnectionStatusMajorLog.CONNECTED,
                                                deviceName,
                                                Uuid5.INSTANCE.generateString(deviceAddress)),

                                        "-"));

                        if (BaseDeviceManager.isSupportedDevice(deviceName)) {
                            // For isBesDevice models, when a certain other app package has a
                            // launch intent, a dialog event is posted and the scan ends early; the
                            // proxy is closed before that return because the normal close below
                            // would be skipped.
                            if(BaseDeviceManager.isBesDevice(deviceName)) {
                                Context context = ToneFreeService.this.getApplicationContext();
                                PackageManager pm = context.getPackageManager();
                                Intent intent = pm.getLaunchIntentForPackage("kr.mintech.btreader_hk");
                                if (intent != null) {
                                    Timber.d("ToneFreeServcie - Not Use ToneFree");
                                    RxBus.getInstance().postEvent(RxEvent.SHOW_TONE_TALK_APP_DELETE_DIALOG);
                                    BluetoothAdapter.getDefaultAdapter().closeProfileProxy(profile, proxy);
                                    return;
                                } else {
                                    Timber.d("ToneFreeServcie - Use ToneFree");
                                }
                            }
                            // The last matching device becomes connectedDevice, but every match is
                            // counted.
                            connectedDevice = temp;
                            devices.add(temp);
                            nLGEariDevice++;
                            BaseDeviceManager.isRealtekNeckband(deviceName);
                        }
                        else if (BaseDeviceManager.isNeckband(deviceName)){
                            Context context = ToneFreeService.this.getApplicationContext();
                            PackageManager pm = context.getPackageManager();
                            Intent intent = pm.getLaunchIntentForPackage("kr.mintech.btreader_hk");
                            if (intent != null) {
                                Timber.d("ToneFreeServcie - Not Use ToneFree");
                                RxBus.getInstance().postEvent(RxEvent.SHOW_TONE_TALK_APP_DELETE_DIALOG);
                                BluetoothAdapter.getDefaultAdapter().closeProfileProxy(profile, proxy);
                                return;
                            } else {
                                Timber.d("ToneFreeServcie - Use ToneFree");
                            }
                            connectedDevice = temp;
                            devices.add(temp);
                            nLGEariDevice++;
                        } else {
                            bOtherDevice = true;
                            otherDevice = temp;
                        }
                    }
                }

                // Releases the proxy after the loop; the decisions below use only the values
                // collected during the scan.
                BluetoothAdapter.getDefaultAdapter().closeProfileProxy(profile, proxy);

                // Stores the count even when it is zero or greater than one.
                Preference.getInstance().setConnectedDeviceCount(ToneFreeService.this, nLGEariDevice);

                // With more than one supported headset connected at once, a debug log entry is
                // written for each device and the one-headset-only dialog event is posted; no
                // manager is chosen.
                if(nLGEariDevice > 1) {
                    if(devices.size() >= 2) {
                        // 연결 시 tone 1개만 사용, 두 개 이상의 기기가 연결되어 서비스를 시작할 수 없음 디버그 로그
                        for(BluetoothDevice bluetoothDevice : devices) {
                            AppDebugFileLogHelper.INSTANCE.writeLog(ToneFreeService.this,
                                    new AppDebugLog("ToneFreeService",
                                            "BluetoothProfile.ServiceListener+onServiceConnected",

                                            new AppConnectionStatus(
                                                    AppConnectionStatus.AppConnectionStatusMajorLog.DISCONNECTED,

                                                    bluetoothDevice.getName(),
                                                    Uuid5.INSTANCE.generateString(bluetoothDevice.getAddress())),

                                            "Connect 1 tone only to use TONE Free."));
                        }
                    }
                    RxBus.getInstance().postEvent(RxEvent.SHOW_TONE_FREE_ONLY_ONE_USE_DIALOG);
                }
                else if(nLGEariDevice == 0 && bOtherDevice) {
                    // Only unsupported A2DP devices are connected, so the last one is logged and
                    // the no-headset dialog event is posted. When nothing at all is connected,
                    // this branch is skipped and the next one runs with a null device.
                    AppDebugFileLogHelper.INSTANCE.writeLog(ToneFreeService.this,
                            new AppDebugLog("ToneFreeService",
                                    "BluetoothProfile.ServiceListener+onServiceConnected",

                                    new AppConnectionStatus(
                                            AppConnectionStatus.AppConnectionStatusMajorLog.DISCONNECTED,

                                            otherDevice.getName(),
                                            Uuid5.INSTANCE.generateString(otherDevice.getAddress())),

                                    "No headset is available."));
                    RxBus.getInstance().postEvent(RxEvent.SHOW_NO_HEADSET_AVAILABLE_DIALOG);
                }
                else if(BaseDeviceManager.getInstance() == null ||
                        !BaseDeviceManager.getInstance().isConnected() ||
                        !BaseDeviceManager.getInstance().isReady()) {

                    // With at most one headset and no manager that is both connected and ready,
                    // the name of a single headset is saved and checkSupportedDevice picks a
                    // manager; a null connectedDevice there ends in BT_DISCONNECTED.
                    if(nLGEariDevice == 1) {
                        Preference.getInstance().setDeviceName(ToneFreeService.this, connectedDevice.getName());
                        Preference.getInstance().setLastDevice(ToneFreeService.this, connectedDevice.getName());
                    }
                    checkSupportedDevice(connectedDevice);
                }
                else {
                    // A manager that is already connected and ready is reused; if the firmware
                    // version is still unknown, a version request is posted after 500 ms.
                    deviceManager = BaseDeviceManager.getInstance();
                    if(TextUtils.isEmpty(fwVersion)) {
                        disposables.add(Observable.timer(500L, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(aLong -> {
                                    RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_FW_VERSION_FOR_BACKGROUND);
                                }));
                    }
                }
            }

            @Override
            public void onServiceDisconnected(int profile) {
                Timber.d("onServiceDisconnected - profile : " + profile);
            }
        }, BluetoothProfile.A2DP);
    }

    /**
     * Chooses and installs the device manager for one headset and connects it when A2DP is up. A
     * null device or an empty address posts BT_DISCONNECTED, writes a log entry and returns.
     */
    private void checkSupportedDevice(BluetoothDevice bluetoothDevice) {
        if(bluetoothDevice == null) {
            Timber.d("checkSupportedDevice - bluetoothDevice is null");
            RxBus.getInstance().post(new RxMessage(RxEvent.BT_DISCONNECTED, BaseDeviceManager.getDeviceType()));

            AppDebugFileLogHelper.INSTANCE.writeLog(this,
                    new AppDebugLog("ToneFreeService",
                            "checkSupportedDevice",

                            new AppConnectionStatus(AppConnectionStatus.AppConnectionStatusMajorLog.DISCONNECTED),

                            "bluetoothDevice is null"));

            return;
        }

        String deviceName = bluetoothDevice.getName();
        String deviceAddress = bluetoothDevice.getAddress();
        Timber.d("checkSupportedDevice - deviceName : " + deviceName + ", deviceAddress : " + deviceAddress);

        if(TextUtils.isEmpty(deviceAddress)) {
            Timber.d("checkSupportedDevice - deviceAddress is empty");
            RxBus.getInstance().post(new RxMessage(RxEvent.BT_DISCONNECTED, BaseDeviceManager.getDeviceType()));

            AppDebugFileLogHelper.INSTANCE.writeLog(this,
                    new AppDebugLog("ToneFreeService",
                            "checkSupportedDevice",

                            new AppConnectionStatus(AppConnectionStatus.AppConnectionStatusMajorLog.DISCONNECTED),

                            "deviceAddress is empty"));

            return;
        }

        BaseDeviceManager deviceManager;

        // The checks run in order and the first match decides the manager, so a name that matches
        // several checks gets the earliest one, with earbud managers tried before any neckband
        // manager.
        if (BaseDeviceManager.isRealtekDevice(deviceName)) {
            Timber.d("checkSupportedDevice - isRealtekDevice");
            BaseDeviceManager.convertDeviceName(deviceName);

            deviceManager = RealtekDeviceManager.getInstance(getApplicationContext());
        }
        else if(BaseDeviceManager.isBesDevice(deviceName)) { // BES DEVICE
            Timber.d("checkSupportedDevice - isBesDevice");
            deviceManager = BesDeviceManager.getInstance(getApplicationContext());
        }
        else if(BaseDeviceManager.isLorvevelDevice(deviceName)) { // LORVEVEL DEVICE
            Timber.d("checkSupportedDevice - isLorvevelDevice");
            deviceManager = LorvevelDeviceManager.getInstance(getApplicationContext());
        }
        else if(BaseDeviceManager.isGaiaDevice(deviceName)) {
            Timber.d("checkSupportedDevice - isGaiaDevice");
            deviceManager = GaiaDeviceManager.getInstance(getApplicationContext());
        }
        else if (BaseDeviceManager.isLorvevelNeckband(deviceName)) {
            Timber.e("checkSupportedDevice - isLorvevelNeckband Neckband");
            deviceManager = NeckBandLorvevelManager.getInstance(getApplicationContext());
        }
        else if (BaseDeviceManager.isBesNeckband(deviceName)) {
            Timber.e("checkSupportedDevice - isBesNeckband Neckband");
            deviceManager = NeckBandBesManager.getInstance(getApplicationContext());
        }
        else if (BaseDeviceManager.isBrcmNeckband(deviceName)) {
            Timber.e("checkSupportedDevice - isBrcmNeckband Neckband");
            deviceManager = NeckBandBrcmManager.getInstance(getApplicationContext());
        }
        else if (BaseDeviceManager.isGaiaNeckband(deviceName)) {
            Timber.e("checkSupportedDevice - isGabiaNeckband Neckband");
            deviceManager = NeckBandGaiaManager.getInstance(getApplicationContext());
        }
        else if (BaseDeviceManager.isRealtekNeckband(deviceName)) {
            Timber.e("checkSupportedDevice - isRealtekNeckband Neckband");
            deviceManager = NeckBandRealTekManager.getInstance(getApplicationContext());
        }
        else {
            // An unrecognised name posts BT_DISCONNECTED and leaves the current manager untouched.
            Timber.d("checkSupportedDevice - other");
            RxBus.getInstance().post(new RxMessage(RxEvent.BT_DISCONNECTED, BaseDeviceManager.getDeviceType()));
            return;
        }

        // Installs the manager as the shared singleton before connecting, so other components that
        // read BaseDeviceManager.getInstance see it.
        applyDeviceManager(deviceManager);

        // Records whether the last connection was an earbud or a neckband.
        if (BaseDeviceManager.isNeckband(deviceName) || BaseDeviceManager.isOtherNeckband(deviceName)) {
            Timber.e("devlog 넥밴드 isNeckband == true");
            Preference.getInstance().setLastConnectionIsEarbud(this, false);
        } else {
            Preference.getInstance().setLastConnectionIsEarbud(this, true);
        }

        if(!a2dpDisconnected) {

            // The update flag is cleared before connecting so that a stale update-needed state
            // from an earlier check is not shown; with A2DP down, the manager is installed but not
            // connected.
            Preference.getInstance().putBoolean(getApplicationContext(), "need_software_update", false);

            connectDevice(bluetoothDevice);

            Timber.d("isBluetoothA2dpON");
        }
        else {

            Timber.d("isBluetoothA2dpOFF");
        }

    }


    /**
     * Sets the given manager as the current BaseDeviceManager and keeps a reference to it
     * @param deviceManager Manager for the bluetooth module of the connected headset, or null
     */
    private void applyDeviceManager(BaseDeviceManager deviceManager) {
        // Reads the instance back from the singleton so the field always matches what setInstance
        // stored; passing null clears both.
        BaseDeviceManager.setInstance(deviceManager);

        this.deviceManager = BaseDeviceManager.getInstance();
    }


    private void connectDevice(BluetoothDevice bluetoothDevice) {
        // Does nothing without a current manager or a device.
        if(deviceManager == null) {
            return;
        }

        if(bluetoothDevice == null) {
            return;
        }

        final StateInfoManagementHelper stateInfoManagementHelper = StateInfoManagementHelper.INSTANCE;
        final long now = System.currentTimeMillis();
        // Marks the start of this connection in the state info helper before the manager connects.
        stateInfoManagementHelper.setStartTime(now);

        // Saved setting and option values are cleared for models that don't support them, so
        // values from a previous model are not carried over.
        if(!BaseDeviceManager.isSettingSupported(bluetoothDevice.getName())) {
            Preference.getInstance().setSetting(getApplicationContext(), null);
        }
        if(!BaseDeviceManager.isOptionSupported(bluetoothDevice.getName())) {
            Preference.getInstance().setOption(getApplicationContext(), null);
        }
        deviceManager.connectDevice(bluetoothDevice);
    }

    public static ToneFreeService getInstance() {
        return instance;
    }

    /**
     * Emits once, on destroy, and is meant for takeUntil as used in initRxBus.
     */
    public Observable<Boolean> getStateObservable() {
        return stateSubject;
    }

    private void destroyDfuAdapter() {
        // Reads the singleton rather than the field.
        if (BaseDeviceManager.getInstance() == null) {
            Timber.d("destroySppDfuAdapter - BaseDeviceManager is null - return");
            return;
        }

        BaseDeviceManager.getInstance().destroySppDfuAdapter();
    }

    /**
     * 이어폰 연결 해제 이후 호출
     */
    private void resetDevice() {
        // Without a manager, nothing is reset and fwVersion is kept; with one, the version is
        // cleared so the next connection asks the device again.
        if (deviceManager == null) {
            return;
        }

        fwVersion = "";
        deviceManager.resetDevice();
    }

    private void enableVoiceNotification() {
        // Delegates to the current manager and does nothing when none is set.
        if(deviceManager == null) {
            Timber.d("enableVoiceNotification - BaseDeviceManager is null - return");
            return;
        }
        deviceManager.enableVoiceNotification();
    }

    protected void disableVoiceNotification() {
        // Delegates to the current manager and does nothing when none is set.
        if(deviceManager == null) {
            Timber.d("disableVoiceNotification - BaseDeviceManager is null - return");
            return;
        }
        deviceManager.disableVoiceNotification();
    }

    /**
     * Asks the device for its version only while fwVersion is empty; once a version is known, or
     * when no manager exists, it stops the polling timer instead, which ends the Gaia poll early.
     */
    private void requestFwVersion2() {
        if (BaseDeviceManager.getInstance() != null) {
            if (TextUtils.isEmpty(fwVersion)) {
                Timber.d("requestFwVersion()");
                BaseDeviceManager.getInstance().requestFwVersion(true, getApplicationContext());
            } else {
                if (fwVersionTimer != null && !fwVersionTimer.isDisposed()) {
                    disposables.remove(fwVersionTimer);
                }
            }
        } else {
            if (fwVersionTimer != null && !fwVersionTimer.isDisposed()) {
                disposables.remove(fwVersionTimer);
            }
        }
    }

    /**
     * Asks the server whether the given firmware is current. An empty or null version skips the
     * network call, clears both update flags and posts MOVE_SW_UPDATE at once.
     */
    private void requestVersionCheck(String fwVersion) {
        if (TextUtils.isEmpty(fwVersion)) {
            Preference.getInstance().putBoolean(getApplicationContext(), "need_software_update", false);
            Preference.getInstance().putBoolean(getApplicationContext(), "sw_update_notice_push_case", false);
            RxBus.getInstance().postEvent(RxEvent.MOVE_SW_UPDATE);
        } else {
            String savedDeviceName = Preference.getInstance().getDeviceName(getApplicationContext());
            if (BaseDeviceManager.isNeckband(savedDeviceName)) {
                String[] fwVersionArray = fwVersion.split("\\.");
                if (fwVersionArray.length >= 3) {
                    fwVersion = fwVersionArray[0] + "." + fwVersionArray[1] + "." + fwVersionArray[2];
                }
                savedDeviceName = StringUtil.normalizeModelName(savedDeviceName);
            }

            // Sends the phone's country code; Retrofit's enqueue runs the request asynchronously,
            // and the callback below reports back.
            NetworkManager.checkFirmwareVersion(savedDeviceName, fwVersion, CommonUtils.getCountryCode(getApplicationContext())).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // The body is Base64; a missing body is decoded from an empty string, and
                    // invalid Base64 leaves the decoded text empty.
                    String decodedResponseData = "";
                    try {
                        decodedResponseData = new String(Base64.decode(response.body() != null ? response.body() : "", Base64.NO_WRAP));
                    } catch (IllegalArgumentException e) {
                        Timber.e(e);
                    }
                    Timber.d("checkFirmwareVersion - onResponse - decodedResponseData : " + decodedResponseData);

                    // Jsoup parses the decoded text as markup, and select(...).text() gives an
                    // empty string for an absent tag, so an empty or broken response ends in the
                    // no-update branch with an empty result code.
                    Element rootElement = Jsoup.parse(decodedResponseData);
                    String resultCode = rootElement.select("RESULT_CD").text();
                    String cdnUrl = rootElement.select("CDN_URL").text();

                    // An update is reported only when the result code is "900" and a CDN_URL is
                    // present; "900" with no URL takes the else branch without an error log.
                    if (resultCode.equals("900") && !TextUtils.isEmpty(cdnUrl)) {
                        // Sets the update flag, tells listeners through MOVE_SW_UPDATE and builds
                        // "name : message" for a notification that is shown only while
                        // sw_update_notice_push_case is false.
                        Preference.getInstance().putBoolean(getApplicationContext(), "need_software_update", true);
                        RxBus.getInstance().postEvent(RxEvent.MOVE_SW_UPDATE);

                        final String needToUpdate = getString(R.string.sw_need_to_update);
                        String deviceName = Preference.getInstance().getDeviceName(getApplicationContext());
                        // When the saved name starts with the checked prefix, its first three
                        // characters are dropped.
                        String shortDeviceName = deviceName.substring(deviceName.startsWith("LG") ? 3 : 0);
                        String updateMessage = shortDeviceName + " : " + needToUpdate;

                        // Preference의 sw_update_notice_push_case값이 false일때만 노티 띄움.
                        boolean isSWNotiPush = Preference.getInstance().getBooleanValue(getApplicationContext(), "sw_update_notice_push_case", false);
                        if (!isSWNotiPush) showUpdateNotification(updateMessage);

                    } else {

                        // A result code other than "900" is recorded as a version-check failure,
                        // with the code as its error type, only while an error-info record exists;
                        // the debug log is written either way.
                        if (!resultCode.equals("900")) {
                            if(ErrorInfoManagementHelper.INSTANCE.getCurrentErrorInfo() != null) {
                                final ErrorLogInfo errorLogInfo = new ErrorLogInfo();
                                errorLogInfo.setEventName(ErrorEventName.CDN_VERSION_CHECK_FAIL);
                                errorLogInfo.setErrorType(resultCode);

                                ErrorInfoManagementHelper.INSTANCE.addErrorLog(ToneFreeService.this, errorLogInfo);
                            }
                            // WEB 버전 매칭시 버전이 없는 경우 디버그 로그
                            AppDebugFileLogHelper.INSTANCE.writeLog(ToneFreeService.this,
                                    new AppDebugLog("ToneFreeService",
                                            "checkFirmwareVersion+Callback+onResponse",

                                            new SoftwareUpdateStatus(
                                                    SoftwareUpdateStatus.SoftwareUpdateStatusMajorLog.CDN_VERSION_CHECK_FAIL,
                                                    SoftwareUpdateStatus.ReasonType.MATCHING_NOT_FOUND),

                                            "-"));
                        }
                        // Every no-update outcome clears both flags, posts MOVE_SW_UPDATE and then
                        // runs the config check.
                        Preference.getInstance().putBoolean(getApplicationContext(), "need_software_update", false);
                        Preference.getInstance().putBoolean(getApplicationContext(), "sw_update_notice_push_case", false);
                        RxBus.getInstance().postEvent(RxEvent.MOVE_SW_UPDATE);

                        AlampConfigHelper.INSTANCE.checkAlampConfig(getApplicationContext());
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    Timber.e("onFailure - error : " + t.getMessage());

                    // A network failure is handled like no update (both flags cleared and
                    // MOVE_SW_UPDATE posted), but the config check is not run.
                    Preference.getInstance().putBoolean(getApplicationContext(), "need_software_update", false);
                    Preference.getInstance().putBoolean(getApplicationContext(), "sw_update_notice_push_case", false);
                    RxBus.getInstance().postEvent(RxEvent.MOVE_SW_UPDATE);

                    AppDebugFileLogHelper.INSTANCE.writeLog(ToneFreeService.this,
                            new AppDebugLog("ToneFreeService",
                                    "requestVersionCheck",

                                    new SoftwareUpdateStatus(
                                            SoftwareUpdateStatus.SoftwareUpdateStatusMajorLog.CDN_VERSION_CHECKING),

                                    "-"));
                }
            });

            // checkFirmwareVersion 버전 매칭시 디버그 로그
            AppDebugFileLogHelper.INSTANCE.writeLog(this,
                    new AppDebugLog("ToneFreeService",
                            "requestVersionCheck",

                            new SoftwareUpdateStatus(
                                    SoftwareUpdateStatus.SoftwareUpdateStatusMajorLog.CDN_VERSION_CHECKING),

                            "-"));
        }
    }


    /**
     * Posts a firmware-version request on the bus; the Long tick value from the timer is not used.
     */
    private static void requestFwVersionInBackground(Long date) throws Exception {
        RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_FW_VERSION_FOR_BACKGROUND);
    }


    /**
     * Returns an empty string while the version is unknown.
     */
    public String getFwVersion() {
        return fwVersion;
    }

    /**
     * Setting the cached version changes whether requestFwVersion2 and the proxy scan ask the
     * device again: a non-empty value stops those requests.
     */
    public void setFwVersion(String fwVersion) { this.fwVersion = fwVersion; }

    public void setDeviceName(String deviceName) { this.deviceName = deviceName; }

    /**
     * Runs the same server query as requestVersionCheck but for admin mode: the country code is
     * fixed to "1", results are announced with ADMIN_MODE and there is no empty-version shortcut.
     * Unlike the normal check, its no-update and failure paths leave sw_update_notice_push_case
     * alone and skip the config check.
     */
    public void requestAdminModeVersionCheck(String fwVersion) {
        String savedDeviceName = Preference.getInstance().getDeviceName(getApplicationContext());
        if (BaseDeviceManager.isNeckband(savedDeviceName)) {
            String[] fwVersionArray = fwVersion.split("\\.");
            if (fwVersionArray.length >= 3) {
                fwVersion = fwVersionArray[0] + "." + fwVersionArray[1] + "." + fwVersionArray[2];
            }
            savedDeviceName = StringUtil.normalizeModelName(savedDeviceName);
        }

        NetworkManager.checkFirmwareVersion(savedDeviceName, fwVersion, "1").enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String decodedResponseData = "";
                try {
                    decodedResponseData = new String(Base64.decode(response.body() != null ? response.body() : "", Base64.NO_WRAP));
                } catch (IllegalArgumentException e) {
                    Timber.e(e);
                }
                Timber.d("checkFirmwareVersion - onResponse - decodedResponseData : " + decodedResponseData);

                Element rootElement = Jsoup.parse(decodedResponseData);

                String resultCode = rootElement.select("RESULT_CD").text();
                String cdnUrl = rootElement.select("CDN_URL").text();

                // When an update is found, the flag is set, ADMIN_MODE is posted and the
                // notification is shown under the same push-case rule as the normal check.
                if (resultCode.equals("900") && !TextUtils.isEmpty(cdnUrl)) {
                    Preference.getInstance().putBoolean(getApplicationContext(), "need_software_update", true);
                    RxBus.getInstance().postEvent(RxEvent.ADMIN_MODE);


                    final String needToUpdate = getString(R.string.sw_need_to_update);
                    String deviceName = Preference.getInstance().getDeviceName(getApplicationContext());
                    String shortDeviceName = deviceName.substring(deviceName.startsWith("LG") ? 3 : 0);
                    String updateMessage = shortDeviceName + " : " + needToUpdate;

                    // Preference의 sw_update_notice_push_case값이 false일때만 노티 띄움.
                    boolean isSWNotiPush = Preference.getInstance().getBooleanValue(getApplicationContext(), "sw_update_notice_push_case", false);
                    if (!isSWNotiPush) showUpdateNotification(updateMessage);

                } else {
                    if (!resultCode.equals("900")) {
                        if(ErrorInfoManagementHelper.INSTANCE.getCurrentErrorInfo() != null) {
                            final ErrorLogInfo errorLogInfo = new ErrorLogInfo();
                            errorLogInfo.setEventName(ErrorEventName.CDN_VERSION_CHECK_FAIL);
                            errorLogInfo.setErrorType(resultCode);

                            ErrorInfoManagementHelper.INSTANCE.addErrorLog(ToneFreeService.this, errorLogInfo);
                        }

                        // WEB 버전 매칭시 버전이 없는 경우 디버그 로그
                        AppDebugFileLogHelper.INSTANCE.writeLog(ToneFreeService.this,
                                new AppDebugLog("ToneFreeService",
                                        "checkFirmwareVersion+Callback+onResponse",

                                        new SoftwareUpdateStatus(
                                                SoftwareUpdateStatus.SoftwareUpdateStatusMajorLog.CDN_VERSION_CHECK_FAIL,
                                                SoftwareUpdateStatus.ReasonType.MATCHING_NOT_FOUND),

                                        "-"));
                    }

                    // ADMIN_MODE is posted on every outcome, so a listener must read
                    // need_software_update to learn the result.
                    Preference.getInstance().putBoolean(getApplicationContext(), "need_software_update", false);
                    RxBus.getInstance().postEvent(RxEvent.ADMIN_MODE);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Timber.e("onFailure - error : " + t.getMessage());

                Preference.getInstance().putBoolean(getApplicationContext(), "need_software_update", false);
                RxBus.getInstance().postEvent(RxEvent.ADMIN_MODE);

                AppDebugFileLogHelper.INSTANCE.writeLog(ToneFreeService.this,
                        new AppDebugLog("ToneFreeService",
                                "requestAdminModeVersionCheck",

                                new SoftwareUpdateStatus(
                                        SoftwareUpdateStatus.SoftwareUpdateStatusMajorLog.CDN_VERSION_CHECKING),

                                "-"));
            }
        });

        // checkFirmwareVersion 버전 매칭시 디버그 로그
        AppDebugFileLogHelper.INSTANCE.writeLog(this,
                new AppDebugLog("ToneFreeService", "requestAdminModeVersionCheck",
                        new SoftwareUpdateStatus(
                                SoftwareUpdateStatus.SoftwareUpdateStatusMajorLog.CDN_VERSION_CHECKING),
                        "-"));
    }

    /**
     * Shows the update notification only when a connected manager exists (createUpdateIntent is
     * non-null), app notifications are enabled and the sw_update_notice preference is on, which
     * defaults to true.
     */
    public void showUpdateNotification(String updateMessage) {
        if (createUpdateIntent() != null && CommonUtils.isNotificationEnabled(getApplicationContext())
                && Preference.getInstance().getBooleanValue(getApplicationContext(), "sw_update_notice", true)) {
            Notification updateNotification = new NotificationCompat.Builder(getApplicationContext(), "tone_free_update_channel_id")
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentText(updateMessage)
                    .setContentIntent(createUpdateIntent())
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setAutoCancel(true)
                    .build();
            NotificationManager manager = getSystemService(NotificationManager.class);
            // The fixed id 777 makes each new update notification replace the previous one instead
            // of stacking.
            if (manager != null) manager.notify(777, updateNotification);
        }
    }

    /**
     * Returns null unless the current manager is connected, which also suppresses the
     * notification.
     */
    private PendingIntent createUpdateIntent() {
        if (BaseDeviceManager.getInstance() != null && BaseDeviceManager.getInstance().isConnected()) {
            // Opens IntroActivity with updateState=update; CLEAR_TOP with SINGLE_TOP brings back
            // an existing instance instead of stacking another, and request code 1 with
            // FLAG_IMMUTABLE gives an unmodifiable PendingIntent.
            Intent intent = new Intent(getApplicationContext(), IntroActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("updateState", "update");
            return PendingIntent.getActivity(getApplicationContext(), 1, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            return null;
        }
    }
}
