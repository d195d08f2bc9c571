// Stand-in for the Realtek bbpro customize SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.bbpro.customize;

public class LgeModelCallback {
    public void onOperationComplete(int operation, byte status) {
    }

    public void onDeviceEventsReported(byte status, byte[] deviceEventsEnabled) {
    }

    public void onDeviceInfoChanged(int indicator, LgeDeviceInfo deviceInfo) {
    }

    public void onSerialNumberReported(byte[] serialNumber) {
    }

    public void onVoiceNotificationTerminated() {
    }
}
