/*
 * Holds the two views of the smart sort screen for data binding: a subclass finds them in the
 * inflated layout and passes them to the constructor, which stores each one after the
 * ViewDataBinding base is set up.
 */
package com.lge.tonentalkfree.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/** Base of the fragment_home_smart_sort binding: the views the screen uses. */
public abstract class FragmentHomeSmartSortBinding extends ViewDataBinding {
  public final android.widget.CompoundButton toggleSmartSort;

  public final android.view.View toggleSmartSortContainer;

  protected FragmentHomeSmartSortBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.CompoundButton toggleSmartSort,
      android.view.View toggleSmartSortContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toggleSmartSort = toggleSmartSort;
    this.toggleSmartSortContainer = toggleSmartSortContainer;
  }
}
