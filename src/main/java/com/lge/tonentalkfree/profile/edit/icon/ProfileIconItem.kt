/*
 * Holds one selectable icon for the icon-change grid, together with its selected flag and the
 * listener its cell reports taps to.
 */
package com.lge.tonentalkfree.profile.edit.icon

import androidx.annotation.DrawableRes
import com.lge.tonentalkplus.tonentalkfree.R

class ProfileIconItem(
    val icon: Icon,
    val clickListener: OnClickListener
) {
    /**
     * index is matched against the custom profile's type and is the value stored when an icon is
     * chosen; resId is the drawable shown.
     */
    enum class Icon(val index: Int, @DrawableRes val resId: Int) {
        DEFAULT(0, R.drawable.ic_popup_user_setting),
        ICON_01(1, R.drawable.ic_popup_walking),
        ICON_02(2, R.drawable.ic_popup_focus),
        ICON_03(3, R.drawable.ic_popup_game),
        ICON_04(4, R.drawable.ic_popup_work),
        ICON_05(5, R.drawable.ic_popup_drive),
        ICON_06(6, R.drawable.ic_popup_transportation),
        ICON_07(7, R.drawable.ic_popup_walk),
        ICON_08(8, R.drawable.ic_popup_study),
        ICON_09(9, R.drawable.ic_popup_user_setting),
    }

    var isSelected: Boolean = false

    interface OnClickListener {
        fun onItemClick(item: ProfileIconItem)
    }
}
