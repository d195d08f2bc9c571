// Stand-in for the Realtek core SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.core.bluetooth.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import java.util.ArrayList;
import java.util.List;

public class BluetoothHelper {
    /** The bonded devices, when the adapter has the profile connected; else none. */
    public static List<BluetoothDevice> getConnectedDevices(int profile) {
        List<BluetoothDevice> devices = new ArrayList<>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()
                || adapter.getProfileConnectionState(profile) != BluetoothProfile.STATE_CONNECTED) {
            return devices;
        }
        devices.addAll(adapter.getBondedDevices());
        return devices;
    }

    /** "AA:BB:CC:DD:EE:FF" from six bytes, most significant first. */
    public static String parseAddress(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; data != null && i < data.length && i < 6; i++) {
            if (i > 0) {
                sb.append(':');
            }
            sb.append(String.format("%02X", data[i] & 0xFF));
        }
        return sb.toString();
    }
}
