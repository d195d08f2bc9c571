/*
 * Declares the single view of the fragment_home_fit_test layout, fitTestLayout, as a final public
 * field. FragmentHomeFitTestBindingImpl locates it in the inflated tree and passes it in with the
 * binding component, root and observed field count.
 */
package com.lge.tonentalkfree.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/** Base of the fragment_home_fit_test binding: the views the screen uses. */
public abstract class FragmentHomeFitTestBinding extends ViewDataBinding {
  public final android.view.View fitTestLayout;

  protected FragmentHomeFitTestBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.view.View fitTestLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fitTestLayout = fitTestLayout;
  }
}
