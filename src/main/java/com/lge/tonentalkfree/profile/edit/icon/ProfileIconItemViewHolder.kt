/*
 * Shows one icon cell with a selection mark and a spoken label. bind sets the image, the mark and
 * a content description made of the icon name plus its selected state. A tap first informs the
 * item's listener, then announces the same kind of label for accessibility.
 */
package com.lge.tonentalkfree.profile.edit.icon

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lge.tonentalkfree.databinding.ItemProfileIconBinding
import com.lge.tonentalkfree.view.BindingViewHolder
import com.lge.tonentalkplus.tonentalkfree.R

class ProfileIconItemViewHolder(itemView: View)
    : BindingViewHolder<ItemProfileIconBinding, ProfileIconItem>(itemView) {

    /**
     * The listener runs before the label is built. If it updates isSelected right away, as
     * ProfileIconChangeDialog does, the announcement speaks the new state; for example, tapping
     * index 3 announces the game label followed by the selected text.
     */
    private fun handleClick(item: ProfileIconItem, holder: ProfileIconItemViewHolder, view: View) {
        item.clickListener.onItemClick(item)
        // Index 0 gets the custom text with " 1" added; index 9 and any other index fall through
        // to the plain custom text.
        val label = when (item.icon.index) {
            0 -> context.getString(R.string.eq_custom) + " 1"
            1 -> context.getString(R.string.accessibility_walk)
            2 -> context.getString(R.string.accessibility_concentration)
            3 -> context.getString(R.string.accessibility_game)
            4 -> context.getString(R.string.accessibility_work)
            5 -> context.getString(R.string.accessibility_drive)
            6 -> context.getString(R.string.accessibility_public_transportation)
            7 -> context.getString(R.string.accessibility_stroll)
            8 -> context.getString(R.string.accessibility_study)
            else -> context.getString(R.string.eq_custom)
        }
        holder.binding!!.root.announceForAccessibility("$label, ${context.getString(
            if (item.isSelected) R.string.text_selected else R.string.text_not_selected
        )}")
    }

    override fun bind(item: ProfileIconItem?) {
        if (binding == null || item == null) return

        binding!!.imageViewIcon.setImageResource(item.icon.resId)
        binding!!.imageViewSelected.visibility = if (item.isSelected) View.VISIBLE else View.GONE
        val holder = this
        // The listener is set again on every bind, so a recycled holder always reports the item it
        // currently shows.
        binding!!.root.setOnClickListener {
            handleClick(item, holder, it)
        }
        // Uses the same index table as the announcement. Because it is set in bind, it is
        // refreshed whenever the adapter rebinds after a selection.
        binding!!.root.contentDescription = "${when (item.icon.index) {
            0 -> context.getString(R.string.eq_custom) + " 1"
            1 -> context.getString(R.string.accessibility_walk)
            2 -> context.getString(R.string.accessibility_concentration)
            3 -> context.getString(R.string.accessibility_game)
            4 -> context.getString(R.string.accessibility_work)
            5 -> context.getString(R.string.accessibility_drive)
            6 -> context.getString(R.string.accessibility_public_transportation)
            7 -> context.getString(R.string.accessibility_stroll)
            8 -> context.getString(R.string.accessibility_study)
            else -> context.getString(R.string.eq_custom)
        }}, ${context.getString(
            if (item.isSelected) R.string.text_selected else R.string.text_not_selected
        )}"
    }

    companion object {
        fun create(parent: ViewGroup): ProfileIconItemViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_profile_icon, parent, false)

            return ProfileIconItemViewHolder(view)
        }
    }
}
