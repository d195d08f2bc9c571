/*
 * Binds the profile icon item layout to its three fields. Two child ids map to slots 1 and 2, and
 * the root in slot 0 becomes the inherited rootLayout. A dirty flag records pending rebinds that,
 * with no variables or observed fields, only reset the flag.
 */
package com.lge.tonentalkfree.databinding;

import android.util.SparseIntArray;
import android.view.View;

import com.lge.tonentalkplus.tonentalkfree.R;

public class ItemProfileIconBindingImpl extends ItemProfileIconBinding  {

    /**
     * The root is not in the table because slot 0 is reserved for it.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.imageView_icon, 1);
        sViewsWithIds.put(R.id.imageView_selected, 2);
    }

    public ItemProfileIconBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 3 is the array size: the root plus imageView_icon and imageView_selected.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }
    private ItemProfileIconBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 feeds imageViewIcon, slot 2 feeds imageViewSelected and slot 0 feeds rootLayout,
        // matching the superclass parameter order.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.RelativeLayout) bindings[0]
            );
        // This works on the superclass rootLayout just assigned from slot 0. The tag is cleared,
        // then setRootTag attaches this binding to the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets the flag to 1 and requests a rebind, so hasPendingBindings reports true until
        // executeBindings clears it.
        invalidateAll();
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

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
