// Stand-in for the Lorvevel neckband SDK's OTA step (not served by any registry): only what the app calls.
package com.lorvevel.android.lib.ota;

import android.os.Handler;

import com.lorvevel.android.lib.spp.LorvevelLink;

/**
 * Tells the neckband to boot the new firmware. Opcode 6 (no reply broadcast exists for it, and
 * the step has no Context to listen with), so handler 9 follows a written request.
 */
public class ACL_6_APPLY {
    private final Handler handler;
    private final LorvevelLink link;

    public ACL_6_APPLY(Handler handler, LorvevelLink link) {
        this.handler = handler;
        this.link = link;
    }

    public void startApply() {
        if (link.write(AclStep.packet(6, new byte[0])) > 0) handler.sendEmptyMessage(9);
    }
}
