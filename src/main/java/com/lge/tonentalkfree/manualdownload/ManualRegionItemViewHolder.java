/*
 * Renders one region row in the shared item_common_text layout: the Region's title, the
 * description hidden, and a click handler that forwards the Region to the item's listener.
 */
package com.lge.tonentalkfree.manualdownload;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lge.tonentalkfree.databinding.ItemCommonTextBinding;
import com.lge.tonentalkfree.view.BindingViewHolder;
import com.lge.tonentalkplus.tonentalkfree.R;

public class ManualRegionItemViewHolder extends BindingViewHolder<ItemCommonTextBinding, ManualRegionItem> {
    private ManualRegionItemViewHolder(View itemView) {
        super(itemView);
    }

    private static void onItemClick(ManualRegionItem item, View v) {
        item.getListener().onClick(item.getRegion());
    }

    public static ManualRegionItemViewHolder create(ViewGroup parent) {
        return new ManualRegionItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_common_text, parent, false));
    }

    @Override
    public void bind(ManualRegionItem item) {
        // The binding comes from BindingViewHolder; when it is null, the row stays as inflated and
        // has no click handler.
        if (binding != null) {
            binding.textViewTitle.setText(item.getRegion().getTitleResId());
            binding.textViewDescription.setVisibility(View.GONE);
            // Set on every bind, so a recycled view reports the item it now shows.
            binding.getRoot().setOnClickListener(v -> onItemClick(item, v));
        }
    }
}
