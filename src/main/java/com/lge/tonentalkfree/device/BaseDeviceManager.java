package com.lge.tonentalkfree.device;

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

/**
 * Common base for the chip-specific device managers. It holds static name checks and one
 * process-wide current instance and device type.
 */
public abstract class BaseDeviceManager {

    /**
     * Stays null until setInstance is called. getInstance returns whatever was last set, including
     * null.
     */
    private static BaseDeviceManager instance;
    /**
     * Stays 0 until setDeviceType is called.
     */
    private static int deviceType;



    public static BaseDeviceManager getInstance() {
        return instance;
    }

    public static int getDeviceType() {
        return deviceType;
    }

    // --- Realtek Checks ---

    public static boolean isRealtekSubModel(String model) {
        // A null or empty model returns false before any list lookup. Otherwise it is a
        // case-insensitive substring match against the list.
        if (TextUtils.isEmpty(model)) return false;
        return CommonUtils.containsAnyIgnoreCase(model, RealtekDeviceManager.SUB_MODEL_NAMES);
    }

    public static boolean isRealtekModel(String model) {
        if (TextUtils.isEmpty(model)) return false;
        return CommonUtils.containsAnyIgnoreCase(model, RealtekDeviceManager.MODEL_NAMES);
    }

    public static boolean isRealtekExtraModel(String name) {
        if (TextUtils.isEmpty(name)) return false;
        return CommonUtils.containsAnyIgnoreCase(name, RealtekDeviceManager.EXTRA_MODEL_NAMES);
    }

    public static boolean isNeckBandRealtekName(String name) {
        // Spaces are stripped before matching, so spaced and unspaced names match alike. The name
        // must not be null, since replace runs before the empty check. A name made only of spaces
        // returns false.
        String originName = name.replace(" ","");
        if(TextUtils.isEmpty(originName)) return false;
        return CommonUtils.containsAnyIgnoreCase(originName, NeckBandRealTekManager.MODEL_NAMES);
    }

    // --- Lorvevel Checks ---

    public static boolean isLorvevelModel(String model) {
        if (TextUtils.isEmpty(model)) return false;
        return CommonUtils.containsAnyIgnoreCase(model, LorvevelDeviceManager.MODEL_NAMES);
    }

    public static boolean isNeckBandLorvevelName(String name){
        // Same space-stripping and non-null rule as isNeckBandRealtekName.
        String originName = name.replace(" ","");
        if(TextUtils.isEmpty(originName)) return false;
        return CommonUtils.containsAnyIgnoreCase(originName, NeckBandLorvevelManager.MODEL_NAMES);
    }

    // --- BES Checks ---

    public static boolean isBesModel(String model) {
        if (TextUtils.isEmpty(model)) return false;
        return CommonUtils.containsAnyIgnoreCase(model, BesDeviceManager.MODEL_NAMES);
    }

    public static boolean isNeckBandBesName(String name){
        // Same space-stripping and non-null rule as isNeckBandRealtekName.
        String originName = name.replace(" ","");
        if(TextUtils.isEmpty(originName)) return false;
        return CommonUtils.containsAnyIgnoreCase(originName, NeckBandBesManager.MODEL_NAMES);
    }

    // --- BRCM & GAIA Checks ---

    public static boolean isNeckBandBrcmName(String name){
        // Same space-stripping and non-null rule as isNeckBandRealtekName.
        String originName = name.replace(" ","");
        if(TextUtils.isEmpty(originName)) return false;
        return CommonUtils.containsAnyIgnoreCase(originName, NeckBandBrcmManager.MODEL_NAMES);
    }

    public static boolean isNeckBandGaiaName(String name){
        // Same space-stripping and non-null rule as isNeckBandRealtekName.
        String originName = name.replace(" ","");
        if(TextUtils.isEmpty(originName)) return false;
        return CommonUtils.containsAnyIgnoreCase(originName, NeckBandGaiaManager.MODEL_NAMES);
    }

    public static boolean isGaiaModel(String model) {
        if (TextUtils.isEmpty(model)) return false;
        return CommonUtils.containsAnyIgnoreCase(model, GaiaDeviceManager.MODEL_NAMES);
    }

    // --- Model Specifics (T-Series) ---

    public static boolean isT90SeriesModel(String name) {
        // Unlike the list checks, this match is case-sensitive and has no empty check, so the name
        // must not be null. For example, "t90q" returns false.
        return name.contains("T90Q") || name.contains("TF7Q") || name.contains("TF8Q") || name.contains("T60Q")
                || name.contains("T80Q") || name.contains("T90S") || name.contains("T80S");
    }

    /**
     * Gives the same result as isT90sOr80sVariant for every name.
     */
    public static boolean isT90sOr80sModel(String name){
        return name.contains("T90S") || name.contains("T80S");
    }

    // --- Combined Checks ---

    /**
     * Realtek, BES, Lorvevel 또는 Gaia 모델 목록에 해당하는 이름인지 검사
      */
    public static boolean isSupportedDevice(String name){
        // Returns on the first list that matches, so a name found in several lists is still just
        // true. A null or empty name gives false for each list.
        return BaseDeviceManager.isRealtekModel(name) || BaseDeviceManager.isBesModel(name)
                || BaseDeviceManager.isLorvevelModel(name) || BaseDeviceManager.isGaiaModel(name);
    }

    public static boolean isT90sOr80sVariant(String name){
        if(name.contains("T90S") || name.contains("T80S")){
            return true;
        }
        return false;
    }

    public static boolean isAnyNeckBandName(String name){
        // Stops at the first match. The name must not be null, since each check strips spaces
        // before anything else.
        return BaseDeviceManager.isNeckBandLorvevelName(name) || BaseDeviceManager.isNeckBandRealtekName(name) ||
                BaseDeviceManager.isNeckBandBesName(name) || BaseDeviceManager.isNeckBandBrcmName(name) || BaseDeviceManager.isNeckBandGaiaName(name);
    }

    // ==================================================================================
    // Setters
    // ==================================================================================

    public static void setInstance(BaseDeviceManager mInstance) {
        // Replaces any earlier instance. Passing null makes getInstance return null.
        instance = mInstance;
    }
    public static void setDeviceType(int type) {
        deviceType = type;
    }

    public abstract void startPairing();
    public abstract void applyEqualizerBands(double[] bands, int gain);
    public abstract void setPresetIndex(int index);
    public abstract void setPairingMode(int mode);
    public abstract boolean isConnected();
    public abstract void checkFirmware();
    public abstract int[] getVersionParts();
    public abstract void setGameMode(int mode);
    public abstract void setMicGain(int gain);
    public abstract void setSoundEnabled(boolean enabled);
    public abstract void setLowLatency(boolean enabled);
    public abstract void clearBondData();
    public abstract void connect();
    public abstract void disconnect();
    public abstract void unpair();
    public abstract void requestStatus();
    public abstract void close();
    public abstract void saveSettings();
    public abstract EtcSettingItem.Type[] getSettingItems();
    public abstract void setLeftRightLevel(int left, int right);

    public abstract void requestVersion();
    public abstract void setTouchAction(int action);
    public abstract void setVolumeLevel(int level);
    public abstract void setLedMode(int mode);
    public abstract Intent getSettingsIntent(Context context);
    public abstract Fragment getSettingsFragment();
    public abstract String getDeviceName();
    public abstract void restoreSettings(Object data, Context ctx);
    public abstract void applySettings(Object data, Context ctx);
    public abstract void loadSettings(Context ctx);
    public abstract void applyPowerState(boolean isPowerOn, Context ctx);

    public abstract void powerOn();
    public abstract void powerOff();
    public abstract void requestPower();
    public abstract void requestBattery();
    public abstract void requestLatency();
    public abstract void setAutoOff(boolean enable);

    public abstract void requestAncState();

    public abstract void setNoiseCancelLevel(int level);

    public abstract void setAncMode(int mode);
    public abstract void requestEqualizer();

    public abstract void requestInfo(android.content.Context context);
    public abstract void initialize(Context context);
    public abstract void startSync();
    public abstract void writeConfig(byte[] payload);
    /**
     * The default is a no-op, unlike the abstract commands around it.
     */
    public void setLockEnabled(boolean enable) {}
    public abstract void startFirmwareUpdate();

    public abstract void sendRawData(byte[] data, int length);
    public abstract boolean isLorvevelModelPlaceholder();
    public abstract void requestMicState();
    public abstract void handleMessage2(Object data);
    public abstract void onDeviceReady();
    /**
     * These hooks have empty defaults, so a subclass that does not override one ignores that
     * event.
     */
    public void onVolumeChanged(int volume) {}
    public void onBatteryChanged(int level) {}
    public void onTrackChanged() {}
    public void onLowBattery() {}
    public void onChargingStart() {}
    public void onEnterIdle() {}
    public abstract void setChannel(int channel);
    public abstract void setSideTone(int level);
    public abstract void refresh();
    public abstract void setGainPair(int gainType, int value);
    public abstract void setEqualizerPreset(int index);
    public abstract void resetDevice();
    public abstract void startTracking();

    /**
     * Defaults: stereo is on and the three feature flags are off, unless a subclass overrides
     * them.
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
    public void onConnected2(){}
    public void onDisconnected2(){}
    public abstract int getDeviceCode();

    public abstract void sendCommand(int cmd, byte[] payload);
    public abstract byte[] buildPacket(byte cmd, byte subCmd, int payloadLen);
    public abstract int[] getStatusFlags();
    public abstract int getBatteryLevel();




    public void onRecordStart() {
    }

    public void onPairingComplete() {
    }

    public void onSleepStateChanged(int state) {
    }

    public void onPositionChanged(int processedPos, int totalSize) {
    }

    public void onRawReceived(byte[] raw) {
    }

    public void onDeviceReady2() {
    }

    public abstract void stopPairing();
    public abstract void startScan();
    public abstract void stopScan();
    public abstract void connectDevice(BluetoothDevice device);

    public abstract void stopTracking();
    public abstract void enterPairingMode();

    public abstract void exitPairingMode();

    /**
     * The default ignores ctx and always returns the T90 product image.
     */
    public int getProductImageRes(Context ctx) {
        return R.drawable.img_product_t_90;
    }

    public int getCradleImageRes(Context ctx) {
        return R.drawable.img_cradle_t_90;
    }

    /**
     * The default ignores ctx and position, so every cradle position gets the same background.
     */
    public int getCradleBackgroundRes(Context ctx, int position) {
        return R.drawable.cradle_t_90_s_bk;
    }
}
