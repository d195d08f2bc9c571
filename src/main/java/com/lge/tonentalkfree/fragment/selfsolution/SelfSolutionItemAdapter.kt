/*
 * Feeds a fixed list of SelfSolutionItem into a RecyclerView. Every row uses the same
 * text-and-arrow holder, so viewType is ignored.
 */
package com.lge.tonentalkfree.fragment.selfsolution

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lge.tonentalkfree.view.BaseViewHolder

class SelfSolutionItemAdapter(private val itemList: List<SelfSolutionItem>) :
    RecyclerView.Adapter<BaseViewHolder<SelfSolutionItem>>() {
    override fun onBindViewHolder(holder: BaseViewHolder<SelfSolutionItem>, position: Int) {
        holder.bind(itemList[position])
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<SelfSolutionItem> {
        return SelfSolutionItemViewHolder.create(parent)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    /**
     * Each id is the row's position, so an item's id changes if the list order changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
