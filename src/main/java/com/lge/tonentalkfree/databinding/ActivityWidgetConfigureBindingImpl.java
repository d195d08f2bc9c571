/*
 * Builds the activity_widget_configure binding by walking the root once with
 * ViewDataBinding.mapBindings, which sorts views with ids into slots by sViewsWithIds. Slots 1 to
 * 9 go to the superclass fields, and slot 0 is kept as the root LinearLayout. There are no
 * variables or observed fields, so invalidateAll, hasPendingBindings and executeBindings only
 * raise, read and clear the dirty flag.
 */
package com.lge.tonentalkfree.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lge.tonentalkplus.tonentalkfree.R;

public class ActivityWidgetConfigureBindingImpl extends ActivityWidgetConfigureBinding {

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.dark_mode_select_layout, 1);
    sViewsWithIds.put(R.id.dark_mode_toggle, 2);
    sViewsWithIds.put(R.id.layout_preview_container, 3);
    sViewsWithIds.put(R.id.seek_bar_transparency, 4);
    sViewsWithIds.put(R.id.system_mode_select_layout, 5);
    sViewsWithIds.put(R.id.system_mode_toggle, 6);
    sViewsWithIds.put(R.id.text_view_transparency_value, 7);
    sViewsWithIds.put(R.id.button_cancel, 8);
    sViewsWithIds.put(R.id.button_done, 9);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public ActivityWidgetConfigureBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Ten slots: the root at 0 and the nine mapped ids at 1 to 9.
    this(bindingComponent, root,
        ViewDataBinding.mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
  }

  private ActivityWidgetConfigureBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The casts follow the superclass parameter order, so bindings[8] and bindings[9], the cancel
    // and done buttons, go last, as that constructor expects.
    super(bindingComponent, root, 0
        , (android.view.View) bindings[1]
        , (android.widget.CompoundButton) bindings[2]
        , (android.view.ViewGroup) bindings[3]
        , (com.lge.tonentalkfree.view.CustomSeekBar) bindings[4]
        , (android.view.View) bindings[5]
        , (android.widget.CompoundButton) bindings[6]
        , (android.widget.TextView) bindings[7]
        , (android.view.View) bindings[8]
        , (android.view.View) bindings[9]
    );
    // Slot 0 is the layout's root; it must be a LinearLayout or this cast throws.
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
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Every variable id is rejected, because the layout declares no variables.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }

  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
}
