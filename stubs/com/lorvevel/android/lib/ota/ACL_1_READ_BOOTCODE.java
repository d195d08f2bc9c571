// Stand-in for the Lorvevel neckband SDK's OTA step (not served by any registry): only what the app calls.
package com.lorvevel.android.lib.ota;

import android.content.Context;
import android.os.Handler;

import com.lorvevel.android.lib.spp.LorvevelLink;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Reads the boot code area (address 0, LENGTH bytes) and keeps it in the app's files as
 * LorvevelOtaFlowMgr.bootCodeName. Opcode 9 (reply "Ota_Flash_Read", whose opcode and group sit
 * at bytes 5 and 6, so the data starts at byte 7). Handler 13 on pass, 14 on fail.
 */
public class ACL_1_READ_BOOTCODE extends AclStep {
    private static final int LENGTH = 256;

    public ACL_1_READ_BOOTCODE(Context context, Handler handler, LorvevelLink link) {
        super(context, handler, link, "Ota_Flash_Read");
    }

    public void startReadBootCode() {
        send(packet(9, new byte[]{0, 0, 0, 0, (byte) LENGTH, (byte) (LENGTH >> 8)}));
    }

    @Override
    void onReply(byte[] data) {
        if (data == null || data.length <= 7) {
            finish(14);
            return;
        }
        try (OutputStream out = new FileOutputStream(context.getFilesDir() + "/" + LorvevelOtaFlowMgr.bootCodeName)) {
            out.write(Arrays.copyOfRange(data, 7, data.length));
        } catch (IOException e) {
            finish(14);
            return;
        }
        finish(13);
    }
}
