/*
 * Exposes a check box and two text views of a list item as public final fields on a
 * ViewDataBinding. ItemCheckBoxBindingImpl finds the views and passes them to the protected
 * constructor, which stores them without checks.
 */
package com.lge.tonentalkfree.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ItemCheckBoxBinding extends ViewDataBinding {
  public final CheckBox checkBoxSelect;

  public final TextView textViewSub;

  public final TextView textViewTitle;

  protected ItemCheckBoxBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox checkBoxSelect, TextView textViewSub, TextView textViewTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkBoxSelect = checkBoxSelect;
    this.textViewSub = textViewSub;
    this.textViewTitle = textViewTitle;
  }
}
