/*
 * Holds the permission request screen's views for data binding: the title, content and sub content
 * text, an icon image, and cancel and setting buttons built from TextViews. A subclass finds them
 * in the inflated layout and passes them to the constructor, which stores each one after the
 * ViewDataBinding base is set up.
 */
package com.lge.tonentalkfree.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/** Base of the fragment_permission_request binding: the views the screen uses. */
public abstract class FragmentPermissionRequestBinding extends ViewDataBinding {
  public final android.widget.TextView btnCancel;

  public final android.widget.TextView btnSetting;

  public final android.widget.ImageView imageViewIcon;

  public final android.widget.TextView textViewContent;

  public final android.widget.TextView textViewSubContent;

  public final android.widget.TextView textViewTitle;

  /**
   * The parameter order is fixed by the subclass, which casts slots 1 to 6 in this order.
   */
  protected FragmentPermissionRequestBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView btnCancel,
      android.widget.TextView btnSetting,
      android.widget.ImageView imageViewIcon,
      android.widget.TextView textViewContent,
      android.widget.TextView textViewSubContent,
      android.widget.TextView textViewTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.btnSetting = btnSetting;
    this.imageViewIcon = imageViewIcon;
    this.textViewContent = textViewContent;
    this.textViewSubContent = textViewSubContent;
    this.textViewTitle = textViewTitle;
  }
}
