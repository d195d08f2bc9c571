/*
 * Abstract callback whose methods all have empty bodies, so a subclass overrides only the events
 * it needs: tool, state and service changes, events, received data, device connection changes and
 * device info reads.
 */
package com.realsil.sdk.bbpro;

import android.bluetooth.BluetoothDevice;

import com.realsil.sdk.bbpro.model.DeviceInfo;

public abstract class BumblebeeCallback {
    public void onToolStateChanged(boolean isInForeground, BumblebeeTool tool) {
    }

    public void onStateChanged(int state) {
    }

    public void onEventReceived(int event) {
    }

    public void onDataReceived(int type, byte action) {
    }

    public void onServiceStateChanged(boolean isOnBoxState) {
    }

    public void onDeviceConnectionChanged(BluetoothDevice device,
                                          int state, int newState) {
    }

    public void onDeviceInfoRead(DeviceInfo deviceInfo, int registerId) {
    }
}
