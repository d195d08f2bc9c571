/*
 * Declares the views of the fragment_home_nps layout as final public fields: an arrow image, a
 * content area and text, participation and quit buttons, and a title. FragmentHomeNpsBindingImpl
 * finds them in the inflated tree and passes them in with the binding component, root and observed
 * field count.
 */
package com.lge.tonentalkfree.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/** Base of the fragment_home_nps binding: the views the screen uses. */
public abstract class FragmentHomeNpsBinding extends ViewDataBinding {
  public final android.widget.ImageView arrowImage;

  public final android.view.View contentLayout;

  public final android.widget.TextView contentText;

  public final android.view.View participationButton;

  public final android.view.View quitButton;

  public final android.widget.TextView titleText;

  protected FragmentHomeNpsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView arrowImage,
      android.view.View contentLayout,
      android.widget.TextView contentText,
      android.view.View participationButton,
      android.view.View quitButton,
      android.widget.TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.arrowImage = arrowImage;
    this.contentLayout = contentLayout;
    this.contentText = contentText;
    this.participationButton = participationButton;
    this.quitButton = quitButton;
    this.titleText = titleText;
  }
}
