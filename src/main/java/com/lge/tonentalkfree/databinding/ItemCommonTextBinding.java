/*
 * Exposes the title and description text views of a list item on a ViewDataBinding.
 * ItemCommonTextBindingImpl locates both views and passes them to the protected constructor.
 */
package com.lge.tonentalkfree.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ItemCommonTextBinding extends ViewDataBinding {
  public final TextView textViewDescription;

  public final TextView textViewTitle;

  protected ItemCommonTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textViewDescription, TextView textViewTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textViewDescription = textViewDescription;
    this.textViewTitle = textViewTitle;
  }
}
