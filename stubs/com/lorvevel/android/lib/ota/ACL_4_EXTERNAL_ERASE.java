// Stand-in for the Lorvevel neckband SDK's OTA step (not served by any registry): only what the app calls.
package com.lorvevel.android.lib.ota;

import android.content.Context;
import android.os.Handler;

import com.lorvevel.android.lib.spp.LorvevelLink;

/** The internal erase step's work on the external flash. Opcode 26 (reply "Ota_ExFlash_Erase"). */
public class ACL_4_EXTERNAL_ERASE extends ACL_4_INTERNAL_ERASE {

    public ACL_4_EXTERNAL_ERASE(Context context, Handler handler, LorvevelLink link) {
        super(context, handler, link, "Ota_ExFlash_Erase", 26);
    }
}
