/*
 * Exposes the region select screen's list and header text for data binding. A subclass finds both
 * views in the inflated layout and passes them in, and they are stored once the ViewDataBinding
 * base is constructed.
 */
package com.lge.tonentalkfree.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/** Base of the fragment_manual_download_region_select binding: the views the screen uses. */
public abstract class FragmentManualDownloadRegionSelectBinding extends ViewDataBinding {
  public final androidx.recyclerview.widget.RecyclerView recyclerViewRegion;

  public final android.widget.TextView textViewHeader;

  protected FragmentManualDownloadRegionSelectBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.recyclerview.widget.RecyclerView recyclerViewRegion,
      android.widget.TextView textViewHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerViewRegion = recyclerViewRegion;
    this.textViewHeader = textViewHeader;
  }
}
