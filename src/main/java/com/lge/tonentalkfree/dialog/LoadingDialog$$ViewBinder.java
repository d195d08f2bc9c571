/*
 * Looks up the message text view in the given source, checks that it is a TextView, and stores it
 * on a LoadingDialog. It returns an unbinder that clears the field. The message id is required, so
 * a layout without it makes bind fail.
 */
package com.lge.tonentalkfree.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lge.tonentalkplus.tonentalkfree.R;

public class LoadingDialog$$ViewBinder<T extends LoadingDialog> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        LoadingDialog$$ViewBinder.InnerUnbinder unbinder = this.createUnbinder(target);
        View view;
        view = finder.findRequiredView(source, R.id.message, "field 'messageView'");
        target.messageView = (TextView)finder.castView(view, R.id.message, "field 'messageView'");
        return unbinder;
    }

    protected LoadingDialog$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
        return new LoadingDialog$$ViewBinder.InnerUnbinder(target);
    }

    protected static class InnerUnbinder<T extends LoadingDialog> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public void unbind() {
            // Unbinding twice throws, because the first call nulls target after clearing the
            // field.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            target.messageView = null;
            target = null;
        }

    }
}
