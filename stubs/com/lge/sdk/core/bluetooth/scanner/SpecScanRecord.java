// Stand-in for the Realtek core SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.core.bluetooth.scanner;

import android.os.ParcelUuid;

import java.util.ArrayList;
import java.util.List;

/**
 * An advertising record: length-type-value structures; 0x02..0x07 hold service UUIDs, 0x08/0x09
 * the name.
 */
public class SpecScanRecord {
    private final byte[] bytes;
    private final List<ParcelUuid> serviceUuids = new ArrayList<>();
    private String deviceName;

    private SpecScanRecord(byte[] bytes) {
        this.bytes = bytes;
    }

    public static SpecScanRecord parseFromBytes(byte[] scanRecord) {
        if (scanRecord == null) {
            return null;
        }
        SpecScanRecord record = new SpecScanRecord(scanRecord);
        int i = 0;
        while (i < scanRecord.length) {
            int length = scanRecord[i] & 0xFF;
            if (length == 0 || i + length >= scanRecord.length + 1) {
                break;
            }
            int type = scanRecord[i + 1] & 0xFF;
            int start = i + 2;
            int dataLength = length - 1;
            if (type == 0x08 || type == 0x09) {
                record.deviceName = new String(scanRecord, start, Math.min(dataLength, scanRecord.length - start));
            } else if (type == 0x02 || type == 0x03) {
                for (int j = start; j + 1 < start + dataLength && j + 1 < scanRecord.length; j += 2) {
                    int uuid16 = (scanRecord[j] & 0xFF) | ((scanRecord[j + 1] & 0xFF) << 8);
                    record.serviceUuids.add(ParcelUuid.fromString(String.format("%08X-0000-1000-8000-00805F9B34FB", uuid16)));
                }
            }
            i += length + 1;
        }
        return record;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public List<ParcelUuid> getServiceUuids() {
        return serviceUuids;
    }

    public String getDeviceName() {
        return deviceName;
    }
}
