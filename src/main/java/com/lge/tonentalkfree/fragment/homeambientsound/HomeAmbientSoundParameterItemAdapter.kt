/*
 * Adapts a fixed list of parameter items to a RecyclerView: each row gets a fresh view holder from
 * the companion factory and is bound to the item at its position.
 */
package com.lge.tonentalkfree.fragment.homeambientsound

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lge.tonentalkfree.view.BaseViewHolder

class HomeAmbientSoundParameterItemAdapter(private val itemList: List<HomeAmbientSoundParameterItem>) :
    RecyclerView.Adapter<BaseViewHolder<HomeAmbientSoundParameterItem>>() {

    override fun onBindViewHolder(holder: BaseViewHolder<HomeAmbientSoundParameterItem>, position: Int) {
        holder.bind(itemList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<HomeAmbientSoundParameterItem> =
        HomeAmbientSoundParameterItemViewHolder.create(parent)

    override fun getItemCount(): Int = itemList.size

    /**
     * Item ids are simply the position, so row 0 has id 0 whatever item it holds.
     */
    override fun getItemId(position: Int): Long = position.toLong()
}
