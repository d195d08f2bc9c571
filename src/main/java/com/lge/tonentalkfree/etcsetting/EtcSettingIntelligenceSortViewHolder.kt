/*
 * Binds the smart sort toggle row. The switch mirrors the item's checked flag at bind time, and
 * taps on the surrounding container go to the item's click listener.
 */
package com.lge.tonentalkfree.etcsetting

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lge.tonentalkfree.databinding.FragmentHomeSmartSortBinding
import com.lge.tonentalkfree.view.BindingViewHolder
import com.lge.tonentalkplus.tonentalkfree.R

class EtcSettingIntelligenceSortViewHolder (itemView: View) : BindingViewHolder<FragmentHomeSmartSortBinding, EtcSettingItem>(itemView) {
    companion object {
        fun create(parent: ViewGroup) = EtcSettingIntelligenceSortViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.fragment_home_smart_sort, parent, false))
    }

    private fun dispatchClick(item: EtcSettingItem, view: View) {
        item.clickListener.onClick(item)
    }

    /**
     * This holder never writes checked itself, so the switch shows a new state only after the item
     * changes and the row is bound again. A null binding or item leaves the row unchanged.
     */
    override fun bind(item: EtcSettingItem?) {
        binding?.run {
            item?.apply {
                toggleSmartSort.isChecked = checked
                toggleSmartSortContainer.setOnClickListener { dispatchClick(item, it) }
            }
        }
    }
}
