/*
 * Wires the smart-sort fragment's views for ButterKnife. bind looks up the switch, the loading
 * view and the click container in the inflated layout, stores the first two on the fragment and
 * routes clicks on the container to toggleSmartSortContainer. The returned InnerUnbinder keeps the
 * container so unbind can detach its listener and null the fragment's view fields.
 */
package com.lge.tonentalkfree.fragment;

import android.view.View;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lge.tonentalkplus.tonentalkfree.R;

public class HomeSmartSortFragment$$ViewBinder<T extends HomeSmartSortFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);

        // findRequiredView throws with the given field description if the id is absent, so every
        // id here must exist in the layout passed as source.
        target.toggleSmartSort = finder.castView(finder.findRequiredView(source, R.id.toggle_smart_sort, "field 'toggleSmartSort'"), R.id.toggle_smart_sort, "field 'toggleSmartSort'");
        target.loading = (View) finder.findRequiredView(source, R.id.loading, "field 'loading'");
        unbinder.clickTargetView = (View) finder.findRequiredView(source, R.id.toggle_smart_sort_container, "method 'toggleSmartSortContainer'");

        // DebouncingOnClickListener ignores a second click that arrives before the first has been
        // handled, so a fast double tap toggles once.
        unbinder.clickTargetView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toggleSmartSortContainer();
            }
        });

        return unbinder;
    }

    /**
     * Protected so a subclass binder can supply its own unbinder.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }

    protected static class InnerUnbinder<T extends HomeSmartSortFragment> implements Unbinder {

        View clickTargetView;

        private T fragment;

        protected InnerUnbinder(T target) {
            this.fragment = target;
        }

        @Override
        public void unbind() {
            // fragment is nulled at the end of the first unbind, so a second call throws here.
            if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
            fragment.toggleSmartSort = null;
            fragment.loading = null;
            clickTargetView.setOnClickListener(null);
            clickTargetView = null;
            fragment = null;
        }
    }
}
