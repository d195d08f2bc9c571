/*
 * Exposes the radio button and its title and sub text views from one radio item layout as final
 * fields. The constructor fills them once from ItemRadioButtonBindingImpl.
 */
package com.lge.tonentalkfree.databinding;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ItemRadioButtonBinding extends ViewDataBinding {
  public final RadioButton radioButton;

  public final TextView subText;

  public final TextView titleText;

  protected ItemRadioButtonBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RadioButton radioButton, TextView subText, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.radioButton = radioButton;
    this.subText = subText;
    this.titleText = titleText;
  }
}
