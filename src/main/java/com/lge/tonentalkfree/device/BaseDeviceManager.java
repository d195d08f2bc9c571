/*
 * Combines two roles. Static helpers sort a Bluetooth device name into families by matching it
 * against name lists held in the per-family manager classes, and abstract members define the
 * commands, queries and callbacks every concrete manager implements. The active manager and an int
 * device type live in static fields shared by every caller, so setInstance and setDeviceType must
 * run before getInstance and getDeviceType return anything but null and 0. Many public checks are
 * thin aliases over a few base checks, so editing one base check changes every alias built on it.
 * Non-abstract methods give defaults that a subclass may override.
 */
package com.lge.tonentalkfree.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.lge.tonentalkfree.common.util.CommonUtils;
import com.lge.tonentalkfree.device.lorvevel.LorvevelDeviceManager;
import com.lge.tonentalkfree.device.bes.BesDeviceManager;
import com.lge.tonentalkfree.device.gaia.GaiaDeviceManager;
import com.lge.tonentalkfree.device.neckband.module.adapter.NeckBandLorvevelManager;
import com.lge.tonentalkfree.device.neckband.module.adapter.NeckBandBesManager;
import com.lge.tonentalkfree.device.neckband.module.adapter.NeckBandBrcmManager;
import com.lge.tonentalkfree.device.neckband.module.adapter.NeckBandGaiaManager;
import com.lge.tonentalkfree.device.neckband.module.adapter.NeckBandRealTekManager;
import com.lge.tonentalkfree.device.realtek.RealtekDeviceManager;
import com.lge.tonentalkfree.etcsetting.EtcSettingItem;
import com.lge.tonentalkplus.tonentalkfree.R;

public abstract class BaseDeviceManager {

    /**
     * Each setInstance call replaces this outright, and getInstance hands out whatever is stored,
     * including null.
     */
    private static BaseDeviceManager instance;
    /**
     * The class stores and returns this number without checking or reading it.
     */
    private static int deviceType;



    /**
     * Returns the last stored manager or null, so callers need a null check.
     */
    public static BaseDeviceManager getInstance() {
        return instance;
    }

    public static int getDeviceType() {
        return deviceType;
    }

    // --- Realtek Checks ---

    public static boolean isRealtekModelL(String model) {
        // A null or empty name returns false before the lookup; otherwise the name, spaces
        // included, goes to containsAnyIgnoreCase. Models L, K and M differ only in their list:
        // fp3DeviceNames, supportedDeviceNames and np3DeviceNames.
        if (TextUtils.isEmpty(model)) return false;
        return CommonUtils.containsAnyIgnoreCase(model, RealtekDeviceManager.fp3DeviceNames);
    }

    public static boolean isRealtekModelK(String model) {
        if (TextUtils.isEmpty(model)) return false;
        return CommonUtils.containsAnyIgnoreCase(model, RealtekDeviceManager.supportedDeviceNames);
    }

    public static boolean isRealtekModelM(String name) {
        if (TextUtils.isEmpty(name)) return false;
        return CommonUtils.containsAnyIgnoreCase(name, RealtekDeviceManager.np3DeviceNames);
    }

    public static boolean isNeckBandRealtekName(String name) {
        // Spaces are removed before the empty check, so 'AB 12' is tested as 'AB12' and a name
        // made only of spaces returns false. A null name throws NullPointerException at replace.
        // Every neckband check below follows this same order.
        String originName = name.replace(" ","");
        if(TextUtils.isEmpty(originName)) return false;
        return CommonUtils.containsAnyIgnoreCase(originName, NeckBandRealTekManager.SUPPORTED_MODELS);
    }

    // --- Lorvevel Checks ---

    public static boolean isLorvevelModel(String model) {
        if (TextUtils.isEmpty(model)) return false;
        // Unlike the neckband checks, the model checks keep the spaces in the name.
        return CommonUtils.containsAnyIgnoreCase(model, LorvevelDeviceManager.SUPPORTED_DEVICE_NAMES);
    }

    public static boolean isLorvevelNeckband(String name){
        String originName = name.replace(" ","");
        if(TextUtils.isEmpty(originName)) return false;
        return CommonUtils.containsAnyIgnoreCase(originName, NeckBandLorvevelManager.supportedDeviceNames);
    }

    // --- BES Checks ---

    public static boolean isBesModel(String model) {
        // Checked against BesDeviceManager.deviceNames; isSupportedDevice and
        // isWidgetExcludedProduct both build on this check.
        if (TextUtils.isEmpty(model)) return false;
        return CommonUtils.containsAnyIgnoreCase(model, BesDeviceManager.deviceNames);
    }

    public static boolean isBesNeckband(String name){
        String originName = name.replace(" ","");
        if(TextUtils.isEmpty(originName)) return false;
        return CommonUtils.containsAnyIgnoreCase(originName, NeckBandBesManager.modelNames);
    }

    // --- BRCM & GAIA Checks ---

    public static boolean isBrcmNeckband(String name){
        // BRCM has only this neckband check; no BRCM earbud list is consulted anywhere in this
        // class.
        String originName = name.replace(" ","");
        if(TextUtils.isEmpty(originName)) return false;
        return CommonUtils.containsAnyIgnoreCase(originName, NeckBandBrcmManager.modelNames);
    }

    public static boolean isNeckBandGaiaName(String name){
        String originName = name.replace(" ","");
        if(TextUtils.isEmpty(originName)) return false;
        return CommonUtils.containsAnyIgnoreCase(originName, NeckBandGaiaManager.modelNames);
    }

    public static boolean isGaiaModel(String model) {
        // The Gaia earbud list backs isSupportedDevice, isAptDetailModeDevice,
        // isInEarDetectionSupported and shouldRequestSerialNumber.
        if (TextUtils.isEmpty(model)) return false;
        return CommonUtils.containsAnyIgnoreCase(model, GaiaDeviceManager.supportedDeviceNames);
    }

    // --- Model Specifics (T-Series) ---

    public static boolean isT90SeriesModel(String name) {
        // Unlike the list checks, this is case-sensitive and has no null guard: 't90s' returns
        // false and a null name throws NullPointerException. A name matches if it holds any of
        // seven fixed substrings, so 'XT80Q2' matches through 'T80Q'.
        return name.contains("T90Q") || name.contains("TF7Q") || name.contains("TF8Q") || name.contains("T60Q")
                || name.contains("T80Q") || name.contains("T90S") || name.contains("T80S");
    }

    public static boolean isT90sOr80sModel(String name){
        // Both of its substrings are among the seven above, so a true result here means
        // isT90SeriesModel is true as well.
        return name.contains("T90S") || name.contains("T80S");
    }

    // --- Combined Checks ---

    /**
     * Realtek, BES, Lorvevel 또는 Gaia 모델 목록에 해당하는 이름인지 검사
      */
    public static boolean isSupportedDevice(String name){
        // The checks are evaluated left to right and stop at the first true. The Realtek list used
        // is supportedDeviceNames, and no neckband, fp3 or np3 list is consulted.
        return BaseDeviceManager.isRealtekModelK(name) || BaseDeviceManager.isBesModel(name)
                || BaseDeviceManager.isLorvevelModel(name) || BaseDeviceManager.isGaiaModel(name);
    }

    public static boolean isT90sOr80sVariant(String name){
        // Gives the same result as isT90sOr80sModel for every input.
        if(name.contains("T90S") || name.contains("T80S")){
            return true;
        }
        return false;
    }

    public static boolean isAnyNeckBandName(String name){
        // The np3 list behind isOtherNeckband is not among these five, so a name found only there
        // returns false. A null name throws at the first check.
        return BaseDeviceManager.isLorvevelNeckband(name) || BaseDeviceManager.isNeckBandRealtekName(name) ||
                BaseDeviceManager.isBesNeckband(name) || BaseDeviceManager.isBrcmNeckband(name) || BaseDeviceManager.isNeckBandGaiaName(name);
    }

    // --- Names the services, screens and widgets call ---

    public static boolean isRealtekDevice(String name) {
        // The aliases that follow only forward to their targets, so each carries its target's
        // guards: isRealtekDevice(null) returns false, while isRealtekNeckband(null) and
        // isNeckband(null) throw.
        return BaseDeviceManager.isRealtekModelK(name);
    }

    public static boolean isBesDevice(String name) {
        return BaseDeviceManager.isBesModel(name);
    }

    public static boolean isLorvevelDevice(String name) {
        return BaseDeviceManager.isLorvevelModel(name);
    }

    public static boolean isGaiaDevice(String name) {
        return BaseDeviceManager.isGaiaModel(name);
    }

    public static boolean isRealtekNeckband(String name) {
        return BaseDeviceManager.isNeckBandRealtekName(name);
    }

    public static boolean isGaiaNeckband(String name) {
        return BaseDeviceManager.isNeckBandGaiaName(name);
    }

    public static boolean isNeckband(String name) {
        return BaseDeviceManager.isAnyNeckBandName(name);
    }

    /**
     * Realtek earbud-manager models shaped as a neckband (the NP3 list).
     */
    public static boolean isOtherNeckband(String name) {
        return BaseDeviceManager.isRealtekModelM(name);
    }

    public static boolean isFp3Device(String name) {
        return BaseDeviceManager.isRealtekModelL(name);
    }

    public static boolean isT90sDevice(String name) {
        return BaseDeviceManager.isT90sOr80sModel(name);
    }

    /**
     * Ambient sound set by detail mode (no gain slider): the models whose manager answers
     * setAptDetailStatus, the Gaia models and the Realtek model L (the FP3 list). The address is
     * looked up among the adapter's devices for its name.
     */
    public static boolean isAptDetailModeDevice(String address) {
        // checkBluetoothAddress expects six colon-separated pairs of upper-case hex digits. A
        // malformed or lower-case address therefore returns false before the adapter is touched.
        if (!BluetoothAdapter.checkBluetoothAddress(address)) return false;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null when the device has no Bluetooth support.
        if (adapter == null) return false;
        // getName may be null for an unnamed device; both checks then return false through their
        // empty guard.
        String name = adapter.getRemoteDevice(address).getName();
        return BaseDeviceManager.isGaiaModel(name) || BaseDeviceManager.isRealtekModelL(name);
    }

    /**
     * Saved settings and options belong to the earbud models; other names get them cleared.
     */
    public static boolean isSettingSupported(String name) {
        // isOptionSupported below gives the same answer, and both follow any change to
        // isSupportedDevice.
        return BaseDeviceManager.isSupportedDevice(name);
    }

    public static boolean isOptionSupported(String name) {
        return BaseDeviceManager.isSupportedDevice(name);
    }

    /**
     * Only the Gaia managers answer getInEarState.
     */
    public static boolean isInEarDetectionSupported(String name) {
        // Uses only the Gaia earbud list; isNeckBandGaiaName is not consulted.
        return BaseDeviceManager.isGaiaModel(name);
    }

    /**
     * A case level of 0 is a real level only on T90 series models; elsewhere 0 means no level.
     */
    public static boolean isCradleBatteryZeroValid(String name) {
        // Inherits the case-sensitivity of isT90SeriesModel and its NullPointerException on a null
        // name.
        return BaseDeviceManager.isT90SeriesModel(name);
    }

    // The widget service leaves out Realtek neckbands, the NP3 models and BES models.

    public static boolean isWidgetExcludedDevice(String name) {
        // The three widget checks map one-to-one onto the three groups in the note above, each
        // through a different base check.
        return BaseDeviceManager.isNeckBandRealtekName(name);
    }

    public static boolean isWidgetExcludedModel(String name) {
        return BaseDeviceManager.isRealtekModelM(name);
    }

    public static boolean isWidgetExcludedProduct(String name) {
        return BaseDeviceManager.isBesModel(name);
    }

    public static boolean isUnsupportedDevice(String name) {
        // This is the exact negation, so a null or empty name counts as unsupported and returns
        // true.
        return !BaseDeviceManager.isSupportedDevice(name);
    }

    /**
     * The managers that answer requestInfo (serial number): Realtek, Lorvevel and Gaia.
     */
    public static boolean shouldRequestSerialNumber(String name) {
        // BES is absent here even though isSupportedDevice includes it, so a name on the BES list
        // alone is supported yet returns false here.
        return BaseDeviceManager.isRealtekModelK(name) || BaseDeviceManager.isLorvevelModel(name)
                || BaseDeviceManager.isGaiaModel(name);
    }

    /**
     * The Realtek model name the given name contains, or the name itself when none matches.
     */
    public static String convertDeviceName(String name) {
        // A null or empty name comes back as given. Otherwise supportedDeviceNames is scanned in
        // order, and the first entry found inside the name, with both sides lower-cased, is
        // returned in the list's own spelling: an entry 'Ab1' turns 'x ab1 y' into 'Ab1'. If two
        // entries appear in the name, the one earlier in the list wins.
        if (TextUtils.isEmpty(name)) return name;
        for (String model : RealtekDeviceManager.supportedDeviceNames) {
            if (name.toLowerCase().contains(model.toLowerCase())) {
                return model;
            }
        }
        return name;
    }

    // ==================================================================================
    // Setters
    // ==================================================================================

    public static void setInstance(BaseDeviceManager mInstance) {
        // Overwrites the manager seen by every caller; passing null clears it.
        instance = mInstance;
    }
    public static void setDeviceType(int type) {
        deviceType = type;
    }

    /**
     * The abstract members below have no body here and are never called by this class, so callers
     * decide when and in what order they run.
     */
    public abstract void getVolume();
    public abstract void setEqCustom(double[] bands, int gain);
    public abstract void setWhisperMode(int index);
    public abstract void setEq(int mode);
    public abstract boolean isConnected();
    public abstract void enableVoiceNotification();
    public abstract int[] getVersionParts();
    public abstract void setEqCustomIndex(int mode);
    public abstract void setGamingMode(int gain);
    public abstract void setAutoPlay(boolean enabled);
    public abstract void setLowLatency(boolean enabled);
    public abstract void stopRightBeepSound();
    public abstract void getEq();
    public abstract void getEqCustomIndex();
    public abstract void disableVoiceNotification();
    public abstract void getA2dpBarge();
    public abstract void close();
    public abstract void saveSettings();
    public abstract EtcSettingItem.Type[] getSettingItems();
    public abstract void setLeftRightLevel(int left, int right);

    public abstract void getUvNanoMode();
    public abstract void setDspPassThrough(int action);
    public abstract void setUvNanoMode(int level);
    public abstract void setVolume(int mode);
    public abstract Intent getSettingsIntent(Context context);
    public abstract Fragment getSettingsFragment();
    public abstract String getDeviceName();
    public abstract void restoreSettings(Object data, Context ctx);
    public abstract void applySettings(Object data, Context ctx);
    public abstract void loadSettings(Context ctx);
    public abstract void requestFwVersion(boolean isUpdateProcess, Context ctx);

    public abstract void destroySppDfuAdapter();
    public abstract void powerOff();
    public abstract void getAutoPlay();
    public abstract void flushOtaBuffer();
    public abstract void getAptxAdMode();
    public abstract void setTouchPadLock(boolean enable);

    public abstract void getAptGain();

    public abstract void setAncControlMode(int level);

    public abstract void setAncMode(int mode);
    public abstract void getAncControlMode();

    public abstract void requestInfo(android.content.Context context);
    public abstract void initialize(Context context);
    public abstract void startSync();
    public abstract void setTouchPadSetting(byte[] payload);
    /**
     * Methods with empty bodies, like this one, ignore the call unless a subclass overrides them.
     */
    public void setUniverse(boolean enable) {}
    public abstract void getGamingMode();

    public abstract void sendRawData(byte[] data, int length);
    public abstract boolean isLorvevelDevice();
    public abstract void getAptStatus();
    public abstract void handleMessage2(Object data);
    public abstract void onDeviceReady();
    public void setDolbyAtmosOptimizer(int volume) {}
    public void onBatteryChanged(int level) {}
    public void onTrackChanged() {}
    public void getTalkDetectMode() {}
    public void onChargingStart() {}
    public void getRegionEq() {}
    public abstract void setChannel(int channel);
    public abstract void setAptGain(int level);
    public abstract void refresh();
    public abstract void setGainPair(int gainType, int value);
    public abstract void setAptDetailStatus(int index);
    public abstract void resetDevice();
    public abstract void startLeftBeepSound();

    /**
     * Feature-query defaults: stereo is true and the other three are false.
     */
    public boolean isStereoSupported(){
        return true;
    }
    public boolean isExtraFeatureEnabled(){
        return false;
    }
    public boolean isCustomFeatureEnabled(){
        return false;
    }
    public boolean isSecondaryFeatureEnabled(){
        return false;
    }
    public void getDolbyAtmosOptimizer(){}
    public void onDisconnected2(){}
    public abstract int getCradleImage();

    public abstract void setTouchPadItemSetting(int cmd, byte[] payload);
    public abstract byte[] buildPacket(byte cmd, byte subCmd, int payloadLen);
    public abstract int[] getStatusFlags();
    public abstract int getEarbudsImage();




    /**
     * These event callbacks are left empty, so a subclass reacts only to those it overrides.
     */
    public void onRecordStart() {
    }

    public void onPairingComplete() {
    }

    public void onSleepStateChanged(int state) {
    }

    public void setTalkDetectMode(int processedPos, int totalSize) {
    }

    public void onRawReceived(byte[] raw) {
    }

    public void onDeviceReady2() {
    }

    public abstract void getWhisperMode();
    public abstract void getTouchPadLock();
    public abstract void getTouchPadSetting();
    public abstract void connectDevice(BluetoothDevice device);

    public abstract void startRightBeepSound();
    public abstract void enterPairingMode();

    public abstract void stopLeftBeepSound();

    /**
     * The three image defaults ignore ctx and position and always return the same fixed drawables,
     * so a subclass with other artwork must override them.
     */
    public int getProductImageRes(Context ctx) {
        return R.drawable.img_product_t_90;
    }

    public int getCradleImageRes(Context ctx) {
        return R.drawable.img_cradle_t_90;
    }

    public int getCradleBackgroundRes(Context ctx, int position) {
        return R.drawable.cradle_t_90_s_bk;
    }

    public abstract boolean isReady();

    /**
     * Hooks that only some chips answer; the others ignore them.
     */
    public void release() {}
    public void getPdl() {}
    public void getInEarState() {}
    public void getUniverse() {}
    public void setRegionEq(int index) {}
    public void setA2dpBarge(int mode) {}
    public void setAptxAdMode(int mode) {}
    public void setActionCommand(byte[] command, int count) {}
    public void setDspPassThroughFilter(int mode, int count) {}
    public void setTouchPadOneItemSetting(int touchId, int index) {}
    /**
     * Returns false unless a subclass overrides it.
     */
    public boolean supportsFirmwareUpdate() {
        return false;
    }
}
