/*
 * Wires the touch-pad lock fragment's views for ButterKnife. bind stores the switch and the
 * loading view on the fragment and sends clicks on the toggle container to
 * toggleTouchPadContainer. InnerUnbinder holds the container so unbind can remove its listener,
 * null both fields and then reject any later call.
 */
package com.lge.tonentalkfree.fragment;

import android.view.View;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lge.tonentalkplus.tonentalkfree.R;

public class HomeTouchPadLockFragment$$ViewBinder<T extends HomeTouchPadLockFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);

        // castView checks the view against the Switch field type; a missing id or wrong type
        // aborts bind with this field description.
        target.toggleTouchPad = finder.castView(finder.findRequiredView(source, R.id.toggle_touch_pad, "field 'toggleTouchPad'"), R.id.toggle_touch_pad, "field 'toggleTouchPad'");
        target.loading = (View) finder.findRequiredView(source, R.id.loading, "field 'loading'");
        // The container has no field on the fragment; only the unbinder keeps it.
        unbinder.clickTargetView = (View) finder.findRequiredView(source, R.id.toggle_touch_pad_container, "method 'toggleTouchPadContainer'");

        // Debounced so a fast double tap sends one toggle request.
        unbinder.clickTargetView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toggleTouchPadContainer();
            }
        });

        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }

    protected static class InnerUnbinder<T extends HomeTouchPadLockFragment> implements Unbinder {

        View clickTargetView;

        private T fragment;

        protected InnerUnbinder(T target) {
            this.fragment = target;
        }

        @Override
        public void unbind() {
            // A second unbind throws, since fragment is cleared at the end of the first.
            if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
            fragment.toggleTouchPad = null;
            fragment.loading = null;
            clickTargetView.setOnClickListener(null);
            clickTargetView = null;
            fragment = null;
        }
    }
}
