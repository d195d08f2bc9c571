/*
 * Binds a notice layout under a ConstraintLayout root made of ten numbered groups, each a
 * LinearLayout with a title, a description and two sub texts. The public constructor lets
 * ViewDataBinding.mapBindings fill a 51-slot array, with the root in slot 0 and fifty views after
 * it. The private constructor then passes those slots to the parent constructor and marks the
 * binding dirty. Nothing is bound from data: setVariable and onFieldChange always return false,
 * and executeBindings only clears the dirty flag that invalidateAll sets.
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

public class FragmentAppUpdateNoticeBindingImpl extends FragmentAppUpdateNoticeBinding {

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Slots run in blocks of five for each group n: layout_content_n takes 5(n-1)+1, followed by
    // the title, description, sub_1 text and sub_2 text. For n = 4 that gives 16, 17, 18, 19 and
    // 20. For n = 10 it gives 46 to 50, the highest slot.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.layout_content_1, 1);
    sViewsWithIds.put(R.id.textView_title_1, 2);
    sViewsWithIds.put(R.id.textView_description_1, 3);
    sViewsWithIds.put(R.id.textView_sub_1_text_1, 4);
    sViewsWithIds.put(R.id.textView_sub_2_text_1, 5);
    sViewsWithIds.put(R.id.layout_content_2, 6);
    sViewsWithIds.put(R.id.textView_title_2, 7);
    sViewsWithIds.put(R.id.textView_description_2, 8);
    sViewsWithIds.put(R.id.textView_sub_1_text_2, 9);
    sViewsWithIds.put(R.id.textView_sub_2_text_2, 10);
    sViewsWithIds.put(R.id.layout_content_3, 11);
    sViewsWithIds.put(R.id.textView_title_3, 12);
    sViewsWithIds.put(R.id.textView_description_3, 13);
    sViewsWithIds.put(R.id.textView_sub_1_text_3, 14);
    sViewsWithIds.put(R.id.textView_sub_2_text_3, 15);
    sViewsWithIds.put(R.id.layout_content_4, 16);
    sViewsWithIds.put(R.id.textView_title_4, 17);
    sViewsWithIds.put(R.id.textView_description_4, 18);
    sViewsWithIds.put(R.id.textView_sub_1_text_4, 19);
    sViewsWithIds.put(R.id.textView_sub_2_text_4, 20);
    sViewsWithIds.put(R.id.layout_content_5, 21);
    sViewsWithIds.put(R.id.textView_title_5, 22);
    sViewsWithIds.put(R.id.textView_description_5, 23);
    sViewsWithIds.put(R.id.textView_sub_1_text_5, 24);
    sViewsWithIds.put(R.id.textView_sub_2_text_5, 25);
    sViewsWithIds.put(R.id.layout_content_6, 26);
    sViewsWithIds.put(R.id.textView_title_6, 27);
    sViewsWithIds.put(R.id.textView_description_6, 28);
    sViewsWithIds.put(R.id.textView_sub_1_text_6, 29);
    sViewsWithIds.put(R.id.textView_sub_2_text_6, 30);
    sViewsWithIds.put(R.id.layout_content_7, 31);
    sViewsWithIds.put(R.id.textView_title_7, 32);
    sViewsWithIds.put(R.id.textView_description_7, 33);
    sViewsWithIds.put(R.id.textView_sub_1_text_7, 34);
    sViewsWithIds.put(R.id.textView_sub_2_text_7, 35);
    sViewsWithIds.put(R.id.layout_content_8, 36);
    sViewsWithIds.put(R.id.textView_title_8, 37);
    sViewsWithIds.put(R.id.textView_description_8, 38);
    sViewsWithIds.put(R.id.textView_sub_1_text_8, 39);
    sViewsWithIds.put(R.id.textView_sub_2_text_8, 40);
    sViewsWithIds.put(R.id.layout_content_9, 41);
    sViewsWithIds.put(R.id.textView_title_9, 42);
    sViewsWithIds.put(R.id.textView_description_9, 43);
    sViewsWithIds.put(R.id.textView_sub_1_text_9, 44);
    sViewsWithIds.put(R.id.textView_sub_2_text_9, 45);
    sViewsWithIds.put(R.id.layout_content_10, 46);
    sViewsWithIds.put(R.id.textView_title_10, 47);
    sViewsWithIds.put(R.id.textView_description_10, 48);
    sViewsWithIds.put(R.id.textView_sub_1_text_10, 49);
    sViewsWithIds.put(R.id.textView_sub_2_text_10, 50);
  }

  @NonNull
  private final ConstraintLayout mboundView0;

  public FragmentAppUpdateNoticeBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 51 is the root slot plus the fifty ids in the table. An id added to the table needs this
    // count raised to cover its slot.
    this(bindingComponent, root,
        ViewDataBinding.mapBindings(bindingComponent, root, 51, null, sViewsWithIds));
  }

  private FragmentAppUpdateNoticeBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Arguments come grouped by kind: layouts first, then descriptions, sub_1 texts, sub_2 texts
    // and titles. Within each kind they run in group order 1, 10, 2, 3 up to 9. So the second
    // argument is bindings[46], layout_content_10, and the last is bindings[42], textView_title_9.
    // A slot placed out of this order lands a view in the wrong field or fails its cast.
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[1]
        , (android.widget.LinearLayout) bindings[46]
        , (android.widget.LinearLayout) bindings[6]
        , (android.widget.LinearLayout) bindings[11]
        , (android.widget.LinearLayout) bindings[16]
        , (android.widget.LinearLayout) bindings[21]
        , (android.widget.LinearLayout) bindings[26]
        , (android.widget.LinearLayout) bindings[31]
        , (android.widget.LinearLayout) bindings[36]
        , (android.widget.LinearLayout) bindings[41]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[48]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[13]
        , (android.widget.TextView) bindings[18]
        , (android.widget.TextView) bindings[23]
        , (android.widget.TextView) bindings[28]
        , (android.widget.TextView) bindings[33]
        , (android.widget.TextView) bindings[38]
        , (android.widget.TextView) bindings[43]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[49]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[14]
        , (android.widget.TextView) bindings[19]
        , (android.widget.TextView) bindings[24]
        , (android.widget.TextView) bindings[29]
        , (android.widget.TextView) bindings[34]
        , (android.widget.TextView) bindings[39]
        , (android.widget.TextView) bindings[44]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[50]
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[15]
        , (android.widget.TextView) bindings[20]
        , (android.widget.TextView) bindings[25]
        , (android.widget.TextView) bindings[30]
        , (android.widget.TextView) bindings[35]
        , (android.widget.TextView) bindings[40]
        , (android.widget.TextView) bindings[45]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[47]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[12]
        , (android.widget.TextView) bindings[17]
        , (android.widget.TextView) bindings[22]
        , (android.widget.TextView) bindings[27]
        , (android.widget.TextView) bindings[32]
        , (android.widget.TextView) bindings[37]
        , (android.widget.TextView) bindings[42]
    );
    // Slot 0 is the root found by mapBindings. Its plain tag is cleared after mapping has used it.
    // setRootTag then attaches this binding to the root view.
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // By now the all-ones flag initializer has run, since it executes right after super returns.
    // This call lowers the flag to 0x1 and schedules the first pass.
    invalidateAll();
  }

  /**
   * Sets the single dirty bit under the instance lock, then calls requestRebind outside the lock.
   */
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  /**
   * Returns true from construction until executeBindings runs, because the constructor leaves the
   * flag at 0x1.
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

  /**
   * No view is written from data here. The pass only clears the flag, so hasPendingBindings
   * returns false afterwards until invalidateAll runs again.
   */
  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }

  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;

  /**
   * No variable id is accepted; returning false tells the caller the variable was not set.
   */
  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }

  /**
   * No observable field is tracked, so a field change never marks this binding dirty.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
