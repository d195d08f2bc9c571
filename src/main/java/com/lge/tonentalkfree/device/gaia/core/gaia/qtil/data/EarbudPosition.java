/*
 * Which earbud a value is for; EarbudsFitResults keys its results by it.
 */
package com.lge.tonentalkfree.device.gaia.core.gaia.qtil.data;

public enum EarbudPosition {
    LEFT,
    RIGHT
}
