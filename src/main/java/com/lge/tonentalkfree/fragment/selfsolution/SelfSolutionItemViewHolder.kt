/*
 * Inflates the text-and-arrow row and fills it from a SelfSolutionItem. The title comes from the
 * type's string resource. A click on the whole row sends the item back through its own listener.
 */
package com.lge.tonentalkfree.fragment.selfsolution

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lge.tonentalkfree.databinding.ItemTextArrowBinding
import com.lge.tonentalkfree.view.BindingViewHolder
import com.lge.tonentalkplus.tonentalkfree.R

class SelfSolutionItemViewHolder(itemView: View) :
    BindingViewHolder<ItemTextArrowBinding, SelfSolutionItem>(itemView) {
    companion object {
        fun create(parent: ViewGroup): SelfSolutionItemViewHolder {
            return SelfSolutionItemViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_text_arrow, parent, false)
            )
        }
    }

    override fun bind(item: SelfSolutionItem?) {
        // If the binding or the item is null, nothing is set. A recycled row then keeps its
        // previous title and click listener.
        binding?.let {
            if (item != null) {
                it.titleText.setText(item.type.nameResId)
                it.root.setOnClickListener { _ ->
                    item.clickListener.onItemClick(item)
                }
            }
        }
    }
}
