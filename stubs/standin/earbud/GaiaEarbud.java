// Stand-in for a GAIA earbud on the RFCOMM socket (a device, not an emulator): it keeps what the
// app sets and answers the app's V3 commands from that state and from the values it was given.
package standin.earbud;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Frames: 0xFF, version, flags, 16-bit length, payload. Payload: vendor id (16 bits), command
 * description (feature 7 bits, type 2 bits, command 7 bits), data.
 * Earbud feature: a command of 64 or more sets the value that command - 64 reads; a command
 * under 64 reads its value (given with setValue or set by the app), else gets an error.
 * Fit feature: command 0 with 1 starts the test, which is answered with the fit results.
 * Upgrade feature: START, DATA and END are acknowledged; END asks for validation (2) and the
 * transfer confirmation (1), a confirmed transfer asks for the commit (0), a commit completes (3).
 */
public class GaiaEarbud {

    private static final int QTIL_VENDOR = 0x001D;
    private static final int FEATURE_EARBUD = 0x01;
    private static final int FEATURE_UPGRADE = 0x06;
    private static final int FEATURE_FIT = 0x0E;
    private static final int COMMAND = 0, NOTIFICATION = 1, RESPONSE = 2, ERROR = 3;
    private static final int STATUS_INCORRECT_STATE = 7;

    private final InputStream fromApp;
    private final OutputStream toApp;
    private final Map<Integer, byte[]> values = new ConcurrentHashMap<>();
    private volatile byte[] fitResults = {1, 1};
    private int upgradeBytes;

    public GaiaEarbud(InputStream fromApp, OutputStream toApp) {
        this.fromApp = fromApp;
        this.toApp = toApp;
    }

    /**
     * The value the earbud answers a read command with, e.g. battery (1) or firmware version (31).
     */
    public void setValue(int command, int... value) {
        byte[] bytes = new byte[value.length];
        for (int i = 0; i < value.length; i++) {
            bytes[i] = (byte) value[i];
        }
        values.put(command, bytes);
    }

    public byte[] getValue(int command) {
        return values.get(command);
    }

    /**
     * Fit of the left and right earbud as the fit test reports it: 1 good, 2 bad.
     */
    public void setFitResults(int left, int right) {
        fitResults = new byte[]{(byte) left, (byte) right};
    }

    public int getUpgradeBytes() {
        return upgradeBytes;
    }

    public void start() {
        Thread thread = new Thread(this::run, "gaia-earbud");
        thread.setDaemon(true);
        thread.start();
    }

    private void run() {
        try {
            while (true) {
                int first = fromApp.read();
                if (first < 0) {
                    return;
                }
                if (first != 0xFF) {
                    continue;
                }
                byte[] header = readFully(4);
                byte[] payload = readFully(((header[2] & 0xFF) << 8) | (header[3] & 0xFF));
                if (payload.length >= 4) {
                    handle(payload);
                }
            }
        } catch (IOException e) {
            // the app closed the link
        }
    }

    private byte[] readFully(int length) throws IOException {
        byte[] bytes = new byte[length];
        int read = 0;
        while (read < length) {
            int count = fromApp.read(bytes, read, length - read);
            if (count < 0) {
                throw new IOException("closed");
            }
            read += count;
        }
        return bytes;
    }

    private void handle(byte[] payload) throws IOException {
        int vendor = ((payload[0] & 0xFF) << 8) | (payload[1] & 0xFF);
        int description = ((payload[2] & 0xFF) << 8) | (payload[3] & 0xFF);
        int feature = (description >> 9) & 0x7F;
        int type = (description >> 7) & 0x03;
        int command = description & 0x7F;
        byte[] data = Arrays.copyOfRange(payload, 4, payload.length);
        if (type != COMMAND) {
            return;
        }
        if (vendor != QTIL_VENDOR) {
            send(vendor, feature, RESPONSE, command, new byte[0]);
            return;
        }
        switch (feature) {
            case FEATURE_EARBUD:
                if (command >= 64) {
                    values.put(command - 64, data);
                    send(vendor, feature, RESPONSE, command, data);
                } else if (values.containsKey(command)) {
                    send(vendor, feature, RESPONSE, command, values.get(command));
                } else {
                    send(vendor, feature, ERROR, command, new byte[]{STATUS_INCORRECT_STATE});
                }
                break;
            case FEATURE_FIT:
                send(vendor, feature, RESPONSE, command, new byte[0]);
                if (command == 0 && data.length > 0 && data[0] == 1) {
                    send(vendor, feature, NOTIFICATION, 0, fitResults);
                }
                break;
            case FEATURE_UPGRADE:
                handleUpgrade(vendor, command, data);
                break;
            default:
                send(vendor, feature, ERROR, command, new byte[]{STATUS_INCORRECT_STATE});
        }
    }

    private void handleUpgrade(int vendor, int command, byte[] data) throws IOException {
        send(vendor, FEATURE_UPGRADE, RESPONSE, command, new byte[0]);
        if (command == 0) {
            upgradeBytes = 0;
        } else if (command == 1) {
            upgradeBytes += data.length;
        } else if (command == 4) {
            send(vendor, FEATURE_UPGRADE, NOTIFICATION, 0, new byte[]{2});
            send(vendor, FEATURE_UPGRADE, NOTIFICATION, 0, new byte[]{1});
        } else if (command == 2 && data.length > 0) {
            // confirmations: 0 transfer complete, 1 commit, 2 in progress
            if (data[0] == 0) {
                send(vendor, FEATURE_UPGRADE, NOTIFICATION, 0, new byte[]{0});
            } else if (data[0] == 1) {
                send(vendor, FEATURE_UPGRADE, NOTIFICATION, 0, new byte[]{3});
            }
        }
    }

    private synchronized void send(int vendor, int feature, int type, int command, byte[] data) throws IOException {
        int description = (feature << 9) | (type << 7) | command;
        byte[] frame = new byte[9 + data.length];
        frame[0] = (byte) 0xFF;
        frame[1] = 0x03;
        frame[3] = (byte) ((data.length + 4) >> 8);
        frame[4] = (byte) (data.length + 4);
        frame[5] = (byte) (vendor >> 8);
        frame[6] = (byte) vendor;
        frame[7] = (byte) (description >> 8);
        frame[8] = (byte) description;
        System.arraycopy(data, 0, frame, 9, data.length);
        toApp.write(frame);
        toApp.flush();
    }
}
