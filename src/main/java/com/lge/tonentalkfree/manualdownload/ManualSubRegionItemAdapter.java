/*
 * Feeds a list of ManualSubRegionItem rows to a RecyclerView. It creates each row with
 * ManualSubRegionItemViewHolder.create and fills it with bind.
 */
package com.lge.tonentalkfree.manualdownload;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class ManualSubRegionItemAdapter extends RecyclerView.Adapter<ManualSubRegionItemViewHolder> {

    /**
     * The caller's list is kept by reference, not copied, so later changes to it need the matching
     * notify call before the view updates.
     */
    private final List<ManualSubRegionItem> items;

    public ManualSubRegionItemAdapter(List<ManualSubRegionItem> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public ManualSubRegionItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return ManualSubRegionItemViewHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull ManualSubRegionItemViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item ID; RecyclerView uses IDs only when stable IDs are
        // enabled, and this adapter does not enable them.
        return position;
    }
}
