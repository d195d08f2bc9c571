/*
 * Binds a fixed list of ProfilePropertySubItem to radio-button rows. Each row is created through
 * ProfilePropertySubViewHolder.create, and the item count is the list size.
 */
package com.lge.tonentalkfree.profile.edit.sub

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lge.tonentalkfree.view.BaseViewHolder

class ProfilePropertySubAdapter(private val items: List<ProfilePropertySubItem>) :
    RecyclerView.Adapter<BaseViewHolder<ProfilePropertySubItem>>() {
    override fun onBindViewHolder(holder: BaseViewHolder<ProfilePropertySubItem>, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<ProfilePropertySubItem> {
        return ProfilePropertySubViewHolder.create(parent)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Ids equal positions, which keeps them stable only while the list keeps its order.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
