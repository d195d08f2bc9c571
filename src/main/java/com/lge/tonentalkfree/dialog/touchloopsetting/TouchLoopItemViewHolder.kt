/*
 * Renders one TouchLoopItem as a checkbox row inflated from item_check_box. bind copies the item's
 * flags into the views and dims the title to 30% opacity when the item is disabled. A tap on the
 * row flips isChecked on the item itself, mirrors the new value in the checkbox and then notifies
 * the item's clickListener.
 */
package com.lge.tonentalkfree.dialog.touchloopsetting

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lge.tonentalkfree.databinding.ItemCheckBoxBinding
import com.lge.tonentalkfree.view.BindingViewHolder
import com.lge.tonentalkplus.tonentalkfree.R

class TouchLoopItemViewHolder(
	itemView: View
) : BindingViewHolder<ItemCheckBoxBinding, TouchLoopItem>(itemView) {

	companion object {
		fun create(parent: ViewGroup): TouchLoopItemViewHolder {
			val view = LayoutInflater.from(parent.context).inflate(R.layout.item_check_box, parent, false)
			return TouchLoopItemViewHolder(view)
		}
	}

	override fun bind(item: TouchLoopItem?) {
		if (binding != null && item != null) {
			binding.root.isEnabled = item.isEnabled
			// The listener is replaced on every bind, so a recycled holder always toggles the item
			// currently bound to it.
			binding.root.setOnClickListener { toggleItem(item, this, it) }

			binding.checkBoxSelect.isChecked = item.isChecked
			binding.checkBoxSelect.isEnabled = item.isEnabled

			binding.textViewTitle.setText(item.touchLoopInfo.nameResId)
			binding.textViewTitle.alpha = if (item.isEnabled) 1f else 0.3f
		}
	}

	private fun toggleItem(item: TouchLoopItem, holder: TouchLoopItemViewHolder, view: View) {
		// The model changes before the checkbox and the callback, so onClick sees the new value.
		item.isChecked = !item.isChecked

		with(holder.binding) {
			checkBoxSelect.isChecked = item.isChecked
		}

		item.clickListener.onClick(item)
	}
}
