/*
 * Maps a raw integer to auto transparency off or on; valueOf returns null for other values.
 */
package com.lge.tonentalkfree.device.gaia.core.gaia.qtil.data

enum class AutoTransparencyState(val value: Int) {
    DISABLED(0x00),
    ENABLED(0x01);

    companion object {
        @JvmStatic
        fun valueOf(value: Int): AutoTransparencyState? {
            return entries.find { it.value == value }
        }
    }
}
