/*
 * Binds the vibration notification row the same way as the sound row. The difference is that the
 * title keeps the text the layout was inflated with instead of being set here.
 */
package com.lge.tonentalkfree.etcsetting

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lge.tonentalkfree.common.util.CommonUtils
import com.lge.tonentalkfree.databinding.FragmentHomeNotificationVibrationSettingBinding
import com.lge.tonentalkfree.view.BindingViewHolder
import com.lge.tonentalkplus.tonentalkfree.R

class EtcSettingVibrationNotificationSettingViewHolder(itemView: View) :
    BindingViewHolder<FragmentHomeNotificationVibrationSettingBinding, EtcSettingItem>(itemView) {
    companion object {
        fun create(parent: ViewGroup) =
            EtcSettingVibrationNotificationSettingViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.fragment_home_notification_vibration_setting, parent, false)
            )
    }

    private fun dispatchClick(item: EtcSettingItem, view: View) {
        item.clickListener.onClick(item)
    }

    private fun dispatchSubClick(item: EtcSettingItem, view: View) {
        item.subClickListener.onClick(item)
    }

    /**
     * Toggle taps go to clickListener and detail taps go to subClickListener. With a null binding
     * or item, the recycled row keeps its previous state and listeners.
     */
    override fun bind(item: EtcSettingItem?) {
        binding?.run {
            item?.apply {
                // The description is the vibration title, a space and then the detail title, so
                // the detail row is read out with its section name.
                detailSettingTitle.contentDescription = vibrationTitle.text.toString() +
                    " " + detailSettingTitle.text.toString()
                toggleSwitch.isChecked = checked
                toggleContainer.setOnClickListener { dispatchClick(item, it) }
                detailSettingLayout.setOnClickListener { dispatchSubClick(item, it) }
                // Runs on every bind, so the detail layout follows expanded as it stood at the
                // latest bind.
                CommonUtils.setViewTreeEnabledWithAlpha(detailSettingLayout, expanded)
            }
        }
    }
}
