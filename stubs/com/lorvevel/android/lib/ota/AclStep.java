// Stand-in for the Lorvevel neckband SDK's OTA step (not served by any registry): only what the app calls.
package com.lorvevel.android.lib.ota;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;

import com.lorvevel.android.lib.spp.LorvevelLink;
import com.lorvevel.android.lib.spp.mmi.OGF;

/**
 * Shared part of the ACL steps. A request is 0x02, handle 0x0000, ACL length (LE), inner length
 * (LE), opcode, OGF.COMMAND, parameters; the reply echoes opcode and group at bytes 7 and 8 (as
 * AclPacketBroadcaster matches them) with the status at byte 9 (0 = pass) and values after it.
 */
abstract class AclStep {
    final Context context;
    final Handler handler;
    final LorvevelLink link;
    private final String action;
    private final String extra;
    private BroadcastReceiver receiver;

    AclStep(Context context, Handler handler, LorvevelLink link, String action) {
        this.context = context;
        this.handler = handler;
        this.link = link;
        this.action = action;
        this.extra = action + "_Response";
    }

    static byte[] packet(int opcode, byte[] params) {
        int inner = params.length + 2;
        byte[] p = new byte[7 + inner];
        p[0] = 0x02;
        p[3] = (byte) (inner + 2);
        p[4] = (byte) ((inner + 2) >> 8);
        p[5] = (byte) inner;
        p[6] = (byte) (inner >> 8);
        p[7] = (byte) opcode;
        p[8] = OGF.COMMAND;
        System.arraycopy(params, 0, p, 9, params.length);
        return p;
    }

    static boolean isStatusOk(byte[] data) {
        return data != null && data.length > 9 && data[9] == 0;
    }

    /** Listens for the step's reply broadcast, then writes the request (ACL packets skip the MMI queue). */
    void send(byte[] request) {
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    onReply(intent.getByteArrayExtra(extra));
                }
            };
            IntentFilter filter = new IntentFilter(action);
            if (Build.VERSION.SDK_INT >= 33) context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            else context.registerReceiver(receiver, filter);
        }
        link.write(request);
    }

    /** Stops listening and hands the result code to the flow's handler. */
    void finish(int what) {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        handler.sendEmptyMessage(what);
    }

    abstract void onReply(byte[] data);
}
