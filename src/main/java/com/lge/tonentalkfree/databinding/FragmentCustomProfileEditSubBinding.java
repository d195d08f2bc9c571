/*
 * Abstract data-binding holder for a layout exposing one RecyclerView. A subclass finds that view
 * and passes it in, and the constructor stores it after handing the component, root and
 * observed-field count to ViewDataBinding.
 */
package com.lge.tonentalkfree.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FragmentCustomProfileEditSubBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerViewPropertyValue;

  protected FragmentCustomProfileEditSubBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView recyclerViewPropertyValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerViewPropertyValue = recyclerViewPropertyValue;
  }
}
