/*
 * Feeds a fixed list of setting items to a RecyclerView. Each item's Type ordinal serves as its
 * view type, so onCreateViewHolder can build the matching holder and onBindViewHolder hands the
 * item to it.
 */
package com.lge.tonentalkfree.etcsetting

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lge.tonentalkfree.view.BaseViewHolder

class EtcSettingItemAdapter(private val itemList: List<EtcSettingItem>) : RecyclerView.Adapter<BaseViewHolder<EtcSettingItem>>() {

    override fun onBindViewHolder(holder: BaseViewHolder<EtcSettingItem>, position: Int) {
        holder.bind(itemList[position])
    }

    /**
     * Turns the ordinal back into a holder. For example, AUTO_PLAY has ordinal 4 and gets an
     * auto-play holder. SOUND_NOTIFICATION_SETTING and any unmatched value fall to the else
     * branch.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<EtcSettingItem> =
        when (viewType) {
            EtcSettingItem.Type.FIT_TEST.ordinal -> EtcSettingFitTestViewHolder.create(parent)
            EtcSettingItem.Type.VIBRATION_NOTIFICATION_SETTING.ordinal -> EtcSettingVibrationNotificationSettingViewHolder.create(parent)
            EtcSettingItem.Type.HEADSET_LANGUAGE_SETTING.ordinal -> EtcSettingHeadsetLanguageSettingViewHolder.create(parent)
            EtcSettingItem.Type.AUTO_PLAY.ordinal -> EtcSettingAutoPlayViewHolder.create(parent)
            EtcSettingItem.Type.INTELLIGENT_SORT.ordinal -> EtcSettingIntelligenceSortViewHolder.create(parent)
            else -> EtcSettingSoundNotificationSettingViewHolder.create(parent)
        }

    override fun getItemCount() = itemList.size

    /**
     * The id is the position itself, so it follows the row's place in the list and not the item in
     * it.
     */
    override fun getItemId(position: Int) = position.toLong()

    override fun getItemViewType(position: Int) = itemList[position].type.ordinal
}
