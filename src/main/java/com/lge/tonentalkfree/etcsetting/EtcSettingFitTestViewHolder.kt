/*
 * Binds a fit-test row whose only behaviour is to forward taps on the fit-test layout to the
 * item's click listener, passing the item rather than the tapped view.
 */
package com.lge.tonentalkfree.etcsetting

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lge.tonentalkfree.databinding.FragmentHomeFitTestBinding
import com.lge.tonentalkfree.view.BindingViewHolder
import com.lge.tonentalkplus.tonentalkfree.R

class EtcSettingFitTestViewHolder(itemView: View) : BindingViewHolder<FragmentHomeFitTestBinding, EtcSettingItem>(itemView) {

    companion object {
        fun create(parent: ViewGroup) =
            EtcSettingFitTestViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.fragment_home_fit_test, parent, false)
            )
    }

    private fun dispatchClick(item: EtcSettingItem, view: View) {
        item.clickListener.onClick(item)
    }

    /**
     * No item state is shown. With a null binding or item nothing is set, so a recycled holder
     * keeps the listener from its last bind.
     */
    override fun bind(item: EtcSettingItem?) {
        binding?.run {
            item?.apply {
                fitTestLayout.setOnClickListener { dispatchClick(item, it) }
            }
        }
    }
}
