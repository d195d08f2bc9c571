/*
 * Binds the fragment_home_auto_play layout, which has no data variables. The inflated tree is
 * mapped into a four-slot array, slots 1 to 3 become the container, switch and loading view, and
 * the binding is marked dirty. A rebind only clears the dirty flag.
 */
package com.lge.tonentalkfree.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lge.tonentalkplus.tonentalkfree.R;

public class FragmentHomeAutoPlayBindingImpl extends FragmentHomeAutoPlayBinding {

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Slot numbers here must match the casts in the private constructor; putting the switch id at
    // another index would cast the wrong view to CompoundButton.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.auto_play_container, 1);
    sViewsWithIds.put(R.id.auto_play_switch, 2);
    sViewsWithIds.put(R.id.loading_view, 3);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public FragmentHomeAutoPlayBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root,
        ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
  }

  /**
   * Passes 0 as the local field count because no observable fields are tracked.
   */
  private FragmentHomeAutoPlayBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.view.View) bindings[1]
        , (android.widget.CompoundButton) bindings[2]
        , (android.view.View) bindings[3]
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
    // No observable objects are registered, so no change ever triggers a rebind.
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
