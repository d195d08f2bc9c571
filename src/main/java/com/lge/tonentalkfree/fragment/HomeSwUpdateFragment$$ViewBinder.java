/*
 * ButterKnife binder for the software-update card. It stores the description TextView on the
 * fragment and sends clicks on the sw_update view to swUpdate. InnerUnbinder keeps the clicked
 * view so unbind can remove its listener and clear the fragment's field, then refuses a second
 * call.
 */
package com.lge.tonentalkfree.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lge.tonentalkplus.tonentalkfree.R;

public class HomeSwUpdateFragment$$ViewBinder<T extends HomeSwUpdateFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);

        // castView checks the found view against the field's TextView type and reports the field
        // description on a mismatch.
        target.textViewSwUpdateDescription = finder.castView(finder.findRequiredView(source, R.id.textView_sw_update_description, "field 'textViewSwUpdateDescription'"), R.id.textView_sw_update_description, "field 'textViewSwUpdateDescription'");
        // This view is only a click target; the fragment has no field for it, so the unbinder
        // alone keeps it.
        unbinder.clickTargetView = (View) finder.findRequiredView(source, R.id.sw_update, "method 'swUpdate'");

        // Debounced so a quick second tap arriving before the first is handled does not open
        // settings twice.
        unbinder.clickTargetView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.swUpdate();
            }
        });

        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }

    protected static class InnerUnbinder<T extends HomeSwUpdateFragment> implements Unbinder {

        View clickTargetView;

        private T fragment;

        protected InnerUnbinder(T target) {
            this.fragment = target;
        }

        @Override
        public void unbind() {
            // fragment goes null at the end of unbind, so unbind works once per bind.
            if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
            fragment.textViewSwUpdateDescription = null;
            clickTargetView.setOnClickListener(null);
            clickTargetView = null;
            fragment = null;
        }
    }
}
