/*
 * Binds the custom profile item layout to its five fields. A static table maps four child ids to
 * slots, and slot 0 is the root, which becomes the inherited rootLayout field. The dirty-flag
 * methods only track whether a rebind is pending, since there are no variables or observed fields.
 */
package com.lge.tonentalkfree.databinding;

import android.util.SparseIntArray;
import android.view.View;

import com.lge.tonentalkplus.tonentalkfree.R;

public class ItemCustomProfileBindingImpl extends ItemCustomProfileBinding  {

    /**
     * Four child ids take slots 1 to 4. The root is not listed because mapBindings places it in
     * slot 0.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_icon, 1);
        sViewsWithIds.put(R.id.imageView_icon, 2);
        sViewsWithIds.put(R.id.imageView_selected, 3);
        sViewsWithIds.put(R.id.textView_name, 4);
    }

    public ItemCustomProfileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 5 is the array size: the root plus four mapped children.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }
    private ItemCustomProfileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from parameter order. Slot 1 (layout_icon) becomes layoutIcon and
        // slot 2 becomes imageViewIcon, and slot 0 fills the public rootLayout field.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[4]
            );
        // rootLayout here is the superclass field set by the call above. Clearing its tag precedes
        // setRootTag, which records this binding on the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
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
