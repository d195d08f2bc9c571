/*
 * Row holder for properties shown as a title plus a value text. bind fills both from string
 * resources on the property and forwards taps on the row to the item's own listener, so the screen
 * that owns the list decides what a tap does.
 */
package com.lge.tonentalkfree.profile.edit

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lge.tonentalkfree.databinding.ItemPropertySubTextTypeBinding
import com.lge.tonentalkfree.view.BindingViewHolder
import com.lge.tonentalkplus.tonentalkfree.R

class ProfilePropertySubTextViewHolder(itemView: View)
    : BindingViewHolder<ItemPropertySubTextTypeBinding, ProfilePropertyItem>(itemView) {

    private fun handleClick(item: ProfilePropertyItem, view: View) {
        item.clickListener.onItemClick(item)
    }

    override fun bind(item: ProfilePropertyItem?) {
        // A holder with no binding or a null item is left untouched and keeps whatever it showed
        // before.
        if (binding == null || item == null) return
        binding!!.titleText.setText(item.profileProperty.profileType.titleResId)
        binding!!.subText.setText(item.profileProperty.value.valueResId)
        binding!!.layoutMain.setOnClickListener {
            handleClick(item, it)
        }
    }

    companion object {
        fun create(parent: ViewGroup): ProfilePropertySubTextViewHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_property_sub_text_type, parent, false)

            return ProfilePropertySubTextViewHolder(view)
        }
    }
}
