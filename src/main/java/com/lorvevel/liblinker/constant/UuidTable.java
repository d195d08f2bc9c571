/*
 * Fixed UUIDs for a GATT service, its transmit and receive characteristics, and a further
 * characteristic set, kept as constants shared across the library.
 */
package com.lorvevel.liblinker.constant;

import java.util.UUID;

public class UuidTable
{
    /**
     * Standard Client Characteristic Configuration descriptor, written in the Bluetooth base UUID
     * form.
     */
    public static final UUID clientConfigDescriptorUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final UUID dummyUuid = UUID.fromString("00000000-0000-0000-0099-aabbccddeeff");

    public static final UUID serviceUuid = UUID.fromString("5052494D-2DAB-0341-6972-6F6861424C45");

    public static final UUID txCharUuid = UUID.fromString("43484152-2DAB-3241-6972-6F6861424C45");
    public static final UUID rxCharUuid = UUID.fromString("43484152-2DAB-3141-6972-6F6861424C45");

    // for ISSC
    public static final UUID isscCharUuid1 = UUID.fromString("49535343-fe7d-4ae5-8fa9-9fafd205e455");
    public static final UUID isscCharUuid2 = UUID.fromString("49535343-8841-43f4-a8d4-ecbe34729bb3");
    public static final UUID isscCharUuid3 = UUID.fromString("49535343-1e4d-4bd9-ba61-23c647249616");

}
