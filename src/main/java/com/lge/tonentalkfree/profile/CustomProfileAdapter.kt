/*
 * Shows a fixed list of CustomProfile items in a RecyclerView, one CustomProfileViewHolder per
 * row, bound by position.
 */
package com.lge.tonentalkfree.profile

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class CustomProfileAdapter(private val itemList: List<CustomProfile>) :
    RecyclerView.Adapter<CustomProfileViewHolder>() {

    override fun onBindViewHolder(holder: CustomProfileViewHolder, position: Int) {
        holder.bind(itemList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomProfileViewHolder {
        return CustomProfileViewHolder.create(parent)
    }

    override fun getItemCount() = itemList.size

    /**
     * The id is the row position, not profileId, so it follows the row's place in the list rather
     * than the profile.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
