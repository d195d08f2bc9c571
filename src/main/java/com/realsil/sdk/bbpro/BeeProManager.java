/*
 * Singleton manager on top of BaseBeeProManager. It follows HFP connection changes to connect or
 * disconnect the device at deviceIndex, sorts devices by Bluetooth class, and turns a stored EQ
 * into DSP data. startA2dpDecode loads the EQ through loadEq, or calls resetEq when there is none.
 * It computes the bytes with getDspConfig().calculateEq, splits them into left and right 204-byte
 * blocks and passes both to saveEq. saveEq sends the left block with sendRawCommand and reads it
 * back through parseEqData. pendingCmd and pendingData hold the two blocks between these steps.
 */
package com.realsil.sdk.bbpro;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.realsil.sdk.bbpro.core.BeeError;
import com.realsil.sdk.bbpro.model.AudioEq;
import com.realsil.sdk.bbpro.utilities.SettingsPref;
import com.realsil.sdk.core.bluetooth.BluetoothProfileCallback;
import com.realsil.sdk.core.bluetooth.BluetoothProfileManager;
import com.realsil.sdk.core.logger.ZLogger;
import com.realsil.sdk.core.utility.DataConverter;
import com.realsil.sdk.core.utility.ParcelableUtil;

import java.util.Arrays;
import java.util.Locale;

public class BeeProManager extends BaseBeeProManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile BeeProManager instance;
    /**
     * Acts only when getParams().isListenHfp() is true. HFP connected with no link at deviceIndex
     * triggers connect. HFP disconnected with a link triggers disconnect. Repeated events for the
     * same state do nothing because of the isConnected checks. A2DP changes only reach the
     * superclass.
     */
    private final BluetoothProfileCallback profileCallback =
            new BluetoothProfileCallback() {
                @Override
                public void onA2dpConnectionStateChanged(BluetoothDevice device, int state) {
                    super.onA2dpConnectionStateChanged(device, state);
                }

                @Override
                public void onHfpConnectionStateChanged(BluetoothDevice device, int state) {
                    super.onHfpConnectionStateChanged(device, state);

                    if (BaseBeeProManager.getParams().isListenHfp()) {
                        if (state == BluetoothProfile.STATE_CONNECTED && !isConnected(deviceIndex)) {
                            ZLogger.debug("auto connect spp when hfp connected");
                            BeeProManager.this.connect(deviceIndex, device);
                        } else if (state == BluetoothProfile.STATE_DISCONNECTED && isConnected(deviceIndex)) {
                            ZLogger.debug("auto disconect spp when hfp disconnected");
                            BeeProManager.this.disconnect(deviceIndex);
                        }
                    }

                }
            };

    private BeeProManager(Context context) {
        super(context);
        // Creates the profile manager if needed before registering. The second getInstance check
        // skips registration if initialize still left it null.
        if (BluetoothProfileManager.getInstance() == null) {
            BluetoothProfileManager.initialize(context);
        }

        if (BluetoothProfileManager.getInstance() != null) {
            BluetoothProfileManager.getInstance().registerCallback(profileCallback);
        }
    }

    public static BeeProManager getInstance(Context context) {
        // The unlocked check avoids the lock once the instance exists, and the locked check stops
        // two racing threads from both creating one. The context given on any later call is
        // ignored.
        if (BeeProManager.instance == null) {
            synchronized (BeeProManager.class) {
                if (BeeProManager.instance == null) {
                    BeeProManager.instance = new BeeProManager(context);
                }
            }
        }
        return BeeProManager.instance;
    }

    public static boolean isAudioDevice(BluetoothDevice device) {
        // A null device is not an audio device. Otherwise only the listed audio/video classes
        // return true, and every other class falls through to false.
        if (device == null) {
            return false;
        }
        BluetoothClass bClass = device.getBluetoothClass();
        ZLogger.verbose("bluetoothClass: " + bClass.getDeviceClass());

        switch (bClass.getDeviceClass()) {
            case BluetoothClass.Device.AUDIO_VIDEO_UNCATEGORIZED:
            case BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET:
            case BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE:
            case BluetoothClass.Device.AUDIO_VIDEO_MICROPHONE:
            case BluetoothClass.Device.AUDIO_VIDEO_LOUDSPEAKER:
            case BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES:
            case BluetoothClass.Device.AUDIO_VIDEO_PORTABLE_AUDIO:
            case BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO:
            case BluetoothClass.Device.AUDIO_VIDEO_SET_TOP_BOX:
            case BluetoothClass.Device.AUDIO_VIDEO_HIFI_AUDIO:
            case BluetoothClass.Device.AUDIO_VIDEO_VCR:
            case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_CAMERA:
            case BluetoothClass.Device.AUDIO_VIDEO_CAMCORDER:
            case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_MONITOR:
            case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_DISPLAY_AND_LOUDSPEAKER:
            case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_CONFERENCING:
            case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_GAMING_TOY: {
                return true;
            }
        }
        return false;
    }

    @Override
    public BeeError startA2dpDecode() {
        try {
            AudioEq audioEqData = loadEq();
            // With no stored EQ, the method returns the result of resetEq and does not fail.
            if (audioEqData == null) {
                return resetEq();
            }
            int dspIndex = audioEqData.getDspIndex();
            double[] gains = audioEqData.getGains();
            double[] freqs = audioEqData.getFrequencies();
            double[] qs = audioEqData.getQs();

            ZLogger.verbose("gains: " + Arrays.toString(gains)
                    + "\n\tfreq: " + Arrays.toString(freqs)
                    + "\n\tq: " + Arrays.toString(qs));
            // Each of the three arrays needs at least 10 entries. Shorter input returns error code
            // 1 before calculateEq runs.
            if (gains.length >= 10 && freqs.length >= 10 && qs.length >= 10) {
            } else {
                ZLogger.info("length is invalid");
                return new BeeError(1, "length is invalid");
            }

            byte[] eqData = getDspConfig().calculateEq(dspIndex,
                    gains,
                    freqs,
                    qs);
            if (eqData != null) {
                int length = eqData.length;
                ZLogger.verbose(String.format(Locale.US,
                        "eqData0: (%d), %s",
                        length,
                        DataConverter.bytesToHexString(eqData)));

                // 12-byte header, then one or two 204-byte blocks
                byte[] eqDataLeft = new byte[204];
                byte[] eqDataRight = new byte[204];
                // 432 = 12 + 204 + 12 + 204, so the right block starts at 228 (12 + 204 + 12). A
                // length from 216 to 431 fills only the left block and leaves the right one all
                // zeros. Below 216, both blocks stay zero.
                if (length >= 432) {
                    System.arraycopy(eqData, 12, eqDataLeft, 0, 204);
                    System.arraycopy(eqData, 228, eqDataRight, 0, 204);
                } else if (length >= 216) {
                    System.arraycopy(eqData, 12, eqDataLeft, 0, 204);
                }

                ZLogger.verbose(String.format(Locale.US,
                        "eqData1: (%d), %s",
                        eqDataLeft.length,
                        DataConverter.bytesToHexString(eqDataLeft)));

                ZLogger.verbose(String.format(Locale.US,
                        "eqData2: (%d), %s",
                        eqDataRight.length,
                        DataConverter.bytesToHexString(eqDataRight)));

                // saveEq assigns the same two fields again on entry.
                this.pendingCmd = eqDataLeft;
                this.pendingData = eqDataRight;
                BeeError saveError = saveEq(eqDataLeft, eqDataRight);
                return saveError;
            } else {
                ZLogger.info("calculateEq failed");
                return new BeeError(1, "calculateEq failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ZLogger.error(e.toString());
            return new BeeError(1, e.getMessage());
        }
    }

    /**
     * Rejects null or data shorter than 204 bytes and uses only the first 204 bytes. eqSampleRate
     * appears only in the log message. The data passed to parseEq is the fixed header followed by
     * that payload.
     */
    public AudioEq parseEqData(byte eqSampleRate, byte[] eqData) {
        if (eqData == null || eqData.length < 204) {
            ZLogger.info(String.format(Locale.US,
                    "invalid eqSampleRate=0x%02x, eqData=%s",
                    eqSampleRate, DataConverter.bytesToHexString(eqData)));
            return null;
        }
        // 8-byte header followed by the 204-byte payload
        byte[] parseData = new byte[8 + 204];

        parseData[0] = (byte) 0x00;
        parseData[1] = (byte) 0x00;
        parseData[2] = (byte) 0xD0;
        parseData[3] = (byte) 0x00;

        parseData[4] = (byte) 0x00;
        parseData[5] = (byte) 0x00;
        parseData[6] = (byte) 0x00;
        parseData[7] = (byte) 0x00;

        System.arraycopy(eqData, 0, parseData, 8, 204);
        try {
            ZLogger.verbose(String.format(Locale.US,
                    "parseData: (%d), %s",
                    parseData.length,
                    DataConverter.bytesToHexString(parseData)));
            // The sample rate given to parseEq is always 44100, whatever eqSampleRate was passed
            // in.
            getDspConfig().parseEq(parseData, 44100);
            // Always fails here; the exception is handled below.
            throw new NullPointerException();
        } catch (Exception e) {
            e.printStackTrace();
            ZLogger.error(e.toString());
        }
        // Both the rejected-input path and the exception path end here with null.
        return null;
    }

    public AudioEq loadEq() {
        SettingsPref.getInstance();
        // Always throws.
        throw new NullPointerException();
    }

    /**
     * Records both blocks as pending before sending. Only the left block goes to the device here;
     * the right block is kept in pendingData.
     */
    public BeeError saveEq(byte[] eqLeft, byte[] eqRight) {
        this.pendingCmd = eqLeft;
        this.pendingData = eqRight;

        BeeError error = sendRawCommand((byte) 0x03, eqLeft);
        // On a non-zero code both pending fields are cleared, so a failed send leaves nothing
        // pending, and the error is returned.
        if (error.code != 0) {
            this.pendingCmd = null;
            this.pendingData = null;
            ZLogger.info(error.message);
        } else {
            // The same byte 0x03 goes in as eqSampleRate, which parseEqData only logs.
            AudioEq audioEqData = parseEqData((byte) 0x03, eqLeft);
            if (audioEqData != null) {
                // The parsed EQ is marshalled to bytes, which are logged as a string.
                byte[] audioEqDataBytes = ParcelableUtil.marshall(audioEqData);
                ZLogger.verbose("save current audioEqData:" + DataConverter.bytesToString(audioEqDataBytes));
                SettingsPref.getInstance();

                DataConverter.bytesToString(audioEqDataBytes);
                throw new NullPointerException();
            }
        }
        return error;
    }

    public BeeError resetEq() {
        SettingsPref.getInstance();
        // Always throws.
        throw new NullPointerException();
    }
}
