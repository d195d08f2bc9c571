/*
 * Declares the single view of the fragment_home_app_version layout, versionText, as a final public
 * field. FragmentHomeAppVersionBindingImpl finds it in the inflated tree and passes it in with the
 * binding component, root and observed field count.
 */
package com.lge.tonentalkfree.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/** Base of the fragment_home_app_version binding: the views the screen uses. */
public abstract class FragmentHomeAppVersionBinding extends ViewDataBinding {
  public final android.widget.TextView versionText;

  protected FragmentHomeAppVersionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView versionText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.versionText = versionText;
  }
}
