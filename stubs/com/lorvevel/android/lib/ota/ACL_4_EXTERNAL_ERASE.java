// Stand-in for the Lorvevel neckband SDK's OTA step (not served by any registry): only what the app calls.
package com.lorvevel.android.lib.ota;

import android.content.Context;
import android.os.Handler;

import com.lorvevel.android.lib.spp.LorvevelLink;

/** Erases the external flash's firmware area. Opcode 26 (reply "Ota_ExFlash_Erase"); handler 4 on pass, 5 on fail. */
public class ACL_4_EXTERNAL_ERASE extends AclStep {

    public ACL_4_EXTERNAL_ERASE(Context context, Handler handler, LorvevelLink link) {
        super(context, handler, link, "Ota_ExFlash_Erase");
    }

    public void startErase() {
        send(packet(26, new byte[0]));
    }

    @Override
    void onReply(byte[] data) {
        finish(isStatusOk(data) ? 4 : 5);
    }
}
