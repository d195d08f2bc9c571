/*
 * Declares the one view of the fragment_home_customer_support layout, customerSupportLayout, as a
 * final public field. FragmentHomeCustomerSupportBindingImpl finds it in the inflated tree and
 * passes it in together with the binding component, root and observed field count.
 */
package com.lge.tonentalkfree.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/** Base of the fragment_home_customer_support binding: the views the screen uses. */
public abstract class FragmentHomeCustomerSupportBinding extends ViewDataBinding {
  public final android.view.View customerSupportLayout;

  protected FragmentHomeCustomerSupportBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.view.View customerSupportLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.customerSupportLayout = customerSupportLayout;
  }
}
