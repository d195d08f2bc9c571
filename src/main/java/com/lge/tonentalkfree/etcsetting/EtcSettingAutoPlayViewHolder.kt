/*
 * Binds an auto-play settings row. It hides the loading view, shows the item's checked flag on the
 * switch and forwards taps on the whole container to the item's click listener.
 */
package com.lge.tonentalkfree.etcsetting

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lge.tonentalkfree.databinding.FragmentHomeAutoPlayBinding
import com.lge.tonentalkfree.view.BindingViewHolder
import com.lge.tonentalkplus.tonentalkfree.R

class EtcSettingAutoPlayViewHolder(itemView: View) : BindingViewHolder<FragmentHomeAutoPlayBinding, EtcSettingItem>(itemView) {

    companion object {
        fun create(parent: ViewGroup) =
            EtcSettingAutoPlayViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.fragment_home_auto_play, parent, false)
            )
    }

    private fun dispatchClick(item: EtcSettingItem, view: View) {
        item.clickListener.onClick(item)
    }

    /**
     * Nothing is set when the binding or the item is null, so a recycled holder keeps its earlier
     * listener and switch state. This holder never writes checked; the switch is set from it only
     * here.
     */
    override fun bind(item: EtcSettingItem?) {
        binding?.run {
            item?.apply {
                loadingView.visibility = View.GONE
                autoPlaySwitch.isChecked = checked
                autoPlayContainer.setOnClickListener { dispatchClick(item, it) }
            }
        }
    }
}
