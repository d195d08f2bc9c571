// Stand-in for the Realtek core SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.core.bluetooth.utils;

import android.os.ParcelUuid;

public class BluetoothUuid {
    public static final ParcelUuid HOGP = ParcelUuid.fromString("00001812-0000-1000-8000-00805F9B34FB");
    public static final ParcelUuid OTA_SERVICE = ParcelUuid.fromString("0000d0ff-3c17-d293-8e48-14fe2e4da212");
}
