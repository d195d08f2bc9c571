/*
 * Binds ConnectionTalkGuidePage2Fragment's guideTitle to the view with id guide_title, and returns
 * an unbinder that clears that field again.
 */
package com.lge.tonentalkfree.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lge.tonentalkplus.tonentalkfree.R;

public class ConnectionTalkGuidePage2Fragment$$ViewBinder<T extends com.lge.tonentalkfree.fragment.ConnectionTalkGuidePage2Fragment> implements ViewBinder<T> {
    @Override public Unbinder bind(final Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);

        View view;
        // findRequiredView throws when the id is missing from source. The description string names
        // the field in that error.
        view = finder.findRequiredView(source, R.id.guide_title, "field 'guideTitle'");
        target.guideTitle = finder.castView(view, R.id.guide_title, "field 'guideTitle'");

        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }

    protected static class InnerUnbinder<T extends com.lge.tonentalkfree.fragment.ConnectionTalkGuidePage2Fragment> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public void unbind() {
            // target is nulled on the first call, so a second unbind throws IllegalStateException.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            target.guideTitle = null;
            target = null;
        }
    }
}
