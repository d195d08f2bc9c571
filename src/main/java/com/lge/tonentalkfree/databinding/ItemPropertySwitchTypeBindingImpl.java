/*
 * Binds the switch item layout by mapping its three id-bearing views into slots 1 to 3 of a
 * four-slot array, with slot 0 holding the root LinearLayout. setVariable and onFieldChange always
 * return false, and executeBindings only zeroes the dirty flag, so after construction the binding
 * never writes to the views.
 */
package com.lge.tonentalkfree.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lge.tonentalkplus.tonentalkfree.R;

public class ItemPropertySwitchTypeBindingImpl extends ItemPropertySwitchTypeBinding  {

    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_main, 1);
        sViewsWithIds.put(R.id.textView_title, 2);
        sViewsWithIds.put(R.id.toggle_state, 3);
    }
    private final LinearLayout mboundView0;

    public ItemPropertySwitchTypeBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The 4 must equal the highest slot number in sViewsWithIds plus one; otherwise the cast
        // of bindings[3] would index past the end of the array.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }
    private ItemPropertySwitchTypeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[1]
            , (TextView) bindings[2]
            , (SwitchCompat) bindings[3]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's tag before setRootTag links this binding to the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The flags start as all ones and markDirty leaves 1, so this is true until executeBindings() sets
            // them to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized(this) {
            // requestRebind below asks the library to run executeBindings later. Setting the flag
            // first keeps hasPendingBindings true in the meantime.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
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
