// Stand-in for the Lorvevel neckband SDK's OTA step (not served by any registry): only what the app calls.
package com.lorvevel.android.lib.ota;

import android.content.Context;
import android.os.Handler;

import com.lorvevel.android.lib.spp.LorvevelLink;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Writes the firmware file to the internal flash in CHUNK-byte pieces. Opcode 8 (reply "Ota_Flash_Program"),
 * parameters: offset (4 bytes LE), data. Handler 20 per piece, 6 when all passed, 7 on fail.
 */
public class ACL_5_INTERNAL_PROGRAM extends AclStep {
    private static final int CHUNK = 256;
    private final int opcode;
    private byte[] image;
    private int offset;

    public ACL_5_INTERNAL_PROGRAM(Context context, Handler handler, LorvevelLink link) {
        this(context, handler, link, "Ota_Flash_Program", 8);
    }

    ACL_5_INTERNAL_PROGRAM(Context context, Handler handler, LorvevelLink link, String reply, int opcode) {
        super(context, handler, link, reply);
        this.opcode = opcode;
    }

    public void startProgram() {
        try (InputStream in = new FileInputStream(context.getFilesDir() + "/" + LorvevelOtaFlowMgr.fwFileName)) {
            byte[] buf = new byte[in.available()];
            int n = 0;
            int r;
            while (n < buf.length && (r = in.read(buf, n, buf.length - n)) > 0) n += r;
            image = Arrays.copyOf(buf, n);
        } catch (IOException e) {
            handler.sendEmptyMessage(7);
            return;
        }
        offset = 0;
        sendChunk();
    }

    private void sendChunk() {
        int len = Math.min(CHUNK, image.length - offset);
        byte[] params = new byte[4 + len];
        for (int i = 0; i < 4; i++) params[i] = (byte) (offset >> (8 * i));
        System.arraycopy(image, offset, params, 4, len);
        offset += len;
        send(packet(opcode, params));
    }

    @Override
    void onReply(byte[] data) {
        if (!isStatusOk(data)) {
            finish(7);
            return;
        }
        handler.sendEmptyMessage(20);
        if (offset < image.length) sendChunk();
        else finish(6);
    }
}
