/*
 * Feeds a fixed list of icon items to the grid, one cell per item, and hands view creation and
 * binding to ProfileIconItemViewHolder.
 */
package com.lge.tonentalkfree.profile.edit.icon

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class ProfileIconItemAdapter(private val itemList: List<ProfileIconItem>)
    : RecyclerView.Adapter<ProfileIconItemViewHolder>() {

    override fun onBindViewHolder(holder: ProfileIconItemViewHolder, position: Int) {
        holder.bind(itemList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProfileIconItemViewHolder {
        return ProfileIconItemViewHolder.create(parent)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    /**
     * Uses the position as the id. With stable ids on, this stays valid only while the list order
     * stays fixed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
