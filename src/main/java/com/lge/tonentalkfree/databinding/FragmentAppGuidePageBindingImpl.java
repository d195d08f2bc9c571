/*
 * Builds the concrete binding for the app-guide page under a ConstraintLayout root. The public
 * constructor lets ViewDataBinding.mapBindings fill an array of mapped views through the
 * id-to-slot table. The private constructor passes those slots to the parent fields, clears the
 * root's plain tag, attaches the binding to the root and marks it dirty. No data is bound:
 * setVariable and onFieldChange always return false, and executeBindings only resets the dirty
 * flag that invalidateAll sets.
 */
package com.lge.tonentalkfree.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lge.tonentalkplus.tonentalkfree.R;

public class FragmentAppGuidePageBindingImpl extends FragmentAppGuidePageBinding {

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Slot 0 is the root, so the ids take slots 1 to 12. That is why mapBindings is asked for 13
    // slots.
    sViewsWithIds.put(R.id.layout_main, 1);
    sViewsWithIds.put(R.id.textView_title, 2);
    sViewsWithIds.put(R.id.layout_contents, 3);
    sViewsWithIds.put(R.id.textView_contents, 4);
    sViewsWithIds.put(R.id.layout_image, 5);
    sViewsWithIds.put(R.id.view_image_accessibility, 6);
    sViewsWithIds.put(R.id.imageView_inner_image, 7);
    sViewsWithIds.put(R.id.imageView_outer_image, 8);
    sViewsWithIds.put(R.id.textView_caution, 9);
    sViewsWithIds.put(R.id.imageButton_left, 10);
    sViewsWithIds.put(R.id.imageButton_right, 11);
    sViewsWithIds.put(R.id.button_close, 12);
  }

  @NonNull
  private final ConstraintLayout mboundView0;

  public FragmentAppGuidePageBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root,
        ViewDataBinding.mapBindings(bindingComponent, root, 13, null, sViewsWithIds));
  }

  private FragmentAppGuidePageBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Arguments follow the parent's parameter order, not slot order. button_close in slot 12 comes
    // first, the left and right image buttons are slots 10 and 11, and the accessibility view from
    // slot 6 comes last. A wrong slot either fills the wrong field or fails its cast.
    super(bindingComponent, root, 0
        , (androidx.appcompat.widget.AppCompatButton) bindings[12]
        , (androidx.appcompat.widget.AppCompatImageButton) bindings[10]
        , (androidx.appcompat.widget.AppCompatImageButton) bindings[11]
        , (android.widget.ImageView) bindings[7]
        , (android.widget.ImageView) bindings[8]
        , (android.widget.LinearLayout) bindings[3]
        , (android.widget.RelativeLayout) bindings[5]
        , (androidx.core.widget.NestedScrollView) bindings[1]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[2]
        , (android.view.View) bindings[6]
    );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // The all-ones flag initializer has already run after super returned; this call lowers it to
    // 0x1 and requests the first rebind.
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  /**
   * Reads the flag under the same lock that invalidateAll and executeBindings use to write it.
   */
  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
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

  /**
   * No variable id is accepted; false tells the caller nothing was set.
   */
  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
