/*
 * Declares the views of the fragment_home_auto_play layout as final public fields: a container, a
 * CompoundButton switch and a loading view. FragmentHomeAutoPlayBindingImpl locates them in the
 * inflated tree and passes them in with the binding component, root and observed field count.
 */
package com.lge.tonentalkfree.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/** Base of the fragment_home_auto_play binding: the views the screen uses. */
public abstract class FragmentHomeAutoPlayBinding extends ViewDataBinding {
  public final android.view.View autoPlayContainer;

  public final android.widget.CompoundButton autoPlaySwitch;

  public final android.view.View loadingView;

  protected FragmentHomeAutoPlayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.view.View autoPlayContainer,
      android.widget.CompoundButton autoPlaySwitch,
      android.view.View loadingView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.autoPlayContainer = autoPlayContainer;
    this.autoPlaySwitch = autoPlaySwitch;
    this.loadingView = loadingView;
  }
}
