// Stand-in for the Lorvevel neckband SDK's OTA step (not served by any registry): only what the app calls.
package com.lorvevel.android.lib.ota;

import android.content.Context;
import android.os.Handler;

import com.lorvevel.android.lib.spp.LorvevelLink;

/** Erases the internal flash's firmware area. Opcode 5 (reply "Ota_Flash_Erase"); handler 4 on pass, 5 on fail. */
public class ACL_4_INTERNAL_ERASE extends AclStep {
    private final int opcode;

    public ACL_4_INTERNAL_ERASE(Context context, Handler handler, LorvevelLink link) {
        this(context, handler, link, "Ota_Flash_Erase", 5);
    }

    ACL_4_INTERNAL_ERASE(Context context, Handler handler, LorvevelLink link, String reply, int opcode) {
        super(context, handler, link, reply);
        this.opcode = opcode;
    }

    public void startErase() {
        send(packet(opcode, new byte[0]));
    }

    @Override
    void onReply(byte[] data) {
        finish(isStatusOk(data) ? 4 : 5);
    }
}
