/*
 * Renders one item as a radio-button row. It copies the item's selected flag into the radio button
 * and shows the text resource of the value. Clicks anywhere on the row are routed to the item's
 * own listener. create inflates the row layout without attaching it, leaving attachment to the
 * RecyclerView.
 */
package com.lge.tonentalkfree.profile.edit.sub

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lge.tonentalkfree.databinding.ItemRadioButtonBinding
import com.lge.tonentalkfree.view.BindingViewHolder
import com.lge.tonentalkplus.tonentalkfree.R

class ProfilePropertySubViewHolder constructor(itemView: View) :
    BindingViewHolder<ItemRadioButtonBinding, ProfilePropertySubItem>(itemView) {
    override fun bind(item: ProfilePropertySubItem?) {
        // Nothing is bound when either the binding or the item is null, so the row keeps whatever
        // it showed before.
        if (binding != null && item != null) {
            binding.run {
                radioButton.isSelected = item.selected
                radioButton.isChecked = item.selected
                titleText.setText(item.profileValue.valueResId)

                // The listener is set again on every bind, so a recycled row calls back for the
                // item it currently shows.
                root.setOnClickListener { view ->
                    handleClick(item, view)
                }
            }
        }
    }

    companion object {

        private fun handleClick(
            item: ProfilePropertySubItem, view: View
        ) {
            item.clickListener.onClick(
                item
            )
        }

        fun create(parent: ViewGroup): ProfilePropertySubViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_radio_button, parent, false)
            return ProfilePropertySubViewHolder(view)
        }
    }
}
