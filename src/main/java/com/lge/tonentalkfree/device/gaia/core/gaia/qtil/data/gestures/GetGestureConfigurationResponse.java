package com.lge.tonentalkfree.device.gaia.core.gaia.qtil.data.gestures;

import com.lge.tonentalkfree.device.gaia.core.utils.BytesUtils;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * {@link GetGestureConfigurationResponse} represents the response to retrieve and
 * information about a gesture configuration received by the remote device.
 */
public class GetGestureConfigurationResponse {

    /**
     * Gesture
     */
    private final Gesture gesture;

    /**
     * If the gesture is enabled or not
     */
    private final boolean enabled;

    /**
     * Set of configurations
     */
    private final Set<Configuration> configurations;

    /**
     * Constructor
     *
     * @param payload Payload from the response
     */
    public GetGestureConfigurationResponse(byte[] payload) {
        // The first byte carries the flags; configuration entries start after it.
        int flags = BytesUtils.getUINT8(payload, 0);
        // Bits 0 to 6 hold the gesture id and bit 7 the enabled flag. For example, 0x85 gives
        // gesture id 5, enabled.
        int gestureId = BytesUtils.getValueFromBits(flags, 0, 7);
        int enabled = BytesUtils.getValueFromBits(flags, 7, 1);

        this.gesture = GestureFactory.getGesture(gestureId);
        this.enabled = (enabled == 1);
        configurations = new LinkedHashSet<>();

        // Each configuration is a 16-bit value from byte 1 on. A 5-byte payload gives two entries,
        // read at offsets 1 and 3.
        for (int index = 1; index < payload.length; index += 2) {
            Configuration configuration = new Configuration(BytesUtils.getUINT16(payload, index));
            configurations.add(configuration);
        }
    }

    /**
     * @return {@link #configurations}
     */
    public Set<Configuration> getConfigurations() {
        // This returns the live mutable set, so changes made by callers show through this
        // response.
        return configurations;
    }

    /**
     * @return {@link #gesture}
     */
    public Gesture getGesture() {
        return gesture;
    }

    /**
     * @return {@link #enabled}
     */
    public boolean isEnabled() {
        return enabled;
    }
}
