/*
 * Manages one GAIA earbud connection as a process-wide singleton that the app drives through the
 * BaseDeviceManager interface. Construction builds and initialises the feature repositories and
 * registers subscribers with GaiaClientService. connectDevice opens a ConnectionRepository link,
 * marks the Device CONNECTING and schedules onConnected one second later on the main thread;
 * onConnected creates and starts a MyV3Vendor and posts BT_CONNECTED. Almost every command method
 * returns early while that vendor is null and otherwise forwards to it, so commands reach the
 * earbuds only between onConnected and onDisconnected. disconnectGaia stops and releases the
 * vendor, then onDisconnected clears it, cancels any pending connect timer and posts
 * BT_DISCONNECTED, while the remaining methods pick images, guide pages, feature IDs and setting
 * items from the model name.
 */
package com.lge.tonentalkfree.device.gaia;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.google.common.primitives.Ints;
import com.lge.tonentalkfree.applog.AppDebugFileLogHelper;
import com.lge.tonentalkfree.applog.AppDebugLog;
import com.lge.tonentalkfree.applog.type.AppConnectionStatus;
import com.lge.tonentalkfree.bean.EarbudImageInfo;
import com.lge.tonentalkfree.bean.EarbudInfo;
import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.rx.RxMessage;
import com.lge.tonentalkfree.common.util.Uuid5;
import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lge.tonentalkfree.device.gaia.core.GaiaClientService;
import com.lge.tonentalkfree.device.gaia.core.bluetooth.data.BluetoothStatus;
import com.lge.tonentalkfree.device.gaia.core.bluetooth.data.ConnectionState;
import com.lge.tonentalkfree.device.gaia.core.bluetooth.data.Link;
import com.lge.tonentalkfree.device.gaia.core.gaia.GaiaManager;
import com.lge.tonentalkfree.device.gaia.core.gaia.qtil.plugins.v3.V3EarbudPlugin;
import com.lge.tonentalkfree.device.gaia.core.publications.PublicationManager;
import com.lge.tonentalkfree.device.gaia.core.publications.core.ExecutionType;
import com.lge.tonentalkfree.device.gaia.core.publications.qtil.subscribers.ConnectionSubscriber;
import com.lge.tonentalkfree.device.gaia.core.requests.RequestManager;
import com.lge.tonentalkfree.device.gaia.interactions.MySubscriber;
import com.lge.tonentalkfree.device.gaia.repository.anclegacy.ANCRepositoryLegacy;
import com.lge.tonentalkfree.device.gaia.repository.anclegacy.ANCRepositoryLegacyImpl;
import com.lge.tonentalkfree.device.gaia.repository.audiocuration.AudioCurationRepository;
import com.lge.tonentalkfree.device.gaia.repository.audiocuration.AudioCurationRepositoryImpl;
import com.lge.tonentalkfree.device.gaia.repository.connection.ConnectionRepository;
import com.lge.tonentalkfree.device.gaia.repository.connection.ConnectionRepositoryImpl;
import com.lge.tonentalkfree.device.gaia.repository.connection.Device;
import com.lge.tonentalkfree.device.gaia.repository.deviceinfo.DeviceInformationRepository;
import com.lge.tonentalkfree.device.gaia.repository.deviceinfo.DeviceInformationRepositoryImpl;
import com.lge.tonentalkfree.device.gaia.repository.earbudfit.EarbudFitRepository;
import com.lge.tonentalkfree.device.gaia.repository.earbudfit.EarbudFitRepositoryImpl;
import com.lge.tonentalkfree.device.gaia.repository.features.FeaturesRepository;
import com.lge.tonentalkfree.device.gaia.repository.features.FeaturesRepositoryImpl;
import com.lge.tonentalkfree.device.gaia.repository.gestureconfiguration.GestureConfigurationRepository;
import com.lge.tonentalkfree.device.gaia.repository.gestureconfiguration.GestureConfigurationRepositoryImpl;
import com.lge.tonentalkfree.device.gaia.repository.handsetservice.HandsetServiceRepository;
import com.lge.tonentalkfree.device.gaia.repository.handsetservice.HandsetServiceRepositoryImpl;
import com.lge.tonentalkfree.device.gaia.repository.logs.DeviceLogsRepository;
import com.lge.tonentalkfree.device.gaia.repository.logs.DeviceLogsRepositoryImpl;
import com.lge.tonentalkfree.device.gaia.repository.mediaplayback.MediaPlaybackRepository;
import com.lge.tonentalkfree.device.gaia.repository.mediaplayback.MediaPlaybackRepositoryImpl;
import com.lge.tonentalkfree.device.gaia.repository.musicprocessing.MusicProcessingRepository;
import com.lge.tonentalkfree.device.gaia.repository.musicprocessing.MusicProcessingRepositoryImpl;
import com.lge.tonentalkfree.device.gaia.repository.system.SystemRepository;
import com.lge.tonentalkfree.device.gaia.repository.system.SystemRepositoryImpl;
import com.lge.tonentalkfree.device.gaia.repository.upgrade.UpgradeRepository;
import com.lge.tonentalkfree.device.gaia.repository.upgrade.UpgradeRepositoryImpl;
import com.lge.tonentalkfree.device.gaia.repository.voiceprocessing.VoiceProcessingRepository;
import com.lge.tonentalkfree.device.gaia.repository.voiceprocessing.VoiceProcessingRepositoryImpl;
import com.lge.tonentalkfree.device.gaia.vendors.MyV3Vendor;
import com.lge.tonentalkfree.etcsetting.EtcSettingItem;
import com.lge.tonentalkfree.fragment.HomeEqualizerGaiaFragment;
import com.lge.tonentalkfree.lgalamp.LgAlampInfoHelper;
import com.lge.tonentalkfree.ota.gaia.GaiaFotaActivity;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkplus.tonentalkfree.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Keeps one connection's state in shared fields: deviceName and deviceAddress from connectDevice,
 * the Device whose state moves from CONNECTING to CONNECTED or DISCONNECTED, and the vendor, which
 * exists only while connected.
 */
public class GaiaDeviceManager extends BaseDeviceManager {
    /**
     * Context from the first getInstance call, kept for the singleton's lifetime. It is used for
     * preferences, GaiaClientService init and release, logging, and the vendor requests that need
     * a context.
     */
    private Context appContext;

    /**
     * Lint is silenced because a static field keeps a Context reachable for as long as the class
     * stays loaded.
     */
    @SuppressLint("StaticFieldLeak")
    private static GaiaDeviceManager instance;

    /**
     * These three are built at field initialisation, before the constructor body runs, so
     * featuresRepository already exists when initRepositories calls its init. connectDevice uses
     * connectionRepository to open the link.
     */
    public ConnectionRepository connectionRepository = new ConnectionRepositoryImpl();
    public FeaturesRepository featuresRepository = new FeaturesRepositoryImpl();
    public ConnectionRepository secondConnectionRepository = new ConnectionRepositoryImpl();

    /**
     * Assigned once in the constructor. deviceInformationRepository and the repository handed to
     * UpgradeRepositoryImpl are the same object, so the upgrade logic sees the device information
     * that repository collects.
     */
    public DeviceInformationRepository deviceInformationRepository;
    public UpgradeRepository upgradeRepository;
    public ANCRepositoryLegacy ancRepository;
    public AudioCurationRepository audioCurationRepository;
    public SystemRepository systemRepository;
    public DeviceLogsRepository deviceLogsRepository;
    public MusicProcessingRepository musicProcessingRepository;
    public EarbudFitRepository earbudFitRepository;
    public HandsetServiceRepository handsetServiceRepository;
    public VoiceProcessingRepository voiceProcessingRepository;
    public MediaPlaybackRepository mediaPlaybackRepository;
    public GestureConfigurationRepository gestureConfigurationRepository;

    /**
     * Gates the BT_CONNECTED post in onConnected. Both disconnect paths set it back to true, so
     * the next connection announces itself.
     */
    private boolean notifyConnected = true;
    /**
     * The delayed onGaiaConnect scheduled in connectDevice; onDisconnected disposes it.
     */
    private Disposable connectTimer;
    /**
     * Taken from GaiaClientService in initVendor on each connection. initVendor reads the sender
     * from it for the vendor to write through, and registers the vendor on it.
     */
    GaiaManager gaiaManager;
    /**
     * Null before the first onConnected and again after onDisconnected. Nearly every command
     * checks it first, and isReady treats a non-null value as connected. The delayed touch pad
     * callback copies it into a local before use.
     */
    private MyV3Vendor vendor;
    /**
     * Refreshed from GaiaClientService on every initRepositories call.
     */
    RequestManager requestManager;
    PublicationManager publicationManager;

    /**
     * Exact model names. connectDevice removes an "_LE" part from the advertised name before exact
     * names like these are compared anywhere else in the class.
     */
    public static final String[] supportedDeviceNames = {"LG-TONE-FP8", "LG-TONE-TFP8", "LG-TONE-FP9", "LG-TONE-TFP9", "LG-TONE-FP5", "LG-TONE-TFP5", "LG-TONE-FP6",
            "LG-TONE-TFP6", "LG-TONE-FP7", "LG-TONE-TFP7", "TONE-T90Q", "TONE-T60Q", "TONE-TF7Q", "TONE-T90QAI", "TONE-T60QAI", "TONE-TF7QAI", "TONE-TF8Q",
            "TONE-TF8QAI", "TONE-T80Q", "TONE-T80QAI", "TONE-T90S", "TONE-T90SAI", "TONE-T80S", "TONE-T80SAI"};

    /**
     * The first ten entries of supportedDeviceNames, in the same order: the LG-TONE FP and TFP
     * names.
     */
    public static final String[] fpDeviceNames = {"LG-TONE-FP8", "LG-TONE-TFP8", "LG-TONE-FP9", "LG-TONE-TFP9", "LG-TONE-FP5", "LG-TONE-TFP5", "LG-TONE-FP6",
            "LG-TONE-TFP6", "LG-TONE-FP7", "LG-TONE-TFP7"};

    /**
     * Feature ID sets returned by getVersionParts. Three of them hold the same values, and only
     * defaultFeatureIds adds 8. The arrays are returned directly, so a caller that writes into a
     * result changes every later result for that group.
     */
    private static final int[] tf7FeatureIds = {3, 6, 7, 14};
    private static final int[] tws90FeatureIds = {3, 6, 7, 14};
    private static final int[] defaultFeatureIds = {3, 6, 7, 8, 14};
    private static final int[] s90FeatureIds = {3, 6, 7, 14};

    /**
     * Registered with the publication manager in initRepositories. Only a change to DISCONNECTED
     * acts: it clears the repositories with factoryReset set to false, so upgradeRepository keeps
     * its state across a dropped link.
     */
    private final ConnectionSubscriber connectionSubscriber = new ConnectionSubscriber() {
        @Override
        public void onConnectionStateChanged(Link link, ConnectionState connectionState) {
            if (connectionState == ConnectionState.DISCONNECTED) {
                resetRepositories(false);
            }
        }

        // Connection errors do nothing here. Repository cleanup waits for the DISCONNECTED state
        // change.
        @Override
        public void onConnectionError(Link link, BluetoothStatus bluetoothStatus) {
        }
    };


    /**
     * Substring test on deviceName, so the AI variants follow their base model: "TONE-TF7QAI"
     * contains "TF7Q" and gives false, while "LG-TONE-FP8" or "TONE-T90Q" give true. connectDevice
     * must already have set deviceName.
     */
    private boolean isStandardModel() {
        if (deviceName.contains("TF7Q")
                || deviceName.contains("TF8Q")
                || deviceName.contains("T90S")
                || deviceName.contains("T80S"))
            return false;
        return true;
    }

    /**
     * Matches deviceName exactly, so "TONE-T90SAI" and every other unlisted name return true
     * without looking at version. The test is String.compareTo, character by character and
     * strictly greater: "1.21.2" against "1.21.1" differs at the last digit and passes, while
     * exactly "1.21.1" fails.
     */
    public static boolean isFirmwareAboveThreshold(String deviceName, String version) {
        if (deviceName.equals("TONE-T90S")) {
            return version.compareTo("1.21.1") > 0;
        } else if (deviceName.equals("TONE-T80S")) {
            return version.compareTo("1.19.1") > 0;
        }
        return true;
    }

    /**
     * Uses the same exact-name, strictly-greater string comparison as isFirmwareAboveThreshold,
     * but names other than the two listed return false. A version equal to the listed string, such
     * as "1.16.1" for TONE-T90S, also returns false.
     */
    public static boolean isFirmwareAtLeastMinimum(String deviceName, String version) {
        if (deviceName.equals("TONE-T90S")) {
            return version.compareTo("1.16.1") > 0;
        } else if (deviceName.equals("TONE-T80S")) {
            return version.compareTo("1.14.1") > 0;
        }
        return false;
    }

    /**
     * Consumer for the connect timer. The tick value is ignored, and the throws clause matches the
     * RxJava Consumer signature. It runs on the main thread because of observeOn in connectDevice.
     */
    private void onGaiaConnect(Long t) throws Exception {
        Timber.d("GAIA state - Connect");
        this.onConnected();
    }

    /**
     * Runs on the main thread one second after setTouchPadItemSetting. The vendor is read again
     * into a local because the connection can end during the delay; the local keeps the null check
     * and the send on the same object. The log line reads device, which connectDevice sets.
     */
    private void sendTouchPadSetting(int bud, byte[] deviceImg, Long t) throws Exception {
        MyV3Vendor vendor = this.vendor;
        if (vendor == null) {
            Timber.d("setTouchPadSetting - myVendor is null - return");
            return;
        }
        vendor.sendPluginIndexed(bud, deviceImg);
        Timber.d("GAIA state else- " + device.getState());
    }

    /**
     * EQ 코드 인덱스 변환
     *
     * @param code EQ 값
     * @return 변환된 Byte EQ 값
     */
    public static byte toEqByteIndex(final int code) {
        // Codes without a case, such as 11 or -2, keep this 0, the same result as -1, 0 and 1.
        byte index = 0;

        // Codes 2 through 7 map to the code minus one (5 gives 4). Codes 8 and 9 both give 7, and
        // 10 gives 8.
        switch (code) {
            case -1:
            case 0:
                break;

            case 1:
                break;
            case 2:
                index = 1;

                break;
            case 3:
                index = 2;

                break;
            case 4:
                index = 3;

                break;
            case 5:
                index = 4;

                break;
            case 6:
                index = 5;

                break;
            case 7:
                index = 6;

                break;
            // Codes 8 and 9 collapse to the same index. setEq tells them apart by calling
            // updatePluginState with 1 for 8 and 0 for 9 before it sends this index.
            case 8:
            case 9:
                index = 7;

                break;
            case 10:
                index = 8;

                break;
        }

        return index;
    }

    /**
     * Called from the connect timer. Name and address are stored first, so the next connectDevice
     * can compare the address, and the name stored is the one with "_LE" removed. initVendor must
     * build the vendor before start(). A RuntimeException at any step is only logged and skips the
     * steps after it, so a failing start() leaves the Device in CONNECTING with no BT_CONNECTED
     * event.
     */
    private void onConnected() {
        // The same value 3 is sent with BT_DISCONNECTED in onDisconnected.
        BaseDeviceManager.setDeviceType(3);
        Preference.getInstance().setDeviceName(appContext, deviceName);
        Preference.getInstance().setDeviceAddress(appContext, deviceAddress);
        Timber.d("gaiaManager : " + gaiaManager);

        try {
            initVendor();
            vendor.start();
            this.device.setState(ConnectionState.CONNECTED);
            if(notifyConnected) RxBus.getInstance().postEvent(RxEvent.BT_CONNECTED);

            LgAlampInfoHelper.INSTANCE.initAlampInfo(appContext);

        } catch (RuntimeException e) {
            Timber.e(e);
        }
    }

    /**
     * Reads the OTA restart flag first so the service release below can be skipped. The connect
     * timer is disposed so that a disconnect inside the one-second window does not let onConnected
     * build a vendor afterwards. Clearing vendor turns every guarded command into a no-op. This
     * method does not stop the vendor, which is why disconnectGaia calls releaseVendorFeatures
     * first.
     */
    private void onDisconnected() {

        boolean ota = Preference.getInstance().isOtaRestart(appContext);
        notifyConnected = true;
        if (connectTimer != null) {
            connectTimer.dispose();
            connectTimer = null;
        }
        vendor = null;
        this.device.setState(ConnectionState.DISCONNECTED);

        // During an OTA restart GaiaClientService stays alive. Otherwise it is released with the
        // app context.
        if(!ota) GaiaClientService.release(appContext);

        RxBus.getInstance().post(new RxMessage(RxEvent.BT_DISCONNECTED, Integer.valueOf(3)));
    }

    /**
     * Lazy, synchronized singleton: only the first caller's context is stored, and later contexts
     * are ignored.
     */
    public static synchronized GaiaDeviceManager getInstance(Context context) {
        if (instance == null) {
            instance = new GaiaDeviceManager(context);
        }

        return instance;
    }

    /**
     * Every repository must exist before initRepositories runs, because it calls init or subscribe
     * on each one. The DeviceInformationRepositoryImpl is held in a local so the same instance can
     * go into its field and into UpgradeRepositoryImpl.
     */
    private GaiaDeviceManager(Context context) {
        appContext = context;

        DeviceInformationRepositoryImpl deviceInformationRepositoryImpl = new DeviceInformationRepositoryImpl();
        deviceInformationRepository = deviceInformationRepositoryImpl;
        upgradeRepository = new UpgradeRepositoryImpl(deviceInformationRepositoryImpl);
        ancRepository = new ANCRepositoryLegacyImpl();
        audioCurationRepository = new AudioCurationRepositoryImpl();
        systemRepository = new SystemRepositoryImpl();
        deviceLogsRepository = new DeviceLogsRepositoryImpl();
        musicProcessingRepository = new MusicProcessingRepositoryImpl();
        earbudFitRepository = new EarbudFitRepositoryImpl();
        handsetServiceRepository = new HandsetServiceRepositoryImpl();
        voiceProcessingRepository = new VoiceProcessingRepositoryImpl();
        mediaPlaybackRepository = new MediaPlaybackRepositoryImpl();
        gestureConfigurationRepository = new GestureConfigurationRepositoryImpl();

        initRepositories();

        subscribeBluetoothEvents();
    }

    /**
     * Builds a 4-byte packet: 0x05, 0x01, a type taken from the device byte, then a byte chosen by
     * index. The PDU argument plays no part in the result. For example, device 2 with index 3
     * gives {0x05, 0x01, 0x02, 0x14}.
     */
    @Override
    public byte[] buildPacket(byte PDU, byte device, int index) {
        int type = 0;

        // only the device byte selects the packet type
        if (device == 1) {
            type = 1;
        } else if (device == 2) {
            type = 2;
        } else if (device == 3) {
            type = 3;
        } else if (device == 4) {
            type = 4;
        }

        // A device byte outside 1 to 4 yields null, so callers must handle a null packet.
        if (type == 0) {
            Timber.d("GAIA - getMmiMap data is null");

            return null;
        }

        byte[] bytes;

        switch (index) {
            case 0:
                bytes = new byte[4];
                bytes[0] = (byte) 0x05;
                bytes[1] = (byte) 0x01;
                bytes[2] = (byte) type;
                bytes[3] = (byte) 0x00;

                return bytes;
            case 1:
                bytes = new byte[4];
                bytes[0] = (byte) 0x05;
                bytes[1] = (byte) 0x01;
                bytes[2] = (byte) type;
                bytes[3] = (byte) 0x10;

                return bytes;
            case 2:
                bytes = new byte[4];
                bytes[0] = (byte) 0x05;
                bytes[1] = (byte) 0x01;
                bytes[2] = (byte) type;
                bytes[3] = (byte) 0x34;

                return bytes;
            case 3:
                bytes = new byte[4];
                bytes[0] = (byte) 0x05;
                bytes[1] = (byte) 0x01;
                bytes[2] = (byte) type;
                bytes[3] = (byte) 0x14;

                return bytes;
            case 4:
                bytes = new byte[4];
                bytes[0] = (byte) 0x05;
                bytes[1] = (byte) 0x01;
                bytes[2] = (byte) type;
                bytes[3] = (byte) 0x13;

                return bytes;
            case 5:
                bytes = new byte[4];
                bytes[0] = (byte) 0x05;
                bytes[1] = (byte) 0x01;
                bytes[2] = (byte) type;
                bytes[3] = (byte) 0x16;

                return bytes;
            case 6:
                bytes = new byte[4];
                bytes[0] = (byte) 0x05;
                bytes[1] = (byte) 0x01;
                bytes[2] = (byte) type;
                bytes[3] = (byte) 0x15;

                return bytes;
            case 7:
                bytes = new byte[4];
                bytes[0] = (byte) 0x05;
                bytes[1] = (byte) 0x01;
                bytes[2] = (byte) type;
                bytes[3] = (byte) 0x2F;

                return bytes;
            case 8:
                bytes = new byte[4];
                bytes[0] = (byte) 0x05;
                bytes[1] = (byte) 0x01;
                bytes[2] = (byte) type;
                bytes[3] = (byte) 0x44;

                return bytes;
            case 9:
                bytes = new byte[4];
                bytes[0] = (byte) 0x05;
                bytes[1] = (byte) 0x01;
                bytes[2] = (byte) type;
                bytes[3] = (byte) 0x45;

                return bytes;
            case 10:
                bytes = new byte[4];
                bytes[0] = (byte) 0x05;
                bytes[1] = (byte) 0x01;
                bytes[2] = (byte) type;
                bytes[3] = (byte) 0x46;

                return bytes;
            // Integer.toHexString(0) is "0" and Byte.parseByte turns it into 0. Any index outside
            // 0 to 10, negatives included, therefore produces the same packet as index 0.
            default:
                bytes = new byte[4];
                bytes[0] = (byte) 0x05;
                bytes[1] = (byte) 0x01;
                bytes[2] = (byte) type;
                bytes[3] = (byte) Byte.parseByte(Integer.toHexString(0x00));

                return bytes;
        }
    }

    /**
     * Runs from the constructor and again at the start of every connectDevice call.
     * GaiaClientService.init must come first because every getter below reads from it, and the
     * earbud plugin factory is set before any repository starts. systemRepository and
     * mediaPlaybackRepository need the app context, and voiceProcessingRepository is started with
     * subscribe rather than init.
     */
    private void initRepositories() {
        GaiaClientService.init(appContext);
        GaiaClientService.getPluginProvider().setEarbudPluginFactory(V3EarbudPlugin::new);
        requestManager = GaiaClientService.getRequestManager();
        featuresRepository.init();
        deviceInformationRepository.init();
        upgradeRepository.init();
        ancRepository.init();
        systemRepository.init(appContext);
        deviceLogsRepository.init();
        musicProcessingRepository.init();
        audioCurationRepository.init();
        earbudFitRepository.init();
        handsetServiceRepository.init();
        mediaPlaybackRepository.init(appContext);
        voiceProcessingRepository.subscribe();
        gestureConfigurationRepository.init();



        // The connection subscriber is registered last, so on the first run it receives
        // DISCONNECTED events only after the repositories it resets have been initialised.
        GaiaClientService.getPublicationManager().register(connectionSubscriber);
    }


    /**
     * Builds a fresh MyV3Vendor on each connection from the current GaiaManager's sender and the
     * publication manager, then registers it with that GaiaManager. onConnected calls start() on
     * it afterwards.
     */
    private void initVendor() {
        gaiaManager = GaiaClientService.getGaiaManager();
        publicationManager = GaiaClientService.getPublicationManager();
        this.vendor = new MyV3Vendor(gaiaManager.getSender(), publicationManager);
        gaiaManager.registerVendor(vendor);
    }

    /**
     * Stops and then releases the vendor but leaves the field set; onDisconnected clears it. Does
     * nothing when no vendor exists.
     */
    void releaseVendorFeatures() {
        if (vendor == null) return;

        vendor.stop();
        vendor.release();
    }


    /**
     * Starts a connection: records the device identity, re-initialises the repositories, opens the
     * link and schedules onConnected one second later. Everything before the CONNECTING check runs
     * on every call. A repeated call made while a connection is in progress therefore still
     * overwrites deviceName and deviceAddress and re-runs initRepositories before it returns.
     */
    @Override
    public void connectDevice(BluetoothDevice bluetoothDevice) {
        this.deviceName = bluetoothDevice.getName();
        this.deviceAddress = bluetoothDevice.getAddress();

        String oldDevAddress = Preference.getInstance().getDeviceAddress(appContext);
        // onConnected writes the stored address. A match records the same device (false), and a
        // different address records a change (true). getDeviceAddress must not return null here,
        // because equals is called on it.
        if (oldDevAddress.equals(deviceAddress)) {
            Timber.d("reconnect GAIA - connect");
            Preference.getInstance().setSameDeviceChange(appContext, false);
        } else {
            Timber.d("reconnect GAIA - Change connect");
            Preference.getInstance().setSameDeviceChange(appContext, true);
        }

        initRepositories();

        // Removes the suffix so that "TONE-T90S_LE" becomes "TONE-T90S" and the exact-name checks
        // in getStatusFlags, setRegionEq and the image methods match. It runs after the address
        // comparison and initRepositories, which do not use the name.
        if(deviceName.contains("_LE")){
            deviceName = deviceName.replace("_LE", "");
        }

        Timber.d("connect - deviceName : " + this.deviceName + ", deviceAddress : " + this.deviceAddress);
        Timber.d("GAIA myVendor is " + vendor);

        // A first call has no Device yet and goes on. While an earlier attempt is still
        // CONNECTING, this call creates no new Device and no new timer.
        if (this.device != null && this.device.getState() == ConnectionState.CONNECTING) {
            return;
        }

        // A new Device for each attempt. Its state becomes CONNECTING only after connect() has
        // been called, and onConnected or onDisconnected change it later.
        this.device = new Device(this.deviceName, this.deviceAddress);
        connectionRepository.connect(appContext, this.device);

        this.device.setState(ConnectionState.CONNECTING);

        // The log records the model name and a UUID that Uuid5 generates from the address, in
        // place of the raw address.
        AppDebugLog appDebugLog = new AppDebugLog(
                "GaiaDeviceManager",
                "connect",
                new AppConnectionStatus(
                        AppConnectionStatus.AppConnectionStatusMajorLog.TRY_TO_CONNECT,
                        deviceName ,
                        Uuid5.INSTANCE.generateString(deviceAddress)),
                "Gaia - connect"
        );
        AppDebugFileLogHelper.INSTANCE.writeLog(appContext, appDebugLog);

        // wait a second before finishing the connection
        connectTimer = Observable.timer(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((t) -> onGaiaConnect(t));


    }

    /**
     * Checks run in order on substrings: "TONE-T60QAI" matches the first branch, "TONE-T90QAI" the
     * second and "TONE-T80S" the third. All LG-TONE FP names fall through to defaultFeatureIds,
     * the only set that includes 8.
     */
    @Override
    public int[] getVersionParts() {
        if (deviceName.contains("T60Q") || deviceName.contains("TF7Q") || deviceName.contains("TF8Q")) {
            return tf7FeatureIds;
        } else if (deviceName.contains("T90Q") || deviceName.contains("T80Q")) {
            return tws90FeatureIds;
        } else if (deviceName.contains("T90S") || deviceName.contains("T80S")) {
            return s90FeatureIds;
        }
        return defaultFeatureIds;
    }

    @Override
    public void getDolbyAtmosOptimizer() {
        if (this.vendor == null) {
            Timber.d("getDolbyAtmosOptimizer() - myVendor is null - return");
            return;
        }

        Timber.d("getDolbyAtmosOptimizer");

        this.vendor.requestDolbyAtmosOptimizer();
    }

    /**
     * Unlike the private onDisconnected, this leaves the connection state and the vendor field
     * alone. It only sends the vendor's earbud-log-ready request when a vendor exists.
     */
    @Override
    public void onDisconnected2() {
        if (this.vendor == null) {
            Timber.d("getEarbudLogReady() - myVendor is null - return");
            return;
        }

        Timber.d("getEarbudLogReady");
        this.vendor.requestEarbudLogReady();
    }

    /**
     * True only after onConnected has built a vendor and while an address is set.
     * TextUtils.isEmpty treats null and "" alike, so this is false before the first connectDevice.
     */
    @Override
    public boolean isReady() {

        return (this.vendor != null && !TextUtils.isEmpty(this.deviceAddress));
    }

    /**
     * Order matters here. The logs are written while deviceName and deviceAddress are still set.
     * releaseVendorFeatures must run before onDisconnected, which nulls the vendor and would leave
     * nothing to stop or release. enterPairingMode also ends up here.
     */
    public void disconnectGaia() {
        Timber.d("GAIA - disconnect");
        LgAlampInfoHelper.INSTANCE.writeLogAlampInfo(appContext);
        AppDebugLog appDebugLog = new AppDebugLog(
                "GaiaDeviceManager",
                "disconnect",
                new AppConnectionStatus(
                        AppConnectionStatus.AppConnectionStatusMajorLog.DISCONNECTED,
                        deviceName ,
                        Uuid5.INSTANCE.generateString(deviceAddress)),
                "Gaia - disconnected"
        );

        AppDebugFileLogHelper.INSTANCE.writeLog(appContext, appDebugLog);
        notifyConnected = true;
        releaseVendorFeatures();
        onDisconnected();

    }

    /**
     * Clears cached device data. Only factoryReset also resets upgradeRepository, and the
     * connection subscriber passes false. deviceLogsRepository is cleared with the app context,
     * and systemRepository and mediaPlaybackRepository are left as they are.
     */
    public void resetRepositories(boolean factoryReset) {
        ancRepository.reset();
        audioCurationRepository.reset();
        deviceInformationRepository.reset();
        earbudFitRepository.reset();
        featuresRepository.reset();
        handsetServiceRepository.reset();
        deviceLogsRepository.clear(appContext);
        musicProcessingRepository.reset();
        voiceProcessingRepository.reset();
        gestureConfigurationRepository.reset();
        if (factoryReset) {
            upgradeRepository.reset();
        }
    }

    /**
     * Substring match, so the AI variants of T90S and T80S also count.
     */
    @Override
    public boolean isCustomFeatureEnabled() {
        return deviceName.contains("T90S") || deviceName.contains("T80S");
    }

    @Override
    public boolean isExtraFeatureEnabled() {
        return true;
    }

    /**
     * Without a vendor the answer is false for every model. A name containing "T90Q" returns true
     * without asking the earbuds. Names with "T90S" or "T80S", such as "TONE-T80SAI", return
     * whatever the vendor reports, and all other models return false.
     */
    @Override
    public boolean isSecondaryFeatureEnabled() {

        if (vendor == null) {
            Timber.d("isSupportedDolbyHeadTrackingEq() - myVendor is null - return");
            return false;
        }
        if (deviceName.contains("T90Q") || deviceName.contains("T90S") || deviceName.contains("T80S")) {
            if (deviceName.contains("T90Q")) {
                return true;
            }

            Timber.d("isSupportedDolbyHeadTrackingEq");
            return vendor.isHeadTrackingEqSupported();
        }
        return false;
    }

    /**
     * Needs a vendor, a non-empty address and a live transport link. Any RuntimeException thrown
     * while checking is logged, and the method reports false.
     */
    @Override
    public boolean isStereoSupported() {
        boolean isStereoSupported = false;
        try {
            isStereoSupported = vendor != null && !TextUtils.isEmpty(deviceAddress) && (GaiaClientService.getTransportManager().getLink() != null);
        } catch (RuntimeException e) {
            Timber.e(e);
        }
        return isStereoSupported;
    }


    /**
     * Last value accepted by setVolume, stored only when a vendor exists.
     */
    private int volume;

    /**
     * Sends the battery request with the caller's context, not appContext. Without a vendor it
     * only logs.
     */
    @Override
    public void initialize(Context context) {
        if (vendor == null) {
            Timber.d("getBattery - myVendor is null - return");
            return;
        }
        Timber.d("getBattery");

        vendor.requestBattery(context);
    }

    /**
     * Only modes 0 and 1 are sent, each as the same byte. Any other mode is ignored after the
     * vendor check.
     */
    @Override
    public void setA2dpBarge(int mode) {
        if (vendor == null) {
            Timber.d("setA2dpBarge() - myVendor is null - return");
            return;
        }
        Timber.d("setA2dpBarge");

        if (mode == 0) {
            vendor.setA2dpBarge((byte) 0);
        } else if (mode == 1) {
            vendor.setA2dpBarge((byte) 1);
        }
    }

    /**
     * Passes the command bytes and index through unchanged; the Arrays.toString log shows exactly
     * what is sent.
     */
    @Override
    public void setActionCommand(byte[] command, int index) {
        if (vendor == null) {
            Timber.d("setActionCommand() - myVendor is null - return");
            return;
        }
        Timber.d("setActionCommand() - " + Arrays.toString(command) + " // " + index);

        vendor.sendActionCommand(command, index);
    }

    /**
     * Maps 0 to setPluginEnabled(false) and 1 to setPluginEnabled(true). Other values are logged
     * but send nothing.
     */
    @Override
    public void setUvNanoMode(int command) {
        if (vendor == null) {
            Timber.d("setAlwaysUVnanoMode() - myVendor is null - return");
            return;
        }
        Timber.d("setAlwaysUVnanoMode()");

        if (command == 0) {
            Timber.d("setAlwaysUVnanoMode() - false");
            vendor.setPluginEnabled(false);
        } else if (command == 1) {
            Timber.d("setAlwaysUVnanoMode() - true");
            vendor.setPluginEnabled(true);
        }
    }


    /**
     * Last command value passed to requestFwVersion, stored only when a vendor exists.
     */
    private boolean fwVersionFlag;

    /**
     * Maps status to a byte pair: 0 sends (0x00, 0x00), 1 sends (0x01, 0x00) and 5 sends (0x01,
     * 0x01). Any other status is ignored.
     */
    @Override
    public void setDspPassThrough(int rightAction) {
        if (vendor == null) {
            Timber.d("setAptStatus - myVendor is null - return");
            return;
        }
        Timber.d("setAptStatus - status : " + rightAction);

        switch (rightAction) {
            case 0:
                vendor.sendPluginPair((byte) 0x00, (byte) 0x00);
                break;
            case 1:
                vendor.sendPluginPair((byte) 0x01, (byte) 0x00);
                break;
            case 5:
                vendor.sendPluginPair((byte) 0x01, (byte) 0x01);
                break;
            default:
                break;
        }
    }

    /**
     * Status 0 and status 5 send the same pairs as setDspPassThrough. Status 1 instead calls
     * setAncFilter with the filter value 0, 1 or 2. Status 1 with any other filter, or an unlisted
     * status, sends nothing.
     */
    @Override
    public void setDspPassThroughFilter(int status, int filter) {
        if (vendor == null) {
            Timber.d("setAptStatus - myVendor is null - return");
            return;
        }
        Timber.d("setAptStatus - status : " + status);
        Timber.d("setAptStatus - filter : " + filter);

        if (status == 0) {
            vendor.sendPluginPair((byte) 0x00, (byte) 0x00);
        } else if (status == 1) {
            if (filter == 0) {
                Timber.d("setAptStatus - call Auto State");
                vendor.setAncFilter((byte) 0x00);
            } else if (filter == 1) {
                Timber.d("setAptStatus - call High Anc State");
                vendor.setAncFilter((byte) 0x01);
            } else if (filter == 2) {
                Timber.d("setAptStatus - call LOW Anc State");
                vendor.setAncFilter((byte) 0x02);
            }
        } else if (status == 5) {
            vendor.sendPluginPair((byte) 0x01, (byte) 0x01);
        }
    }

    /**
     * Uses appContext, not a context from the caller.
     */
    @Override
    public void getInEarState() {
        if (vendor == null) {
            Timber.d("getInEarState - myVendor is null - return");
            return;
        }
        Timber.d("getInEarState");

        vendor.requestInEarState(appContext);
    }

    /**
     * Only modes 2 and 3 are forwarded, each as the same byte.
     */
    @Override
    public void setAptxAdMode(int mode) {
        if (vendor == null) {
            Timber.d("setAptxMode - myVendor is null - return");
            return;
        }
        Timber.d("setAptxMode");

        if (mode == 2) {
            vendor.setAptxMode((byte) 2);
        } else if (mode == 3) {
            vendor.setAptxMode((byte) 3);
        }
    }

    /**
     * Maps 0 to setPluginMuted(false) and 1 to setPluginMuted(true). Other values send nothing.
     */
    @Override
    public void setAncControlMode(int command) {
        if (vendor == null) {
            Timber.d("setAncControlMode() - myVendor is null - return");
            return;
        }
        Timber.d("setAncControlMode()");

        if (command == 0) {
            Timber.d("setAncControlMode() - false");
            vendor.setPluginMuted(false);
        } else if (command == 1) {
            Timber.d("setAncControlMode() - true");
            vendor.setPluginMuted(true);
        }
    }

    /**
     * Needs no vendor, so it returns the GaiaFotaActivity intent even while disconnected.
     */
    @Override
    public Intent getSettingsIntent(Context context) {
        return new Intent(context, GaiaFotaActivity.class);
    }

    /**
     * Modes 0, 1 and 2 are sent as the same byte. Other modes do nothing.
     */
    @Override
    public void setAptDetailStatus(int eqMode) {
        if (vendor == null) {
            Timber.d("getAptStatus - myVendor is null - return");
            return;
        }
        Timber.d("setAptDetailStatus - status : " + eqMode);

        switch (eqMode) {
            case 0:
                vendor.sendPluginCommand((byte) 0x00);
                break;
            case 1:
                vendor.sendPluginCommand((byte) 0x01);
                break;
            case 2:
                vendor.sendPluginCommand((byte) 0x02);
                break;
            default:
                break;
        }
    }

    /**
     * Binds the vendor to the given context. A RuntimeException from the vendor is logged rather
     * than passed to the caller.
     */
    @Override
    public void loadSettings(Context context) {
        try {
            if (vendor == null) {
                Timber.d("getWidgetData - myVendor is null - return");
                return;
            }

            Timber.d("getWidgetData");
            vendor.bindPluginContext(context);
        } catch (RuntimeException e) {
            Timber.e(e);
        }
    }

    /**
     * actionId may be any object whose toString is a decimal number, such as Integer 6 or the
     * String "6". Parsing runs before the vendor check and outside any try, so a non-numeric value
     * throws NumberFormatException even while disconnected. Values map to byte triples: 0 to
     * (0,0,0), 1 to (1,0,0), 5 to (1,1,0), 6 to (1,1,1) and 7 to (1,1,2). Other values send
     * nothing.
     */
    @Override
    public void applySettings(Object actionId, Context context) {

        Timber.d("WIDGET_ACTION - setWidgetLeftAction GAIA : " + actionId);
        if (actionId == null) {
            Timber.d("setWidgetLeftAction null return");
            return;
        }

        int widgetLeftAction = Integer.parseInt(actionId.toString());

        if (vendor == null) {
            Timber.d("setWidgetLeftAction - myVendor is null - return");
            return;
        }

        switch (widgetLeftAction) {
            case 0:
                vendor.sendPluginTriple((byte) 0x00, (byte) 0x00, (byte) 0x00, context);
                break;
            case 1:
                vendor.sendPluginTriple((byte) 0x01, (byte) 0x00, (byte) 0x00, context);
                break;
            case 5:
                vendor.sendPluginTriple((byte) 0x01, (byte) 0x01, (byte) 0x00, context);
                break;
            case 6:
                vendor.sendPluginTriple((byte) 0x01, (byte) 0x01, (byte) 0x01, context);
                break;
            case 7:
                vendor.sendPluginTriple((byte) 0x01, (byte) 0x01, (byte) 0x02, context);
                break;
            default:
                break;
        }
    }

    /**
     * Parses actionId the same way as applySettings. A value of 1 applies the right-hand widget
     * action, and every other number, 0 included, clears it.
     */
    @Override
    public void restoreSettings(Object actionId, Context context) {
        Timber.d("WIDGET_ACTION - setWidgetRightAction GAIA : " + actionId);
        if (actionId == null) {
            Timber.d("setWidgetRightAction null return");
            return;
        }

        int widgetRightAction = Integer.parseInt(actionId.toString());

        if (vendor == null) {
            Timber.d("setWidgetRightAction - myVendor is null - return");
            return;
        }

        if (widgetRightAction == 1) {
            vendor.applyWidgetRightAction(context);
        } else {
            vendor.clearWidgetRightAction(context);
        }
    }

    /**
     * Like the other request methods, it returns silently without a vendor and otherwise makes one
     * vendor call, here resumePlayback.
     */
    @Override
    public void getTalkDetectMode() {
        if (vendor == null) {
            Timber.d("getTalkDetectMode() - myVendor is null - return");
            return;
        }
        Timber.d("getTalkDetectMode");

        vendor.resumePlayback();
    }

    /**
     * Forwards to stopStreaming. Before onConnected or after a disconnect it only logs.
     */
    @Override
    public void onChargingStart() {
        if (vendor == null) {
            Timber.d("getTouchActionCount() - myVendor is null - return");
            return;
        }

        Timber.d("getTouchActionCount");
        vendor.stopStreaming();
    }

    @Override
    public void getRegionEq() {
        if (vendor == null) {
            Timber.d("getRegionEq() - myVendor is null - return");
            return;
        }

        Timber.d("getRegionEq");
        vendor.clearPlugin();

    }

    @Override
    public void onTrackChanged() {
        if (vendor == null) {
            Timber.d("getStreamAudioSource() - myVendor is null - return");
            return;
        }

        Timber.d("getStreamAudioSource");
        vendor.pausePlayback();
    }

    @Override
    public void onPairingComplete() {
        if (vendor == null) {
            Timber.d("getUsedTime() - myVendor is null - return");
            return;
        }

        Timber.d("getUsedTime");
        vendor.cancelPluginTask();
    }

    @Override
    public void getA2dpBarge() {
        if (vendor == null) {
            Timber.d("getA2dpBarge() - myVendor is null - return");
            return;
        }

        Timber.d("getA2dpBarge");
        vendor.startPlugin();
    }

    @Override
    public void onRawReceived(byte[] data) {
        if (vendor == null) {
            Timber.d("setTouchLoopSetting() - myVendor is null - return");
            return;
        }

        Timber.d("setTouchLoopSetting");
        vendor.writePluginData(data);
    }

    @Override
    public void setWhisperMode(int deviceIndex) {
        if (vendor == null) {
            Timber.d("setWhisperMode() - myVendor is null - return");
            return;
        }
        Timber.d("setWhisperMode()");

        if (deviceIndex == 0) {
            Timber.d("setWhisperMode() - false");
            vendor.setPluginToggle(false);
        } else if (deviceIndex == 1) {
            Timber.d("setWhisperMode() - true");
            vendor.setPluginToggle(true);
        }
    }

    /**
     * Last code passed to setEq, kept in its original form, before toEqByteIndex converts it.
     */
    private int eqIndex;

    /**
     * Codes 8, 9 and 10 first update the plugin state to 1, 0 and 1, and then every code goes out
     * through toEqByteIndex. For example, 9 sends updatePluginState(0) and then setEqIndex(7); 4
     * skips the state update and sends setEqIndex(3).
     */
    @Override
    public void setEq(int eqIndex) {
        if (vendor == null) {
            Timber.d("getEQ - getEQ is null - return");
            return;
        }
        Timber.d("setEQ - eqIndex : " + eqIndex);
        Timber.d("setEQ - sendByteIndex : " + (int) toEqByteIndex(eqIndex));

        this.eqIndex = eqIndex;

        if (eqIndex == 8) {
            vendor.updatePluginState((byte) 1);
        } else if (eqIndex == 9) {
            vendor.updatePluginState((byte) 0);
        } else if (eqIndex == 10) {
            vendor.updatePluginState((byte) 1);
        }

        vendor.setEqIndex(toEqByteIndex(eqIndex));
    }

    /**
     * Switches on the exact name, which is why the "_LE" stripping in connectDevice matters. The
     * region is narrowed to a byte and sent with a per-model byte of 60, 80, 90, 7 or 8. Every
     * other name, such as the FP models, T90S and T80S, sends nothing.
     */
    @Override
    public void setRegionEq(int region) {
        if (vendor == null) {
            Timber.d("setRegionEq() - myVendor is null - return");
            return;
        }
        Timber.d("setRegionEq");

        switch (deviceName) {
            case "TONE-T60Q":
            case "TONE-T60QAI":
                vendor.setRegionEq((byte) 60, (byte) region);
                break;
            case "TONE-T80Q":
            case "TONE-T80QAI":
                vendor.setRegionEq((byte) 80, (byte) region);
                break;
            case "TONE-T90Q":
            case "TONE-T90QAI":
                vendor.setRegionEq((byte) 90, (byte) region);
                break;
            case "TONE-TF7Q":
            case "TONE-TF7QAI":
                vendor.setRegionEq((byte) 7, (byte) region);
                break;
            case "TONE-TF8Q":
            case "TONE-TF8QAI":
                vendor.setRegionEq((byte) 8, (byte) region);
                break;
            default:
                break;
        }
    }

    /**
     * Copies the vendor into a local so the check and the call use one reference. getTouchPadLock
     * calls this.
     */
    public void getEqCustom() {
        MyV3Vendor vendor = this.vendor;
        if (vendor == null) {
            Timber.d("setEqCustom - myVendor is null - return");
            return;
        }

        vendor.requestEqCustom();
    }

    @Override
    public void getTouchPadSetting() {
        if (vendor == null) {
            Timber.d("getTouchPadSetting - myVendor is null - return");
            return;
        }
        Timber.d("getTouchPadSetting");

        vendor.requestTouchPadSetting(appContext);
    }

    /**
     * The try also catches a RuntimeException from the vendor request and logs it.
     */
    @Override
    public void getUniverse() {
        try {
            if (vendor == null) {
                Timber.d("getUniverse() - myVendor is null - return");
                return;
            }

            Timber.d("getUniverse()");
            vendor.requestUniverse();
        } catch (RuntimeException e) {
            Timber.e(e);
        }
    }

    @Override
    public void setLeftRightLevel(int first, int second) {

    }

    /**
     * Exact-name lookup with no stored colour. T60Q and T80Q share the T90 cradle image, TF8Q
     * shares the TF7 image, and every unlisted name, the FP models included, gets the FP8 image.
     */
    public int getCradleImage() {
        if ("TONE-T90Q".equals(deviceName) || "TONE-T90QAI".equals(deviceName)) {
            return R.drawable.img_cradle_t_90;
        } else if ("TONE-T60Q".equals(deviceName) || "TONE-T60QAI".equals(deviceName)) {
            return R.drawable.img_cradle_t_90;
        } else if ("TONE-T80Q".equals(deviceName) || "TONE-T80QAI".equals(deviceName)) {
            return R.drawable.img_cradle_t_90;
        } else if ("TONE-T90S".equals(deviceName) || "TONE-T90SAI".equals(deviceName)) {
            return R.drawable.cradle_t_90_s_bk;
        } else if ("TONE-T80S".equals(deviceName) || "TONE-T80SAI".equals(deviceName)) {
            return R.drawable.img_cradle_t80s;
        } else if ("TONE-TF7Q".equals(deviceName) || "TONE-TF7QAI".equals(deviceName)) {
            return R.drawable.img_cradle_tf_7;
        } else if ("TONE-TF8Q".equals(deviceName) || "TONE-TF8QAI".equals(deviceName)) {
            return R.drawable.img_cradle_tf_7;
        } else {
            return R.drawable.img_cradle_fp_8;
        }
    }

    /**
     * Works like getCradleImage, but for T90S and T80S models it reads the stored EarbudInfo to
     * pick a colour. A null context, no stored info, or any image info other than the three listed
     * falls back to the black T90S image.
     */
    @Override
    public int getCradleImageRes(Context context) {
        if ("TONE-T90Q".equals(deviceName) || "TONE-T90QAI".equals(deviceName)) {
            return R.drawable.img_cradle_t_90;
        } else if ("TONE-T60Q".equals(deviceName) || "TONE-T60QAI".equals(deviceName)) {
            return R.drawable.img_cradle_t_90;
        } else if ("TONE-T80Q".equals(deviceName) || "TONE-T80QAI".equals(deviceName)) {
            return R.drawable.img_cradle_t_90;
        } else if (BaseDeviceManager.isT90sOr80sModel(deviceName)) {
            if (context != null) {
                EarbudInfo info = Preference.getInstance().getEarbudInfo(context);

                if (info != null) {
                    switch (info.getImageInfo()) {
                        case T90S_WHITE:
                            return R.drawable.cradle_t_90_s_wh;
                        case T80S_BLACK:
                            return R.drawable.img_cradle_t80s;
                        case T80S_WHITE:
                            return R.drawable.img_cradle_t80s_white;
                        default:
                            return R.drawable.cradle_t_90_s_bk;
                    }
                }
            }

            return R.drawable.cradle_t_90_s_bk;
        } else if ("TONE-TF7Q".equals(deviceName) || "TONE-TF7QAI".equals(deviceName)) {
            return R.drawable.img_cradle_tf_7;
        } else if ("TONE-TF8Q".equals(deviceName) || "TONE-TF8QAI".equals(deviceName)) {
            return R.drawable.img_cradle_tf_7;
        } else {
            return R.drawable.img_cradle_fp_8;
        }
    }

    /**
     * For the T90S and T80S colours the battery value picks the image: a negative value or 80 and
     * above uses the full image, 20 to 79 the mid image, and below 20 the low image. For example,
     * T80S_WHITE with battery 45 gives cradle_t_80_s_wh_battery_mid. Other models ignore battery.
     */
    @Override
    public int getCradleBackgroundRes(Context context, int battery) {
        if ("TONE-T90Q".equals(deviceName) || "TONE-T90QAI".equals(deviceName)) {
            return R.drawable.img_cradle_t_90;
        } else if ("TONE-T60Q".equals(deviceName) || "TONE-T60QAI".equals(deviceName)) {
            return R.drawable.img_cradle_t_90;
        } else if ("TONE-T80Q".equals(deviceName) || "TONE-T80QAI".equals(deviceName)) {
            return R.drawable.img_cradle_t_90;
        } else if (BaseDeviceManager.isT90sOr80sModel(deviceName)) {
            if (context != null) {
                EarbudInfo info = Preference.getInstance().getEarbudInfo(context);

                if (info != null) {
                    switch (info.getImageInfo()) {
                        case T90S_WHITE:
                            if (battery < 0) {
                                return R.drawable.cradle_t_90_s_wh;
                            } else if (battery >= 80) {
                                return R.drawable.cradle_t_90_s_wh;
                            } else if (battery >= 20) {
                                return R.drawable.cradle_t_90_s_wh_battery_mid;
                            } else {
                                return R.drawable.cradle_t_90_s_wh_battery_low;
                            }
                        case T80S_BLACK:
                            if (battery < 0) {
                                return R.drawable.cradle_t_80_s_bk;
                            } else if (battery >= 80) {
                                return R.drawable.cradle_t_80_s_bk;
                            } else if (battery >= 20) {
                                return R.drawable.cradle_t_80_s_bk_battery_mid;
                            } else {
                                return R.drawable.cradle_t_80_s_bk_battery_low;
                            }
                        case T80S_WHITE:
                            if (battery < 0) {
                                return R.drawable.cradle_t_80_s_wh;
                            } else if (battery >= 80) {
                                return R.drawable.cradle_t_80_s_wh;
                            } else if (battery >= 20) {
                                return R.drawable.cradle_t_80_s_wh_battery_mid;
                            } else {
                                return R.drawable.cradle_t_80_s_wh_battery_low;
                            }
                        default:
                            if (battery < 0) {
                                return R.drawable.cradle_t_90_s_bk;
                            } else if (battery >= 80) {
                                return R.drawable.cradle_t_90_s_bk;
                            } else if (battery >= 20) {
                                return R.drawable.cradle_t_90_s_bk_bettery_mid;
                            } else {
                                return R.drawable.cradle_t_90_s_bk_bettery_low;
                            }
                    }
                }
            }

            return R.drawable.cradle_t_90_s_bk;
        } else if ("TONE-TF7Q".equals(deviceName) || "TONE-TF7QAI".equals(deviceName)) {
            return R.drawable.img_cradle_tf_7;
        } else if ("TONE-TF8Q".equals(deviceName) || "TONE-TF8QAI".equals(deviceName)) {
            return R.drawable.img_cradle_tf_7;
        } else {
            return R.drawable.img_cradle_fp_8;
        }
    }

    /**
     * For T90S and T80S, either white variant gives the white earphone image. Black, missing info
     * or a null context give the black one.
     */
    @Override
    public int getProductImageRes(Context context) {
        if ("TONE-T90Q".equals(deviceName) || "TONE-T90QAI".equals(deviceName)) {
            return R.drawable.img_product_t_90;
        } else if ("TONE-T60Q".equals(deviceName) || "TONE-T60QAI".equals(deviceName)) {
            return R.drawable.img_product_t_90;
        } else if ("TONE-T80Q".equals(deviceName) || "TONE-T80QAI".equals(deviceName)) {
            return R.drawable.img_product_t_90;
        } else if (BaseDeviceManager.isT90sOr80sModel(deviceName)) {
            if (context != null) {
                EarbudInfo info = Preference.getInstance().getEarbudInfo(context);

                if (info != null) {
                    if (info.getImageInfo() == EarbudImageInfo.T90S_WHITE || info.getImageInfo() == EarbudImageInfo.T80S_WHITE){
                        return R.drawable.earphone_t_90_s_wh;
                    }
                }
            }

            return R.drawable.earphone_t_90_s_bk;
        } else if ("TONE-TF7Q".equals(deviceName) || "TONE-TF7QAI".equals(deviceName)) {
            return R.drawable.img_product_tf_7;
        } else if ("TONE-TF8Q".equals(deviceName) || "TONE-TF8QAI".equals(deviceName)) {
            return R.drawable.img_product_tf_7;
        } else {
            return R.drawable.ic_main_earbuds_fp8;
        }
    }

    @Override
    public void handleMessage2(Object value) {
    }

    /**
     * Forwards to startPlayback when a vendor exists.
     */
    @Override
    public void onDeviceReady() {
        if (vendor == null) {
            Timber.d("getPdlWidget() - myVendor is null - return");
            return;
        }

        Timber.d("getPdlWidget");
        vendor.startPlayback();
    }

    /**
     * The try also covers errors from the vendor, which are logged rather than thrown.
     */
    @Override
    public void getPdl() {
        try {
            if (vendor == null) {
                Timber.d("getPdl() - myVendor is null - return");
                return;
            }

            Timber.d("getPdl()");
            vendor.stopPlayback();

        } catch (RuntimeException e) {
            Timber.e(e);
        }
    }

    /**
     * Builds the ordered list of user guide layout IDs for the model, then unboxes it with
     * Ints.toArray. Non-standard models use exact-name lists. Standard models start from the three
     * fn7 pages and append pages per model. AI variants add the TV voice control page last. For
     * example, "TONE-T90QAI" gives 3 base pages, 4 model pages and the voice page, 8 in all.
     */
    @Override
    public int[] getStatusFlags() {
        ArrayList<Integer> list;
        boolean isStandardModel = isStandardModel();

        // isStandardModel matches substrings but the switch below matches exact names, so a
        // non-standard name not listed here falls to the TF7 list.
        if (!isStandardModel) {
            switch (deviceName) {
                case "TONE-TF8Q":
                case "TONE-TF8QAI":
                    list = new ArrayList<>(Arrays.asList(
                            R.layout.fragment_home_user_guide_earbud_fit_tf_7,
                            R.layout.fragment_home_user_guide_ambient_sound_tf_7,
                            R.layout.fragment_home_user_guide_earbud_touch_tf_7,
                            R.layout.fragment_home_user_guide_battery_level_checking_tf7,
                            R.layout.fragment_home_user_guide_uvnano_tf_7,
                            R.layout.fragment_home_user_guide_aux_tf8q,
                            R.layout.fragment_home_user_guide_universe,
                            R.layout.fragment_home_user_guide_earbud_cleaning
                    ));

                    if (deviceName.equals("TONE-TF8QAI")) {
                        list.add(R.layout.fragment_home_user_guide_tv_voice_control);
                    }
                    break;
                case "TONE-T90S":
                case "TONE-T90SAI":
                    list = new ArrayList<>(Arrays.asList(
                            R.layout.fragment_home_user_guide_ambient_sound_t90s,
                            R.layout.fragment_home_user_guide_earbud_touch_t90s,
                            R.layout.fragment_home_user_guide_battery_level_checking_t90s,
                            R.layout.fragment_home_user_guide_uvnano_t90s,
                            R.layout.fragment_home_user_guide_plugwireless_usb_c_t90s,
                            R.layout.fragment_home_user_guide_universe,
                            R.layout.fragment_home_user_guide_earbud_cleaning_t90s
                    ));

                    if(deviceName.equals("TONE-T90SAI")) list.add(R.layout.fragment_home_user_guide_tv_voice_control);

                    break;
                case "TONE-T80S":
                case "TONE-T80SAI":
                    list = new ArrayList<>(Arrays.asList(
                            R.layout.fragment_home_user_guide_ambient_sound_t90s,
                            R.layout.fragment_home_user_guide_earbud_touch_t90s,
                            R.layout.fragment_home_user_guide_battery_level_checking_t90s,
                            R.layout.fragment_home_user_guide_universe,
                            R.layout.fragment_home_user_guide_earbud_cleaning_t90s
                    ));

                    if (deviceName.equals("TONE-T80SAI"))
                        list.add(R.layout.fragment_home_user_guide_tv_voice_control);

                    break;
                case "TONE-TF7Q":
                case "TONE-TF7QAI":
                // TF7Q, TF7QAI and any unmatched non-standard name share this list. Only TF7QAI
                // adds the voice page.
                default:
                    list = new ArrayList<>(Arrays.asList(
                            R.layout.fragment_home_user_guide_earbud_fit_tf_7,
                            R.layout.fragment_home_user_guide_ambient_sound_tf_7,
                            R.layout.fragment_home_user_guide_earbud_touch_tf_7,
                            R.layout.fragment_home_user_guide_battery_level_checking_tf7,
                            R.layout.fragment_home_user_guide_uvnano_tf_7,
                            R.layout.fragment_home_user_guide_universe,
                            R.layout.fragment_home_user_guide_earbud_cleaning
                    ));

                    if(deviceName.equals("TONE-TF7QAI")) list.add(R.layout.fragment_home_user_guide_tv_voice_control);

                    break;
            }
        } else {

            list = new ArrayList<>(Arrays.asList(
                    R.layout.fragment_home_user_guide_ambient_sound_fn7,
                    R.layout.fragment_home_user_guide_earbud_touch_fn7,
                    R.layout.fragment_home_user_guide_battery_level_checking_fn7
            ));

            // FP7 and FP9 models add UV nano, AUX and cleaning pages, while FP6 and FP8 leave out
            // AUX. T60Q and T80Q add universe, and T90Q also adds plug-wireless. A name such as
            // "LG-TONE-FP5" reaches the default and gets 4 pages.
            switch (deviceName) {
                case "LG-TONE-FP7":
                case "LG-TONE-FP9":
                case "LG-TONE-TFP7":
                case "LG-TONE-TFP9":
                    list.add(R.layout.fragment_home_user_guide_uvnano_fp8);
                    list.add(R.layout.fragment_home_user_guide_aux_fp8);
                    list.add(R.layout.fragment_home_user_guide_earbud_cleaning);
                    break;
                case "LG-TONE-FP6":
                case "LG-TONE-FP8":
                case "LG-TONE-TFP6":
                case "LG-TONE-TFP8":
                    list.add(R.layout.fragment_home_user_guide_uvnano_fp8);
                    list.add(R.layout.fragment_home_user_guide_earbud_cleaning);
                    break;
                case "TONE-T60Q":
                case "TONE-T60QAI":
                case "TONE-T80Q":
                case "TONE-T80QAI":
                    list.add(R.layout.fragment_home_user_guide_uvnano_fp8);
                    list.add(R.layout.fragment_home_user_guide_universe);
                    list.add(R.layout.fragment_home_user_guide_earbud_cleaning);

                    // These are two separate checks. At most one can match the current name, so
                    // the voice page is added once.
                    if (deviceName.equals("TONE-T60QAI"))
                        list.add(R.layout.fragment_home_user_guide_tv_voice_control);

                    if (deviceName.equals("TONE-T80QAI"))
                        list.add(R.layout.fragment_home_user_guide_tv_voice_control);
                    break;
                case "TONE-T90Q":
                case "TONE-T90QAI":
                    list.add(R.layout.fragment_home_user_guide_uvnano_fp8);
                    list.add(R.layout.fragment_home_user_guide_plugwireless);
                    list.add(R.layout.fragment_home_user_guide_universe);
                    list.add(R.layout.fragment_home_user_guide_earbud_cleaning);

                    if (deviceName.equals("TONE-T90QAI")) {
                        list.add(R.layout.fragment_home_user_guide_tv_voice_control);
                    }
                    break;

                default:
                    list.add(R.layout.fragment_home_user_guide_earbud_cleaning);
                    break;
            }
        }

        return Ints.toArray(list);
    }


    /**
     * Substring match, so AI variants are included. Only these four model families get FIT_TEST
     * first, and a new array is built on each call.
     */
    @Override
    public EtcSettingItem.Type[] getSettingItems() {
        if (deviceName.contains("T90Q") || deviceName.contains("T80Q") || deviceName.contains("T90S") || deviceName.contains("T80S")) {
            return new EtcSettingItem.Type[]{
                    EtcSettingItem.Type.FIT_TEST,
                    EtcSettingItem.Type.SOUND_NOTIFICATION_SETTING,
                    EtcSettingItem.Type.AUTO_PLAY,
                    EtcSettingItem.Type.INTELLIGENT_SORT
            };
        } else {
            return new EtcSettingItem.Type[]{
                    EtcSettingItem.Type.SOUND_NOTIFICATION_SETTING,
                    EtcSettingItem.Type.AUTO_PLAY,
                    EtcSettingItem.Type.INTELLIGENT_SORT
            };
        }
    }

    /**
     * Commands 0 to 2 are queued as the same byte. Other values do nothing.
     */
    @Override
    public void setDolbyAtmosOptimizer(int command) {
        if (vendor == null) {
            Timber.d("getDolbyAtmosOptimizer() - myVendor is null - return");
            return;
        }
        Timber.d("getDolbyAtmosOptimizer");

        switch (command) {
            case 0:
                vendor.queuePluginByte((byte) 0x00);
                break;
            case 1:
                vendor.queuePluginByte((byte) 0x01);
                break;
            case 2:
                vendor.queuePluginByte((byte) 0x02);
                break;
            default:
                break;
        }
    }

    /**
     * Both ints are narrowed to bytes, keeping the low 8 bits: 300 becomes 44 and 200 becomes -56.
     */
    @Override
    public void setTalkDetectMode(int streamLevel, int streamBalance) {
        if (vendor == null) {
            Timber.d("setTalkDetectMode() - myVendor is null - return");
            return;
        }

        Timber.d("setTalkDetectMode");
        vendor.setPluginParams((byte) streamLevel, (byte) streamBalance);
    }

    /**
     * Forwards to resetPlugin when a vendor exists.
     */
    @Override
    public void onRecordStart() {
        if (vendor == null) {
            Timber.d("getPlugWirelessActionCount() - myVendor is null - return");
            return;
        }

        Timber.d("getPlugWirelessActionCount");
        vendor.resetPlugin();
    }

    /**
     * The int is narrowed to a byte before updatePluginState, the same vendor call setEq uses for
     * codes 8 to 10.
     */
    @Override
    public void onBatteryChanged(int version) {
        if (vendor == null) {
            Timber.d("setDolbyEq() - myVendor is null - return");
            return;
        }

        Timber.d("setDolbyEq");
        vendor.updatePluginState((byte) version);
    }


    private int aptGain;

    /**
     * Only records the value in aptGain. Nothing is sent to the earbuds.
     */
    @Override
    public void setAptGain(int aptStatus) {
        if (vendor == null) {
            Timber.d("setVolume - myVendor is null - return");
            return;
        }
        Timber.d("setAptGain - gain : " + aptStatus);
        aptGain = aptStatus;
    }

    /**
     * Maps 0 to setPluginFlag(false) and 1 to setPluginFlag(true). Other values send nothing.
     */
    @Override
    public void setGamingMode(int command) {
        if (vendor == null) {
            Timber.d("setGamingMode() - myVendor is null - return");
            return;
        }
        Timber.d("setGamingMode()");

        if (command == 0) {
            Timber.d("setGamingMode() - false");
            vendor.setPluginFlag(false);
        } else if (command == 1) {
            Timber.d("setGamingMode() - true");
            vendor.setPluginFlag(true);
        }
    }


    @Override
    public void getUvNanoMode() {
        if (vendor == null) {
            Timber.d("getAlwaysUVnanoMode() - myVendor is null - return");
            return;
        }
        Timber.d("getAlwaysUVnanoMode()");

        vendor.reportPluginStatus();
    }


    /**
     * Performs only the vendor check and a log line. No request is sent.
     */
    @Override
    public void getAptGain() {
        if (vendor == null) {
            Timber.d("getAptGain is null - return");
            return;
        }
        Timber.d("getAptGain");
    }

    @Override
    public void getAptxAdMode() {
        if (vendor == null) {
            Timber.d("getAptxMode - myVendor is null - return");
            return;
        }
        Timber.d("getAptxMode");
        vendor.refreshPlugin();
    }

    @Override
    public void getAptStatus() {
        if (vendor == null) {
            Timber.d("getAptStatus - myVendor is null - return");
            return;
        }
        Timber.d("getAptStatus");

        vendor.releasePlugin();
    }

    @Override
    public void getAutoPlay() {
        if (vendor == null) {
            Timber.d("getAutoPlay() - myVendor is null - return");
            return;
        }

        Timber.d("getAutoPlay()");
        vendor.stopPluginWork();
    }

    @Override
    public void getAncControlMode() {
        if (vendor == null) {
            Timber.d("getAncControlMode() - myVendor is null - return");
            return;
        }

        Timber.d("getAncControlMode()");
        vendor.closePlugin();
    }

    /**
     * Uses the caller's context for refreshPluginContext, not appContext.
     */
    @Override
    public void requestInfo(Context context) {
        if (vendor == null) {
            Timber.d("getSerialNumber - myVendor is null - return");
            return;
        }

        Timber.d("getSerialNumber");

        vendor.refreshPluginContext(context);
    }

    @Override
    public void getEq() {
        if (vendor == null) {
            Timber.d("getEQ - myVendor is null - return");
            return;
        }

        Timber.d("getEQ");
        vendor.requestEq();
    }

    /**
     * Like getAptGain, this only checks for a vendor and logs.
     */
    @Override
    public void getEqCustomIndex() {
        if (vendor == null) {
            Timber.d("getEqCustomIndex - myVendor is null - return");
            return;
        }

        Timber.d("getEqCustomIndex");
    }

    /**
     * Sends flushPlugin without a log line. enableVoiceNotification is its counterpart and uses
     * pollPlugin.
     */
    @Override
    public void disableVoiceNotification() {
        if (vendor == null) {
            Timber.d("disableVoiceNotification - myVendor is null - return");
            return;
        }
        vendor.flushPlugin();
    }

    /**
     * Returns a new HomeEqualizerGaiaFragment on each call, with no vendor check.
     */
    @Override
    public Fragment getSettingsFragment() {
        return new HomeEqualizerGaiaFragment();
    }

    /**
     * Returns a fixed string, not the deviceName field that connectDevice sets.
     */
    @Override
    public String getDeviceName() {
        return "HomeEqualizerGaiaFragment";
    }

    /**
     * Constant true whatever the vendor or Device state. isReady is the method that reflects the
     * actual connection.
     */
    @Override
    public boolean isConnected() {
        return true;
    }

    /**
     * Unlike getProductImageRes, T90S and T80S names always get the black earphone image here,
     * because no stored colour is read.
     */
    @Override
    public int getEarbudsImage() {
        if ("TONE-T90Q".equals(deviceName) || "TONE-T90QAI".equals(deviceName)) {
            return R.drawable.img_product_t_90;
        } else if ("TONE-T60Q".equals(deviceName) || "TONE-T60QAI".equals(deviceName)) {
            return R.drawable.img_product_t_90;
        } else if ("TONE-T80Q".equals(deviceName) || "TONE-T80QAI".equals(deviceName)) {
            return R.drawable.img_product_t_90;
        } else if ("TONE-T90S".equals(deviceName) || "TONE-T90SAI".equals(deviceName) ||
                "TONE-T80S".equals(deviceName) || "TONE-T80SAI".equals(deviceName)) {
            return R.drawable.earphone_t_90_s_bk;
        } else if ("TONE-TF7Q".equals(deviceName) || "TONE-TF7QAI".equals(deviceName)) {
            return R.drawable.img_product_tf_7;
        } else if ("TONE-TF8Q".equals(deviceName) || "TONE-TF8QAI".equals(deviceName)) {
            return R.drawable.img_product_tf_7;
        } else {
            return R.drawable.ic_main_earbuds_fp8;
        }
    }

    /**
     * Passes the flag straight to setPluginOverride.
     */
    @Override
    public void setAutoPlay(boolean command) {
        if (vendor == null) {
            Timber.d("toggleAutoPlay() - myVendor is null - return");
            return;
        }
        Timber.d("toggleAutoPlay() - " + command);

        vendor.setPluginOverride(command);
    }

    /**
     * Reached through setTouchPadLock. true calls enableEqCustom and false calls disableEqCustom
     * on a locally held vendor reference.
     */
    public void setEqCustomEnabled(boolean enabled) {
        MyV3Vendor vendor = this.vendor;
        if (vendor == null) {
            Timber.d("setEqCustom - myVendor is null - return");
            return;
        }

        if (enabled) {
            vendor.enableEqCustom();
        } else {
            vendor.disableEqCustom();
        }
    }

    /**
     * Only logs. It neither checks for a vendor nor sends a request.
     */
    @Override
    public void getVolume() {
        Timber.d("getVolume");
    }

    @Override
    public void getGamingMode() {
        if (vendor == null) {
            Timber.d("getGamingMode() - myVendor is null - return");
            return;
        }
        Timber.d("getGamingMode()");

        vendor.requestGamingModeStatus();
    }

    /**
     * Stores the flag in fwVersionFlag before forwarding it with the caller's context.
     */
    @Override
    public void requestFwVersion(boolean command, Context context) {
        if (vendor == null) {
            Timber.d("getFwVersion - myVendor is null - return");
            return;
        }
        Timber.d("getFwVersion");
        fwVersionFlag = command;

        vendor.setPluginFlagWithContext(command, context);
    }

    @Override
    public void getWhisperMode() {
        if (vendor == null) {
            Timber.d("getGamingMode() - myVendor is null - return");
            return;
        }
        Timber.d("getGamingMode()");

        vendor.stopVoice();
    }

    public void requestAddress() {

    }

    /**
     * Each of the four beep methods makes one vendor call after the null check: left start calls
     * syncPlugin, right start beginPlugin, left stop endPlugin and right stop stopRightBeep.
     */
    @Override
    public void startLeftBeepSound() {
        if (vendor == null) {
            Timber.d("setVolume - myVendor is null - return");
            return;
        }
        Timber.d("startLeftBeepSound");

        vendor.syncPlugin();
    }

    @Override
    public void startRightBeepSound() {
        if (vendor == null) {
            Timber.d("setVolume - myVendor is null - return");
            return;
        }
        Timber.d("startRightBeepSound");

        vendor.beginPlugin();
    }

    /**
     * Runs the full disconnectGaia path, so afterwards the vendor is gone and BT_DISCONNECTED has
     * been posted.
     */
    @Override
    public void enterPairingMode() {
        Timber.d("GAIA Bluetooth disconnect");
        disconnectGaia();
    }

    @Override
    public void stopLeftBeepSound() {
        if (vendor == null) {
            Timber.d("setVolume - myVendor is null - return");
            return;
        }
        Timber.d("stopLeftBeepSound");

        vendor.endPlugin();
    }

    @Override
    public void stopRightBeepSound() {
        if (vendor == null) {
            Timber.d("setVolume - myVendor is null - return");
            return;
        }
        Timber.d("stopRightBeepSound");

        vendor.stopRightBeep();
    }

    /**
     * Sends pollPlugin when a vendor exists, with no log line.
     */
    @Override
    public void enableVoiceNotification() {
        if (vendor == null) {
            Timber.d("enableVoiceNotification - myVendor is null - return");
            return;
        }

        vendor.pollPlugin();
    }

    @Override
    public void setUniverse(boolean command) {
        if (vendor == null) {
            Timber.d("setToggleUniverse() - myVendor is null - return");
            return;
        }
        Timber.d("setToggleUniverse() - " + command);

        vendor.setPluginLink(command);
    }

    /**
     * Delays the send by one second on the main thread. The Disposable is not kept, so
     * onDisconnected cannot cancel it; the vendor re-check in sendTouchPadSetting covers a
     * disconnect during the wait. The payload array is captured by reference, so any change a
     * caller makes within that second is what gets sent.
     */
    @Override
    public void setTouchPadItemSetting(int ancIndex, byte[] payload) {
        if (vendor == null) {
            Timber.d("setTouchPadSetting - myVendor is null - return");
            return;
        }
        Timber.d("setTouchPadSetting - bud : " + ancIndex + " mmiMap : " + Arrays.toString(payload));

        Observable.timer(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((t) -> sendTouchPadSetting(ancIndex, payload, t));

    }

    @Override
    public void setTouchPadSetting(byte[] value) {
    }

    @Override
    public void setVolume(int volume) {
        if (vendor == null) {
            Timber.d("setVolume - myVendor is null - return");
            return;
        }
        Timber.d("setVolume - volume : " + volume);

        this.volume = volume;
    }

    /**
     * Reads gains[1] through gains[8] and ignores gains[0], so gains needs at least 9 entries or
     * an ArrayIndexOutOfBoundsException is thrown. Each gain is narrowed from double by truncation
     * toward zero: -3.7 becomes -3 and 5.9 becomes 5. The first byte is 1 only when index is 7 and
     * 0 otherwise, which gives a 9-byte payload.
     */
    @Override
    public void setEqCustom(double[] gains, int index) {
        if (vendor == null) {
            Timber.d("setEqCustom - myVendor is null - return");
            return;
        }

        int freqIndex = 0;

        if (index == 7) {
            freqIndex = 1;
        }

        Timber.d("setEqCustom - gains : " + Arrays.toString(gains));
        Timber.d("setEqCustom - indexByte : " + freqIndex);

        byte[] byteArray = new byte[]{
                                      (byte) freqIndex,
                                      (byte) gains[1],
                                      (byte) gains[2],
                                      (byte) gains[3],
                                      (byte) gains[4],
                                      (byte) gains[5],
                                      (byte) gains[6],
                                      (byte) gains[7],
                                      (byte) gains[8]};

        Timber.d("setEqCustom - byteArray : " + Arrays.toString(byteArray));

        vendor.sendPluginPayload(byteArray);
    }

    public void clearBondDataUnused() {

    }

    @Override
    public void close() {

    }

    @Override
    public void refresh() {

    }

    public void cancelPendingRequests() {

    }

    @Override
    public void setLowLatency(boolean command) {
        if (vendor == null) {
            Timber.d("setBluetoothCheckCommand() - myVendor is null - return");
            return;
        }
        Timber.d("setBluetoothCheckCommand");

        vendor.setPluginActive(command);
    }


    private MySubscriber subscriber;

    private boolean pending = false;

    /**
     * Called once from the constructor. Registers a subscriber whose data callback does nothing
     * and which asks to be run on the UI thread.
     */
    void subscribeBluetoothEvents() {
        subscriber = new MySubscriber() {
            @Override
            public void onDataReceived() {

            }

            @Override
            public ExecutionType getExecutionType() {
                return ExecutionType.UI_THREAD;
            }
        };
        GaiaClientService.getPublicationManager().register(subscriber);
    }

    /**
     * Null until connectDevice runs. Methods that call contains, equals or switch directly on it,
     * such as getVersionParts or getStatusFlags, throw NullPointerException before then.
     * getCradleImage and getEarbudsImage compare with constant.equals(deviceName) and fall to
     * their default image instead.
     */
    private String deviceName;
    private String deviceAddress;
    /**
     * Package-private. It is replaced on each connect attempt and read by the CONNECTING check in
     * connectDevice and by the touch pad log.
     */
    Device device;

    @Override
    public void destroySppDfuAdapter() {
    }

    @Override
    public void flushOtaBuffer() {
    }

    /**
     * The touch pad lock pair is routed to the custom EQ methods: get goes to getEqCustom and set
     * goes to setEqCustomEnabled.
     */
    @Override
    public void getTouchPadLock() {
        getEqCustom();
    }

    @Override
    public void setTouchPadLock(boolean enabled) {
        setEqCustomEnabled(enabled);
    }

    @Override
    public boolean isLorvevelDevice() {
        return false;
    }

    @Override
    public void powerOff() {
    }

    @Override
    public void saveSettings() {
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
    public void setAncMode(int mode) {
    }

    @Override
    public void setChannel(int channel) {
    }

    @Override
    public void setEqCustomIndex(int index) {
    }

    @Override
    public void setGainPair(int gainType, int value) {
    }
}
