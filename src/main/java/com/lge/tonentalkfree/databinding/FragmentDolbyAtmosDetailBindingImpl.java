/*
 * Binds the Dolby Atmos detail layout. mapBindings walks the ConstraintLayout root into a
 * four-slot array, with the root in slot 0 and the three mapped views in slots 1 to 3, and the
 * constructor casts these into the base fields. The layout has no variables, so the only state is
 * a single dirty bit, set by invalidateAll and cleared by executeBindings.
 */
package com.lge.tonentalkfree.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lge.tonentalkplus.tonentalkfree.R;

public class FragmentDolbyAtmosDetailBindingImpl extends FragmentDolbyAtmosDetailBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 1 and 2 go to the two FitButtons, in the same order the base constructor takes
        // them.
        sViewsWithIds.put(R.id.button_dolby_atmos_experience, 1);
        sViewsWithIds.put(R.id.button_dolby_atmos_experience_en, 2);
        sViewsWithIds.put(R.id.textView_to_use_dolby, 3);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public FragmentDolbyAtmosDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four is the root plus the three mapped ids; a higher slot in the map would need a larger
        // count here.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }
    private FragmentDolbyAtmosDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.github.fenratra.button.FitButton) bindings[1]
            , (com.github.fenratra.button.FitButton) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        // The root must be a ConstraintLayout, or this cast throws.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
