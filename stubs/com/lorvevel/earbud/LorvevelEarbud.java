// Stand-in for a Lorvevel-chip earbud pair (the agent and its partner) on the SPP link: a plain device, not an emulator.
package com.lorvevel.earbud;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import standin.earbud.FirmwareImage;

/**
 * Reads the RACE frames the app writes to the link's socket (0x05, type, 2-byte length, 2-byte
 * id, payload; little-endian) and answers each from the state the app has set. The agent is the
 * left earbud; frames relayed to the partner (0x0D01) are answered from the partner's state.
 * Both earbuds and the case report the battery level given at construction. A committed update
 * runs the received image: its version is the text (up to 16 bytes, NUL-padded) the image begins with.
 * A neckband takes its image over flash commands instead; applying it restarts the neckband, which
 * ends this link.
 */
public class LorvevelEarbud {
    private static final int RACE_SET = 0x0900;
    private static final int RACE_GET = 0x0901;
    private static final int RACE_NVKEY_WRITE = 0x0A01;
    private static final int RACE_BATTERY = 0x0CD6;
    private static final int RACE_GET_DST = 0x0D00;
    private static final int RACE_RELAY = 0x0D01;
    private static final int RACE_ANC = 0x0E06;
    private static final int RACE_GAME_MODE = 0x1101;
    private static final int RACE_FW_VERSION = 0x1C07;
    private static final int RACE_FIND_ME = 0x2C01;
    private static final int RACE_WIDGET = 0x0999;
    private static final int RACE_FOTA_INTEGRITY = 0x1C01;
    private static final int RACE_FOTA_QUERY_STATE = 0x1C04;
    private static final int RACE_FOTA_COMMIT = 0x1C11;
    private static final int RACE_ROLE_SWITCH = 0x0CD7;
    private static final int RACE_STORAGE_ERASED_STATUS = 0x0433;
    private static final int RACE_STORAGE_PAGE_PROGRAM = 0x0402;
    /** FOTA states: nothing received, image received and checked. */
    private static final int FOTA_IDLE = 0xFFFF;
    private static final int FOTA_IMAGE_CHECKED = 0x0311;

    /** A neckband's flash commands (ACL opcodes) and the group its replies carry. */
    private static final int ACL_FLASH_INIT = 1;
    private static final int ACL_FLASH_REG = 2;
    private static final int ACL_FLASH_ERASE = 5;
    private static final int ACL_APPLY = 6;
    private static final int ACL_FLASH_PROGRAM = 8;
    private static final int ACL_FLASH_READ = 9;
    private static final int ACL_FLASH_UNLOCK = 18;
    private static final int ACL_FLASH_INQUIRY = 23;
    private static final int ACL_RESPONSE = 0x04;
    /** The neckband's image begins with this header; its version text follows. */
    private static final int IMAGE_HEADER = "LORVEVEL".length();

    private static final int MMI_STATUS = 0x05;
    private static final int MMI_DATA = 0x06;
    private static final int MMI_FW_VERSION = 0xF0;
    private static final int MMI_BATTERY = 0xF9;
    private static final int MMI_RIGHT_BATTERY = 0xB8;
    private static final int MMI_PEQ = 0xFA;
    private static final int MMI_PEQ_MODE = 0x62;
    private static final int MMI_VIBRATE = 0xC0;
    private static final int MMI_VIBRATION_COUNTER = 0xC1;

    private final String name;
    private final String address;
    private final int battery;
    private String version;

    private final Side agent = new Side();
    private final Side partner = new Side();
    private int volume = 8;
    /** Out of the box: the first EQ preset (the earbud's modes are 1 to 7) and the middle of the ambient gains (13 to 15). */
    private int eqIndex = 1;
    private int gameMode = 0;
    private boolean voiceNotification = true;
    private int ancState = 0;
    private int aptGain = 14;
    private final Map<Integer, byte[]> nvKeys = new HashMap<>();
    /** The neckband's PEQ mode (1, 2 or 3) and its pending vibration notifications. */
    private int peqMode = 2;
    private int vibrationCount = 0;

    /** What each earbud keeps for itself. */
    private static class Side {
        int touchLock = 0;
        /** Action per touch count (one, two, three touches). */
        final byte[] touchActions = {5, 1, 3};
        boolean beeping = false;
        int fotaState = FOTA_IDLE;
        /** Flash pages received during an update, by address. */
        final Map<Integer, byte[]> pages = new HashMap<>();
        boolean committed = false;
    }

    public LorvevelEarbud(String name, String address, int battery, String version) {
        this.name = name;
        this.address = address;
        this.battery = battery;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public synchronized int getPeqMode() {
        return peqMode;
    }

    /** How many flash pages of an update the earbud (or its partner) has received. */
    public synchronized int pagesReceived(boolean partnerSide) {
        return (partnerSide ? partner : agent).pages.size();
    }

    public synchronized boolean isCommitted(boolean partnerSide) {
        return (partnerSide ? partner : agent).committed;
    }

    public synchronized boolean isBeeping(boolean partnerSide) {
        return (partnerSide ? partner : agent).beeping;
    }

    /** The neckband's written image runs from its next start on. */
    private synchronized void apply() {
        agent.committed = !agent.pages.isEmpty();
        if (agent.committed) {
            version = imageVersion(agent, IMAGE_HEADER);
        }
    }

    /**
     * A neckband's flash command: 0x02, handle (2 bytes), ACL length (2), inner length (2), opcode,
     * group, parameters, little-endian. The reply echoes the opcode and group 0x04 at bytes 7 and 8,
     * then status 0 and its values; a read's reply has opcode and group at bytes 5 and 6 and the data
     * after them. The neckband keeps its firmware in internal flash.
     */
    private synchronized byte[] acl(byte[] command) {
        int opcode = command[7];
        byte[] params = Arrays.copyOfRange(command, 9, command.length);
        switch (opcode) {
            case ACL_FLASH_INQUIRY:
                return aclReply(opcode, 0, 0);
            case ACL_FLASH_INIT:
                return aclReply(opcode, 0, 0xC8, 0x14);
            case ACL_FLASH_REG:
            case ACL_FLASH_UNLOCK:
                return aclReply(opcode, 0);
            case ACL_FLASH_ERASE:
                agent.pages.clear();
                return aclReply(opcode, 0);
            case ACL_FLASH_PROGRAM:
                agent.pages.put(littleEndian(params, 0, 4), Arrays.copyOfRange(params, 4, params.length));
                return aclReply(opcode, 0);
            case ACL_FLASH_READ:
                byte[] data = new byte[littleEndian(params, 4, 2)];
                byte[] page = agent.pages.getOrDefault(littleEndian(params, 0, 4), new byte[0]);
                System.arraycopy(page, 0, data, 0, Math.min(page.length, data.length));
                return concat(new byte[]{0x02, 0, 0, (byte) (data.length + 2), (byte) ((data.length + 2) >> 8),
                        ACL_FLASH_READ, ACL_RESPONSE}, data);
            default:
                return aclReply(opcode, 1);
        }
    }

    private static byte[] aclReply(int opcode, int... values) {
        int inner = 2 + values.length;
        byte[] bytes = new byte[7 + inner];
        bytes[0] = 0x02;
        bytes[3] = (byte) (inner + 2);
        bytes[4] = (byte) ((inner + 2) >> 8);
        bytes[5] = (byte) inner;
        bytes[6] = (byte) (inner >> 8);
        bytes[7] = (byte) opcode;
        bytes[8] = ACL_RESPONSE;
        for (int i = 0; i < values.length; i++) {
            bytes[9 + i] = (byte) values[i];
        }
        return bytes;
    }

    private static int littleEndian(byte[] bytes, int at, int length) {
        int value = 0;
        for (int i = length - 1; i >= 0; i--) {
            value = (value << 8) | (at + i < bytes.length ? bytes[at + i] & 0xFF : 0);
        }
        return value;
    }

    /** Answers the frames read from fromApp on toApp until the stream ends or fails, or an applied update restarts the neckband. */
    public void serve(InputStream fromApp, OutputStream toApp) throws IOException {
        ByteArrayOutputStream pending = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int count;
        while ((count = fromApp.read(buffer)) > 0) {
            pending.write(buffer, 0, count);
            byte[] bytes = pending.toByteArray();
            int start = 0;
            while (bytes.length - start >= 4) {
                if (bytes[start] == 0x01) {
                    int commandLength = 4 + (bytes[start + 3] & 0xFF);
                    if (bytes.length - start < commandLength) {
                        break;
                    }
                    byte[] replies = mmi(Arrays.copyOfRange(bytes, start, start + commandLength));
                    if (replies.length > 0) {
                        toApp.write(replies);
                        toApp.flush();
                    }
                    start += commandLength;
                    continue;
                }
                if (bytes[start] == 0x02) {
                    if (bytes.length - start < 5) {
                        break;
                    }
                    int aclLength = 5 + ((bytes[start + 3] & 0xFF) | ((bytes[start + 4] & 0xFF) << 8));
                    if (bytes.length - start < aclLength) {
                        break;
                    }
                    byte[] command = Arrays.copyOfRange(bytes, start, start + aclLength);
                    if (command.length > 7 && command[7] == ACL_APPLY) {
                        apply();
                        return;
                    }
                    toApp.write(acl(command));
                    toApp.flush();
                    start += aclLength;
                    continue;
                }
                if (bytes[start] != 0x05) {
                    start++;
                    continue;
                }
                if (bytes.length - start < 6) {
                    break;
                }
                int frameLength = 4 + ((bytes[start + 2] & 0xFF) | ((bytes[start + 3] & 0xFF) << 8));
                if (bytes.length - start < frameLength) {
                    break;
                }
                byte[] reply = answer(Arrays.copyOfRange(bytes, start, start + frameLength), agent);
                if (reply != null) {
                    toApp.write(reply);
                    toApp.flush();
                }
                start += frameLength;
            }
            pending.reset();
            pending.write(bytes, start, bytes.length - start);
        }
    }

    private synchronized byte[] answer(byte[] frame, Side side) {
        int id = (frame[4] & 0xFF) | ((frame[5] & 0xFF) << 8);
        byte[] payload = Arrays.copyOfRange(frame, 6, frame.length);
        switch (id) {
            case RACE_GET:
                return get(side, module(payload));
            case RACE_SET:
                return set(side, module(payload), payload.length > 2 ? payload[2] : 0);
            case RACE_BATTERY:
                return frame(0x5D, id, 0, payload.length > 0 ? payload[0] : 0, battery);
            case RACE_FW_VERSION:
                // six characters, as the earbud's versions are written ("1.0.0" as "1.0.00")
                return frame(0x5D, id, concat(new byte[]{0, 6, 'v'}, fixed((version + "000000").substring(0, 6), 6)));
            case RACE_GAME_MODE:
                gameMode = payload.length == 0 ? gameMode : payload[0] == (byte) 0xA4 ? 1 : payload[0] == (byte) 0xA7 ? 2 : 0;
                return frame(0x5B, id, 0);
            case RACE_ANC:
                return anc(payload);
            case RACE_FIND_ME:
                side.beeping = payload.length > 0 && payload[0] != 0;
                return frame(0x5B, id, 0);
            case RACE_GET_DST:
                return frame(0x5B, id, 0x05, 0x00);
            case RACE_RELAY:
                if (payload.length < 8) {
                    return null;
                }
                byte[] inner = answer(Arrays.copyOfRange(payload, 2, payload.length), partner);
                return inner == null ? null : frame(0x5D, id, concat(Arrays.copyOfRange(payload, 0, 2), inner));
            case RACE_NVKEY_WRITE:
                if (payload.length < 2) {
                    return null;
                }
                nvKeys.put(module(payload), Arrays.copyOfRange(payload, 2, payload.length));
                return frame(0x5B, id, 0);
            case RACE_WIDGET:
                return widget(module(payload), payload.length > 2 ? payload[2] : 0);
            case RACE_FOTA_QUERY_STATE:
                return frame(0x5B, id, 0, side.fotaState, side.fotaState >> 8);
            case RACE_STORAGE_ERASED_STATUS:
                // body: partition type, sub type, address, length; the reply echoes it after the status
                return frame(0x5B, id, concat(new byte[]{0}, payload));
            case RACE_STORAGE_PAGE_PROGRAM:
                return program(side, payload);
            case RACE_FOTA_INTEGRITY:
                side.fotaState = side.pages.isEmpty() ? FOTA_IDLE : FOTA_IMAGE_CHECKED;
                return frame(0x5B, id, side.pages.isEmpty() ? 1 : 0, payload.length > 0 ? payload[0] : 0);
            case RACE_FOTA_COMMIT:
                side.committed = side.fotaState == FOTA_IMAGE_CHECKED;
                if (side.committed) {
                    version = imageVersion(side, 0);
                }
                return frame(0x5B, id, side.committed ? 0 : 1);
            case RACE_ROLE_SWITCH:
                return frame(0x5B, id, 0);
            default:
                return null;
        }
    }

    private String imageVersion(Side side, int at) {
        return FirmwareImage.version(side.pages.get(side.pages.keySet().stream().min(Integer::compare).get()), at, version);
    }

    /**
     * A neckband's MMI command (0x01, OCF, group, parameter length, parameters): a data response
     * with the asked value where there is one, then the simple response (status 0) that lets the
     * app send its next command. Both are 0x04, 0xFF, length, OCF, group, body.
     */
    private synchronized byte[] mmi(byte[] command) {
        int ocf = command[1] & 0xFF;
        byte value = command.length > 4 ? command[4] : 0;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        switch (ocf) {
            case MMI_BATTERY:
            case MMI_RIGHT_BATTERY:
                out.writeBytes(event(ocf, MMI_DATA, battery));
                break;
            case MMI_PEQ:
                out.writeBytes(event(ocf, MMI_DATA, peqMode, 0, 3, 0, 2));
                break;
            case MMI_PEQ_MODE:
                peqMode = value;
                break;
            case MMI_FW_VERSION:
                String[] parts = (version + ".0.0.0").split("\\.");
                int kit = Integer.parseInt(parts[2]);
                int patch = Integer.parseInt(parts[3]);
                out.writeBytes(event(ocf, MMI_DATA, Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
                        kit >> 8, kit, patch >> 8, patch));
                break;
            case MMI_VIBRATION_COUNTER:
                vibrationCount++;
                break;
            case MMI_VIBRATE:
                vibrationCount = 0;
                break;
            default:
                break;
        }
        out.writeBytes(event(ocf, MMI_STATUS, 0));
        return out.toByteArray();
    }

    private static byte[] event(int ocf, int group, int... values) {
        byte[] bytes = new byte[5 + values.length];
        bytes[0] = 0x04;
        bytes[1] = (byte) 0xFF;
        bytes[2] = (byte) (2 + values.length);
        bytes[3] = (byte) ocf;
        bytes[4] = (byte) group;
        for (int i = 0; i < values.length; i++) {
            bytes[5 + i] = (byte) values[i];
        }
        return bytes;
    }

    private byte[] get(Side side, int module) {
        switch (module) {
            case 0x05:
                return reply(RACE_GET, module, ancState, aptGain, aptGain >> 8);
            case 0x1A:
                return reply(RACE_GET, module, 0);
            case 0x19:
                return reply(RACE_GET, module, battery, 0);
            case 0x16:
                return reply(RACE_GET, module, volume);
            case 0x13:
                return reply(RACE_GET, module, side.touchLock);
            case 0x20:
                return reply(RACE_GET, module, side.touchActions[0], side.touchActions[1], side.touchActions[2]);
            case 0x00:
                return reply(RACE_GET, module, eqIndex);
            case 0x06:
                return reply(RACE_GET, module, gameMode);
            case 0x12:
                byte[] serial = fixed(address.replace(":", "") + name.replaceAll("[^A-Za-z0-9]", ""), 14);
                return frame(0x5B, RACE_GET, concat(new byte[]{(byte) module, (byte) (module >> 8), 0}, serial));
            default:
                return reply(RACE_GET, module);
        }
    }

    private byte[] set(Side side, int module, byte value) {
        switch (module) {
            case 0x15:
                volume = value;
                break;
            case 0x14:
                side.touchLock = value;
                break;
            case 0x11:
                int touchCount = (value >> 4) & 0x0F;
                if (touchCount < side.touchActions.length) {
                    side.touchActions[touchCount] = (byte) (value & 0x0F);
                }
                break;
            case 0x00:
                eqIndex = value;
                break;
            case 0x17:
                voiceNotification = true;
                break;
            case 0x18:
                voiceNotification = false;
                break;
            default:
                break;
        }
        return reply(RACE_SET, module);
    }

    /**
     * Body: storage type, page count, then per page a CRC byte, a 4-byte address and 256 bytes.
     * The reply names the storage type, one page and the first page's address.
     */
    private byte[] program(Side side, byte[] payload) {
        if (payload.length < 2) {
            return null;
        }
        int count = payload[1] & 0xFF;
        for (int i = 0; i < count && 2 + 261 * (i + 1) <= payload.length; i++) {
            int at = 2 + 261 * i;
            int address = (payload[at + 1] & 0xFF) | ((payload[at + 2] & 0xFF) << 8)
                    | ((payload[at + 3] & 0xFF) << 16) | ((payload[at + 4] & 0xFF) << 24);
            side.pages.put(address, Arrays.copyOfRange(payload, at + 5, at + 261));
        }
        byte[] first = payload.length >= 7 ? Arrays.copyOfRange(payload, 3, 7) : new byte[4];
        return frame(0x5B, RACE_STORAGE_PAGE_PROGRAM, concat(new byte[]{0, payload[0], 1}, first));
    }

    /**
     * Body: 0, sub-command, arguments; the reply echoes the sub-command after the status. A change
     * of the noise-cancelling state is then notified (0x5D 0x0901, 0x1C, 0, state).
     */
    private byte[] anc(byte[] payload) {
        if (payload.length < 2) {
            return null;
        }
        int sub = payload[1];
        switch (sub) {
            case 10:
                ancState = payload.length > 2 ? payload[2] : 1;
                return notified(frame(0x5B, RACE_ANC, 0, sub));
            case 11:
                ancState = 0;
                return notified(frame(0x5B, RACE_ANC, 0, sub));
            case 12:
                return frame(0x5B, RACE_ANC, 0, sub, aptGain, aptGain >> 8);
            case 13:
                aptGain = payload.length > 3 ? (payload[2] & 0xFF) | ((payload[3] & 0xFF) << 8) : aptGain;
                return frame(0x5B, RACE_ANC, 0, sub);
            case 0x16:
                ancState = 1;
                return notified(frame(0x5B, RACE_ANC, 0, sub, ancState, 0, 0, 0));
            default:
                return frame(0x5B, RACE_ANC, 1, sub);
        }
    }

    /** The reply, then the notification of the new noise-cancelling state. */
    private byte[] notified(byte[] reply) {
        return concat(reply, frame(0x5D, RACE_GET, 0x1C, 0, ancState));
    }

    private byte[] widget(int module, byte value) {
        switch (module) {
            case 0x99:
                return reply(RACE_WIDGET, module, battery, battery, battery, ancState, agent.touchLock);
            case 0x91:
                ancState = value;
                return reply(RACE_WIDGET, module, ancState, 0);
            case 0x92:
                agent.touchLock = value;
                partner.touchLock = value;
                return reply(RACE_WIDGET, module, value);
            default:
                return reply(RACE_WIDGET, module);
        }
    }

    private static int module(byte[] payload) {
        return payload.length < 2 ? -1 : (payload[0] & 0xFF) | ((payload[1] & 0xFF) << 8);
    }

    /** Response to a get/set: module id, status 0, then the values. */
    private static byte[] reply(int id, int module, int... values) {
        byte[] body = new byte[3 + values.length];
        body[0] = (byte) module;
        body[1] = (byte) (module >> 8);
        for (int i = 0; i < values.length; i++) {
            body[3 + i] = (byte) values[i];
        }
        return frame(0x5B, id, body);
    }

    private static byte[] frame(int type, int id, int... values) {
        byte[] body = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            body[i] = (byte) values[i];
        }
        return frame(type, id, body);
    }

    private static byte[] frame(int type, int id, byte[] body) {
        byte[] bytes = new byte[6 + body.length];
        bytes[0] = 0x05;
        bytes[1] = (byte) type;
        bytes[2] = (byte) (body.length + 2);
        bytes[3] = (byte) ((body.length + 2) >> 8);
        bytes[4] = (byte) id;
        bytes[5] = (byte) (id >> 8);
        System.arraycopy(body, 0, bytes, 6, body.length);
        return bytes;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] bytes = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, bytes, a.length, b.length);
        return bytes;
    }

    /** The text as ASCII, cut or padded with spaces to the given length. */
    private static byte[] fixed(String text, int length) {
        byte[] bytes = new byte[length];
        Arrays.fill(bytes, (byte) ' ');
        byte[] raw = text.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(raw, 0, bytes, 0, Math.min(raw.length, length));
        return bytes;
    }
}
