/*
 * Holds the widget-configuration screen's views as public final fields, each set once by the
 * protected constructor from views that a subclass pulls out of the inflated layout; nothing here
 * binds data.
 */
package com.lge.tonentalkfree.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/** Base of the activity_widget_configure binding: the views the screen uses. */
public abstract class ActivityWidgetConfigureBinding extends ViewDataBinding {
  public final android.view.View buttonCancel;

  public final android.view.View buttonDone;

  public final android.view.View darkModeSelectLayout;

  public final android.widget.CompoundButton darkModeToggle;

  public final android.view.ViewGroup layoutPreviewContainer;

  public final com.lge.tonentalkfree.view.CustomSeekBar seekBarTransparency;

  public final android.view.View systemModeSelectLayout;

  public final android.widget.CompoundButton systemModeToggle;

  public final android.widget.TextView textViewTransparencyValue;

  /**
   * The parameters come in a different order from the field declarations, with the two buttons
   * last; assignment is by name, so only a subclass calling this constructor has to follow this
   * parameter order.
   */
  protected ActivityWidgetConfigureBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.view.View darkModeSelectLayout,
      android.widget.CompoundButton darkModeToggle,
      android.view.ViewGroup layoutPreviewContainer,
      com.lge.tonentalkfree.view.CustomSeekBar seekBarTransparency,
      android.view.View systemModeSelectLayout,
      android.widget.CompoundButton systemModeToggle,
      android.widget.TextView textViewTransparencyValue,
      android.view.View buttonCancel,
      android.view.View buttonDone) {
    // _localFieldCount is passed on unchanged, and the subclass passes 0 because it observes no
    // fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.darkModeSelectLayout = darkModeSelectLayout;
    this.darkModeToggle = darkModeToggle;
    this.layoutPreviewContainer = layoutPreviewContainer;
    this.seekBarTransparency = seekBarTransparency;
    this.systemModeSelectLayout = systemModeSelectLayout;
    this.systemModeToggle = systemModeToggle;
    this.textViewTransparencyValue = textViewTransparencyValue;
    this.buttonCancel = buttonCancel;
    this.buttonDone = buttonDone;
  }
}
