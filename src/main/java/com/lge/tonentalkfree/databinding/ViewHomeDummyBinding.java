/*
 * Binding with no view fields; callers reach only the root view through ViewDataBinding.
 */
package com.lge.tonentalkfree.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class ViewHomeDummyBinding extends ViewDataBinding {
  protected ViewHomeDummyBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
