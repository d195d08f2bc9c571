// Stand-in for the Realtek bbpro (the earbud behind it) SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.bbpro.internal;

import com.lge.sdk.bbpro.model.KeyMmiSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.earbud.FirmwareImage;

/**
 * A plain stand-in earbud pair behind the SDK stand-in: it keeps what the app sets and answers
 * from that state. Construct it with the values it reports, then attach it; the SDK stand-in
 * finds it by Bluetooth address when the app connects.
 */
public class RtkEarbud {
    private static final Map<String, RtkEarbud> attached = new HashMap<>();

    public final String name;
    public final String address;
    public int leftBattery;
    public int rightBattery;
    public int caseBattery;
    /** The running firmware's version; an installed image that starts with its version text brings that one. */
    public volatile String version;

    public int eqEntryIndex = 0;
    public int audioEqIndex = 2;
    public byte eqPreset = 0;
    public final Map<Integer, byte[]> customEq = new HashMap<>();
    public boolean aptEnabled = false;
    public byte ancEnabled = 0;
    public byte aptMode = 0;
    /** Ambient gain: the app sends 13 to 15; out of the box the middle one. */
    public int aptGain = 14;
    public int aptMaxGain = 15;
    public int volume = 8;
    public int maxVolume = 15;
    public byte lockButton = 0;
    public boolean gamingMode = false;
    public byte whisperMode = 0;
    public byte autoPlay = 1;
    public boolean voiceNotification = true;
    public byte findMeLeft = 0;
    public byte findMeRight = 0;
    public final List<KeyMmiSettings> keyMmiSettings = new ArrayList<>();
    /** The last firmware image sent to it by DFU, null until then. */
    public byte[] installedImage;
    /** Told when the earbud drops its link (it restarts after an update). */
    Runnable onLinkLost;

    /** version is "major.minor.patch"; battery levels are percent, case 127 = unknown. */
    public RtkEarbud(String name, String address, int leftBattery, int rightBattery, int caseBattery, String version) {
        this.name = name;
        this.address = address;
        this.leftBattery = leftBattery;
        this.rightBattery = rightBattery;
        this.caseBattery = caseBattery;
        this.version = version;
        for (byte bud = 1; bud <= 2; bud++) {
            for (byte clickType = 1; clickType <= 3; clickType++) {
                KeyMmiSettings settings = new KeyMmiSettings();
                settings.setBud(bud);
                settings.setClickType(clickType);
                settings.setMmiIndex((byte) 0);
                keyMmiSettings.add(settings);
            }
        }
    }

    public static synchronized void attach(RtkEarbud earbud) {
        attached.put(earbud.address, earbud);
    }

    public static synchronized void detach(String address) {
        attached.remove(address);
    }

    public static synchronized RtkEarbud find(String address) {
        return attached.get(address);
    }

    /** Keeps the image and restarts on it (the link to the phone drops). */
    public void install(byte[] image) {
        installedImage = image;
        version = FirmwareImage.version(image, 0, version);
        Runnable lost = onLinkLost;
        onLinkLost = null;
        if (lost != null) {
            lost.run();
        }
    }

    /** Nine header bytes, then major, 0, minor, patch. */
    public byte[] getFwVersionBytes() {
        String[] parts = version.split("\\.");
        byte[] data = new byte[13];
        data[9] = (byte) parseOrZero(parts, 0);
        data[11] = (byte) parseOrZero(parts, 1);
        data[12] = (byte) parseOrZero(parts, 2);
        return data;
    }

    public int[] getVersionNumbers() {
        String[] parts = version.split("\\.");
        return new int[]{parseOrZero(parts, 0), parseOrZero(parts, 1), parseOrZero(parts, 2)};
    }

    /** 14 ASCII bytes made from the address digits. */
    public byte[] getSerialNumber() {
        String digits = ("SN" + address.replace(":", "") + "00000000000000").substring(0, 14);
        return digits.getBytes();
    }

    /** Entries of 4 bytes: bud, call, click type, MMI index. */
    public void setKeyMmiMap(byte[] map) {
        for (int i = 0; map != null && i + 3 < map.length; i += 4) {
            for (KeyMmiSettings settings : keyMmiSettings) {
                if (settings.getBud() == map[i] && settings.getClickType() == map[i + 2]) {
                    settings.setCall(map[i + 1]);
                    settings.setMmiIndex(map[i + 3]);
                }
            }
        }
    }

    private static int parseOrZero(String[] parts, int index) {
        try {
            return index < parts.length ? Integer.parseInt(parts[index].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
