/*
 * Builds the concrete binding for the two-button dialog layout. The public constructor has
 * ViewDataBinding.mapBindings collect the root and four text views into an array. The private
 * constructor hands those slots to the parent fields and marks the binding dirty. No variables or
 * observable fields are bound, so invalidateAll is what sets the dirty flag, and executeBindings
 * clears it without touching any view.
 */
package com.lge.tonentalkfree.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lge.tonentalkplus.tonentalkfree.R;

public class DialogTwoButtonBindingImpl extends DialogTwoButtonBinding {

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Slot numbers start at 1 because slot 0 of the mapped array is the RelativeLayout root. The 5
    // passed to mapBindings is that root plus these four ids.
    sViewsWithIds.put(R.id.textView_title, 1);
    sViewsWithIds.put(R.id.textView_content, 2);
    sViewsWithIds.put(R.id.textView_negative, 3);
    sViewsWithIds.put(R.id.textView_positive, 4);
  }

  @NonNull
  private final RelativeLayout mboundView0;

  public DialogTwoButtonBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root,
        ViewDataBinding.mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
  }

  private DialogTwoButtonBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Parent parameters follow field-name order, not slot order, so bindings[1], the title view,
    // is passed last.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[1]
    );
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // The all-ones flag initializer runs as soon as super returns, and this call then lowers it to
    // 0x1, so a new binding reports pending work until it is executed.
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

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

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
