/*
 * Holds final references to the four text views of a two-button dialog layout: title, content,
 * negative and positive. The constructor passes the binding component, root and local field count
 * to ViewDataBinding, then stores each view exactly as a subclass supplies it.
 */
package com.lge.tonentalkfree.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class DialogTwoButtonBinding extends ViewDataBinding {

  @NonNull
  public final TextView textViewContent;

  @NonNull
  public final TextView textViewNegative;

  @NonNull
  public final TextView textViewPositive;

  @NonNull
  public final TextView textViewTitle;

  protected DialogTwoButtonBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textViewContent, TextView textViewNegative, TextView textViewPositive,
      TextView textViewTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textViewContent = textViewContent;
    this.textViewNegative = textViewNegative;
    this.textViewPositive = textViewPositive;
    this.textViewTitle = textViewTitle;
  }
}
