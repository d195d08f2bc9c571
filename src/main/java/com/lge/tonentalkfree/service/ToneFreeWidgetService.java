/*
 * Backs the home-screen widgets for connected earbuds. A static entry point turns widget intents
 * into device commands, profile changes and activity launches, while each service instance, on
 * creation, finds the connected A2DP device, picks a device manager for it and schedules delayed
 * settings refreshes. Data comes in from widget intents and RxBus events and goes out to
 * Preference and the active BaseDeviceManager, which every path reaches through the static
 * currentDeviceManager field. Refresh work runs on the main thread 1.5 seconds after it is
 * scheduled and uses whatever manager is stored at that moment.
 */
package com.lge.tonentalkfree.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;

import com.lge.tonentalkfree.activity.IntroActivity;
import com.lge.tonentalkfree.applog.AppDebugFileLogHelper;
import com.lge.tonentalkfree.applog.AppDebugLog;
import com.lge.tonentalkfree.applog.type.A2dpConnectionStatus;
import com.lge.tonentalkfree.applog.type.AppConnectionStatus;
import com.lge.tonentalkfree.applog.type.ServiceStatus;
import com.lge.tonentalkfree.bean.PDLInfo;
import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.rx.RxMessage;
import com.lge.tonentalkfree.common.util.BluetoothUtils;
import com.lge.tonentalkfree.common.util.CommonUtils;
import com.lge.tonentalkfree.common.util.Uuid5;
import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lge.tonentalkfree.device.lorvevel.LorvevelDeviceManager;
import com.lge.tonentalkfree.device.gaia.GaiaDeviceManager;
import com.lge.tonentalkfree.device.realtek.RealtekDeviceManager;
import com.lge.tonentalkfree.lgalamp.stateinfo.StateInfoManagementHelper;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkfree.profile.CustomProfile;
import com.lge.tonentalkfree.profile.ProfileProperty;
import com.lge.tonentalkplus.tonentalkfree.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * JobIntentService whose onHandleWork does nothing; enqueueing work serves to create an instance,
 * and that instance's onCreate does the device discovery and refresh.
 */
public class ToneFreeWidgetService extends JobIntentService {

    /**
     * A2DP proxy handed over in onServiceConnected; onDestroy passes it to closeProfileProxy. It
     * stays null when no proxy was requested, for example when ToneFreeService was already
     * running.
     */
    BluetoothProfile bluetoothProfile;

    /**
     * Widget actions waiting for a device manager; static so the static intent handler and the
     * instance logs share them. Each is cleared once applied and stays set when no manager was
     * available, in which case this class never applies it later.
     */
    private static Object leftAction = null;
    private static Object rightAction = null;
    /**
     * Last supported device seen in the A2DP scan; null when none matched, which
     * checkSupportedDevice reports as a disconnect.
     */
    private BluetoothDevice supportedDevice = null;
    /**
     * True when the audio manager reports Bluetooth A2DP off; recomputed in checkSupportedDevice
     * right before it decides whether to connect.
     */
    private boolean a2dpOff = true;
    /**
     * Manager used for every device command here; static so handleWidgetIntent and the delayed
     * refresh tasks see the one set by setDeviceManager or taken from
     * BaseDeviceManager.getInstance(). Delayed tasks read it when they fire, not when they are
     * scheduled.
     */
    private static BaseDeviceManager currentDeviceManager = null;

    private CompositeDisposable disposables = new CompositeDisposable();

    private BehaviorSubject stateSubject = BehaviorSubject.create();

    /**
     * Opens seven RxBus subscriptions, one per widget event, each passing its payload to the
     * matching update method, which stores it in Preference. Each subscription builds its own 30 s
     * timer when it subscribes, so all seven stop listening about 30 s after onCreate.
     */
    private void subscribeWidgetEvents() {
        RxBus.getInstance().asObservable()
                .takeUntil(Observable.timer(30, TimeUnit.SECONDS))
                .filter(RxEvent.RESPONSE_GET_PEER_CRADLE_NOTIFICATION.asFilter())
                .subscribe(rxMessage -> updatePeerCradle(rxMessage));

        RxBus.getInstance().asObservable()
                .takeUntil(Observable.timer(30, TimeUnit.SECONDS))
                .filter(RxEvent.GAIA_BATTERY_CHARGE_NOTIFICATION.asFilter())
                .subscribe(rxMessage -> updateBatteryCharge(rxMessage));

        RxBus.getInstance().asObservable()
                .takeUntil(Observable.timer(30, TimeUnit.SECONDS))
                .filter(RxEvent.WIDGET_BATTERY_LEFT.asFilter())
                .subscribe(rxMessage -> updateLeftBattery(rxMessage));

        RxBus.getInstance().asObservable()
                .takeUntil(Observable.timer(30, TimeUnit.SECONDS))
                .filter(RxEvent.WIDGET_BATTERY_RIGHT.asFilter())
                .subscribe(rxMessage -> updateRightBattery(rxMessage));

        RxBus.getInstance().asObservable()
                .takeUntil(Observable.timer(30, TimeUnit.SECONDS))
                .filter(RxEvent.WIDGET_BATTERY_CRADLE.asFilter())
                .subscribe(rxMessage -> updateCradleBattery(rxMessage));

        RxBus.getInstance().asObservable()
                .takeUntil(Observable.timer(30, TimeUnit.SECONDS))
                .filter(RxEvent.WIDGET_LEFT_STATE.asFilter())
                .subscribe(rxMessage -> updateLeftState(rxMessage));

        RxBus.getInstance().asObservable()
                .takeUntil(Observable.timer(30, TimeUnit.SECONDS))
                .filter(RxEvent.WIDGET_RIGHT_STATE.asFilter())
                .subscribe(rxMessage -> updateRightState(rxMessage));
    }

    /**
     * Type 0 clears the stored right earbud level and type 1 the left; any other value changes
     * nothing. The payload must be an Integer or the cast throws.
     */
    private void updatePeerCradle(RxMessage message) throws Exception {
        int type = (Integer) message.payload;

        if (type == 0x00) {
            Preference.getInstance().setRightEarbudBatteryLevel(getApplicationContext(), 0);
        } else if (type == 0x01) {
            Preference.getInstance().setLeftEarbudBatteryLevel(getApplicationContext(), 0);
        }
    }

    /**
     * Reads a 6-byte charge report: byte 1 is stored as the left percent, byte 3 as the right and,
     * only under the flag test below, byte 5 as the cradle; reports of any other length are
     * ignored. Left and right are first stored as raw bytes, and a raw 0xFF, which is -1 as a Java
     * byte, is then overwritten with 0.
     */
    private void updateBatteryCharge(RxMessage message) throws Exception {
        byte[] chargeData = (byte[]) message.payload;

        // Example: {0, 0xFF, 0, 50, 0, 80} stores left -1 and then 0, right 50, and cradle -1,
        // because neither byte 0 nor byte 2 is 1 and so byte 5 is never read.
        if (chargeData.length == 6) {
            Preference.getInstance().setBatteryPercentLeft(getApplicationContext(), chargeData[1]);
            Preference.getInstance().setBatteryPercentRight(getApplicationContext(), chargeData[3]);

            // If byte 0 or byte 2 equals 1, the cradle percent comes from byte 5. Otherwise the
            // cradle is stored as -1. The left override tests byte 1 and the right override tests
            // byte 3.
            if (chargeData[0] == 0x01 || chargeData[2] == 0x01) {

                if (chargeData[1] == (byte) 0xFF) {
                    Preference.getInstance().setBatteryPercentLeft(getApplicationContext(), 0);
                }

                if (chargeData[3] == (byte) 0xFF) {
                    Preference.getInstance().setBatteryPercentRight(getApplicationContext(), 0);
                }

                Preference.getInstance().setCradleBatteryPercent(getApplicationContext(), chargeData[5]);
            } else {
                int leftBattery;
                int rightBattery;
                int cradleBattery;

                if (chargeData[1] == (byte) 0xFF) {
                    leftBattery = 0;
                    Preference.getInstance().setBatteryPercentLeft(getApplicationContext(), leftBattery);
                }

                if (chargeData[3] == (byte) 0xFF) {
                    rightBattery = 0;
                    Preference.getInstance().setBatteryPercentRight(getApplicationContext(), rightBattery);
                }
                cradleBattery = -1;
                Preference.getInstance().setCradleBatteryPercent(getApplicationContext(), cradleBattery);
            }
        }
    }

    /**
     * The three battery handlers store their Integer payloads as they arrive, with no range check;
     * a non-Integer payload makes the cast throw.
     */
    private void updateLeftBattery(RxMessage message) throws Exception {
        int payload = (Integer) message.payload;
        Preference.getInstance().setBatteryPercentLeft(getApplicationContext(), payload);
    }

    private void updateRightBattery(RxMessage message) throws Exception {
        int payload = (Integer) message.payload;
        Preference.getInstance().setBatteryPercentRight(getApplicationContext(), payload);
    }

    private void updateCradleBattery(RxMessage message) throws Exception {
        int payload = (Integer) message.payload;
        Preference.getInstance().setCradleBatteryPercent(getApplicationContext(), payload);
    }

    /**
     * String states are stored as sent; the left value is later matched against "1", "5", "6" and
     * "7" when a profile is applied.
     */
    private void updateLeftState(RxMessage message) throws Exception {
        Timber.d("WIDGET WIDGET_LEFT_STATE");

        String payload = (String) message.payload;
        Preference.getInstance().setLeftState(getApplicationContext(), payload);
    }

    private void updateRightState(RxMessage message) throws Exception {
        String payload = (String) message.payload;
        Preference.getInstance().setRightState(getApplicationContext(), payload);
    }

    /**
     * The queued intent is not processed here; handleWidgetIntent reads its extras in the caller,
     * and the instance work happens in onCreate.
     */
    @Override
    protected void onHandleWork(Intent intent) {
    }

    /**
     * Runs once per service instance. When ToneFreeService is running, the manager it set up is
     * reused and the widget refreshed; otherwise the connected device is found through an A2DP
     * proxy, or, without Bluetooth permissions, every widget is just redrawn.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        Timber.d("ToneFreeWidgetService onCreate");

        // Event subscriptions are opened only when the widget is enabled; the device discovery
        // below runs either way.
        boolean enableState = Preference.getInstance().getWidgetEnableState(getApplicationContext());
        if (enableState) {
            subscribeWidgetEvents();
        }

        AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        a2dpOff = !audioManager.isBluetoothA2dpOn();

        if (CommonUtils.isServiceRunning(getApplicationContext(), ToneFreeService.class)) {
            Timber.d("onReceive Widget - Service Running");
            currentDeviceManager = BaseDeviceManager.getInstance();
            String deviceName = Preference.getInstance().getWidgetDeviceName(this);

            // Neckband Realtek names, model M names and Bes names get no refresh; the same
            // four-part test guards the refresh in onServiceConnected, handleConnectedDevice and
            // handleWidgetIntent.
            if (BaseDeviceManager.isSupportedDevice(deviceName)
                    && !(BaseDeviceManager.isNeckBandRealtekName(deviceName))
                    && !BaseDeviceManager.isRealtekModelM(deviceName)
                    && !BaseDeviceManager.isBesModel(deviceName)
            ) {

                // Model L refreshes once per raised flag: the flag is cleared before
                // refreshWidget, so later creations skip the refresh until something sets it
                // again. Every other name that passes the test above refreshes each time.
                if (BaseDeviceManager.isRealtekModelL(deviceName)) {

                    boolean widgetNeedToRefresh = Preference.getInstance().getWidgetNeedToRefresh(this);
                    Timber.d("onReceive Widget - widgetNeedToRefresh: " + widgetNeedToRefresh);

                    if (widgetNeedToRefresh && currentDeviceManager != null) {
                        Preference.getInstance().setWidgetNeedToRefresh(this, false);
                        refreshWidget(this);
                    }

                } else {
                    refreshWidget(this);
                }

                Timber.d("onReceive Widget - leftAction |  rightAction : " + leftAction + "|" + rightAction);
            }
        } else {
            Timber.d("onReceive Widget - Service Not Running");
            // Without Bluetooth permissions the proxy cannot be requested, so the widgets are only
            // redrawn.
            if (BluetoothUtils.hasBluetoothPermissions(getApplicationContext())) {
                requestProfileProxy();
            } else {
                //ungrant
                CommonUtils.updateAllWidgets(getApplicationContext());
            }

        }

        AppDebugFileLogHelper.INSTANCE.writeLog(this, new AppDebugLog("ToneFreeWidgetService", "onCreate", new ServiceStatus(ServiceStatus.ServiceStatusMajorLog.ON_CREATE), "-"));

    }

    /**
     * Requests the A2DP proxy asynchronously. The listener classifies the connected devices,
     * closes the proxy, and then either stops, refreshes through a ready stereo manager, or hands
     * the last supported device to checkSupportedDevice. Nothing happens while Bluetooth is off.
     */
    private void requestProfileProxy() {
        // Get already connected Bluetooth devices.
        if (!BluetoothUtils.isBluetoothEnabled()) {
            Timber.d("getProfileProxy - BluetoothUtils.isBluetoothEnabled() is false");
            return;
        }
        BluetoothAdapter.getDefaultAdapter().getProfileProxy(this,
                new BluetoothProfile.ServiceListener() {
                    @Override
                    public void onServiceConnected(int i, final BluetoothProfile bluetoothProfile1) {
                        List<BluetoothDevice> connectedDevices =
                                new ArrayList<>();
                        bluetoothProfile = bluetoothProfile1;
                        BluetoothDevice ungrantUndevice = null;
                        boolean isUngranted = false;
                        boolean isUnsupportedDevice = false;
                        // The count includes supported names and any neckband names, while
                        // connectedDevices holds only the supported ones, so the two can differ.
                        int foundedTwsDeviceCnt = 0;
                        for (BluetoothDevice d : bluetoothProfile1.getConnectedDevices()) {
                            if (bluetoothProfile1.getConnectionState(d) == BluetoothProfile.STATE_CONNECTED) {
                                String deviceName = d.getName();
                                String deviceAddress = d.getAddress();

                                Timber.d("onServiceConnected - deviceName : " + deviceName + ", deviceAddress : " + deviceAddress);
                                AppDebugFileLogHelper.INSTANCE.writeLog(ToneFreeWidgetService.this, new AppDebugLog("ToneFreeWidgetService", "BluetoothProfile.ServiceListener+onServiceConnected", new A2dpConnectionStatus(A2dpConnectionStatus.A2dpConnectionStatusMajorLog.CONNECTED, deviceName, Uuid5.INSTANCE.generateString(deviceAddress)), "-"));

                                // A supported name is stored as the widget device name; when
                                // several match, the last one in the list wins both here and in
                                // supportedDevice.
                                if (BaseDeviceManager.isSupportedDevice(deviceName)) {
                                    Timber.d("onServiceConnected : " + d);
                                    supportedDevice = d;
                                    connectedDevices.add(d);
                                    Preference.getInstance().setWidgetDeviceName(getApplicationContext(), deviceName);
                                    foundedTwsDeviceCnt++;
                                    if (BaseDeviceManager.isNeckBandRealtekName(deviceName)) {
                                        isUnsupportedDevice = true;
                                    }


                                } else if (BaseDeviceManager.isAnyNeckBandName(deviceName)) {
                                    foundedTwsDeviceCnt++;
                                    isUnsupportedDevice = true;
                                } else {
                                    isUngranted = true;
                                    ungrantUndevice = d;
                                }
                            }
                        }

                        // The proxy is closed as soon as the list is read; the steps after this
                        // use only the collected values and preferences.
                        BluetoothAdapter.getDefaultAdapter().closeProfileProxy(i, bluetoothProfile1);

                        // Example: one supported earbud plus one neckband gives a count of 2 but
                        // one supported device, so the scan stops with no per-device log; two
                        // supported earbuds are each logged before stopping.
                        if (foundedTwsDeviceCnt > 1) {
                            if (connectedDevices.size() >= 2) {
                                for (BluetoothDevice device : connectedDevices) {
                                    AppDebugFileLogHelper.INSTANCE.writeLog(ToneFreeWidgetService.this, new AppDebugLog("ToneFreeWidgetService", "BluetoothProfile.ServiceListener+onServiceConnected", new AppConnectionStatus(AppConnectionStatus.AppConnectionStatusMajorLog.DISCONNECTED, device.getName(), Uuid5.INSTANCE.generateString(device.getAddress())), "Connect 1 tone only to use TONE Free."));
                                }
                            }
                            return;
                        } else if (foundedTwsDeviceCnt == 1 && isUnsupportedDevice) {
                            AppDebugFileLogHelper.INSTANCE.writeLog(ToneFreeWidgetService.this, new AppDebugLog("ToneFreeWidgetService", "BluetoothProfile.ServiceListener+onServiceConnected", new AppConnectionStatus(AppConnectionStatus.AppConnectionStatusMajorLog.DISCONNECTED), "Neckband is not support widget."));

                            return;
                        } else if (foundedTwsDeviceCnt == 0 && isUngranted) {
                            AppDebugFileLogHelper.INSTANCE.writeLog(ToneFreeWidgetService.this, new AppDebugLog("ToneFreeWidgetService", "BluetoothProfile.ServiceListener+onServiceConnected", new AppConnectionStatus(AppConnectionStatus.AppConnectionStatusMajorLog.DISCONNECTED, ungrantUndevice.getName(), Uuid5.INSTANCE.generateString(ungrantUndevice.getAddress())), "No headset is available."));
                            return;
                        }

                        // A ready stereo manager from the running app is reused without connecting
                        // again; otherwise the device goes through checkSupportedDevice, which
                        // also handles the null device left by an empty scan. The name checked
                        // below is the stored widget name, which an earlier scan may have written
                        // when this one found no supported device.
                        if (BaseDeviceManager.getInstance() != null && BaseDeviceManager.getInstance().isReady() && BaseDeviceManager.getInstance().isStereoSupported()) {

                            currentDeviceManager = BaseDeviceManager.getInstance();
                            String deviceName = Preference.getInstance().getWidgetDeviceName(ToneFreeWidgetService.this);

                            if (!BaseDeviceManager.isSupportedDevice(deviceName)) {
                                return;
                            }

                            if ((BaseDeviceManager.isNeckBandRealtekName(deviceName))
                                    || BaseDeviceManager.isRealtekModelM(deviceName)
                                    || BaseDeviceManager.isBesModel(deviceName)
                            ) {
                                return;
                            }

                            if (BaseDeviceManager.isRealtekModelL(deviceName)) {
                                boolean widgetNeedToRefresh = Preference.getInstance().getWidgetNeedToRefresh(ToneFreeWidgetService.this);
                                Timber.d("onReceive Widget - widgetNeedToRefresh: " + widgetNeedToRefresh);
                                if (widgetNeedToRefresh && currentDeviceManager != null) {
                                    Preference.getInstance().setWidgetNeedToRefresh(ToneFreeWidgetService.this, false);
                                    ToneFreeWidgetService.refreshWidget(ToneFreeWidgetService.this);
                                }
                            } else {
                                ToneFreeWidgetService.refreshWidget(ToneFreeWidgetService.this);
                            }

                            Timber.d("onReceive Widget - leftAction |  rightAction : " + leftAction + "|" + rightAction);
                        } else {
                            Timber.d("onServiceConnected supportedDevice: " + supportedDevice);
                            checkSupportedDevice(supportedDevice);
                        }
                    }

                    @Override
                    public void onServiceDisconnected(int i) {
                        Timber.d("onServiceDisconnected - profile : " + i);
                    }
                }, BluetoothProfile.A2DP
        );
    }

    @Override
    public void onDestroy() {
        Timber.d("Widget - onDestory");

        // During an OTA restart, this calls super.onDestroy and returns before closing the proxy
        // and logging.
        if (Preference.getInstance().isOtaRestart(getApplicationContext())) {
            Timber.d("now OTA return");
            super.onDestroy();
            return;
        }

        // Outside an OTA restart, the A2DP proxy kept from onServiceConnected is closed before the
        // destroy log.
        BluetoothAdapter.getDefaultAdapter().closeProfileProxy(BluetoothProfile.A2DP, bluetoothProfile);

        AppDebugFileLogHelper.INSTANCE.writeLog(this, new AppDebugLog("ToneFreeWidgetService", "onDestroy", new ServiceStatus(ServiceStatus.ServiceStatusMajorLog.ON_DESTROY), "-"));

        super.onDestroy();
    }

    /**
     * Picks a device manager from the name and connects through it when A2DP audio is on. A null
     * device or an empty address posts BT_DISCONNECTED with the current device type and stops. The
     * name tests run in order, so a name matching model K takes the Realtek manager even if a
     * later test would also match.
     */
    private void checkSupportedDevice(BluetoothDevice bluetoothDevice) {
        if (bluetoothDevice == null) {
            Timber.d("checkSupportedDevice - bluetoothDevice is null");
            RxBus.getInstance().post(new RxMessage(RxEvent.BT_DISCONNECTED, BaseDeviceManager.getDeviceType()));
            AppDebugFileLogHelper.INSTANCE.writeLog(this, new AppDebugLog("ToneFreeWidgetService", "checkSupportedDevice", new AppConnectionStatus(AppConnectionStatus.AppConnectionStatusMajorLog.DISCONNECTED), "bluetoothDevice is null"));
            return;
        }
        String deviceName = bluetoothDevice.getName();
        String deviceAddress = bluetoothDevice.getAddress();

        Timber.d("checkSupportedDevice - deviceName : " + deviceName + ", deviceAddress : " + deviceAddress);

        if (TextUtils.isEmpty(deviceAddress)) {
            Timber.d("checkSupportedDevice - deviceAddress is empty");
            RxBus.getInstance().post(new RxMessage(RxEvent.BT_DISCONNECTED, BaseDeviceManager.getDeviceType()));
            AppDebugFileLogHelper.INSTANCE.writeLog(this, new AppDebugLog("ToneFreeWidgetService", "checkSupportedDevice", new AppConnectionStatus(AppConnectionStatus.AppConnectionStatusMajorLog.DISCONNECTED), "deviceAddress is empty"));
            return;
        }
        BaseDeviceManager useSpecificDeviceManager;

        if (BaseDeviceManager.isRealtekModelK(deviceName)) {
            useSpecificDeviceManager = RealtekDeviceManager.getInstance(getApplicationContext());
        } else if (BaseDeviceManager.isBesModel(deviceName)) {
            return;
        } else if (BaseDeviceManager.isLorvevelModel(deviceName)) {
            useSpecificDeviceManager = LorvevelDeviceManager.getInstance(getApplicationContext());
        } else if (BaseDeviceManager.isGaiaModel(deviceName)) {
            useSpecificDeviceManager = GaiaDeviceManager.getInstance(getApplicationContext());
        } else {
            Preference.getInstance().setDeviceName(getApplicationContext(), deviceName);
            Preference.getInstance().setDeviceAddress(getApplicationContext(), deviceAddress);
            Preference.getInstance().setWidgetBluetoothState(getApplicationContext(), false);
            RxBus.getInstance().post(new RxMessage(RxEvent.BT_DISCONNECTED, BaseDeviceManager.getDeviceType()));
            return;
        }

        // The chosen manager becomes the global instance before connecting, so
        // handleConnectedDevice and the delayed refresh tasks use it.
        setDeviceManager(useSpecificDeviceManager);
        AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        a2dpOff = !audioManager.isBluetoothA2dpOn();
        Timber.d("isBluetoothA2dp state : " + a2dpOff);
        // With A2DP off the manager is still installed, but no connection is made.
        if (!a2dpOff) {
            handleConnectedDevice(bluetoothDevice);
            Timber.d("isBluetoothA2dpON");
        } else {
            Timber.d("isBluetoothA2dpOFF");
        }
    }

    private void setDeviceManager(BaseDeviceManager deviceManager) {
        BaseDeviceManager.setInstance(deviceManager);
        currentDeviceManager = BaseDeviceManager.getInstance();
    }

    /**
     * Connects the manager to the device and then refreshes the widget under the same name rules
     * as onCreate. Stops without connecting when no manager or device is given or an OTA restart
     * is in progress.
     */
    private void handleConnectedDevice(BluetoothDevice bluetoothDevice) {
        if (currentDeviceManager == null) {
            Timber.d("baseDeviceManager is null");
            return;
        }
        if (bluetoothDevice == null) {
            Timber.d("bluetoothDevice is null");
            return;
        }
        if (Preference.getInstance().isOtaRestart(getApplicationContext())) {
            Timber.d("now OTA return");
            return;
        }

        Timber.d("Connnect1 : " + bluetoothDevice.getName());
        StateInfoManagementHelper.INSTANCE.setStartTime(System.currentTimeMillis());

        // Stored earbud info is cleared for names outside the T90 series, and universe device info
        // for names outside the T90s/80s variants, before connecting; only those models keep that
        // stored data across a connect.
        if (!BaseDeviceManager.isT90SeriesModel(bluetoothDevice.getName())) {
            Preference.getInstance().setEarbudInfo(getApplicationContext(), null);
        }
        if (!BaseDeviceManager.isT90sOr80sVariant(bluetoothDevice.getName())) {
            Preference.getInstance().setWidgetUniverseDeviceInfo(getApplicationContext(), null);
        }

        currentDeviceManager.connectDevice(bluetoothDevice);

        // Uses the stored widget name rather than the device's own name; onServiceConnected writes
        // it before this method can run.
        String deviceName = Preference.getInstance().getWidgetDeviceName(this);

        if (!BaseDeviceManager.isSupportedDevice(deviceName)) {
            return;
        }

        if ((BaseDeviceManager.isNeckBandRealtekName(deviceName))
                || BaseDeviceManager.isRealtekModelM(deviceName)
                || BaseDeviceManager.isBesModel(deviceName)
        ) {
            return;
        }

        if (BaseDeviceManager.isRealtekModelL(deviceName)) {

            boolean widgetNeedToRefresh = Preference.getInstance().getWidgetNeedToRefresh(this);
            Timber.d("onReceive Widget - widgetNeedToRefresh: " + widgetNeedToRefresh);

            if (widgetNeedToRefresh && currentDeviceManager != null) {
                Preference.getInstance().setWidgetNeedToRefresh(this, false);
                refreshWidget(this);
            }

        } else {
            refreshWidget(this);
        }

        Timber.d("onReceive Widget - leftAction |  rightAction : " + leftAction + "|" + rightAction);
    }

    /**
     * Runs in the caller's context each time a widget sends an intent: it enqueues the intent to
     * bring up the service, then acts on each known extra in turn. Extras are checked
     * independently, so one intent can trigger several actions, except that GO_ACTION and the
     * early exits in the profile branch end the method.
     */
    public static void handleWidgetIntent(Context context, Intent intent) {

        // Job id 1000 must stay the same for every enqueue of this class, as JobIntentService
        // requires.
        enqueueWork(context, ToneFreeWidgetService.class, 1000, intent);
        // Takes the manager at call time; the instance started by enqueueWork may replace it later
        // in onCreate or checkSupportedDevice.
        currentDeviceManager = BaseDeviceManager.getInstance();

        if (intent.hasExtra("LEFT_ACTION")) {
            leftAction = intent.getExtras().get("LEFT_ACTION");
            Timber.d("onReceive Widget - enqueueWork LEFT_ACTION : " + leftAction);
            // Without a manager the action stays in leftAction and shows up only in the onCreate
            // and refresh logs. The same holds for rightAction below, which is passed to
            // restoreSettings rather than applySettings.
            if ( leftAction != null && currentDeviceManager != null) {
                currentDeviceManager.applySettings(leftAction, context);
                leftAction = null;
            }
        }

        if (intent.hasExtra("RIGHT_ACTION")) {
            rightAction = intent.getExtras().get("RIGHT_ACTION");
            Timber.d("onReceive Widget - RIGHT_ACTION : " + rightAction);
            if ( rightAction != null && currentDeviceManager != null) {
                currentDeviceManager.restoreSettings(rightAction, context);
                rightAction = null;
            }
        }

        // GO_ACTION opens IntroActivity and returns, so extras after it are ignored for this
        // intent. FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-activity
        // context.
        if(intent.hasExtra("GO_ACTION")){
            Timber.d("onReceive Widget - GO_ACTION : ");
            Intent intro = new Intent(context, IntroActivity.class);
            intro.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intro);
            return;
        }

        String deviceName = Preference.getInstance().getWidgetDeviceName(context);

        if (BaseDeviceManager.isSupportedDevice(deviceName)
                && !(BaseDeviceManager.isNeckBandRealtekName(deviceName))
                && !BaseDeviceManager.isRealtekModelM(deviceName)
                && !BaseDeviceManager.isBesModel(deviceName)
        ) {

            // ALARM_ACTION schedules only the primary refresh, and only when the name passes both
            // the model L test and the model K test.
            if (BaseDeviceManager.isRealtekModelL(deviceName)) {

                if (intent.hasExtra("ALARM_ACTION")) {
                    Timber.d("onReceive Widget - ALARM_ACTION");
                    if (BaseDeviceManager.isRealtekModelK(deviceName)) {
                        scheduleRefreshPrimary(context);
                    }
                }

            }
        }

        // Toggles one entry of the stored universe device list. An entry whose index field is 1
        // gets command 0x49 and is marked removed; any other value gets 0x48 and is marked
        // selected. Exactly one of the two flags ends up true, so the timestamp is set on every
        // selection.
        if (intent.hasExtra("android.action.widget.SELECT_DEVICE")) {
            Timber.d("onReceive Widget - ACTION_WIDGET_SELECT_DEVICE");



            int index = intent.getExtras().getInt("android.action.widget.SELECT_DEVICE");
            List<PDLInfo> pdlInfoList = Preference.getInstance().getWidgetUniverseDeviceInfo(context);
            // The size check skips indexes past the list end; a null list or a missing manager
            // skips the whole toggle, and nothing is stored.
            if (currentDeviceManager != null && pdlInfoList != null && pdlInfoList.size() > index) {
                currentDeviceManager.setActionCommand(pdlInfoList.get(index).getData(), pdlInfoList.get(index).getIndex() == 1 ? 0x49 : 0x48);
                pdlInfoList.get(index).setSelected(!(pdlInfoList.get(index).getIndex() == 1));// connect or disconnect
                pdlInfoList.get(index).setRemoved(pdlInfoList.get(index).getIndex() == 1); // isOn or off
                if (pdlInfoList.get(index).isSelected() || pdlInfoList.get(index).isRemoved()) {
                    pdlInfoList.get(index).setTimestamp(System.currentTimeMillis());
                }
                // Every index field is reset to 0 and the other entries lose both flags. Example:
                // with three entries and entry 1 holding index field 1, the command is 0x49, entry
                // 1 ends removed, and entries 0 and 2 end with both flags false.
                for (int i = 0; i < pdlInfoList.size(); i++) {
                    pdlInfoList.get(i).setIndex(0);
                    if (i != index) {
                        pdlInfoList.get(i).setSelected(false);
                        pdlInfoList.get(i).setRemoved(false);
                    }
                }
                Preference.getInstance().setWidgetUniverseDeviceInfo(context, pdlInfoList);
                CommonUtils.updateUniverseWidget(context);
            }
        }

        // Sends 0x4D when connect mode is stored as on and 0x47 when it is off, then flips the
        // stored flag; with no manager, neither the command nor the flag changes.
        if (intent.hasExtra("android.action.widget.GO_APP_CONNECT_MODE")) {
            Timber.d("onReceive Widget - ACTION_WIDGET_GO_APP_CONNECT_MODE");
            if (currentDeviceManager != null) {
                currentDeviceManager.setActionCommand(null, Preference.getInstance().getWidgetUniverseConnectModeOn(context) ? 0x4D : 0x47);
                Preference.getInstance().setWidgetUniverseConnectModeOn(context, !Preference.getInstance().getWidgetUniverseConnectModeOn(context));
            }
        }

        // Both universe routes set their preference flag before opening IntroActivity in a new
        // task.
        if (intent.hasExtra("android.action.widget.GO_TO_UNIVERSE_ACTIVITY_CONNECT_MODE")) {
            Timber.d("onReceive Widget - ACTION_GO_TO_UNIVERSE_ACTIVITY_CONNECT_MODE");
            Preference.getInstance().setGoToUniverseActivityConnectMode(context, true);

            Intent intent1 = new Intent(context, IntroActivity.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        }

        if (intent.hasExtra("android.action.widget.GO_TO_UNIVERSE_ACTIVITY")) {
            Timber.d("onReceive Widget - ACTION_GO_TO_UNIVERSE_ACTIVITY");
            Preference.getInstance().setGoToUniverseActivity(context, true);

            Intent intent1 = new Intent(context, IntroActivity.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        }

        // Applies the profile at the given option number to the device. Options are the stored
        // profiles followed by an extra "no use" profile whose id is the stored count, so with
        // three profiles options 0 to 2 pick them and 3 picks "no use". An empty list or an
        // out-of-range option returns from the whole method, skipping later extras.
        if (intent.hasExtra("android.action.widget.CHANGE_PROFILE")) {
            Timber.d("onReceive Widget - ACTION_WIDGET_CHANGE_PROFILE");
            int profileOptionNumber = intent.getExtras().getInt("android.action.widget.CHANGE_PROFILE");
            if(BaseDeviceManager.getInstance() != null && BaseDeviceManager.getInstance().isReady()) {
                ArrayList<CustomProfile> profileList = Preference.getInstance().getCustomProfileList(context);
                if (profileList == null || profileList.size() == 0) {
                    return;
                }
                ArrayList<CustomProfile> selectableProfiles = new ArrayList<>(profileList);
                CustomProfile customProfileIsOff = new CustomProfile(selectableProfiles.size(), false, context.getString(R.string.profile_no_use), 0, defaultProfileProperties());
                customProfileIsOff.loadPropertyValues(context);
                selectableProfiles.add(customProfileIsOff);

                if (profileOptionNumber >= selectableProfiles.size()) {
                    return;
                }

                CustomProfile selectedProfile = selectableProfiles.get(profileOptionNumber);
                // Each profile is marked selected only when its id matches the chosen one, and the
                // list is saved before any command is sent to the device.
                for (CustomProfile profile : selectableProfiles) {
                    if (profile.getProfileId() == selectedProfile.getProfileId()) {
                        selectedProfile = profile;
                    }
                    profile.setSelected(profile.getProfileId() == selectedProfile.getProfileId());
                }
                saveProfiles(context, selectableProfiles);
                // The ambient mode now on the device is read from the stored left state: "1", "5",
                // "6" and "7" map to ANC, listen, talk and natural listen, and any other string
                // leaves it off. Ambient commands below are sent only when the profile value
                // differs from it.
                ProfileProperty.ProfileValue prevProfileAsc = ProfileProperty.ProfileValue.ASC_OFF;
                switch (Preference.getInstance().getLeftState(context)) {
                    case "1":
                        prevProfileAsc = ProfileProperty.ProfileValue.ASC_ANC;
                        break;
                    case "5":
                        prevProfileAsc = ProfileProperty.ProfileValue.ASC_LISTEN;
                        break;
                    case "6":
                        prevProfileAsc = ProfileProperty.ProfileValue.ASC_TALK;
                        break;
                    case "7":
                        prevProfileAsc = ProfileProperty.ProfileValue.ASC_LISTEN_NATURAL;
                        break;
                }

                // Only properties whose value was loaded are sent; each property type maps to a
                // single manager setter.
                for (ProfileProperty property : selectedProfile.getProperties()) {
                    if (!property.getValueLoaded()) {
                        continue;
                    }
                    switch (property.getProfileType()) {
                        case TOUCH_PAD_LOCK:
                            currentDeviceManager.setTouchPadLock(property.getValue().getParam1() == 1);
                            break;

                        case TALK_DETECT:
                            // isTalkDetectEnabled returns false for every name, so talk-detect
                            // values are never sent from here.
                            if (isTalkDetectEnabled(deviceName)) {
                                currentDeviceManager.setTalkDetectMode(property.getValue().getParam1(), property.getValue().getParam2());
                            }
                            break;

                        case EQ:
                            // Without the secondary feature, head-tracking and virtual EQ values
                            // are replaced by natural EQ, and the changed profile is saved again
                            // before the EQ is sent.
                            if (!currentDeviceManager.isSecondaryFeatureEnabled()) {
                                if (property.getValue() == ProfileProperty.ProfileValue.EQ_DOLBY_HEAD_TRACKING
                                        || property.getValue() == ProfileProperty.ProfileValue.EQ_VIRTUAL_HEAD_TRACKING
                                        || property.getValue() == ProfileProperty.ProfileValue.EQ_VIRTUAL_SOUND) {
                                    property.setValue(ProfileProperty.ProfileValue.EQ_NATURAL);
                                    saveProfiles(context, selectableProfiles);
                                }
                            }
                            currentDeviceManager.setEq(property.getValue().getParam1());
                            break;

                        case GAME_MODE:
                            currentDeviceManager.setGamingMode(property.getValue().getParam1());
                            break;

                        case AMBIENT_SOUND_CONTROL:

                            // Trace with the device in listen (left state "5"): a moderated-listen
                            // profile breaks without sending. A listen profile sends nothing
                            // because it equals the device mode. With the device in talk, a listen
                            // profile skips its check, since prev is never set to moderated listen
                            // here, falls through both checks and sends pass-through and detail
                            // status. Off and ANC send only pass-through.
                            if (prevProfileAsc != property.getValue()) {
                                switch(property.getValue()) {
                                    case ASC_OFF:
                                    case ASC_ANC:
                                        currentDeviceManager.setDspPassThrough(property.getValue().getParam1());
                                        break;
                                    case ASC_LISTEN:
                                        if(prevProfileAsc == ProfileProperty.ProfileValue.ASC_LISTEN_MODERATED)
                                            break;
                                    case ASC_LISTEN_MODERATED:
                                        if(prevProfileAsc == ProfileProperty.ProfileValue.ASC_LISTEN)
                                            break;
                                    case ASC_TALK:
                                    case ASC_LISTEN_NATURAL:
                                        currentDeviceManager.setDspPassThrough(property.getValue().getParam1());
                                        currentDeviceManager.setAptDetailStatus(property.getValue().getParam2());
                                        break;
                                }
                            }
                            break;
                    }
                }
                // The profile UI event and the profile widget update run even when no property was
                // sent.
                RxBus.getInstance().postEvent(RxEvent.UPDATE_PROFILE_UI);
                CommonUtils.updateProfileWidget(context);
            }
        }

        // Stores the option number as the profile to edit and opens IntroActivity, but only when a
        // ready manager exists; otherwise the intent does nothing.
        if (intent.hasExtra("android.action.widget_GO_EDIT_PROFILE")) {
            Timber.d("onReceive Widget - ACTION_GO_EDIT_PROFILE");
            int profileOptionNumber = intent.getExtras().getInt("android.action.widget_GO_EDIT_PROFILE");
            if(BaseDeviceManager.getInstance() != null && BaseDeviceManager.getInstance().isReady()) {
                Preference.getInstance().setGoToEditProfile(context, profileOptionNumber);
                Intent intent1 = new Intent(context, IntroActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent1);
            }

        }

        // widget_update runs the full refresh in the caller's context, without the name rules used
        // elsewhere.
        if (intent.hasExtra("widget_update")) {
            Timber.d("onReceive Widget - from gaia, widget_update");
            ToneFreeWidgetService.refreshWidget(context);
        }

        // The in-ear state is only requested here; any reply reaches the widget through other
        // paths.
        if(intent.hasExtra("android.action.widget.ACTION_WIDGET_GET_IN_EAR_STATE")) {
            Timber.d("onReceive Widget - ACTION_WIDGET_GET_IN_EAR_STATE");
            if (currentDeviceManager != null) {
                currentDeviceManager.getInEarState();
            }
        }
    }

    /**
     * Properties for the "no use" profile: five types with ids 0 to 4 in this order; the caller
     * fills their values with loadPropertyValues.
     */
    private static List<ProfileProperty> defaultProfileProperties () {
        List<ProfileProperty> properties = new ArrayList<>();
        properties.add(new ProfileProperty(properties.size(), ProfileProperty.ProfileType.AMBIENT_SOUND_CONTROL));
        properties.add(new ProfileProperty(properties.size(), ProfileProperty.ProfileType.TALK_DETECT));
        properties.add(new ProfileProperty(properties.size(), ProfileProperty.ProfileType.GAME_MODE));
        properties.add(new ProfileProperty(properties.size(), ProfileProperty.ProfileType.TOUCH_PAD_LOCK));
        properties.add(new ProfileProperty(properties.size(), ProfileProperty.ProfileType.EQ));
        return properties;
    }

    /**
     * Returns false for any name; deviceName is not read.
     */
    private static boolean isTalkDetectEnabled(String deviceName) {
        return false;
    }

    /**
     * Timer callbacks: each receives the timer's tick value, which it ignores, and calls the
     * manager stored when it fires.
     */
    private static void runLoadSettings(Context context, Long x) throws Exception {
        currentDeviceManager.loadSettings(context);
    }

    private static void runStartSync(Long x) throws Exception {
        currentDeviceManager.startSync();
    }

    private static void runPowerOff(Long x) throws Exception {
        currentDeviceManager.powerOff();
    }

    private static void runSaveSettings(Long x) throws Exception {
        currentDeviceManager.saveSettings();
    }

    /**
     * Resets the device and then signals it ready, in that order.
     */
    private static void flushDeviceState(Long x) throws Exception {
        currentDeviceManager.resetDevice();
        currentDeviceManager.onDeviceReady();
    }

    /**
     * Schedules load, sync, save and power-off on the manager 1.5 s ahead, each on its own timer;
     * the code sets no order between them. The universe widget is refreshed only when it is
     * enabled and the app's stored device name, not the widget name, is a T90s/80s variant.
     */
    private static void refreshWidget(Context context) {

        scheduleRefreshPrimary(context);
        scheduleRefreshSecondary(context);

        boolean enableUniverse = Preference.getInstance().getWidgetUniverseEnableState(context);
        String devcieName = Preference.getInstance().getDeviceName(context);
        if (enableUniverse) {
            if (BaseDeviceManager.isT90sOr80sVariant(devcieName)) {
                scheduleFlush();
                CommonUtils.updateUniverseWidget(context);
            }
        }

        if (Preference.getInstance().isWidgetProfileEnableState(context)) {
            CommonUtils.updateProfileWidget(context);
        }
    }
    /**
     * Does nothing when no manager is set at scheduling time; the manager can still change before
     * the timers fire.
     */
    private static void scheduleRefreshPrimary(Context context) {
        if (currentDeviceManager != null) {
            Observable.timer(1500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(x -> runLoadSettings(context, x));

            Observable.timer(1500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(x -> runStartSync(x));
        }
    }

    /**
     * Same guard and 1.5 s delay as the primary refresh, here for saving settings and powering
     * off.
     */
    private static void scheduleRefreshSecondary(Context context) {
        if (currentDeviceManager != null) {
            Observable.timer(1500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(x -> runSaveSettings(x));

            Observable.timer(1500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(x -> runPowerOff(x));
        }
    }

    /**
     * Schedules the reset-and-ready flush 1.5 s ahead when a manager is set.
     */
    private static void scheduleFlush() {
        if (currentDeviceManager != null) {
            Observable.timer(1500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(x -> flushDeviceState(x));
        }
    }

    /**
     * Writes editable profiles back into the stored list at the position given by their id, so ids
     * must equal positions there; an id past the end makes List.set throw. Non-editable profiles
     * are skipped, and nothing is saved when no list is stored.
     */
    private static void saveProfiles(Context context, List<CustomProfile> profileList) {
        ArrayList<CustomProfile> loadProfiles = Preference.getInstance().getCustomProfileList(context);
        if (loadProfiles != null) {
            for (CustomProfile profile : profileList) {
                if (profile.getEditable()) {
                    loadProfiles.set(profile.getProfileId(), profile);
                }
            }
            Preference.getInstance().setCustomProfileList(context, loadProfiles);
        }
    }
}
