/*
 * Keeps final, typed references to the twelve views of an app-guide page layout: one button, two
 * image buttons, two image views, a linear and a relative layout, a nested scroll view, three text
 * views and one plain View. The constructor passes the binding component, root and local field
 * count to ViewDataBinding, then assigns each view once from the arguments a subclass supplies.
 * Callers reach every view through these public fields instead of looking it up by id.
 */
package com.lge.tonentalkfree.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentAppGuidePageBinding extends ViewDataBinding {

  @NonNull
  public final AppCompatButton buttonClose;

  @NonNull
  public final AppCompatImageButton imageButtonLeft;

  @NonNull
  public final AppCompatImageButton imageButtonRight;

  @NonNull
  public final ImageView imageViewInnerImage;

  @NonNull
  public final ImageView imageViewOuterImage;

  @NonNull
  public final LinearLayout layoutContents;

  @NonNull
  public final RelativeLayout layoutImage;

  @NonNull
  public final NestedScrollView layoutMain;

  @NonNull
  public final TextView textViewCaution;

  @NonNull
  public final TextView textViewContents;

  @NonNull
  public final TextView textViewTitle;

  @NonNull
  public final View viewImageAccessibility;

  protected FragmentAppGuidePageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton buttonClose, AppCompatImageButton imageButtonLeft,
      AppCompatImageButton imageButtonRight, ImageView imageViewInnerImage,
      ImageView imageViewOuterImage, LinearLayout layoutContents, RelativeLayout layoutImage,
      NestedScrollView layoutMain, TextView textViewCaution, TextView textViewContents,
      TextView textViewTitle, View viewImageAccessibility) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonClose = buttonClose;
    this.imageButtonLeft = imageButtonLeft;
    this.imageButtonRight = imageButtonRight;
    this.imageViewInnerImage = imageViewInnerImage;
    this.imageViewOuterImage = imageViewOuterImage;
    this.layoutContents = layoutContents;
    this.layoutImage = layoutImage;
    this.layoutMain = layoutMain;
    this.textViewCaution = textViewCaution;
    this.textViewContents = textViewContents;
    this.textViewTitle = textViewTitle;
    this.viewImageAccessibility = viewImageAccessibility;
  }
}
