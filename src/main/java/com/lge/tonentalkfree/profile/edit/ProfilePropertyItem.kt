/*
 * Pairs a profile property with its list index and click listener, and derives which row style
 * shows it: a sub-text row or a switch row.
 */
package com.lge.tonentalkfree.profile.edit

import com.lge.tonentalkfree.profile.ProfileProperty

data class ProfilePropertyItem(
    val index: Int,
    val profileProperty: ProfileProperty,
    val clickListener: OnClickListener
) {

    /**
     * The when has no else branch, so it must cover every ProfileType; adding a type requires a
     * branch here.
     */
    val state = when (profileProperty.profileType) {
        ProfileProperty.ProfileType.AMBIENT_SOUND_CONTROL -> STATE_SUB_TEXT
        ProfileProperty.ProfileType.EQ -> STATE_SUB_TEXT
        ProfileProperty.ProfileType.TALK_DETECT -> STATE_SWITCH
        ProfileProperty.ProfileType.GAME_MODE -> STATE_SWITCH
        ProfileProperty.ProfileType.TOUCH_PAD_LOCK -> STATE_SWITCH
    }

    interface OnClickListener {
        fun onItemClick(item: ProfilePropertyItem)
    }

    companion object {
        const val STATE_SUB_TEXT = 0
        const val STATE_SWITCH = 1
    }
}
