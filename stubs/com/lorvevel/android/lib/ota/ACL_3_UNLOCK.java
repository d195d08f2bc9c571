// Stand-in for the Lorvevel neckband SDK's OTA step (not served by any registry): only what the app calls.
package com.lorvevel.android.lib.ota;

import android.content.Context;
import android.os.Handler;

import com.lorvevel.android.lib.spp.LorvevelLink;

/** Removes the flash write protection: status. Opcode 18 (reply "Ota_Flash_Unlock"). */
public class ACL_3_UNLOCK extends AclStep {
    public boolean isUnlockPass;

    public ACL_3_UNLOCK(Context context, Handler handler, LorvevelLink link) {
        super(context, handler, link, "Ota_Flash_Unlock");
    }

    public void startUnlock() {
        isUnlockPass = false;
        send(packet(18, new byte[0]));
    }

    @Override
    void onReply(byte[] data) {
        isUnlockPass = isStatusOk(data);
        finish(3);
    }
}
