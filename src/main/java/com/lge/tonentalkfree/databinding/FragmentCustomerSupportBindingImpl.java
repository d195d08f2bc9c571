/*
 * Binds the customer support layout by having mapBindings walk the ScrollView root once, using the
 * id-to-slot map built in the static block. It then casts each slot to its view type and passes it
 * to the base constructor. The layout has no variables or expressions, so the only runtime state
 * is the dirty flag. invalidateAll sets it to one and requests a rebind, executeBindings clears
 * it, and hasPendingBindings reports whether it is non-zero.
 */
package com.lge.tonentalkfree.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lge.tonentalkplus.tonentalkfree.R;

public class FragmentCustomerSupportBindingImpl extends FragmentCustomerSupportBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 28 follow this id order. The 29 given to mapBindings is these 28 plus
        // the root in slot 0. Adding an id needs a new slot here, a larger count and a matching
        // cast below.
        sViewsWithIds = new SparseIntArray();
        // faq_container gets slot 1 and faq gets slot 2, the reverse of their parameter order,
        // which is why the first two casts read bindings[2] and then bindings[1].
        sViewsWithIds.put(R.id.faq_container, 1);
        sViewsWithIds.put(R.id.faq, 2);
        sViewsWithIds.put(R.id.layout_online_contact, 3);
        sViewsWithIds.put(R.id.online_contact, 4);
        sViewsWithIds.put(R.id.layout_manual, 5);
        sViewsWithIds.put(R.id.textView_pdf_description, 6);
        sViewsWithIds.put(R.id.video_guide_container, 7);
        sViewsWithIds.put(R.id.layout_video_guide, 8);
        sViewsWithIds.put(R.id.layout_terms_and_license, 9);
        sViewsWithIds.put(R.id.layout_pcc, 10);
        sViewsWithIds.put(R.id.firebase_analytics_enable, 11);
        sViewsWithIds.put(R.id.toggle_firebase_analytics_enable, 12);
        sViewsWithIds.put(R.id.textView_firebase_title, 13);
        sViewsWithIds.put(R.id.textView_firebase_description, 14);
        sViewsWithIds.put(R.id.lge_service_center_container, 15);
        sViewsWithIds.put(R.id.imageView_arrow, 16);
        sViewsWithIds.put(R.id.ll_accessibility_switch, 17);
        sViewsWithIds.put(R.id.ll_call_location_info, 18);
        sViewsWithIds.put(R.id.ll_email_inquiry_lgalamp, 19);
        sViewsWithIds.put(R.id.ll_faq, 20);
        sViewsWithIds.put(R.id.ll_how_to_video, 21);
        sViewsWithIds.put(R.id.ll_manual_download, 22);
        sViewsWithIds.put(R.id.ll_owner_manual, 23);
        sViewsWithIds.put(R.id.ll_self_solution, 24);
        sViewsWithIds.put(R.id.ll_terms, 25);
        sViewsWithIds.put(R.id.sw_accessibility_switch, 26);
        sViewsWithIds.put(R.id.tv_menu_description_view, 27);
        sViewsWithIds.put(R.id.tv_menu_title_view, 28);
    }
    @NonNull
    private final android.widget.ScrollView rootScrollView;

    public FragmentCustomerSupportBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, null, sViewsWithIds));
    }
    private FragmentCustomerSupportBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts run in the base constructor's parameter order, not slot order; for example,
        // textViewFirebaseDescription reads slot 14 before textViewFirebaseTitle reads slot 13. If
        // a slot's view has a different type from its cast, building the binding throws
        // ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[6]
            , (androidx.appcompat.widget.SwitchCompat) bindings[12]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.Switch) bindings[26]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[28]
            );
        // Slot 0 holds the root, which must be a ScrollView for this cast to succeed.
        this.rootScrollView = (android.widget.ScrollView) bindings[0];
        // Clears the root's plain tag, which mapBindings has already consumed, before setRootTag
        // attaches this binding to root.
        this.rootScrollView.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough when there are no variables to track; it overwrites the
                // all-ones starting value.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any non-zero flag, including the all-ones initial value, counts as pending work.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is bound from expressions, so executing only clears the flag, which keeps
            // hasPendingBindings false until the next invalidateAll.
            this.dirtyFlags = 0;
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables exist, so any id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a field change never triggers a rebind.
        return false;
    }
}
