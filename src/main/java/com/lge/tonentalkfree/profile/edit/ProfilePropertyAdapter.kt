/*
 * Shows the edit screen's property rows in a RecyclerView, using each item's state directly as the
 * view type: 1 gives a switch row, anything else a sub text row. The list is held by reference, so
 * callers change items and then notify.
 */
package com.lge.tonentalkfree.profile.edit

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lge.tonentalkfree.view.BaseViewHolder

class ProfilePropertyAdapter(
    private val itemList: List<ProfilePropertyItem>
) : RecyclerView.Adapter<BaseViewHolder<ProfilePropertyItem>>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<ProfilePropertyItem> {
        // View type 1 is a switch row; anything else shows a sub text row.
        return if (viewType == 1) {
            ProfilePropertySwitchViewHolder.create(parent)
        } else {
            ProfilePropertySubTextViewHolder.create(parent)
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder<ProfilePropertyItem>, position: Int) {
        val item = itemList[position]
        holder.bind(item)
    }

    override fun getItemViewType(position: Int): Int {
        return itemList[position].state
    }

    /**
     * Ids are positions, which stay stable because the activity builds the list once and never
     * inserts or moves rows.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemCount(): Int {
        return itemList.size
    }
}
