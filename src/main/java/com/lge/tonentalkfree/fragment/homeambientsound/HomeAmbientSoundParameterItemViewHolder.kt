/*
 * Inflates and binds a radio-button row for one parameter item, mirroring its selected flag and
 * showing its name, and forwards row taps to the item's own listener rather than to the adapter.
 */
package com.lge.tonentalkfree.fragment.homeambientsound

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lge.tonentalkfree.databinding.ItemRadioButtonBinding
import com.lge.tonentalkfree.view.BindingViewHolder
import com.lge.tonentalkplus.tonentalkfree.R

class HomeAmbientSoundParameterItemViewHolder(itemView: View) :
    BindingViewHolder<ItemRadioButtonBinding, HomeAmbientSoundParameterItem>(itemView) {

    override fun bind(item: HomeAmbientSoundParameterItem?) {
        binding?.apply {
            // A null item leaves the row as it was last bound; this return exits bind itself, not
            // just the apply block.
            if (item == null) {
                return
            }

            radioButton.isSelected = item.selected
            radioButton.isChecked = item.selected
            titleText.setText(item.ambientSoundParameterInfo.nameResId)

            // The listener is replaced on every bind so a recycled row reports the item it now
            // shows.
            root.setOnClickListener {
                handleItemClick(item, it)
            }
        }
    }

    companion object {
        fun create(parent: ViewGroup): HomeAmbientSoundParameterItemViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_radio_button, parent, false)

            return HomeAmbientSoundParameterItemViewHolder(view)
        }

        private fun handleItemClick(item: HomeAmbientSoundParameterItem, view: View) {
            item.clickListener.onClick(item)
        }
    }
}
