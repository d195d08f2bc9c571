/*
 * Provides one shared manager object for four neckband model names that reports itself as never
 * ready and never connected, and supplies a new equalizer fragment as its settings screen. All
 * other device calls do nothing. getInstance creates the single instance lazily from the first
 * Context it receives, and every later call returns that same object whatever its argument. Query
 * methods return fixed values (false, zero, null or empty arrays), so callers get no device data
 * and no settings items.
 */
package com.lge.tonentalkfree.device.neckband.module.adapter;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.lge.tonentalkfree.device.neckband.NeckBandDeviceManager;
import com.lge.tonentalkfree.etcsetting.EtcSettingItem;
import com.lge.tonentalkfree.fragment.HomeEqualizerNeckBandFragment;

/**
 * Singleton manager for the listed neckband models; apart from the equalizer
 * fragment, every device operation is a no-op.
 */
public class NeckBandBesManager extends NeckBandDeviceManager {
    /**
     * Model name strings this manager covers; since they are static, they can be read without
     * creating the singleton.
     */
    public static final String modelNames[] = {"LGHBS-AL4", "LGHBS-PAL4", "LGHBS-AL5", "LGHBS-PAL5"};

    /**
     * The lint warning is suppressed because this static field keeps the instance, and so the
     * Context it holds, reachable for as long as the class stays loaded.
     */
    @SuppressLint("StaticFieldLeak")
    private static NeckBandBesManager instance = null;

    /**
     * Set once by the constructor, from the Context passed to the first getInstance call.
     */
    private Context context;

    private NeckBandBesManager(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so two threads calling at the same moment cannot both see null and build two
     * instances. The first caller's Context is kept: a later call with a different Context still
     * returns the object built with the first one.
     */
    public static synchronized NeckBandBesManager getInstance(Context context) {
        if (instance == null) {
            instance = new NeckBandBesManager(context);
        }
        return instance;
    }

    @Override
    public boolean isReady() {
        // Always false, because this class keeps no connection state that could make it true.
        return false;
    }

    @Override
    public String getDeviceName() {
        // A fixed literal rather than a name reported by a device; it is the simple name of the
        // fragment class that getSettingsFragment returns.
        return "HomeEqualizerNeckBandFragment";
    }

    @Override
    public Fragment getSettingsFragment() {
        // Builds a new fragment on every call, so callers get distinct instances and cannot rely
        // on getting the same object back.
        return new HomeEqualizerNeckBandFragment();
    }

    @Override
    public Intent getSettingsIntent(Context context) {
        // Returns null, so callers must handle there being no settings Intent.
        return null;
    }

    @Override
    public EtcSettingItem.Type[] getSettingItems() {
        // Returns a zero-length array rather than null, so a loop over the result runs zero times
        // without needing a null check.
        return new EtcSettingItem.Type[0];
    }

    @Override public void sendRawData(byte[] data, int gattWriteType) {}
    /**
     * Returns an empty array whatever the arguments, so no packet bytes are ever produced.
     */
    @Override public byte[] buildPacket(byte first, byte second, int payloadLength) { return new byte[0]; }
    @Override public void handleMessage2(Object target) {}

    /**
     * Returns zero, as getEarbudsImage below also does.
     */
    @Override public int getCradleImage() { return 0; }
    /**
     * Always false, matching isReady, since nothing here records a connection.
     */
    @Override public boolean isConnected() { return false; }
    @Override public void requestInfo(Context context) {}
    @Override public void close() {}
    @Override public void initialize(Context context) {}
    @Override public void getEq() {}
    @Override public void connectDevice(BluetoothDevice device) {}
    @Override public void getEqCustomIndex() {}
    @Override public void release() {}
    @Override public void loadSettings(Context context) {}
    @Override public void saveSettings() {}
    @Override public void applySettings(Object settings, Context context) {}
    @Override public void restoreSettings(Object settings, Context context) {}
    @Override public void requestFwVersion(boolean on, Context context) {}
    @Override public void powerOff() {}
    @Override public void destroySppDfuAdapter() {}
    @Override public void getA2dpBarge() {}

    @Override public void setAptGain(int level) {}
    @Override public void setAutoPlay(boolean enabled) {}
    @Override public void setUvNanoMode(int volume) {}

    @Override public void startRightBeepSound() {}
    @Override public void setChannel(int channel) {}
    @Override public void stopRightBeepSound() {}

    @Override public void setAncControlMode(int ancMode) {}
    @Override public void setTouchPadLock(boolean enabled) {}
    @Override public void setAptDetailStatus(int index) {}
    @Override public void setEqCustomIndex(int mode) {}
    @Override public void setLeftRightLevel(int left, int right) {}
    @Override public void setAncMode(int mode) {}

    @Override public void getAncControlMode() {}
    @Override public void setWhisperMode(int index) {}
    @Override public void setEqCustom(double[] bandValues, int preset) {}
    @Override public void getAptxAdMode() {}
    @Override public void setGamingMode(int level) {}
    @Override public void getAptStatus() {}
    @Override public void setDspPassThrough(int action) {}
    @Override public void setUniverse(boolean enabled) {}
    @Override public void setEq(int mode) {}
    @Override public void resetDevice() {}
    @Override public void getAutoPlay() {}
    @Override public void getAptGain() {}
    @Override public void setVolume(int mode) {}

    @Override public void flushOtaBuffer() {}
    @Override public int getEarbudsImage() { return 0; }

    @Override public void getUvNanoMode() {}
    /**
     * This getter and getStatusFlags both return zero-length arrays, so reading index 0 without
     * checking the length throws ArrayIndexOutOfBoundsException.
     */
    @Override public int[] getVersionParts() { return new int[0]; }
    @Override public void enableVoiceNotification() {}
    @Override public void getGamingMode() {}

    @Override public void getTouchPadLock() {}
    @Override public void getTouchPadSetting() {}
    @Override public void getVolume() {}
    @Override public void getWhisperMode() {}
    @Override public void disableVoiceNotification() {}
    @Override public void setGainPair(int left, int right) {}
    @Override public void enterPairingMode() {}
    @Override public void stopLeftBeepSound() {}
    @Override public void startLeftBeepSound() {}
    @Override public void startSync() {}
    @Override public void setTouchPadItemSetting(int command, byte[] data) {}

    @Override public void vibrate(int pattern) {}
    @Override public int[] getStatusFlags() { return new int[0]; }
    @Override public void refresh() {}
    @Override public void setTouchPadSetting(byte[] configData) {}
    @Override public void setLowLatency(boolean enabled) {}
    /**
     * Always false, like every other boolean query in this class.
     */
    @Override public boolean isLorvevelDevice() { return false; }
    @Override public void onDeviceReady() {}
}
