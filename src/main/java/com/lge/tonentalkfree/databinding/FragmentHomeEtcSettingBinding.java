/*
 * Declares the single view of the fragment_home_etc_setting layout, etcSettingLayout, as a final
 * public field. FragmentHomeEtcSettingBindingImpl finds it in the inflated tree and passes it in
 * with the binding component, root and observed field count.
 */
package com.lge.tonentalkfree.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/** Base of the fragment_home_etc_setting binding: the views the screen uses. */
public abstract class FragmentHomeEtcSettingBinding extends ViewDataBinding {
  public final android.view.View etcSettingLayout;

  protected FragmentHomeEtcSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.view.View etcSettingLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etcSettingLayout = etcSettingLayout;
  }
}
