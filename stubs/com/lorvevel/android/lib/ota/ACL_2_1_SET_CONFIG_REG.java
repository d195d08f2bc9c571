// Stand-in for the Lorvevel neckband SDK's OTA step (not served by any registry): only what the app calls.
package com.lorvevel.android.lib.ota;

import android.content.Context;
import android.os.Handler;

import com.lorvevel.android.lib.spp.LorvevelLink;

/** Sets the flash configuration register: status. Opcode 2 (reply "Ota_Flash_Reg"). */
public class ACL_2_1_SET_CONFIG_REG extends AclStep {
    public boolean isConfigPass;

    public ACL_2_1_SET_CONFIG_REG(Context context, Handler handler, LorvevelLink link) {
        super(context, handler, link, "Ota_Flash_Reg");
    }

    public void startSetConfigReg() {
        isConfigPass = false;
        send(packet(2, new byte[0]));
    }

    @Override
    void onReply(byte[] data) {
        isConfigPass = isStatusOk(data);
        finish(2);
    }
}
