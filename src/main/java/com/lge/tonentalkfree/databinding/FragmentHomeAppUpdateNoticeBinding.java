/*
 * Declares the views of the fragment_home_app_update_notice layout as final public fields, so
 * screen code reaches its arrow, content area, texts and title directly.
 * FragmentHomeAppUpdateNoticeBindingImpl finds the views in the inflated tree and passes them in
 * through the constructor. The constructor also forwards the binding component, root and observed
 * field count to ViewDataBinding.
 */
package com.lge.tonentalkfree.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/** Base of the fragment_home_app_update_notice binding: the views the screen uses. */
public abstract class FragmentHomeAppUpdateNoticeBinding extends ViewDataBinding {
  public final android.widget.ImageView arrowImage;

  public final android.view.View contentLayout;

  public final android.widget.TextView contentText;

  public final android.view.View doNotShowAgainText;

  public final android.view.View seeMoreDetailText;

  public final android.widget.TextView titleText;

  protected FragmentHomeAppUpdateNoticeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView arrowImage,
      android.view.View contentLayout,
      android.widget.TextView contentText,
      android.view.View doNotShowAgainText,
      android.view.View seeMoreDetailText,
      android.widget.TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.arrowImage = arrowImage;
    this.contentLayout = contentLayout;
    this.contentText = contentText;
    this.doNotShowAgainText = doNotShowAgainText;
    this.seeMoreDetailText = seeMoreDetailText;
    this.titleText = titleText;
  }
}
