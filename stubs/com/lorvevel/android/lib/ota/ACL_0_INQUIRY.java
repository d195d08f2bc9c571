// Stand-in for the Lorvevel neckband SDK's OTA step (not served by any registry): only what the app calls.
package com.lorvevel.android.lib.ota;

import android.content.Context;
import android.os.Handler;

import com.lorvevel.android.lib.spp.LorvevelLink;

/** Asks which flash holds the firmware: status, then flash type (0 internal, 1 external). Opcode 23 (reply "Ota_Flash_Inquiry"). */
public class ACL_0_INQUIRY extends AclStep {
    public boolean isInquiryPass;
    public byte flashType;

    public ACL_0_INQUIRY(Context context, Handler handler, LorvevelLink link) {
        super(context, handler, link, "Ota_Flash_Inquiry");
    }

    public void startInquiry() {
        isInquiryPass = false;
        send(packet(23, new byte[0]));
    }

    @Override
    void onReply(byte[] data) {
        isInquiryPass = isStatusOk(data);
        if (isInquiryPass) flashType = data[10];
        finish(0);
    }
}
