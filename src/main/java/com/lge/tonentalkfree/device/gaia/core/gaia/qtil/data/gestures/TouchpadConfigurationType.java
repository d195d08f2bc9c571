/*
 * Touchpad configuration types SINGLE, LEFT_RIGHT and BOTH, with no values attached.
 */
package com.lge.tonentalkfree.device.gaia.core.gaia.qtil.data.gestures;

public enum TouchpadConfigurationType {
    SINGLE,
    LEFT_RIGHT,
    BOTH
}
