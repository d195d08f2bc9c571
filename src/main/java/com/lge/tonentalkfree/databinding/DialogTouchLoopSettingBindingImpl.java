/*
 * Builds the dialog_touch_loop_setting binding. mapBindings walks the root once, sViewsWithIds
 * sends ten views with ids to slots 1 to 10, which become the superclass fields, and slot 0 is
 * kept as the root LinearLayout. The layout declares no variables and observes no fields, so the
 * binding cycle is only the dirty flag: invalidateAll sets it and schedules a rebind,
 * executeBindings clears it, and hasPendingBindings reads it.
 */
package com.lge.tonentalkfree.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lge.tonentalkplus.tonentalkfree.R;

public class DialogTouchLoopSettingBindingImpl extends DialogTouchLoopSettingBinding {

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.ambient_sound_control_layout, 1);
    sViewsWithIds.put(R.id.ambient_sound_control_radio_button, 2);
    sViewsWithIds.put(R.id.ambient_sound_control_recycler_view, 3);
    sViewsWithIds.put(R.id.ambient_sound_layout, 4);
    sViewsWithIds.put(R.id.ambient_sound_radio_button, 5);
    sViewsWithIds.put(R.id.ambient_sound_recycler_view, 6);
    sViewsWithIds.put(R.id.close_text, 7);
    sViewsWithIds.put(R.id.confirm_text, 8);
    sViewsWithIds.put(R.id.no_action_layout, 9);
    sViewsWithIds.put(R.id.no_action_radio_button, 10);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public DialogTouchLoopSettingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Eleven slots: the root at 0 plus the ten mapped ids.
    this(bindingComponent, root,
        ViewDataBinding.mapBindings(bindingComponent, root, 11, null, sViewsWithIds));
  }

  private DialogTouchLoopSettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The casts run in parameter order; bindings[3] and bindings[6] are the two RecyclerViews, and
    // a type change in the layout shows up here as a ClassCastException.
    super(bindingComponent, root, 0
        , (android.view.View) bindings[1]
        , (android.widget.CompoundButton) bindings[2]
        , (androidx.recyclerview.widget.RecyclerView) bindings[3]
        , (android.view.View) bindings[4]
        , (android.widget.CompoundButton) bindings[5]
        , (androidx.recyclerview.widget.RecyclerView) bindings[6]
        , (android.view.View) bindings[7]
        , (android.view.View) bindings[8]
        , (android.view.View) bindings[9]
        , (android.widget.CompoundButton) bindings[10]
    );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // Reads under the same lock that invalidateAll and executeBindings use when they write, so the
    // answer reflects the latest of those calls.
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // There is nothing to push into the views, so clearing the flag is the whole pass.
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }

  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
}
