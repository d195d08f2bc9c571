/*
 * Binds the terms-of-use screen's view tree. The constructor walks the root once through
 * ViewDataBinding.mapBindings, using sViewsWithIds to place each view that has an id in a fixed
 * slot. It hands slots 1 to 17 to the superclass and keeps slot 0 as the root LinearLayout. The
 * layout has no variables or observed fields, so the binding cycle only sets the dirty flag,
 * schedules a rebind and clears the flag again.
 */
package com.lge.tonentalkfree.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lge.tonentalkplus.tonentalkfree.R;

public class ActivityTermsOfUseBindingImpl extends ActivityTermsOfUseBinding {

  /**
   * Maps a view's resource id to its slot in the array that mapBindings returns; each slot number
   * must match the position the private constructor reads it from.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.image_view, 1);
    sViewsWithIds.put(R.id.button, 2);
    sViewsWithIds.put(R.id.fast_scroller, 3);
    sViewsWithIds.put(R.id.linear_layout, 4);
    sViewsWithIds.put(R.id.relative_layout, 5);
    sViewsWithIds.put(R.id.linear_layout2, 6);
    sViewsWithIds.put(R.id.linear_layout3, 7);
    sViewsWithIds.put(R.id.scroll_view, 8);
    sViewsWithIds.put(R.id.space, 9);
    sViewsWithIds.put(R.id.text_view1, 10);
    sViewsWithIds.put(R.id.text_view2, 11);
    sViewsWithIds.put(R.id.text_view3, 12);
    sViewsWithIds.put(R.id.text_view4, 13);
    sViewsWithIds.put(R.id.text_view5, 14);
    sViewsWithIds.put(R.id.text_view6, 15);
    sViewsWithIds.put(R.id.text_view7, 16);
    sViewsWithIds.put(R.id.text_view8, 17);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public ActivityTermsOfUseBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The array size 18 is slot 0 for the root plus the 17 ids in sViewsWithIds, so adding a
    // mapped view means raising this count too.
    this(bindingComponent, root,
        ViewDataBinding.mapBindings(bindingComponent, root, 18, null, sViewsWithIds));
  }

  private ActivityTermsOfUseBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 0 tells the superclass that this binding observes no fields; these casts throw
    // ClassCastException if a view's type changes in the layout but not in this list.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[1]
        , (android.widget.Button) bindings[2]
        , (com.lge.tonentalkfree.widget.ScrollViewFastScroller) bindings[3]
        , (android.widget.LinearLayout) bindings[4]
        , (android.widget.RelativeLayout) bindings[5]
        , (android.widget.LinearLayout) bindings[6]
        , (android.widget.LinearLayout) bindings[7]
        , (androidx.core.widget.NestedScrollView) bindings[8]
        , (androidx.legacy.widget.Space) bindings[9]
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[12]
        , (android.widget.TextView) bindings[13]
        , (android.widget.TextView) bindings[14]
        , (android.widget.TextView) bindings[15]
        , (android.widget.TextView) bindings[16]
        , (android.widget.TextView) bindings[17]
    );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // The field initializer has already set every dirty bit by this point; this call narrows the
    // flag to 0x1 and schedules the first binding pass, which has nothing to bind.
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
