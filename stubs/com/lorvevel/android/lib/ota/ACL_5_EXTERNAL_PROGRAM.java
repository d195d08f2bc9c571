// Stand-in for the Lorvevel neckband SDK's OTA step (not served by any registry): only what the app calls.
package com.lorvevel.android.lib.ota;

import android.content.Context;
import android.os.Handler;

import com.lorvevel.android.lib.spp.LorvevelLink;

/** The internal program step's work on the external flash. Opcode 27 (reply "Ota_ExFlash_Program"). */
public class ACL_5_EXTERNAL_PROGRAM extends ACL_5_INTERNAL_PROGRAM {

    public ACL_5_EXTERNAL_PROGRAM(Context context, Handler handler, LorvevelLink link) {
        super(context, handler, link, "Ota_ExFlash_Program", 27);
    }
}
