/*
 * Connects the terms-and-license layout to its binding fields. A static table maps six view ids to
 * array slots, mapBindings fills the array from the root, and the private constructor casts the
 * slots into the superclass fields. Binding state is one dirty flag: invalidateAll sets it,
 * hasPendingBindings reports it and executeBindings clears it, with nothing else to evaluate.
 */
package com.lge.tonentalkfree.databinding;

import android.util.SparseIntArray;
import android.view.View;

import com.lge.tonentalkplus.tonentalkfree.R;

public class FragmentTermsAndLicenseBindingImpl extends FragmentTermsAndLicenseBinding  {

    /**
     * Slot numbers index the array returned by mapBindings. Slot 0 holds the root, so the six ids
     * use slots 1 to 6.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.faq_container, 1);
        sViewsWithIds.put(R.id.layout_terms_of_use, 2);
        sViewsWithIds.put(R.id.layout_privacy_policy, 3);
        sViewsWithIds.put(R.id.online_contact, 4);
        sViewsWithIds.put(R.id.video_guide_container, 5);
        sViewsWithIds.put(R.id.layout_open_source_license, 6);
    }
    private final android.widget.FrameLayout rootLayout;

    public FragmentTermsAndLicenseBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 7 is the array size: the root in slot 0 plus the six mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }
    private FragmentTermsAndLicenseBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the superclass parameter order, not slot order. For example, slot 2
        // (layout_terms_of_use) becomes termsOfUseLayout and slot 6 becomes
        // openSourceLicenseLayout. The 0 means no observable fields are tracked.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            );
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        // Clears the root's tag before setRootTag records this binding on the root view.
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
