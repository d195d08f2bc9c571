/*
 * Data-binding base for the earbud cleaning T90s layouts, holding their one ImageView. It is the
 * common type of two Impl subclasses, so callers can hold either without knowing which one bound
 * the tree.
 */
package com.lge.tonentalkfree.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentEarbudCleaningT90sBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageViewEarbudCleaning;

  protected FragmentEarbudCleaningT90sBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView imageViewEarbudCleaning) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageViewEarbudCleaning = imageViewEarbudCleaning;
  }
}
