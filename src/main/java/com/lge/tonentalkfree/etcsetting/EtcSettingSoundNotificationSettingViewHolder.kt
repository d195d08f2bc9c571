/*
 * Binds the sound notification row, which has a toggle and a detail-setting area. Taps on the
 * toggle container go to clickListener and taps on the detail layout go to subClickListener. The
 * item's expanded flag is passed to CommonUtils for the detail layout on every bind.
 */
package com.lge.tonentalkfree.etcsetting

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lge.tonentalkfree.common.util.CommonUtils
import com.lge.tonentalkfree.databinding.FragmentHomeNotificationSettingBinding
import com.lge.tonentalkfree.view.BindingViewHolder
import com.lge.tonentalkplus.tonentalkfree.R

class EtcSettingSoundNotificationSettingViewHolder(itemView: View) : BindingViewHolder<FragmentHomeNotificationSettingBinding, EtcSettingItem>(itemView) {

    companion object {
        fun create(parent: ViewGroup) =
            EtcSettingSoundNotificationSettingViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.fragment_home_notification_setting, parent, false)
            )
    }

    private fun dispatchClick(item: EtcSettingItem, view: View) {
        item.clickListener.onClick(item)
    }

    private fun dispatchSubClick(item: EtcSettingItem, view: View) {
        item.subClickListener.onClick(item)
    }

    override fun bind(item: EtcSettingItem?) {
        binding?.run {
            item?.apply {
                // The title is set before the next line reads it, so the description always starts
                // with this string.
                notificationTitle.setText(R.string.notification_setting_sound)
                // Joins the two visible texts with a space, so titles reading A and B give "A B"
                // and the detail row is read out together with its section title.
                detailSettingTitle.contentDescription = notificationTitle.text.toString() +
                    " " + detailSettingTitle.text.toString()
                toggleSwitch.isChecked = checked
                toggleContainer.setOnClickListener { dispatchClick(item, it) }
                detailSettingLayout.setOnClickListener { dispatchSubClick(item, it) }
                // With a null binding or item none of these steps run, and a recycled row keeps
                // its earlier listeners and state.
                CommonUtils.setViewTreeEnabledWithAlpha(detailSettingLayout, expanded)
            }
        }
    }
}
