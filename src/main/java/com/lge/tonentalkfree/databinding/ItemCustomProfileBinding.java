/*
 * Exposes five views of a custom profile item on a ViewDataBinding: an icon, a selection marker,
 * the icon container, the item root and a name label. rootLayout here is the item's root view
 * itself, filled by ItemCustomProfileBindingImpl from slot 0.
 */
package com.lge.tonentalkfree.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ItemCustomProfileBinding extends ViewDataBinding {
  public final ImageView imageViewIcon;

  public final ImageView imageViewSelected;

  public final RelativeLayout layoutIcon;

  public final RelativeLayout rootLayout;

  public final TextView textViewName;

  /**
   * Stores the views as given. The subclass reads rootLayout right after this returns, so it must
   * be non-null.
   */
  protected ItemCustomProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageViewIcon, ImageView imageViewSelected, RelativeLayout layoutIcon,
      RelativeLayout rootLayout, TextView textViewName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageViewIcon = imageViewIcon;
    this.imageViewSelected = imageViewSelected;
    this.layoutIcon = layoutIcon;
    this.rootLayout = rootLayout;
    this.textViewName = textViewName;
  }
}
