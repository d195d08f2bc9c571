// Stand-in for the Realtek bbpro vendor SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.bbpro.vendor;

import android.content.Context;

import com.lge.sdk.bbpro.BeeProManager;
import com.lge.sdk.bbpro.core.BeeError;
import com.lge.sdk.bbpro.internal.ModelClient;
import com.lge.sdk.bbpro.model.DeviceInfo;
import com.lge.sdk.bbpro.model.KeyMmiSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Chip vendor commands. Indicators: 52 listening mode (ANC/APT), 69 gaming mode, 74 APT gain,
 * 78 lock button; operation 20 = key map set.
 */
public class VendorModelClient extends ModelClient<VendorModelCallback> {
    private static VendorModelClient instance;
    private static Context context;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
        if (instance == null) {
            instance = new VendorModelClient();
        }
    }

    public static VendorModelClient getInstance() {
        return instance;
    }

    private void reportInfo(int indicator) {
        DeviceInfo info = BeeProManager.getInstance(context).getDeviceInfo();
        for (VendorModelCallback callback : callbacks) {
            callback.onDeviceInfoChanged(indicator, info);
        }
    }

    private void reportComplete(int operation) {
        for (VendorModelCallback callback : callbacks) {
            callback.onOperationComplete(operation, (byte) 0);
        }
    }

    public BeeError getAptGain() {
        return send(null, () -> reportInfo(74));
    }

    public BeeError getLockButtonStatus() {
        return send(null, () -> reportInfo(78));
    }

    public BeeError toggleLockButton() {
        return send(() -> getEarbud().lockButton = (byte) (getEarbud().lockButton == 0 ? 1 : 0),
                () -> reportInfo(78));
    }

    public BeeError getKeyMmiMap() {
        return send(null, () -> {
            List<KeyMmiSettings> settings = new ArrayList<>(getEarbud().keyMmiSettings);
            for (VendorModelCallback callback : callbacks) {
                callback.onMmiSettingsReported(settings);
            }
        });
    }

    public BeeError setKeyMmiMap(byte[] map) {
        // Here the new map is written straight into getEarbud() rather than sent as a command to
        // the earbuds, and reportComplete gives every callback status 0, so this call cannot fail.
        return send(() -> getEarbud().setKeyMmiMap(map), () -> reportComplete(20));
    }

    public BeeError getGamingModeStatus() {
        return send(null, () -> reportInfo(69));
    }

    public BeeError toggleGamingMode() {
        return send(() -> getEarbud().gamingMode = !getEarbud().gamingMode, () -> reportInfo(69));
    }

    public BeeError getListeningModeInfo() {
        return send(null, () -> reportInfo(52));
    }

    public BeeError disableApt() {
        return send(() -> getEarbud().aptEnabled = false, () -> reportInfo(52));
    }

    public BeeError enableApt() {
        return send(() -> {
            getEarbud().aptEnabled = true;
            getEarbud().ancEnabled = 0;
        }, () -> reportInfo(52));
    }

    public BeeError disableAnc() {
        return send(() -> getEarbud().ancEnabled = 0, () -> reportInfo(52));
    }

    /** enable 1 turns ANC on (and APT off); mode is the ANC mode index. */
    public BeeError setAnc(byte enable, int mode) {
        return send(() -> {
            getEarbud().ancEnabled = enable;
            if (enable != 0) {
                getEarbud().aptEnabled = false;
            }
        }, () -> reportInfo(52));
    }
}
