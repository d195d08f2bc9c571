/*
 * Holds the single title TextView of the text-and-arrow item layout; only this view has a field.
 */
package com.lge.tonentalkfree.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ItemTextArrowBinding extends ViewDataBinding {
  public final TextView titleText;

  protected ItemTextArrowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
  }
}
