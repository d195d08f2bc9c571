/*
 * Data-binding base for a layout with no id-bound views; its constructor only forwards the
 * component, root and observed-field count to ViewDataBinding.
 */
package com.lge.tonentalkfree.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class FragmentEarbudCleaningBinding extends ViewDataBinding {

  protected FragmentEarbudCleaningBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
