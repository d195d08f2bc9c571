/*
 * Binds the headset language row from the voice prompt layout and routes taps on its detail
 * setting view to the item's click listener, which receives the item itself.
 */
package com.lge.tonentalkfree.etcsetting

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lge.tonentalkfree.databinding.FragmentHomeVoicePromptBinding
import com.lge.tonentalkfree.view.BindingViewHolder
import com.lge.tonentalkplus.tonentalkfree.R

class EtcSettingHeadsetLanguageSettingViewHolder(itemView: View) : BindingViewHolder<FragmentHomeVoicePromptBinding, EtcSettingItem>(itemView) {
    companion object {
        fun create(parent: ViewGroup) = EtcSettingHeadsetLanguageSettingViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.fragment_home_voice_prompt, parent, false))
    }

    private fun dispatchClick(item: EtcSettingItem, view: View) {
        item.clickListener.onClick(item)
    }

    /**
     * Uses let instead of run, so views are reached through viewBinding. If the binding or the
     * item is null, the row and its previous listener stay as they were.
     */
    override fun bind(item: EtcSettingItem?) {
        binding?.let { viewBinding ->
            item?.apply {
                viewBinding.voicePromptDetailSetting.setOnClickListener { dispatchClick(item, it) }
            }
        }
    }
}
