/*
 * Inflates the shared text row layout and fills it from one ManualSubRegionItem. The title is
 * always set and the subtitle only when the sub-region has one. A click handler passes the
 * sub-region to the item's listener.
 */
package com.lge.tonentalkfree.manualdownload;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lge.tonentalkfree.databinding.ItemCommonTextBinding;
import com.lge.tonentalkfree.view.BindingViewHolder;
import com.lge.tonentalkplus.tonentalkfree.R;

public class ManualSubRegionItemViewHolder extends BindingViewHolder<ItemCommonTextBinding, ManualSubRegionItem> {
    private ManualSubRegionItemViewHolder(View view) {
        super(view);
    }

    public static ManualSubRegionItemViewHolder create(ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the view itself; passing parent
        // still gives the row the right layout params.
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_common_text, parent, false);
        return new ManualSubRegionItemViewHolder(layout);
    }

    @Override
    public void bind(ManualSubRegionItem item) {

        // If there is no binding, bind does nothing and the row gets no text or click handler.
        if (binding != null) {
            binding.textViewTitle.setText(item.getSubRegion().getTitleResId());
            if (item.getSubRegion().getDescriptionResId() >= 0) {
                binding.textViewDescription.setVisibility(View.VISIBLE);
                binding.textViewDescription.setText(item.getSubRegion().getDescriptionResId());
            } else {
                // Rows are recycled, so hiding the subtitle here matters: a holder that showed
                // BELGIUM's subtitle and is rebound to AUSTRALIA would otherwise keep the old
                // visible text.
                binding.textViewDescription.setVisibility(View.GONE);
            }
            // The handler is replaced on every bind, so a recycled row reports the item it
            // currently shows.
            binding.getRoot().setOnClickListener(view -> onItemClick(item, view));
        }
    }

    private static void onItemClick(ManualSubRegionItem item, View view) {
        item.getClickListener().onClick(item.getSubRegion());
    }
}
