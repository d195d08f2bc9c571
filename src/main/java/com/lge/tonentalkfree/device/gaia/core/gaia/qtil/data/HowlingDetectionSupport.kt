/*
 * Maps a raw integer to whether howling detection is supported; valueOf returns null for unknown
 * values.
 */
package com.lge.tonentalkfree.device.gaia.core.gaia.qtil.data

enum class HowlingDetectionSupport(val value: Int) {
    NOT_SUPPORTED(0x00),
    SUPPORTED(0x01);

    companion object {
        @JvmStatic
        fun valueOf(value: Int): HowlingDetectionSupport? {
            return entries.find { it.value == value }
        }
    }
}
