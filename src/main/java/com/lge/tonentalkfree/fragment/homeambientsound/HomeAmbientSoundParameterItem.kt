/*
 * Wraps one ambient sound parameter entry with its click callback and a mutable selection flag, as
 * the row model for the radio-button list; equality and hashing cover only the entry and the
 * listener, so toggling selected leaves an item's equality and hash unchanged.
 */
package com.lge.tonentalkfree.fragment.homeambientsound

class HomeAmbientSoundParameterItem(
    val ambientSoundParameterInfo: HomeAmbientSoundParameterInfo,
    val clickListener: OnClickListener
) {
    @get:JvmName("isSelected")
    var selected = false

    interface OnClickListener {
        fun onClick(item: HomeAmbientSoundParameterItem)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is HomeAmbientSoundParameterItem) return false

        // The entry is compared by reference, not with equals, so two items holding equal but
        // distinct info objects are unequal.
        if (ambientSoundParameterInfo !== other.ambientSoundParameterInfo) return false

        if (clickListener != other.clickListener) return false

        return true
    }

    override fun hashCode(): Int {
        var result = ambientSoundParameterInfo.hashCode()
        result = 31 * result + clickListener.hashCode()

        return result
    }

    override fun toString(): String =
        "HomeAmbientSoundParameterItem(ambientSoundParameterInfo=$ambientSoundParameterInfo, clickListener=$clickListener)"
}
