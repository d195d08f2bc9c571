/*
 * Exposes an icon image, a selection image and the item's root layout as public fields on a
 * ViewDataBinding. ItemProfileIconBindingImpl supplies the views from its mapped slots.
 */
package com.lge.tonentalkfree.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

public abstract class ItemProfileIconBinding extends ViewDataBinding {
  public final ImageView imageViewIcon;

  public final ImageView imageViewSelected;

  public final RelativeLayout rootLayout;

  /**
   * Stores the three views unchecked. The subclass clears rootLayout's tag immediately after this
   * call.
   */
  protected ItemProfileIconBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageViewIcon, ImageView imageViewSelected, RelativeLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageViewIcon = imageViewIcon;
    this.imageViewSelected = imageViewSelected;
    this.rootLayout = rootLayout;
  }
}
