/*
 * Answers three yes-or-no Bluetooth questions for callers: whether runtime scan and connect
 * permissions are held, whether a default adapter exists, and whether that adapter is switched on.
 */
package com.lge.tonentalkfree.common.util;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import timber.log.Timber;

public class BluetoothUtils {

    public static boolean hasBluetoothPermissions(Context context) {
        // Before Android 12 (API 31) these two runtime permissions don't exist, so older versions
        // always pass; from 12 on, both must be granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
                (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED);
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // A device without Bluetooth hardware has no default adapter, and that counts as disabled.
        if (bluetoothAdapter == null) {
            Timber.e("isEnableBluetooth - bluetoothAdapter is null");
            return false;
        } else {
            return bluetoothAdapter.isEnabled();
        }
    }

    public static boolean isBluetoothSupported(Context context) {
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

}
