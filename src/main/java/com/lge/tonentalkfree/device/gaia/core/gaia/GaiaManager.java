/*
 * Routes each payload from the device to the V3Vendor registered for its vendor id; payloads
 * shorter than a V3 header, or for an unregistered vendor, are dropped.
 */
package com.lge.tonentalkfree.device.gaia.core.gaia;

import com.lge.tonentalkfree.device.gaia.core.gaia.core.sending.GaiaSender;
import com.lge.tonentalkfree.device.gaia.core.gaia.core.v3.V3Vendor;
import com.lge.tonentalkfree.device.gaia.core.gaia.core.v3.packets.V3Packet;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands each payload the device sends to the vendor of its vendor id.
 */
public class GaiaManager {

    private final GaiaSender sender;
    private final Map<Integer, V3Vendor> vendors = new ConcurrentHashMap<>();

    public GaiaManager(GaiaSender sender) {
        this.sender = sender;
    }

    public GaiaSender getSender() {
        return sender;
    }

    public void registerVendor(V3Vendor vendor) {
        vendors.put(vendor.getVendorId(), vendor);
        // A later registration with the same id replaces the earlier vendor; the release action
        // lets the vendor remove itself.
        vendor.setReleaseAction(() -> unregisterVendor(vendor));
    }

    public void unregisterVendor(V3Vendor vendor) {
        // Two-argument remove drops the entry only if it still maps to this vendor, so releasing a
        // replaced vendor leaves its successor in place.
        vendors.remove(vendor.getVendorId(), vendor);
    }

    public void onReceive(byte[] payload) {
        V3Packet packet = V3Packet.fromBytes(payload);
        if (packet == null) {
            return;
        }
        V3Vendor vendor = vendors.get(packet.getVendorId());
        if (vendor != null) {
            vendor.onReceive(packet);
        }
    }
}
