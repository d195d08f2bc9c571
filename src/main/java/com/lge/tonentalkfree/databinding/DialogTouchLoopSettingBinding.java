/*
 * Holds the touch-loop setting dialog's views as public final fields. There are three option
 * groups, for no action, ambient sound and ambient sound control, each made of a layout and a
 * radio button, and the last two each add a RecyclerView. Close and confirm text views complete
 * the set. The protected constructor assigns every field once from views that a subclass finds in
 * the inflated layout.
 */
package com.lge.tonentalkfree.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/** Base of the dialog_touch_loop_setting binding: the views the screen uses. */
public abstract class DialogTouchLoopSettingBinding extends ViewDataBinding {
  public final android.view.View ambientSoundControlLayout;

  public final android.widget.CompoundButton ambientSoundControlRadioButton;

  public final androidx.recyclerview.widget.RecyclerView ambientSoundControlRecyclerView;

  public final android.view.View ambientSoundLayout;

  public final android.widget.CompoundButton ambientSoundRadioButton;

  public final androidx.recyclerview.widget.RecyclerView ambientSoundRecyclerView;

  public final android.view.View closeText;

  public final android.view.View confirmText;

  public final android.view.View noActionLayout;

  public final android.widget.CompoundButton noActionRadioButton;

  /**
   * The parameters are in the same order as the fields and as slots 1 to 10 of the subclass's
   * sViewsWithIds, so a new view must be added at the matching position in all three.
   */
  protected DialogTouchLoopSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.view.View ambientSoundControlLayout,
      android.widget.CompoundButton ambientSoundControlRadioButton,
      androidx.recyclerview.widget.RecyclerView ambientSoundControlRecyclerView,
      android.view.View ambientSoundLayout,
      android.widget.CompoundButton ambientSoundRadioButton,
      androidx.recyclerview.widget.RecyclerView ambientSoundRecyclerView,
      android.view.View closeText,
      android.view.View confirmText,
      android.view.View noActionLayout,
      android.widget.CompoundButton noActionRadioButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ambientSoundControlLayout = ambientSoundControlLayout;
    this.ambientSoundControlRadioButton = ambientSoundControlRadioButton;
    this.ambientSoundControlRecyclerView = ambientSoundControlRecyclerView;
    this.ambientSoundLayout = ambientSoundLayout;
    this.ambientSoundRadioButton = ambientSoundRadioButton;
    this.ambientSoundRecyclerView = ambientSoundRecyclerView;
    this.closeText = closeText;
    this.confirmText = confirmText;
    this.noActionLayout = noActionLayout;
    this.noActionRadioButton = noActionRadioButton;
  }
}
