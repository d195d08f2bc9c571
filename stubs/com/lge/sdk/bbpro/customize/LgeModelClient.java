// Stand-in for the Realtek bbpro customize SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.bbpro.customize;

import android.content.Context;

import com.lge.sdk.bbpro.core.BeeError;
import com.lge.sdk.bbpro.internal.ModelClient;
import com.lge.sdk.bbpro.internal.RtkEarbud;

/**
 * The maker's own commands. Indicators: 1 sound effect, 3 APT mode, 4 auto play, 5 firmware
 * version; operation 1 = a set command done, 2 = whisper mode read.
 */
public class LgeModelClient extends ModelClient<LgeModelCallback> {
    private static LgeModelClient instance;

    public static void initialize(Context context) {
        if (instance == null) {
            instance = new LgeModelClient();
        }
    }

    public static LgeModelClient getInstance() {
        return instance;
    }

    public LgeDeviceInfo getLgeDeviceInfo() {
        LgeDeviceInfo info = new LgeDeviceInfo();
        RtkEarbud earbud = getEarbud();
        if (earbud != null) {
            info.setFwVersion(earbud.getFwVersionBytes());
            info.setAptMode(earbud.aptMode);
            info.setAutoPlayState(earbud.autoPlay);
            info.setMeridianSoundEffectMode(earbud.eqPreset);
            info.setWhisperMode(earbud.whisperMode);
        }
        return info;
    }

    private void reportInfo(int indicator) {
        LgeDeviceInfo info = getLgeDeviceInfo();
        for (LgeModelCallback callback : callbacks) {
            callback.onDeviceInfoChanged(indicator, info);
        }
    }

    private void reportComplete(int operation) {
        for (LgeModelCallback callback : callbacks) {
            callback.onOperationComplete(operation, (byte) 0);
        }
    }

    public BeeError getFwVersion() {
        return send(null, () -> reportInfo(5));
    }

    public BeeError getMeridianSoundEffectMode() {
        return send(null, () -> reportInfo(1));
    }

    public BeeError setEqPreset(byte preset) {
        return send(() -> getEarbud().eqPreset = preset, () -> {
            reportComplete(1);
            reportInfo(1);
        });
    }

    public BeeError getAptMode() {
        return send(null, () -> reportInfo(3));
    }

    public BeeError setAptMode(byte mode) {
        return send(() -> getEarbud().aptMode = mode, () -> reportComplete(1));
    }

    public BeeError getSerialNumber(byte type) {
        return send(null, () -> {
            byte[] serialNumber = getEarbud() != null ? getEarbud().getSerialNumber() : new byte[0];
            for (LgeModelCallback callback : callbacks) {
                callback.onSerialNumberReported(serialNumber);
            }
        });
    }

    public BeeError enableVoiceNotification() {
        return send(() -> getEarbud().voiceNotification = true, () -> reportComplete(1));
    }

    public BeeError disableVoiceNotification() {
        return send(() -> getEarbud().voiceNotification = false, () -> reportComplete(1));
    }

    public BeeError getWhisperMode() {
        return send(null, () -> reportComplete(2));
    }

    public BeeError setWhisperMode(byte mode) {
        return send(() -> getEarbud().whisperMode = mode, () -> reportComplete(2));
    }

    public BeeError getAutoPlay() {
        return send(null, () -> reportInfo(4));
    }

    public BeeError setAutoPlay(boolean enabled) {
        return send(() -> getEarbud().autoPlay = (byte) (enabled ? 0 : 1), () -> reportComplete(1));
    }
}
