/*
 * Holds typed references to the arrow image, main layout, sub text and title text of one item
 * layout, so code can update those views directly. ItemPropertySubTextTypeBindingImpl finds the
 * views and passes them in.
 */
package com.lge.tonentalkfree.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ItemPropertySubTextTypeBinding extends ViewDataBinding {
  public final ImageView arrow;

  public final LinearLayout layoutMain;

  public final TextView subText;

  public final TextView titleText;

  /**
   * Each field is final and is set only here.
   */
  protected ItemPropertySubTextTypeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView arrow, LinearLayout layoutMain, TextView subText,
      TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.arrow = arrow;
    this.layoutMain = layoutMain;
    this.subText = subText;
    this.titleText = titleText;
  }
}
