/*
 * Describes one row of the settings list. Its type picks the view holder, and its two listeners
 * receive the item when the main or detail area is tapped.
 */
package com.lge.tonentalkfree.etcsetting

data class EtcSettingItem(
    val type: Type,
    val clickListener: OnClickListener,
    val subClickListener: OnClickListener = object : OnClickListener {
        override fun onClick(item: EtcSettingItem) {
            // Does nothing unless a sub click listener is given
        }
    }) {
    // These vars sit outside the constructor, so equals, hashCode and copy ignore them. orderIndex
    // and secondaryIndex start at -1.
    var orderIndex = -1
    var secondaryIndex = -1
    var checked = false
    var expanded = false

    enum class Type {
        FIT_TEST,
        SOUND_NOTIFICATION_SETTING,
        VIBRATION_NOTIFICATION_SETTING,
        HEADSET_LANGUAGE_SETTING,
        AUTO_PLAY,
        INTELLIGENT_SORT
    }

    interface OnClickListener {
        fun onClick(item: EtcSettingItem)
    }
}
