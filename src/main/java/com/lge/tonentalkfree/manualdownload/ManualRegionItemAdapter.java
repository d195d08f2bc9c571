/*
 * Feeds a fixed list of ManualRegionItem to a RecyclerView and binds the item at each position to
 * a view holder.
 */
package com.lge.tonentalkfree.manualdownload;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class ManualRegionItemAdapter extends RecyclerView.Adapter<ManualRegionItemViewHolder> {
    private final List<ManualRegionItem> items;

    public ManualRegionItemAdapter(List<ManualRegionItem> items) {
        this.items = items;
    }

    @Override
    public ManualRegionItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ManualRegionItemViewHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(ManualRegionItemViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, which stay stable only while the list is never reordered or
        // changed; the fragment builds it once.
        return position;
    }
}
