// Stand-in for the Lorvevel neckband SDK's OTA step (not served by any registry): only what the app calls.
package com.lorvevel.android.lib.ota;

import android.content.Context;
import android.os.Handler;

import com.lorvevel.android.lib.spp.LorvevelLink;

/** Initialises the external flash: status, manufacturer id, memory type, device id. Opcode 25 (reply "Ota_ExFlash_Init"). */
public class ACL_2_EXTERNAL_INIT extends AclStep {
    public boolean isInitPass;
    public byte mfrId;
    public byte memoryType;
    public byte deviceId;

    public ACL_2_EXTERNAL_INIT(Context context, Handler handler, LorvevelLink link) {
        super(context, handler, link, "Ota_ExFlash_Init");
    }

    public void startInit() {
        isInitPass = false;
        send(packet(25, new byte[0]));
    }

    @Override
    void onReply(byte[] data) {
        isInitPass = isStatusOk(data);
        if (isInitPass) {
            mfrId = data[10];
            memoryType = data[11];
            deviceId = data[12];
        }
        finish(1);
    }
}
