/*
 * Creates the permission request binding from an inflated layout. mapBindings returns a seven-slot
 * array, with the root LinearLayout at 0 and the six views at the slots that sViewsWithIds
 * assigns, and the private constructor casts slots 1 to 6 in order into the base class. The layout
 * has no variables, so the only state is a dirty flag that invalidateAll sets and executeBindings
 * clears.
 */
package com.lge.tonentalkfree.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lge.tonentalkplus.tonentalkfree.R;

public class FragmentPermissionRequestBindingImpl extends FragmentPermissionRequestBinding {

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.btn_cancel, 1);
    sViewsWithIds.put(R.id.btn_setting, 2);
    sViewsWithIds.put(R.id.image_view_icon, 3);
    sViewsWithIds.put(R.id.text_view_content, 4);
    sViewsWithIds.put(R.id.text_view_sub_content, 5);
    sViewsWithIds.put(R.id.text_view_title, 6);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public FragmentPermissionRequestBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Seven is one slot for the root plus one for each of the six mapped ids.
    this(bindingComponent, root,
        ViewDataBinding.mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
  }

  private FragmentPermissionRequestBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot 3 holds the ImageView and the other five slots hold TextViews, matching the base
    // constructor's parameter types.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[6]
    );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Only bit 0 is used, because there are no variables whose changes would need their own
      // bits.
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
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // There are no expressions to evaluate; clearing the flag makes hasPendingBindings return
      // false.
      mDirtyFlags = 0;
    }
  }

  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
}
