/*
 * Row holder for on/off properties. bind shows the type's title, sets the toggle from the
 * property's first parameter, and sends taps on the whole row to the item's listener, so the owner
 * of the list decides what a tap changes.
 */
package com.lge.tonentalkfree.profile.edit

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lge.tonentalkfree.databinding.ItemPropertySwitchTypeBinding
import com.lge.tonentalkfree.profile.ProfileProperty
import com.lge.tonentalkfree.view.BindingViewHolder
import com.lge.tonentalkplus.tonentalkfree.R

class ProfilePropertySwitchViewHolder(itemView: View)
    : BindingViewHolder<ItemPropertySwitchTypeBinding, ProfilePropertyItem>(itemView) {

    private fun handleClick(item: ProfilePropertyItem, view: View) {
        item.clickListener.onItemClick(item)
    }

    override fun bind(item: ProfilePropertyItem?) {
        // Returns early without a binding or an item, so nothing on the row is reset.
        if (binding == null || item == null) return
        binding!!.titleText.setText(item.profileProperty.profileType.titleResId)
        // Touch pad lock is shown as on when param1 is 0; the other types when it is not 0
        binding!!.toggleState.isChecked = if (item.profileProperty.profileType == ProfileProperty.ProfileType.TOUCH_PAD_LOCK) {
            item.profileProperty.value.param1 == 0
        } else {
            item.profileProperty.value.param1 != 0
        }
        binding!!.layoutMain.setOnClickListener {
            handleClick(item, it)
        }
    }

    companion object {
        fun create(parent: ViewGroup): ProfilePropertySwitchViewHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_property_switch_type, parent, false)

            return ProfilePropertySwitchViewHolder(view)
        }
    }
}
