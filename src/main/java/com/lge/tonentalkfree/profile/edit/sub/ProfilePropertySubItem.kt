/*
 * Holds one selectable row value: the ProfileValue it stands for, the callback run on click, and a
 * mutable selected flag that the view holder reads when binding.
 */
package com.lge.tonentalkfree.profile.edit.sub

import com.lge.tonentalkfree.profile.ProfileProperty.ProfileValue

class ProfilePropertySubItem(
    val profileValue: ProfileValue,
    val clickListener: OnClickListener,
) {
    var selected = false

    /**
     * Equality and hashCode use the value and the listener but not selected, so toggling selection
     * never changes equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProfilePropertySubItem) return false

        if (profileValue != other.profileValue) return false
        if (clickListener != other.clickListener) return false

        return true
    }

    override fun hashCode(): Int {
        var result = profileValue.hashCode()
        result = 31 * result + clickListener.hashCode()
        return result
    }

    override fun toString(): String {
        return "ProfilePropertySubItem(profileValue=$profileValue, clickListener=$clickListener)"
    }


    fun interface OnClickListener {
        fun onClick(item: ProfilePropertySubItem)
    }
}
