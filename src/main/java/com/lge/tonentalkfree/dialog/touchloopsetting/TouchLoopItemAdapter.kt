/*
 * Binds a fixed list of TouchLoopItem rows to a RecyclerView. Each holder comes from
 * TouchLoopItemViewHolder.create and receives the item at its position.
 */
package com.lge.tonentalkfree.dialog.touchloopsetting

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lge.tonentalkfree.view.BaseViewHolder

class TouchLoopItemAdapter(
	private val itemList: List<TouchLoopItem>
) : RecyclerView.Adapter<BaseViewHolder<TouchLoopItem>>() {

	override fun getItemId(position: Int): Long {
		// The position doubles as the item ID. It matters only when stable IDs are enabled and
		// holds only while the list order is unchanged.
		return position.toLong()
	}

	override fun getItemCount(): Int {
		return itemList.size
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<TouchLoopItem> {
		return TouchLoopItemViewHolder.create(parent)
	}

	override fun onBindViewHolder(holder: BaseViewHolder<TouchLoopItem>, position: Int) {
		holder.bind(itemList[position])
	}
}
