// Stand-in for the Realtek bbpro vendor SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.bbpro.vendor;

import com.lge.sdk.bbpro.model.DeviceInfo;
import com.lge.sdk.bbpro.model.KeyMmiSettings;

import java.util.List;

public class VendorModelCallback {
    public void onOperationComplete(int operation, byte status) {
    }

    public void onDeviceInfoChanged(int indicator, DeviceInfo deviceInfo) {
    }

    public void onMmiSettingsReported(List<KeyMmiSettings> mmiSettings) {
    }
}
