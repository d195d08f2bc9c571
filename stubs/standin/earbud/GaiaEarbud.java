// Stand-in for a GAIA earbud on the RFCOMM socket (a device, not an emulator): it starts from the
// state an earbud of its kind has out of the box, keeps what the app sets and answers the app's
// V3 commands from that state.
package standin.earbud;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Frames: 0xFF, version, flags, 16-bit length, payload. Payload: vendor id (16 bits), command
 * description (feature 7 bits, type 2 bits, command 7 bits), data.
 * Earbud feature: a command under 64 reads a state, a command of 64 or more sets the state that
 * command - 64 reads, within the bytes the read answers: noise cancelling (68) sets the mode
 * bytes of state 4, a touch pad write (78 left, 79 right) the (key, action) pairs it names, a
 * touch loop write (121) the loop of the side it names (read with 57 and the side), a region EQ
 * write (111: model, region) the region read (46: set, model, region; set 0 until written). The action
 * command (89) acts on the paired devices (read with 23 or 48): connect (0x48) or disconnect
 * (0x49) one, or remove one (0x4A); a connect or disconnect is reported with notification 7.
 * Fit feature: command 0 with 1 starts the test, which is answered with the fit results.
 * Upgrade feature: START, DATA and END are acknowledged; END asks for validation (2) and the
 * transfer confirmation (1), a confirmed transfer asks for the commit (0), a commit completes (3)
 * and the earbud runs the received image's version (its first bytes).
 */
public class GaiaEarbud {

    private static final int QTIL_VENDOR = 0x001D;
    private static final int FEATURE_EARBUD = 0x01;
    private static final int FEATURE_UPGRADE = 0x06;
    private static final int FEATURE_FIT = 0x0E;
    private static final int COMMAND = 0, NOTIFICATION = 1, RESPONSE = 2, ERROR = 3;
    private static final int STATUS_INCORRECT_STATE = 7;
    private static final int ANC = 4, TOUCH_LEFT = 14, TOUCH_RIGHT = 15, TOUCH_LOOP = 57, PAIRED = 23, PAIRED_LIST = 48, REGION_EQ = 46;
    private static final int SET_ANC = 68, SET_TOUCH_LEFT = 78, SET_TOUCH_RIGHT = 79, ACTION = 89, SET_REGION_EQ = 111, SET_TOUCH_LOOP = 121;
    private static final int CONNECT = 0x48, DISCONNECT = 0x49, REMOVE = 0x4A;
    /** Touch pad keys: single, double, triple tap, long press; actions as the earbud codes them. */
    private static final int PLAY_STOP = 0x10, VOLUME_UP = 0x14, VOLUME_DOWN = 0x13, NEXT = 0x15, ANC_AMBIENT = 0x2F;
    /** Touch loop modes: noise cancelling, ambient sound. */
    private static final int LOOP_ANC = 0, LOOP_AMBIENT = 6;
    /** The phone the earbud was paired with out of the box. */
    public static final byte[] PHONE = {0x02, 0x11, 0x22, 0x33, 0x44, 0x55};

    private final InputStream fromApp;
    private final OutputStream toApp;
    private final Map<Integer, byte[]> values = new ConcurrentHashMap<>();
    /** Touch loop of the left (0) and right (1) earbud: side, 3, modes. */
    private final byte[][] touchLoop = new byte[2][];
    /** Paired devices in pairing order: the phone first. */
    private final List<Paired> paired = new ArrayList<>();
    private volatile byte[] fitResults = {1, 1};
    private final ByteArrayOutputStream upgradeImage = new ByteArrayOutputStream();

    /** A device the earbud is paired with: name, class of device, address, this phone or not, connected or not. */
    private static final class Paired {
        final String name;
        final int cod;
        final byte[] address;
        final boolean phone;
        boolean connected;

        Paired(String name, int cod, byte[] address, boolean phone, boolean connected) {
            this.name = name;
            this.cod = cod;
            this.address = address.clone();
            this.phone = phone;
            this.connected = connected;
        }
    }

    /** An earbud of that model, as it comes out of the box, paired with the phone. */
    public GaiaEarbud(String model, InputStream fromApp, OutputStream toApp) {
        this.fromApp = fromApp;
        this.toApp = toApp;
        boolean noiseCancellingLevels = model.contains("FP");
        boolean protocolV1 = model.contains("T90S") || model.contains("T80S");
        setValue(1, 0, 100, 0, 100, 0, 100); // battery: left, right, case (in the case, percent)
        setValue(2, 0); // EQ preset
        setValue(3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0); // custom EQ bands
        // noise cancelling off (mode, ambient); models with a noise-cancelling level answer 4 bytes
        values.put(ANC, new byte[noiseCancellingLevels ? 4 : 2]);
        setValue(5, 0); // ambient sound: listen
        setValue(6, 0); // gaming mode off
        setValue(8, 0); // whisper mode off
        setValue(11, 1); // auto play off
        byte[] serial = "100A0251000001100A0251000002".getBytes(StandardCharsets.US_ASCII);
        values.put(12, serial); // serial number of the left and right earbud
        setValue(TOUCH_LEFT, 0x05, 4, 1, PLAY_STOP, 2, VOLUME_DOWN, 3, NEXT, 4, ANC_AMBIENT);
        setValue(TOUCH_RIGHT, 0x05, 4, 1, PLAY_STOP, 2, VOLUME_UP, 3, NEXT, 4, ANC_AMBIENT);
        setValue(17, 0); // touch pad not locked
        setValue(19, 1); // noise-cancelling level: strong
        setValue(20, 0); // noise cancelling on both earbuds
        setValue(21, 0); // Dolby EQ
        setValue(22, 0); // universe (multipoint) off
        setValue(31, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0); // firmware 1.0.0 of left and right
        setValue(33, 0); // both earbuds linked
        setValue(42, 0); // UVnano off
        setValue(43, 1, 1); // both earbuds in the ears
        setValue(44, 1); // aptX adaptive mode
        setValue(45, 0); // A2DP barge-in off
        setValue(REGION_EQ, 0, 0, 0); // region EQ: not set
        setValue(49, 0, 0); // talk detect off
        setValue(50, 0); // Dolby Atmos optimizer off
        setValue(51, 0x00, 0x11, 0x22, 0xAA, 0xBB, 0xCC); // address
        setValue(52, 0, 0, 0, 0); // used time of left and right
        setValue(53, 0); // audio source
        setValue(54, 0); // touch action counts: none
        setValue(55, 0); // earbud log
        setValue(58, 0); // plug wireless action counts: none
        setValue(59, protocolV1 ? 1 : 0); // protocol version
        touchLoop[0] = new byte[]{0, 3, LOOP_ANC, LOOP_AMBIENT};
        touchLoop[1] = new byte[]{1, 3, LOOP_ANC, LOOP_AMBIENT};
        paired.add(new Paired("Phone", 0x01, PHONE, true, true));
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

    /** The earbud was paired with that device (a name, its class of device, its address) before. */
    public synchronized void pair(String name, int cod, byte[] address) {
        paired.add(new Paired(name, cod, address, false, false));
    }

    /** Whether the paired device of that address is connected now. */
    public synchronized boolean isConnected(byte[] address) {
        Paired device = find(address);
        return device != null && device.connected;
    }

    /**
     * Fit of the left and right earbud as the fit test reports it: 1 good, 2 bad.
     */
    public void setFitResults(int left, int right) {
        fitResults = new byte[]{(byte) left, (byte) right};
    }

    public int getUpgradeBytes() {
        return upgradeImage.size();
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
                    set(command, data);
                    send(vendor, feature, RESPONSE, command, data);
                    if (command == ACTION && data.length > 0 && ((data[0] & 0xFF) == CONNECT || (data[0] & 0xFF) == DISCONNECT)) {
                        send(vendor, feature, NOTIFICATION, 7, connections((data[0] & 0xFF) == CONNECT ? find(Arrays.copyOfRange(data, 1, data.length)) : null));
                    }
                } else {
                    byte[] state = read(command, data);
                    if (state != null) {
                        send(vendor, feature, RESPONSE, command, state);
                    } else {
                        send(vendor, feature, ERROR, command, new byte[]{STATUS_INCORRECT_STATE});
                    }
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

    private synchronized byte[] read(int command, byte[] data) {
        if (command == TOUCH_LOOP) {
            return touchLoop[data.length > 0 && data[0] != 0 ? 1 : 0].clone();
        }
        if (command == PAIRED || command == PAIRED_LIST) {
            return pairedList();
        }
        return values.get(command);
    }

    private synchronized void set(int command, byte[] data) {
        switch (command) {
            case SET_ANC: {
                // mode and ambient; the rest of the state keeps its length and bytes
                byte[] state = values.get(ANC).clone();
                System.arraycopy(data, 0, state, 0, Math.min(data.length, state.length));
                values.put(ANC, state);
                break;
            }
            case SET_TOUCH_LEFT:
            case SET_TOUCH_RIGHT:
                values.put(command - 64, touchPad(values.get(command - 64), data));
                break;
            case SET_TOUCH_LOOP:
                if (data.length > 0) {
                    touchLoop[data[0] != 0 ? 1 : 0] = data.clone();
                }
                break;
            case ACTION:
                act(data);
                break;
            case SET_REGION_EQ:
                if (data.length >= 2) {
                    values.put(REGION_EQ, new byte[]{1, data[0], data[1]});
                }
                break;
            default:
                values.put(command - 64, data);
        }
    }

    /** The touch pad block [5, count, (key, action)...] with the pairs the write names set, the others kept. */
    private static byte[] touchPad(byte[] state, byte[] write) {
        Map<Integer, Byte> actions = new java.util.TreeMap<>();
        for (int i = 2; i + 1 < state.length; i += 2) {
            actions.put((int) state[i], state[i + 1]);
        }
        for (int i = 2; i + 1 < write.length; i += 2) {
            actions.put((int) write[i], write[i + 1]);
        }
        byte[] block = new byte[2 + 2 * actions.size()];
        block[0] = 0x05;
        block[1] = (byte) actions.size();
        int at = 2;
        for (Map.Entry<Integer, Byte> action : actions.entrySet()) {
            block[at++] = (byte) (int) action.getKey();
            block[at++] = action.getValue();
        }
        return block;
    }

    private void act(byte[] data) {
        if (data.length == 0) {
            return;
        }
        Paired device = find(Arrays.copyOfRange(data, 1, data.length));
        switch (data[0] & 0xFF) {
            case CONNECT:
                if (device != null) {
                    // one device besides the phone at a time
                    for (Paired other : paired) {
                        if (!other.phone) {
                            other.connected = false;
                        }
                    }
                    device.connected = true;
                }
                break;
            case DISCONNECT:
                if (device != null) {
                    device.connected = false;
                }
                break;
            case REMOVE:
                if (device != null && !device.phone) {
                    paired.remove(device);
                }
                break;
            default:
        }
    }

    private Paired find(byte[] address) {
        for (Paired device : paired) {
            if (address.length >= 6 && Arrays.equals(device.address, Arrays.copyOf(address, 6))) {
                return device;
            }
        }
        return null;
    }

    /** Six entries of 25 bytes: name (16), class of device, address (6), this phone (1) or not, connected; 0xFF when empty. */
    private byte[] pairedList() {
        byte[] list = new byte[6 * 25];
        Arrays.fill(list, (byte) 0xFF);
        for (int i = 0; i < paired.size() && i < 6; i++) {
            Paired device = paired.get(i);
            int at = i * 25;
            byte[] name = Arrays.copyOf(device.name.getBytes(StandardCharsets.UTF_8), 16);
            System.arraycopy(name, 0, list, at, 16);
            list[at + 16] = (byte) device.cod;
            System.arraycopy(device.address, 0, list, at + 17, 6);
            list[at + 23] = (byte) (device.phone ? 1 : 0);
            list[at + 24] = (byte) (device.connected ? 1 : 0);
        }
        return list;
    }

    /**
     * Notification 7: the addresses of the paired devices (six of 6 bytes, zeros when empty), then
     * a status byte, the entry a connect handed over to (-1 for none), this phone's entry and the
     * selected pairing (0).
     */
    private synchronized byte[] connections(Paired handover) {
        byte[] data = new byte[40];
        int phone = 0;
        for (int i = 0; i < paired.size() && i < 6; i++) {
            System.arraycopy(paired.get(i).address, 0, data, i * 6, 6);
            if (paired.get(i).phone) {
                phone = i;
            }
        }
        data[37] = (byte) (handover == null ? -1 : paired.indexOf(handover));
        data[38] = (byte) phone;
        return data;
    }

    private void handleUpgrade(int vendor, int command, byte[] data) throws IOException {
        send(vendor, FEATURE_UPGRADE, RESPONSE, command, new byte[0]);
        if (command == 0) {
            upgradeImage.reset();
        } else if (command == 1) {
            upgradeImage.write(data, 0, data.length);
        } else if (command == 4) {
            send(vendor, FEATURE_UPGRADE, NOTIFICATION, 0, new byte[]{2});
            send(vendor, FEATURE_UPGRADE, NOTIFICATION, 0, new byte[]{1});
        } else if (command == 2 && data.length > 0) {
            // confirmations: 0 transfer complete, 1 commit, 2 in progress
            if (data[0] == 0) {
                send(vendor, FEATURE_UPGRADE, NOTIFICATION, 0, new byte[]{0});
            } else if (data[0] == 1) {
                install(FirmwareImage.version(upgradeImage.toByteArray(), 0, null));
                send(vendor, FEATURE_UPGRADE, NOTIFICATION, 0, new byte[]{3});
            }
        }
    }

    /** Firmware version (31) of both earbuds: major, 0, minor, patch, 0, 0 each, then the case's two bytes kept. */
    private void install(String version) {
        if (version == null) {
            return;
        }
        String[] parts = (version + ".0.0").split("\\.");
        byte major = (byte) Integer.parseInt(parts[0]);
        byte minor = (byte) Integer.parseInt(parts[1]);
        byte patch = (byte) Integer.parseInt(parts[2]);
        byte[] state = values.get(31).clone();
        for (int side = 0; side < 2; side++) {
            state[side * 6] = major;
            state[side * 6 + 2] = minor;
            state[side * 6 + 3] = patch;
        }
        values.put(31, state);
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
