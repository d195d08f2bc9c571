/*
 * Binds the gaming card's laboratory view to HomeGamingModeFragment.laboratory(). It also returns
 * an Unbinder that detaches that binding. bind looks the view up by id through the Finder and
 * attaches a debounced click listener that calls back into the target. It stores the view in
 * InnerUnbinder so that unbind can remove the listener later.
 */
package com.lge.tonentalkfree.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lge.tonentalkplus.tonentalkfree.R;

public class HomeGamingModeFragment$$ViewBinder<T extends HomeGamingModeFragment>
        implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);

        // The quoted text only labels this binding in the error raised when the layout has no view
        // with this id.
        unbinder.laboratoryView = finder.findRequiredView(source, R.id.laboratory, "method 'laboratory'");
        unbinder.laboratoryView .setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.laboratory();
            }
        });

        return unbinder;
    }

    protected HomeGamingModeFragment$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends HomeGamingModeFragment> implements Unbinder {
        /**
         * Doubles as the bound flag. It stays non-null until unbind runs, so a second unbind call
         * throws.
         */
        private T fragment;

        View laboratoryView;

        protected InnerUnbinder(T target) {
            this.fragment = target;
        }

        @Override
        public void unbind() {
            if (fragment == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            
            laboratoryView.setOnClickListener(null);
            laboratoryView = null;
            fragment = null;
        }
    }
}
