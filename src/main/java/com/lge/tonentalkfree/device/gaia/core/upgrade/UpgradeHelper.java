/*
 * Reads the chosen firmware file fully into memory and then drives the transfer as a chain of
 * acknowledgements. startUpgrade sends START with flag bits. Each acknowledged START or DATA
 * brings the next chunk of up to 240 bytes, and once offset reaches the end of the file END is
 * sent. State notifications from the device reach the listener as a confirmation request or as
 * completion. A failure clears the file and reports onError. While file is null, acknowledgements
 * do nothing.
 */
package com.lge.tonentalkfree.device.gaia.core.upgrade;

import android.content.Context;

import com.lge.tonentalkfree.device.gaia.core.upgrade.data.UpdateOptions;
import com.lge.tonentalkfree.device.gaia.core.upgrade.data.UpgradeConfirmation;
import com.qualcomm.qti.libraries.upgrade.data.ConfirmationOptions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import timber.log.Timber;

/**
 * Sends a firmware file to the device in chunks: START (flags), DATA (chunk) for each chunk as the
 * previous one is acknowledged, END after the last one, then CONFIRM (confirmation, option) when
 * the device asks. The
 * device asks through a notification: its byte is the code the listener gets (2 validation,
 * 1 transfer complete, 0 commit) or 3 when the upgrade is done.
 */
public class UpgradeHelper {

    public static final int COMMAND_START = 0;
    public static final int COMMAND_DATA = 1;
    public static final int COMMAND_CONFIRM = 2;
    public static final int COMMAND_ABORT = 3;
    public static final int COMMAND_END = 4;
    public static final int NOTIFICATION_STATE = 0;
    public static final int STATE_COMPLETE = 3;

    /**
     * Bytes per DATA packet; a 500-byte file goes out as chunks of 240, 240 and 20 bytes.
     */
    private static final int CHUNK_SIZE = 240;

    public interface Sender {
        void send(int command, byte[] data);
    }

    public interface Listener {
        void onProgress(int percent);

        void onConfirmationRequired(int code);

        void onComplete();

        void onError();
    }

    private final Sender sender;
    private Listener listener;
    /**
     * The whole firmware image; once it is cleared, onAcknowledged sends nothing more.
     */
    private byte[] file;
    /**
     * Start of the chunk most recently sent; it moves forward only when a DATA packet is
     * acknowledged.
     */
    private int offset;
    /**
     * Becomes bit 0 of the START flags, so it must be set before startUpgrade to take effect.
     */
    private boolean erase;

    public UpgradeHelper(Sender sender) {
        this.sender = sender;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setErase(boolean erase) {
        this.erase = erase;
    }

    public void startUpgrade(Context context, UpdateOptions options) {
        try (InputStream input = context.getContentResolver().openInputStream(options.getFile())) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            // A null stream skips the loop and leaves file as an empty array; START still goes
            // out, and its acknowledgement leads straight to END.
            while (input != null && (count = input.read(buffer)) > 0) {
                bytes.write(buffer, 0, count);
            }
            file = bytes.toByteArray();
        } catch (IOException | RuntimeException e) {
            Timber.e(e);
            if (listener != null) {
                listener.onError();
            }
            return;
        }
        offset = 0;
        // Example: erase false, validation true and reboot true give 0 | 2 | 4 = 6.
        int flags = (erase ? 1 : 0) | (options.isValidation() ? 2 : 0) | (options.isReboot() ? 4 : 0);
        sender.send(COMMAND_START, new byte[]{(byte) flags});
    }

    public void sendConfirmation(UpgradeConfirmation confirmation, ConfirmationOptions options) {
        // Both enums are sent by ordinal, so reordering either one changes the bytes on the wire;
        // COMMIT goes out as 1.
        sender.send(COMMAND_CONFIRM, new byte[]{(byte) confirmation.ordinal(), (byte) options.ordinal()});
    }

    public void abort() {
        // Clearing the file first makes any acknowledgement that arrives after the abort a no-op.
        file = null;
        sender.send(COMMAND_ABORT, new byte[0]);
    }

    /**
     * The device acknowledged START or a DATA chunk: the next chunk goes out.
     */
    public void onAcknowledged(int command) {
        // Acknowledgements of CONFIRM, ABORT or END are ignored, as is any acknowledgement that
        // arrives once file is cleared.
        if (file == null || (command != COMMAND_START && command != COMMAND_DATA)) {
            return;
        }
        if (command == COMMAND_DATA) {
            // Example with a 500-byte file: the offset moves 0→240 (progress 48), then 240→480
            // (96), then min(500, 720)=500 (100), after which END is sent.
            offset = Math.min(file.length, offset + CHUNK_SIZE);
            if (listener != null) {
                listener.onProgress(file.length == 0 ? 100 : offset * 100 / file.length);
            }
        }
        // After the START acknowledgement the offset is still 0, so the first chunk goes out; the
        // last chunk may be shorter than CHUNK_SIZE.
        if (offset < file.length) {
            sender.send(COMMAND_DATA, Arrays.copyOfRange(file, offset, Math.min(file.length, offset + CHUNK_SIZE)));
        } else {
            // Clearing the file before END makes any further acknowledgements no-ops.
            file = null;
            sender.send(COMMAND_END, new byte[0]);
        }
    }

    public void onStateNotification(int code) {
        // With no listener set, every notification is dropped, completion included.
        if (listener == null) {
            return;
        }
        // Code 3 ends the upgrade; any other code is passed to the listener unchanged so it can
        // ask the user to confirm.
        if (code == STATE_COMPLETE) {
            file = null;
            listener.onComplete();
        } else {
            listener.onConfirmationRequired(code);
        }
    }

    public void onFailed() {
        // Clearing the file stops a late acknowledgement from resuming the transfer.
        file = null;
        if (listener != null) {
            listener.onError();
        }
    }
}
