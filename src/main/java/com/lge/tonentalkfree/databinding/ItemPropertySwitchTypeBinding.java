/*
 * Gives typed access to the main layout, the title text and the SwitchCompat toggle of a
 * switch-style item. The Impl class looks the views up and hands them to this constructor, which
 * stores each one in a final field.
 */
package com.lge.tonentalkfree.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

public abstract class ItemPropertySwitchTypeBinding extends ViewDataBinding {
  public final LinearLayout layoutMain;

  public final TextView titleText;

  public final SwitchCompat toggleState;

  protected ItemPropertySwitchTypeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout layoutMain, TextView titleText, SwitchCompat toggleState) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutMain = layoutMain;
    this.titleText = titleText;
    this.toggleState = toggleState;
  }
}
