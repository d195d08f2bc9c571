// Stand-in for the Lorvevel neckband SDK's OTA step (not served by any registry): only what the app calls.
package com.lorvevel.android.lib.ota;

import android.content.Context;
import android.os.Handler;

import com.lorvevel.android.lib.spp.LorvevelLink;

/** Initialises the internal flash: status, manufacturer id, device id. Opcode 1 (reply "Ota_Flash_Init"). */
public class ACL_2_INTERNAL_INIT extends AclStep {
    public boolean isInitPass;
    public byte mfrId;
    public byte deviceId;

    public ACL_2_INTERNAL_INIT(Context context, Handler handler, LorvevelLink link) {
        super(context, handler, link, "Ota_Flash_Init");
    }

    public void startInit() {
        isInitPass = false;
        send(packet(1, new byte[0]));
    }

    @Override
    void onReply(byte[] data) {
        isInitPass = isStatusOk(data);
        if (isInitPass) {
            mfrId = data[10];
            deviceId = data[11];
        }
        finish(1);
    }
}
