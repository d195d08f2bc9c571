// Stand-in for the Lorvevel neckband SDK's OTA step (not served by any registry): only what the app calls.
package com.lorvevel.android.lib.ota;

import android.os.Handler;

import com.lorvevel.android.lib.spp.LorvevelLink;

/** Created by the flow, which never starts it: only the constructor is called. */
public class ACL_7_CANCEL {

    public ACL_7_CANCEL(Handler handler, LorvevelLink link) {
    }
}
