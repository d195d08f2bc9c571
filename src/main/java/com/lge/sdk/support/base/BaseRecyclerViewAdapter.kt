/*
 * Abstract RecyclerView adapter base that holds a context, an inflater and an item list, and
 * reports its item count from that list.
 */
package com.lge.sdk.support.base

import android.content.Context
import android.view.LayoutInflater
import androidx.annotation.Keep
import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecyclerViewAdapter<D : Any?, VH : RecyclerView.ViewHolder?> : RecyclerView.Adapter<VH>() {
    @Keep
    private var context: Context? = null

    @Keep
    private var layoutInflater: LayoutInflater? = null
    @Keep
    private var itemEntities: ArrayList<D>? = null

    override fun onViewRecycled(vh: VH & Any) {
        super.onViewRecycled(vh)
    }

    override fun getItemCount(): Int {
        // A list that was never set counts as zero items.
        return if (itemEntities == null) 0 else itemEntities!!.size
    }
}
